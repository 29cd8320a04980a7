/*
 * Builds the DownloadModel for DownloadBuilder. It copies the local filename, remote directory and
 * remote filename from the request parameters and attaches the project-wide FTP configuration from
 * PjtEnv.
 */
package net.lanvavel.servlet.service.report;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.project.config.PjtEnv;

public class TestDownloadBuilder extends DownloadBuilder<DownloadModel> {

	@Override
	protected DownloadModel createReportModel(EnvModelData<?> env, WisModelData param) throws Exception {
		
		DownloadModel downloadModel = new DownloadModel();
		downloadModel.setFilename((String) param.get("filename"));
		downloadModel.setRemoteDirectory((String) param.get("remoteDir"));
		downloadModel.setRemoteFilename((String) param.get("remoteFilename"));
		
		downloadModel.setFtpConfig(PjtEnv.FTP_CONFIG);
		
		return downloadModel;
		
	}
	
}
