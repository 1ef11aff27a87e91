/*
 * Carries copied LayerRef objects through the AWT clipboard. addRef collects them in order, and
 * getTransferData hands them out as one LayerRef array, after the flavor check in
 * isDataFlavorSupported. Only LayerClipboard.layerFlavor is advertised.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

import jp.lanlanex.design.layer.core.LayerRef;

/**
 * クリップボードでレイヤーを転送するオブジェクトです。複製した LayerRef を保持します。
 */
class LayerTransferable implements Transferable {
	/**
	 * References in the order they were added; duplicates are kept.
	 */
	ArrayList refs = new ArrayList();

	/**
	 * データの追加
	 */
	public void addRef(LayerRef ref) {
		refs.add(ref);
	}

	/**
	 * データ数をとる
	 */
	public int getCount() {
		return refs.size();
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// Builds a new array on each call, so callers get the refs in insertion order without
		// access to the list itself.
		return refs.toArray(new LayerRef[refs.size()]);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { LayerClipboard.layerFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Any JVM-local objectref flavor whose representation class is this class or a supertype.
		return "application".equals(flavor.getPrimaryType())
			&& "x-java-jvm-local-objectref".equals(flavor.getSubType())
			&& flavor.getRepresentationClass().isAssignableFrom(LayerTransferable.class);
	}
}
