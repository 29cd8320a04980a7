/*
 * Lays out a bean as a table form with cols label and input pairs per row. buildHtml takes every
 * public one-argument method whose name starts with set, uses the rest of the name as the field
 * key, reads that key's value from beanData and makes an input for it through getFieldInstance.
 * The protected factory methods let a subclass change the input, row and cell elements. beanData
 * must be set and cols above zero before building.
 */
package net.lanvavel.servlet.widget;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.WisModelData;

@SuppressWarnings("serial")
public class FormPanel extends DOMModel {
	
	private int cols = 1;
	private WisModelData beanData;
	
	public FormPanel() {
		super("table");
	}
	
	public FormPanel(WisModelData beanData, int cols) {
		this();
		this.beanData = beanData;
		this.cols = cols;
	}
	
	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public WisModelData getBeanData() {
		return beanData;
	}

	public void setBeanData(WisModelData beanData) {
		this.beanData = beanData;
	}

	@Override
	public String buildHtml() {
		Method[] methods = beanData.getClass().getMethods();
		// The rows are built anew on every call, so the earlier ones are dropped first.
		this.children = null;
		String field;
		List<BaseField> fields = new ArrayList<BaseField>();
		BaseField basefield;
		// getMethods returns methods in no particular order, so the order of fields in the table
		// is not fixed.
		for(Method method : methods) {
			field = method.getName();
			if(field.startsWith("set") && method.getParameterTypes().length == 1) {
				field = field.substring(3);
				basefield = this.getFieldInstance(field, beanData.get(field),
						method.getParameterTypes()[0]);
				fields.add(basefield);
			}
		}
		
		int cellTot = fields.size();
		// Rounds the cell count up to a multiple of cols so the last row is full: 5 fields with
		// cols 2 give 6 cells, the sixth an empty th and td.
		if(cellTot % cols != 0) cellTot += (cols - (cellTot % cols));
		
		DOMModel tr = null;
		DOMModel th;
		DOMModel td;

		for(int i = 0; i < cellTot; i++) {
			int col = i % cols;

			if(col == 0) {
				tr = this.getTrInstance();
				this.addChild(tr);
			}

			th = this.getThInstance();
			td = this.getTdInstance();

			if(i < fields.size()) {
				basefield = fields.get(i);
				th.setInnerHtml(basefield.getAttribute("name"));
				td.addChild(basefield);
			}

			tr.addChild(th);
			tr.addChild(td);
		}
		
		return super.buildHtml();
	}
	
	protected BaseField getFieldInstance(String field, Object value, Class<?> fieldType) {
		BaseField basefield = new BaseField("input");
		basefield.setName(field);
		if(value != null)basefield.setValue(value.toString());
		
		// Only the wrapper classes match, so a primitive int or double parameter gets no
		// formatter.
		if(fieldType == Integer.class || fieldType == Long.class) {
			basefield.setAttribute("formatter", "numeric");
		} else if(fieldType == Float.class || fieldType == Double.class) {
			basefield.setAttribute("formatter", "decimal");
		}
		return basefield;
	}
	
	protected DOMModel getTrInstance() {
		return new DOMModel("tr");
	}
	
	protected DOMModel getThInstance() {
		return new DOMModel("th");
	}
	
	protected DOMModel getTdInstance() {
		return new DOMModel("td");
	}

}
