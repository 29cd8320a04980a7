/*
 * Parses a multipart HTTP request with Apache Commons FileUpload, separating plain form fields
 * into a name-to-value map from uploaded file items. parseRequest must run first, because the
 * getters and the upload log read the state it builds. A stored item goes either to a local
 * directory, with a canonical-path check that keeps it inside that directory and an optional JSON
 * log beside it, or to a remote server by SFTP, FTPS or plain FTP, depending on the configured
 * protocol.
 */
package net.lanvavel.common.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;
import net.lanvavel.common.transport.FtpConfig;
import net.lanvavel.common.transport.FtpTransporter;
import net.lanvavel.common.transport.FtpsTransporter;
import net.lanvavel.common.transport.NetConfig;
import net.lanvavel.common.transport.SftpTransporter;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * commons.fileupload
 *
 */
public class FileUploader {

	/**
	 * Holds one value per field name, so a repeated field keeps only the last value parsed.
	 */
	private Map<String, String> fieldMap;

	private List<FileItem> fileItems;

	private boolean fileLogged = false;

	public Map<String, String> getParameterMap(){
		return fieldMap;
	}

	public List<FileItem> getParameterFileItems(){
		return fileItems;
	}

	/**
	 * Returns the first uploaded file, or null before parsing or when the request carried no
	 * files.
	 */
	public FileItem getParameterFileItem(){
		return fileItems != null && fileItems.size() != 0 ? fileItems.get(0) : null;
	}

	public void setFileLogged(boolean logged) {
		this.fileLogged = logged;
	}

	/**
	 * 문자셋 변환 없이 요청을 분석한다.
	 * @throws FileUploadException
	 * @throws UnsupportedEncodingException
	 */
	public void parseRequest(HttpServletRequest request) throws FileUploadException, UnsupportedEncodingException {
		parseRequest(request, null, null);		
	}

	/**
	 * A non-multipart request throws before the maps are replaced, so results from an earlier
	 * parse stay in place. Charset conversion runs only when both charset names are given,
	 * re-reading a field's string bytes in the source charset as the target charset. For example,
	 * ISO-8859-1 to UTF-8 recovers UTF-8 text that was decoded byte by byte.
	 */
	public void parseRequest(HttpServletRequest request, String sourceCharset, String targetCharset) throws FileUploadException, UnsupportedEncodingException {
		// Make sure that the request is multipart object
		if(!ServletFileUpload.isMultipartContent(request)){
			throw new RuntimeException("do not multipart!!!");
		}

		fieldMap = new HashMap<String, String>();
		fileItems = new ArrayList<FileItem>();

		// DiskFileItemFactory 설정, 디스크 저장시 설정들
		FileItemFactory factory = new DiskFileItemFactory();
		// ServletFileUpload 생성
		ServletFileUpload upload = new ServletFileUpload(factory);
		// 인자로 HttpServletRequest 를 넘겨서 파일 데이터를 분석한다.
		List<FileItem> itemList = upload.parseRequest(request);
		// fieldMap 과 fileItems 을 생성해 놓고 html 파라미터 값과, 파일객채를 구분한다.
		for(FileItem item : itemList){
			// 파라미터 필드 구분 
			if(item.isFormField()){
				String value = item.getString();
				if(value != null && sourceCharset != null && targetCharset != null){
					value = new String(value.getBytes(sourceCharset), targetCharset);
				}
				fieldMap.put(item.getFieldName(), value);
			}else{
				fileItems.add(item);
			}
		}
	}

	/**
	 * Creates the directory if needed, then rejects any name that resolves outside it. For
	 * example, "../x" throws before any file is created. The log, when enabled, always records
	 * success.
	 */
	public void storeFile(String path, String fileName, FileItem item) throws Exception{
		File dir = new File(path);
		if(!dir.exists())
			dir.mkdirs();
		File file = new File(path, fileName);
		if(!isInsideDirectory(new File(path, ""), file))
			throw new IllegalArgumentException("invalid file name: " + fileName);
		file.createNewFile();
		item.write(file);
		if(fileLogged)
			logUploadResult(item.getName(), path, fileName, true);
	}
	
	/**
	 * SFTP and both FTPS variants get their own transporters; every other protocol value goes to
	 * plain FTP.
	 */
	public void storeFile(FtpConfig config, String remoteDir, String remoteFilename, FileItem item) throws Exception{
		if(config.protocol == NetConfig.NetProtocol.SFTP){
			SftpTransporter.storeFile(config, remoteDir, remoteFilename, item.getInputStream());
		}else if(config.protocol == NetConfig.NetProtocol.FTPS_SSL || config.protocol == NetConfig.NetProtocol.FTPS_TLS){
			FtpsTransporter.storeFile(config, remoteDir, remoteFilename, item.getInputStream());
		}else{
			FtpTransporter.storeFile(config, remoteDir, remoteFilename, item.getInputStream());
		}
	}
	
	/**
	 * The separator is appended so a sibling with the same prefix does not pass. For example, base
	 * "/data/up" must not accept "/data/upload2/f". The base directory itself also fails, since
	 * its canonical path has no trailing separator.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException{
		String basePath = baseDir.getCanonicalPath();
		if(!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Writes a JSON record to a file named after the stored file plus the result, such as
	 * "a.csv.true", and schedules it for deletion when the JVM exits. It reads fieldMap, so it
	 * needs a prior parseRequest. Any failure is printed and swallowed so logging never fails the
	 * upload.
	 */
	protected void logUploadResult(String uploadName, String importPath, String importName, boolean result){
		String logFileName = importName + "." + result;
		JSONObject logData = new JSONObject();

		try{
			logData.put("upload", uploadName);
			logData.put("import", importPath + importName);
			logData.put("result", new Boolean(result));
			logData.put("param", fieldMap.toString());
			File file = new File(importPath, logFileName);
			file.deleteOnExit();
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write(logData.toString());
			writer.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
