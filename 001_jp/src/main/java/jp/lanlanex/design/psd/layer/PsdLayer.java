/*
 * Holds one parsed PSD layer or group: its name, document-space bounds, raw flag bits and group
 * marker, plus parent and child links set by setChildren and an optional pixel image. isVisible
 * and isLocked test single flag bits. hasPixels and isSkipped classify entries by group marker and
 * bounds size. setOffset shifts the bounds, and getTransform follows the current bounds.
 */
package jp.lanlanex.design.psd.layer;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.image.LDImage;

/**
 * PSDファイルの1つのレイヤー、またはレイヤーグループです。
 */
public class PsdLayer {
	/** PSDレイヤーフラグ: bit 0 = 透明部分の保護 (ロック) */
	private static final int FLAG_LOCKED = 1;
	/** PSDレイヤーフラグ: bit 1 = 非表示 */
	private static final int FLAG_HIDDEN = 2;

	private String name;
	/** ドキュメント座標でのレイヤーの境界 (ピクセルの範囲) です。 */
	private LDRect bounds;
	private int flags;
	private boolean group;
	private PsdLayer parent;
	/** 子レイヤー、上から下の順です。 */
	private PsdLayer[] children = new PsdLayer[0];
	/** レイヤーのピクセル (境界の大きさ)。読んでいなければ null。 */
	private LDImage image;
	/** 取り込み時のずらし量 (ドキュメント座標、ピクセル)。 */
	private int offsetX, offsetY;

	public PsdLayer(String name, LDRect bounds, int flags, boolean group) {
		this.name = name;
		this.bounds = bounds;
		this.flags = flags;
		this.group = group;
	}

	/** 子を PSD のファイル順 (下から上) で受け取り、上から下の順で持ちます。 */
	public void setChildren(ArrayList fileOrder) {
		// File order [A, B, C] becomes children [C, B, A], and each child's parent is set to this
		// layer.
		children = new PsdLayer[fileOrder.size()];
		for (int i = 0; i < children.length; i++) {
			children[i] = (PsdLayer) fileOrder.get(children.length - 1 - i);
			children[i].parent = this;
		}
	}

	public void setImage(BufferedImage img) {
		image = new LDImage(img);
	}

	public String getName() {
		return name;
	}

	public PsdLayer[] getChildren() {
		return children;
	}

	/** 所属グループ。最上位のレイヤーなら null です。 */
	public PsdLayer getParentLayer() {
		return parent;
	}

	public boolean isGroup() {
		return group;
	}

	public boolean isVisible() {
		return (flags & FLAG_HIDDEN) == 0;
	}

	public boolean isLocked() {
		return (flags & FLAG_LOCKED) != 0;
	}

	/** ピクセルのない (取り込むものがない) 通常レイヤーは取り込みから外します。 */
	public boolean isSkipped() {
		// Groups are never skipped; a normal layer is skipped when its width or height is zero.
		return !group && !hasPixels();
	}

	public boolean hasPixels() {
		// Groups never count as having pixels, even with non-empty bounds.
		return !group && bounds.width > 0 && bounds.height > 0;
	}

	/** レイヤーのピクセルです (境界の左上が原点)。 */
	public LDImage getLayerImage() {
		return image;
	}

	public LDImage getImage() {
		return image;
	}

	public LDImage getPsdImage() {
		return image;
	}

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}

	public LDRect getBounds() {
		return bounds;
	}

	public LDRect getLayerBounds() {
		return bounds;
	}

	/** レイヤーを元の位置から (x, y) ずらして置きます。前回のずらし量は置き換えます。 */
	public void setOffset(int x, int y) {
		// The old offset is removed before the new one is added, so calls do not accumulate: x
		// 100, then setOffset(5, 0) gives 105, then setOffset(2, 0) gives 102.
		bounds = new LDRect(bounds.x - offsetX + x, bounds.y - offsetY + y, bounds.width, bounds.height);
		offsetX = x;
		offsetY = y;
	}

	/** ドキュメント座標からレイヤーイメージの座標への変換です。 */
	public AffineMatrix getTransform() {
		// Maps the bounds' top-left corner to (0, 0) of the layer image.
		return AffineMatrix.translation(-bounds.x, -bounds.y);
	}
}
