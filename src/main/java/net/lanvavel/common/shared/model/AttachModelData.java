package net.lanvavel.common.shared.model;

/**
 * Each property is one map entry under its camel-case name, such as "fileId"; DaumAttachModelData
 * uses lower-case keys like "fileid", so the two cannot read each other's entries.
 */
public class AttachModelData extends WisModelData {
	public String getAttachType() {
		return getString("attachType");
	}

	public void setAttachType(String attachType) {
		set("attachType", attachType);
	}

	public String getFileId() {
		return getString("fileId");
	}

	public void setFileId(String fileId) {
		set("fileId", fileId);
	}

	public String getFileUrl() {
		return getString("fileUrl");
	}

	public void setFileUrl(String fileUrl) {
		set("fileUrl", fileUrl);
	}

	public String getFileMime() {
		return getString("fileMime");
	}

	public void setFileMime(String fileMime) {
		set("fileMime", fileMime);
	}

	public String getFileName() {
		return getString("fileName");
	}

	public void setFileName(String fileName) {
		set("fileName", fileName);
	}

	public String getOrgName() {
		return getString("orgName");
	}

	public void setOrgName(String orgName) {
		set("orgName", orgName);
	}

	public Long getFileSize() {
		return getLong("fileSize");
	}

	public void setFileSize(Long fileSize) {
		set("fileSize", fileSize);
	}

	public String getThumbnailUrl() {
		return getString("thumbnailUrl");
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		set("thumbnailUrl", thumbnailUrl);
	}
}
