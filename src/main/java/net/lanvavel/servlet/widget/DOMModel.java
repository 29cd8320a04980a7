/*
 * Models one HTML element as a tag name, attribute and style maps, inner HTML and child elements,
 * and turns the tree into markup. buildHtml(DOMModel) writes the opening tag and then each child
 * through its toString, so the whole tree renders recursively. toString caches the result in html
 * and builds only while html is null, whereas the instance buildHtml always rebuilds and refreshes
 * that cache. Prefix and suffix separators frame each element, and with separatorInherit a parent
 * passes its separators to its children with one more repeat, which nests indentation.
 */
package net.lanvavel.servlet.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DOMModel {

	protected String tagName;
	protected String innerHtml;
	protected Map<String, String> attributes;
	protected Map<String, String> styles;
	protected List<DOMModel> children;
	protected String html;
	
	private static String escapeHtml(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch(c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Returns value repeated num times, e.g. ("\t", 3) gives three tabs; num of zero or less gives
	 * "", and a null or empty value comes back as it is.
	 */
	protected static String fillString(String value, int num) {
		if(value == null) return null;
		if(value.equals("")) return "";
		StringBuilder fill = new StringBuilder();
		for(int i = 0; i < num; i++) {
			fill.append(value);
		}
		return fill.toString();
	}

	public static String buildHtml(DOMModel dom) {
		String tag = dom.getTagName();
		Map<String, String> attributes = dom.getAttributes();
		Map<String, String> styles = dom.getStyles();
		String innerHtml = dom.getInnerHtml();
		List<DOMModel> children = dom.children;

		StringBuilder html = new StringBuilder();
		String key, value;
		
		// The prefix defaults to "", which fillString returns unchanged, so only a non-empty
		// prefix adds indentation.
		if(dom.prefixSeparator != null) {
			html.append(fillString(dom.prefixSeparator, dom.separatorRepeat));
		}

		// Attribute order follows HashMap iteration and is not fixed. A null value writes the bare
		// name, as with selected; any other value is escaped and single-quoted.
		html.append("<").append(tag).append(" ");
		Iterator<String> kitr = attributes.keySet().iterator();
		while(kitr.hasNext()) {
			key = kitr.next();
			value = attributes.get(key);
			html.append(key);
			if(value == null) {
				html.append(" ");
				continue;
			}
			html.append("='").append(escapeHtml(value)).append("' ");
		}

		// The style attribute is always written, as style='' when no styles are set.
		html.append("style='");
		kitr = styles.keySet().iterator();
		while(kitr.hasNext()) {
			key = kitr.next();
			value = styles.get(key);
			html.append(key);
			if(value == null) {
				html.append("; ");
				continue;
			}
			html.append(":").append(escapeHtml(value)).append("; ");
		}

		// Only a null innerHtml with no children gives a self-closing tag; an empty-string
		// innerHtml already forces a separate closing tag.
		if(innerHtml == null && (children == null || children.size() <= 0)) {
			html.append("'/>");
			if(dom.suffixSeparator != null) {
				html.append(dom.suffixSeparator);
			}

		} else {
			html.append("'>");
			// innerHtml goes out unescaped, so text placed there must be escaped by the caller.
			if(innerHtml != null) html.append(innerHtml);
			if(dom.suffixSeparator != null) html.append(dom.suffixSeparator);
			if(children != null) {
				for(DOMModel child : children) {
					// The child gets this element's separators and a repeat one higher, e.g.
					// prefix "\t" at repeat 1 gives the child "\t\t", and it keeps inheriting
					// downward. A child whose html is already cached is still written from that
					// cache.
					if(dom.separatorInherit) {
						child.setSeparator(dom.prefixSeparator, dom.suffixSeparator, true);
						child.separatorRepeat = dom.separatorRepeat + 1;
					}
					html.append(child.toString());
				}
			}
			if(dom.prefixSeparator != null) html.append(fillString(dom.prefixSeparator, dom.separatorRepeat));
			html.append("</").append(tag).append(">");
			if(dom.suffixSeparator != null) html.append(dom.suffixSeparator);
		}
		return html.toString();
	}

	//############ FIELD ############
	protected boolean separatorInherit = false;
	protected int separatorRepeat = 1;
	protected String prefixSeparator = ""; //초기값
	protected String suffixSeparator = ""; //초기값
	
	//############ Constructor ############
	public DOMModel() {
		attributes = new HashMap<String, String>();
		styles = new HashMap<String, String>();
	}

	public DOMModel(String tagName) {
		this();
		this.tagName = tagName;
	}

	//############ Methods ############
	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, String value) {
		this.attributes.put(key, value);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public String getStyle(String key) {
		return styles.get(key);
	}

	public void setStyle(String key, String value) {
		this.styles.put(key, value);
	}

	public Map<String, String> getStyles() {
		return styles;
	}

	public void setStyles(Map<String, String> styles) {
		this.styles = styles;
	}

	public String getInnerHtml() {
		return innerHtml;
	}

	public void setInnerHtml(String innerHtml) {
		this.innerHtml = innerHtml;
	}
	
	public void setSeparator(String prefixSeparator, String suffixSeparator, boolean separatorInherit) {
		this.prefixSeparator = prefixSeparator;
		this.suffixSeparator = suffixSeparator;
		this.separatorInherit = separatorInherit;
	}

	public void addChild(DOMModel child) {
		if(children == null) children = new ArrayList<DOMModel>();
		children.add(child);
	}

	public String getId() {
		return attributes.get("id");
	}

	public void setId(String id) {
		this.attributes.put("id", id);
	}

	public String getName() {
		return attributes.get("name");
	}

	public void setName(String name) {
		this.attributes.put("name", name);
	}

	public String buildHtml() {
		this.html = buildHtml(this);
		return html;
	}
	
	@Override
	public String toString() {
		if(html == null) this.buildHtml();
		return html;
	}

}
