/*
 * Single-method callback interface whose implementation receives one value of type S through
 * handle.
 */
package net.lanvavel.common.shared.listener;

public interface WisListener<S> {
	public void handle(S value);
}
