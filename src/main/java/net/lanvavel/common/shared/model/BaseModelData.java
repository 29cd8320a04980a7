/*
 * Stores model properties in a String-to-Object map and exposes untyped get and set over it; the
 * WisModelData subclasses build typed accessors on top of these.
 */
package net.lanvavel.common.shared.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BaseModelData implements Serializable, BeanModel {
	protected Map<String, Object> map;

	public BaseModelData() {
		this(new HashMap<String, Object>());
	}

	public BaseModelData(Map<String, Object> data) {
		assert (data != null) : "data cannot be null";

		this.map = data;
	}

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
	 * assignment, not inside this method.
	 */
	public <X> X get(String property) {
		return (X) this.map.get(property);
	}

	/**
	 * The fallback applies only when the stored value is null or the key is absent; for example,
	 * get("authQuery", "N") gives "N" for a missing key.
	 */
	public <X> X get(String property, X valueWhenNull) {
		X value = get(property);
		return value == null ? valueWhenNull : value;
	}

	public <X> X set(String property, X value) {
		return (X) this.map.put(property, value);
	}

	public <X> X remove(String property) {
		return (X) this.map.remove(property);
	}

	/**
	 * Returns the map's live key view, so removing names through it also removes properties from
	 * this model.
	 */
	public Collection<String> getPropertyNames() {
		return this.map.keySet();
	}

	/**
	 * Returns the backing map itself, not a copy, so changes made through it alter this model.
	 */
	public Map<String, Object> getProperties() {
		return this.map;
	}

	/**
	 * Swaps in the given map rather than copying its entries. The constructor's assert runs only
	 * when assertions are enabled, whereas this null check always runs.
	 */
	public void setProperties(Map<String, Object> data) {
		if (data == null) {
			throw new IllegalArgumentException("data cannot be null");
		}

		this.map = data;
	}
}
