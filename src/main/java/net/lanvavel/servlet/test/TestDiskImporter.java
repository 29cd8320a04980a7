/*
 * Saves each uploaded file under a fixed local directory with a timestamp prefix.
 * DiskImporter.storeFile creates the directory, writes the item and writes the result log.
 */
package net.lanvavel.servlet.test;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.servlet.service.upload.DiskImporter;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;

public class TestDiskImporter extends DiskImporter {

	/* (non-Javadoc)
	 * @see net.lanvavel.servlet.service.upload.DiskImporter#importFile(net.lanvavel.common.shared.model.EnvModelData, net.lanvavel.common.shared.model.WisModelData, org.apache.commons.fileupload.FileItem)
	 */
	@Override
	protected void importFile(EnvModelData<?> env, WisModelData formModel,
			FileItem item) {
		String path = "c:\\logs";
		// Strips any directory part of the client's name, so "C:\docs\a.txt" becomes "a.txt".
		String uploadFileName = FilenameUtils.getName(item.getName());
		WisUtils.UTIL.println("up name:", uploadFileName);
		// Name is the yyyyMMdd_HHmmss prefix, a dot, then the upload name.
		String importFileName = getFormatedNow() + "." + uploadFileName;
		WisUtils.UTIL.println("path:"+path, importFileName);
		try {
			storeFile(path, importFileName, item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
