/*
 * Holds what a data grid needs: element id, size, column configs, and rows either as a plain list
 * or as a paging result set, with pagingType deciding which one is read.
 */
package net.lanvavel.servlet.widget;

import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.shared.model.PagingResultSet;
import net.lanvavel.common.shared.model.WisModelData;

public class GridModel<C extends ColumnConfig, D extends WisModelData> extends BaseService{

	private static final long serialVersionUID = -3191318700965397671L;

	/**
	 * NONE reads rows from dataList; LOCAL and SERVER both read from pagingResultSet.
	 */
	public enum PagingType {
		
		LOCAL, SERVER, NONE;
		
	}
	
	protected String id;
	protected int width;
	protected int height;
	protected PagingType pagingType = PagingType.NONE;
	
	protected List<C> columnConfigs;
	protected List<D> dataList;
	protected PagingResultSet<D> pagingResultSet;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public PagingType getPagingType() {
		return pagingType;
	}

	public void setPagingType(PagingType pagingType) {
		this.pagingType = pagingType;
	}

	public List<C> getColumnConfigs() {
		return columnConfigs;
	}

	public void setColumnConfigs(List<C> columnConfigs) {
		this.columnConfigs = columnConfigs;
	}

	/**
	 * Creates the list on the first add, so configs can be added one at a time without
	 * setColumnConfigs.
	 */
	public void addColumnConfig( C config ) {
		if(columnConfigs == null) columnConfigs = new ArrayList<C>();
		columnConfigs.add(config);
	}
	
	public List<D> getDataList() {
		return dataList;
	}

	public void setDataList(List<D> dataList) {
		this.dataList = dataList;
	}

	public PagingResultSet<D> getPagingResultSet() {
		return pagingResultSet;
	}

	public void setPagingResultSet(PagingResultSet<D> pagingResultSet) {
		this.pagingResultSet = pagingResultSet;
	}
	
	/**
	 * With NONE this is the list size, so dataList must be set; otherwise it is the paging
	 * config's total count, e.g. 245 rows in all even when the current page holds 10.
	 */
	public int getRowTotal() {
		if(PagingType.NONE == pagingType) {
			return dataList.size();
		} else { //지역 또는 서버설정시 pagingResultSet 를 사용한다.
			return pagingResultSet.getPagingConfig().getTotalCount();
		}
	}

}
