/*
 * Single-method contract for objects that can bring themselves up to date.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

public interface Refreshable {

	public void update() ;
}
