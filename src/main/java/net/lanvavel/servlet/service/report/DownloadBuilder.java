package net.lanvavel.servlet.service.report;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.transport.FtpTransporter;
import net.lanvavel.common.transport.FtpsTransporter;
import net.lanvavel.common.transport.NetConfig;
import net.lanvavel.common.transport.SftpTransporter;
import net.lanvavel.common.util.WisUtils;

/**
 * <pre>
 * 설  명 : FTP/SFTP 또는 서버에서 File을 수신하여 클라이언트에게 전달하는 빌더 클래스
 * 상세설명 :
 *
 * </pre>
 */
public abstract class DownloadBuilder<M extends DownloadModel> extends ReportBuilder<M> {

	/**
	 * report모델의 내용을 기반으로 서버측 파일로 부터 받아서 클라이언트에 Stream 한다.
	 */
	@Override
	protected void writeResponseContents(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (this.reportModel.getFtpConfig() != null) {
			if (this.reportModel.getFtpConfig().protocol == NetConfig.NetProtocol.SFTP) {
				SftpTransporter.retrieveFile(this.reportModel.getFtpConfig(), this.reportModel.getFilename(), this.reportModel.getRemoteDirectory(), this.reportModel.getRemoteFilename(), response.getOutputStream());
			} else if (this.reportModel.getFtpConfig().protocol == NetConfig.NetProtocol.FTPS_SSL || this.reportModel.getFtpConfig().protocol == NetConfig.NetProtocol.FTPS_TLS) {
				FtpsTransporter.retrieveFile(this.reportModel.getFtpConfig(), this.reportModel.getFilename(), this.reportModel.getRemoteDirectory(), this.reportModel.getRemoteFilename(), response.getOutputStream());
			} else {
				FtpTransporter.retrieveFile(this.reportModel.getFtpConfig(), this.reportModel.getFilename(), this.reportModel.getRemoteDirectory(), this.reportModel.getRemoteFilename(),
						response.getOutputStream());
			}
		} else {
			String filename = (this.reportModel.getRemoteDirectory() == null ? this.reportModel.getRemoteFilename() : this.reportModel.getRemoteDirectory() + File.separator + this.reportModel.getRemoteFilename());
			WisUtils.SERVLET.doDownload(response, filename);
		}
	}

	/**
	 * Override.
	 * 
	 * @param env environment parameter
	 * @param param sql 조회를 위한 파라미터
	 * @return 조회 데이터를 포함하는 List 객체
	 * @throws Exception Dal Exception
	 */
	@Override
	protected List<WisModelData> createSourceData(EnvModelData<?> env, WisModelData param) throws Exception {
		return null;
	}
}
