/*
 * Holds the working state of one layoutAll run: the sorted layers, the gap, the growing layout
 * bounds, the index of the layer being placed, and the transform chosen for each placed layer.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.Rectangle;
import java.util.HashMap;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;

/////////////////////////////////////////////////////////////////////////
// クラス名
// 　LayoutState
// 概要
// 　レイアウト情報
//
class LayoutState
{
	// レイアウト対象のレイヤー
	LayerWrapper[] layers;

	// レイヤー間のマージン（テクスチャサイズ基準）
	int gap;

	// document 全体にレイアウトの矩形領域
	Bounds bounds;

	// 処理中の LayerWrapper の順序（0スタート）
	int currentIndex;

	// レイヤーごとの AffineMatrix
	HashMap transforms;

	// owner
	final LayerLayouter owner;

	//----------------------------------------
	LayoutState(LayerLayouter owner)
	//----------------------------------------
	{
		this.owner = owner;

		// gap stays -1 until layoutAll computes it.
		gap = -1;
		bounds = new Bounds(0.0, 0.0, 0.0, 0.0);
		currentIndex = 0;
		// Only layers passed to commitPlacement get an entry, so getTransform returns null for
		// every other layer.
		transforms = new HashMap();
	}

	//----------------------------------------
	public void putTransform(LayerWrapper layer, AffineMatrix t)
	//----------------------------------------
	{
		transforms.put(layer, t);
	}

	//----------------------------------------
	public AffineMatrix getTransform(LayerWrapper layer)
	//----------------------------------------
	{
		return (AffineMatrix)transforms.get(layer);
	}

	//----------------------------------------
	public LDRect getLayerBounds(LayerWrapper layer)
	//----------------------------------------
	{
		// Integer bounding box of the layer rect under its stored transform; the layer must
		// already have a transform here.
		Rectangle re = getTransform(layer)
			.createTransformedShape(layer.getLayer().getLayerBounds()).getBounds();
		return new LDRect(re);
	}
}
