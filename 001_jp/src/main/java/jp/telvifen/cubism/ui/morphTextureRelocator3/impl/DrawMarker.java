package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

/**
 * Layer of the relocator canvas whose shape and image are built from the model data;
 * RelocatorDataModel calls recalculate() to build them again.
 */
public interface DrawMarker {
	public void recalculate();
}
