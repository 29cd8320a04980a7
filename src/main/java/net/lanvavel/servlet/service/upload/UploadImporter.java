/*
 * Keeps the state of one upload request and passes the uploaded items to a subclass. execute
 * stores the servlet, environment, form parameters and item list in fields before it calls
 * importUploadData, so subclass helpers that read those fields see the current request.
 * resultMessage starts as an "OK!" message and changes only through setResultMessage.
 */
package net.lanvavel.servlet.service.upload;

import java.util.List;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.servlet.service.BaseServiceServlet;
import net.lanvavel.servlet.service.ServletMessage;
import net.lanvavel.servlet.service.UploadServlet;

import org.apache.commons.fileupload.FileItem;

public abstract class UploadImporter extends BaseService {

	protected BaseServiceServlet servlet;
	protected EnvModelData<?> env;
	protected WisModelData param;
	protected List<FileItem> fileItemList;

	/**
	 * Stays "OK!" with a false flag unless a subclass replaces it during the import.
	 */
	protected ServletMessage resultMessage = new ServletMessage("OK!", false);

	/**
	 * Return the resultMessage.
	 * @return the resultMessage
	 */
	public ServletMessage getResultMessage() {
		return resultMessage;
	}

	/**
	 * Set the resultMessage.
	 * @param resultMessage the resultMessage to set
	 */
	protected void setResultMessage(ServletMessage resultMessage) {
		this.resultMessage = resultMessage;
	}


	public void execute(UploadServlet servlet, EnvModelData<?> env, WisModelData param, List<FileItem> fileItemList) {
		// These fields must be set before importUploadData runs; DiskImporter.logUploadResult
		// reads env and param and writes "null" for either one that is unset.
		this.servlet = servlet;
		this.env = env;
		this.param = param;
		this.fileItemList = fileItemList;
		this.importUploadData(env, param, fileItemList);
	}

	protected abstract void importUploadData(EnvModelData<?> env,
			WisModelData formModel, List<FileItem> fileItemList);
	

}
