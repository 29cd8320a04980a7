package net.lanvavel.common.shared.listener;

/**
 * Single-method callback that receives one value of type S.
 */
public abstract interface WisListener<S> {
	public abstract void handle(S paramS);
}
