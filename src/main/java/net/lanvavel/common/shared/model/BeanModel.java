/*
 * Minimal property-bag contract of named get, named set and a listing of property names,
 * implemented by BaseModelData.
 */
package net.lanvavel.common.shared.model;

import java.util.Collection;

public interface BeanModel {
	public <X> X get(String property);

	public <X> X set(String property, X value);

	public Collection<String> getPropertyNames();
}
