/*
 * Extends the grid model with jqGrid settings and JSON output: column names and column model for
 * the grid setup, and row data in the shape the paging mode calls for. getJsonDataSet picks the
 * format from pagingType, and sendJsonDataSet writes that text to a servlet response as an inline
 * JSON body marked not to be cached. The public fields are plain settings with their defaults.
 */
package net.lanvavel.servlet.widget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.shared.model.PagingConfig;
import net.lanvavel.common.shared.model.PagingResultSet;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

public class JqGridModel<D extends WisModelData> extends GridModel<JqColumnConfig, D> {

	private static final long serialVersionUID = -6841742995188746062L;

	protected String pagerId = "";
	protected String url;
	protected String params = "";
	
	public boolean checkBox = false;
	public boolean libIncluding = true;
	public boolean autowidth = false;
	public boolean autoHeightOnLoad = false;
	/**
	 * Kept as array-literal text, not as a list.
	 */
	public String rowList = "[10, 20, 30, 50]";
	public boolean rownumbers = true;
	public int rownumWidth = 30;
	public String caption;
	public boolean autoQuery;
	public String userdata;
	public boolean footerSummary = false;
	public boolean scrollable = true;
	
	/**
	 * A plain list means no paging, so getRowTotal and getJsonDataSet read dataList.
	 */
	public JqGridModel(List<D> dataList) {
		this.pagingType = PagingType.NONE;
		this.dataList = dataList;
	}

	/**
	 * Meant for LOCAL or SERVER; with NONE the rows would be read from dataList, which this
	 * constructor leaves null.
	 */
	public JqGridModel(PagingType pagingType, PagingResultSet<D> pagingResultSet) {
		this.pagingType = pagingType;
		this.pagingResultSet = pagingResultSet;
	}
	
	@Override
	public void setPagingResultSet(PagingResultSet<D> pagingResultSet) {
		super.setPagingResultSet(pagingResultSet);
	}

	public String getPagerId() {
		return pagerId;
	}

	public void setPagerId(String pagerId) {
		this.pagerId = pagerId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserData() {
		return userdata;
	}

	public void setUserData(String userdata) {
		this.userdata = userdata;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getJsonColNames() {
		StringBuilder names = new StringBuilder();
		names.append("[");
		// columnConfigs must be set. Texts go in single quotes, e.g. No and Name give
		// ['No','Name']; a backslash or quote in a text is escaped with a backslash.
		for(int i = 0; i < this.columnConfigs.size(); i++) {
			if(i > 0) names.append(",");
			names.append("'").append(String.valueOf(this.columnConfigs.get(i).getText()).replace("\\", "\\\\").replace("'", "\\'")).append("'");
		}
		names.append("]");
		return names.toString();
	}

	public String getJsonColModel() {
		String jsonString = WisUtils.JSON.toJsonString(this.columnConfigs);
		return jsonString;
	}
	
	/**
	 * Builds the jqGrid server reply: page, total pages, records and userdata, with rows as
	 * objects holding a cell array of values in column order, e.g. columns NO and NAME give
	 * {"cell":[1,"A"]}. columnConfigs and pagingResultSet must be set.
	 */
	protected String getJsonDataSetForServer() {

		PagingConfig currPage = pagingResultSet.getPagingConfig();
		
		Map<String, Object> dataSet = new HashMap<String, Object>();
		dataSet.put("page", currPage.getPageNum());
		dataSet.put("total", currPage.getPageCount());
		dataSet.put("records", currPage.getTotalCount());
		dataSet.put("userdata", userdata);
		
		List<String> names = new ArrayList<String>();
		for(ColumnConfig columnConfig : columnConfigs) 
			names.add(columnConfig.getName());
		
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> cell;
		List<Object> values;
		
		for(D data : pagingResultSet.getPagingDataList()) {
			cell = new HashMap<String, Object>();
			values = new ArrayList<Object>();
			for(String name : names) values.add(data.get(name));
			
			cell.put("cell", values);
			
			rows.add(cell);
		}
		
		dataSet.put("rows", rows);
		
		return WisUtils.JSON.toJsonString(dataSet);
	}

	public String getJsonDataSet() {
		
		if(PagingType.SERVER == pagingType) {
			return getJsonDataSetForServer();
		} else {
			
			List<D> list = null;
			
			if(PagingType.NONE == pagingType) {
				list = this.dataList;
			} else {
				list = this.pagingResultSet.getPagingDataList();
			}
			
			// A null list gives "[]" instead of being handed to the serializer.
			if(list == null) return "[]";
			
			return WisUtils.JSON.toJsonString(list);
		}
		
	}

	public void sendJsonDataSet(HttpServletResponse response) throws IOException {

		response.setContentType("text/json");
		response.setCharacterEncoding("UTF-8");

		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setHeader("Content-Disposition", "inline; filename=griddata.json");
		// println adds a line separator after the JSON text.
		response.getWriter().println(getJsonDataSet());
	}

}
