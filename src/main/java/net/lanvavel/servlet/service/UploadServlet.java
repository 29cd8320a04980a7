/*
 * Accepts only multipart/form-data uploads and answers any other content type with the error page.
 * All parts are parsed with Commons FileUpload through a disk-backed item factory. Ordinary form
 * fields become parameters, except "servlet.handler", which replaces the importer name taken from
 * the init parameter. File parts are collected in arrival order. The named class must be an
 * UploadImporter; it is created by reflection and run with the environment, parameters and files,
 * and its result message is then sent. Any failure during parsing, type checking or import ends in
 * the error page.
 */
package net.lanvavel.servlet.service;

import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.servlet.service.upload.UploadImporter;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * <pre>
 * 설  명 : 업로드 서블릿
 * 상세설명 :
 * 
 * </pre>
 * 
 */
public class UploadServlet extends BaseServiceServlet {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1252845088449686226L;

	/**
	 * doService() 함수 오버라이드
	 */
	@Override
	protected void doService() {

		// The return after the error message is required; without it the request would still be
		// parsed after a response has already been forwarded.
		if (!ServletFileUpload.isMultipartContent(getRequest())) {
			sendErrorMessage("MEDIA_TYPE 오류", " 지원하지 않는 Content-Type 입니다.<br>Content-Type은 multipart/form-data 이어야 합니다." 
					+ "[UNSUPPORTED_MEDIA_TYPE: " + getRequest().getContentType() + "]", null);
			return;
		}
			
		EnvModelData<?> env = WisUtils.SERVLET.getEnv(getRequest().getSession());
		WisModelData param = new WisModelData();
		// This configured default holds only until a "servlet.handler" form field is read below.
		String importerName = this.handlerName;

		List<FileItem> fileItemList = new ArrayList<FileItem>();
		FileItemFactory factory = new DiskFileItemFactory();

		ServletFileUpload upload = new ServletFileUpload(factory);

		try {
			List<FileItem> itemList = upload.parseRequest(getRequest());

			for (FileItem item : itemList) {
				System.out.println("\nFormField: " + "getContentType[" + item.getContentType() + "]" + "\n getFieldName[" + item.getFieldName() + "]" + "\n getName[" + item.getName() + "]"
						+ "\n getString[" + (item.isFormField() ? item.getString() : "File-Desc") + "]"
						+"\n--------\n");

				if (item.isFormField()) {
					// If several "servlet.handler" fields are sent, the last one read wins,
					// because each one overwrites importerName.
					if ("servlet.handler".equals(item.getFieldName())) {
						importerName = item.getString();
					} else {
						param.set(item.getFieldName(), item.getString());
					}
				} else {
					fileItemList.add(item);
				}
			}

			System.out.println("importer [" + importerName + "]");
			System.out.println("env [" + env.getProperties() + "]");
			System.out.println("param[" + param.getProperties() + "]");
			System.out.println("FileItem Count [" + fileItemList.size() + "]");

			// The type is checked before getHandlerInstance, so a class that is not an
			// UploadImporter is never instantiated.
			checkHandlerType(importerName, UploadImporter.class);
			UploadImporter importer = getHandlerInstance(importerName);
			importer.execute(this, env, param, fileItemList);

			// The importer's message decides whether the result is forwarded to a view page or
			// written directly as HTML.
			sendMessage(importer.getResultMessage());

		} catch (Exception e) {
			WisUtils.UTIL.println("UploadServlet", "service", "upload 실패", e);
			sendErrorMessage("Upload 실패", "파일전송에 실패하였습니다.", e);
		}

	}

	private static void checkHandlerType(String className, Class<?> type) throws ClassNotFoundException {
		Class<?> handlerClass = Class.forName(className, false, BaseServiceServlet.class.getClassLoader());
		if (!type.isAssignableFrom(handlerClass)) {
			throw new IllegalArgumentException("처리자[" + className + "]의 유형이 올바르지 않습니다.");
		}
	}
}
