package net.lanvavel.common.shared.model;

import java.util.Collection;

/**
 * get casts unchecked, so a wrong target type fails where the result is assigned.
 */
public abstract interface BeanModel {
	public abstract <X> X get(String paramString);

	public abstract <X> X set(String paramString, X paramX);

	public abstract Collection<String> getPropertyNames();
}
