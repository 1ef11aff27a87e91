/*
 * Abstract UI hooks for the app: attach to or detach from a component, close check, refresh, reset
 * and keymap display.
 */
package jp.lanlanex.movie.core;

import java.awt.Component;

public abstract class MvUiHandler 
{
	public abstract void attachTo(Component c);

	public abstract void detach();

	public abstract boolean canClose();

	public abstract void refresh();
	public abstract void reset();

	public abstract void show(String keymap);

}
