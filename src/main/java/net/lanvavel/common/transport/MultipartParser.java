/*
 * Parses a multipart servlet request with Apache Commons FileUpload and splits the items into form
 * fields and uploaded files. The request is stored at construction. parse must run before
 * getFieldMap or the item getters, because the lists are only created there. getFieldMap copies
 * the field values into a map, decoded with a charset.
 */
package net.lanvavel.common.transport;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.project.config.PjtEnv;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * org.apache.commons.fileupload 
 *
 */
public class MultipartParser extends BaseService {
	private static final long serialVersionUID = 6602272047532317617L;
	
	private HttpServletRequest request; //객체 멤버에 담아놓고 멀티파트 분석시 정보 제공
	private List<FileItem> allItemList; //분석된 전체 결과
	private List<FileItem> fieldItemList;
	private List<FileItem> fileItemList;
	
	public MultipartParser(HttpServletRequest request) {
		this.request = request;
	}
	
	public boolean isMultipartContent() {
		return ServletFileUpload.isMultipartContent(request);
	}
	
	/**
	 * A null map is replaced with a new HashMap. A field name that repeats keeps the last value.
	 * An unsupported charset prints a stack trace and skips that field.
	 */
	public Map<String, Object> getFieldMap(Map<String, Object> map, String charset) {
		if(map == null)
			map = new HashMap<String, Object>();
		for(FileItem item : fieldItemList)
			try {
				map.put(item.getFieldName(), item.getString(charset));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		return map;
	}
	public Map<String, Object> getFieldMap(Map<String, Object> map) {
		return getFieldMap(map, PjtEnv.DEFAULT_CHARSET);
	}
	
	public void parse() throws Exception {
		// A non-multipart request is rejected before the lists are reset, so results from an
		// earlier parse remain.
		if(!ServletFileUpload.isMultipartContent(request)) {
			throw new Exception("contents is not multipart");
		}
		
		fieldItemList = new ArrayList<FileItem>();
		fileItemList = new ArrayList<FileItem>();
		
        //Create a factory for disk-based file items
        FileItemFactory factory = new DiskFileItemFactory();
        //Create a new file upload handler
        ServletFileUpload upload = new ServletFileUpload(factory);
		
		// parseRequest reads the request body, so a second parse on the same request finds no
		// items. The default factory keeps small items in memory and writes larger ones to
		// temporary files.
		allItemList = upload.parseRequest(request);
		WisUtils.UTIL.println("all item cnt",allItemList.size());
		for (FileItem item : allItemList) {
			WisUtils.UTIL.println("FormField",
					"getContentType["+item.getContentType()+"]\n"+
					" getFieldName["+item.getFieldName()+"]\n"+
					" getName["+item.getName()+"]\n"+
					" getSize["+item.getSize()+"]\n"+
					" getString["+(item.isFormField()?item.getString():"File-Desc")+"]\n"
					);
			// Each item goes to exactly one list, and the upload order is kept within each list.
			if(item.isFormField()) {
				fieldItemList.add(item);
			}else {
				fileItemList.add(item);
			}
		}
	}
	
	public List<FileItem> getAllItems() {
		return allItemList;
	}
	public List<FileItem> getFieldItems() {
		return fieldItemList;
	}
	public List<FileItem> getFileItems() {
		return fileItemList;
	}

}
