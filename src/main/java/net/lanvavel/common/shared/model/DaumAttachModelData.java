/*
 * Each getter reads and each setter writes one fixed lower-case key of the inherited WisModelData
 * map. The record therefore keeps no fields of its own, and a value stored under any other
 * spelling of a key is not seen by these accessors.
 */
package net.lanvavel.common.shared.model;

/**
 * Keys are all lower case, such as "fileid" and "filesize"; they do not match AttachModelData's
 * camel-case keys.
 */
public class DaumAttachModelData extends WisModelData {
	public String getFileid() {
		return getString("fileid");
	}

	public void setFileid(String fileid) {
		set("fileid", fileid);
	}

	public String getFilename() {
		return getString("filename");
	}

	public void setFilename(String filename) {
		set("filename", filename);
	}

	/**
	 * Read through getLong, so turning whatever value is stored under filesize into a Long is left
	 * to WisModelData.
	 */
	public Long getFilesize() {
		return getLong("filesize");
	}

	public void setFilesize(Long filesize) {
		set("filesize", filesize);
	}

	public String getImageurl() {
		return getString("imageurl");
	}

	public void setImageurl(String imageurl) {
		set("imageurl", imageurl);
	}

	public String getImagealign() {
		return getString("imagealign");
	}

	public void setImagealign(String imagealign) {
		set("imagealign", imagealign);
	}

	public String getAttachurl() {
		return getString("attachurl");
	}

	public void setAttachurl(String attachurl) {
		set("attachurl", attachurl);
	}

	public String getThumburl() {
		return getString("thumburl");
	}

	public void setThumburl(String thumburl) {
		set("thumburl", thumburl);
	}

	public String getFilemime() {
		return getString("filemime");
	}

	public void setFilemime(String filemime) {
		set("filemime", filemime);
	}
}
