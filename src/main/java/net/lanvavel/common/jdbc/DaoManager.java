/*
 * Supplies the underlying data-access object of type D.
 */
package net.lanvavel.common.jdbc;

public interface DaoManager<D> {
	D getDao();
}
