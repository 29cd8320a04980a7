package net.lanvavel.servlet.service.report;

import net.lanvavel.common.transport.FtpConfig;

/**
 * <pre>
 * 설  명 : SFTP에서 File을 수신하여 클릭이너트에게 전달할 때 사용되는 모델 클래스
 * 상세설명 :
 *
 * </pre>
 */
public class DownloadModel extends ReportModel {
	/** 서버에 DOWNLOAD 할 파일이 저장된 디렉토리 */
	protected String remoteDirectory;
	
	/** 서버에 DOWNLOAD 할 파일명 */
	protected String remoteFilename;
	
	/** FTP / SFTP 정보 */
	protected FtpConfig ftpConfig;

	
	/**
	 * Gets the remote directory.
	 *
	 * @return the remote directory
	 */
	public String getRemoteDirectory() {
		return remoteDirectory;
	}

	/**
	 * Sets the remote directory.
	 *
	 * @param dir the new remote directory
	 */
	public void setRemoteDirectory(String dir) {
		this.remoteDirectory = dir;
	}

	/**
	 * Gets the remote filename.
	 *
	 * @return the remote filename
	 */
	public String getRemoteFilename() {
		return remoteFilename;
	}

	/**
	 * Sets the remote filename.
	 *
	 * @param filename the new remote filename
	 */
	public void setRemoteFilename(String filename) {
		this.remoteFilename = filename;
	}
	
	/**
	 * Gets the ftp config.
	 *
	 * @return the ftp config
	 */
	public FtpConfig getFtpConfig() {
		return ftpConfig;
	}

	/**
	 * Sets the ftp config.
	 *
	 * @param config the new ftp config
	 */
	public void setFtpConfig(FtpConfig config) {
		this.ftpConfig = config;
	}
}
