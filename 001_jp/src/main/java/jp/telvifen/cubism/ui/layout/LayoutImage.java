/*
 * Wraps one source image for the texture layout. It computes the pixel area once for size sorting
 * and holds the placed rectangle, rotation flag, scale and transform that TextureLayout fills in
 * during layout and rendering.
 */
package jp.telvifen.cubism.ui.layout;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.image.LDImage;

/**
 * 画像を格納し座標情報を格納する。
 */
public class LayoutImage {

	// 画像
	LDImage image;

	int order;

	// ピクセル数
	int area;

	// 配置されたレイヤーの位置
	Bounds placedRect;

	// 90度回転して配置されたか
	boolean flipped;

	double scale;

	// 変換行列
	AffineMatrix transform;

	public String label = "";

	/**
	 * Area is width times height taken here at construction, so it is not recomputed if the image
	 * size changes later.
	 */
	LayoutImage(LDImage source) {
		this.image = source;
		this.area = source.getWidth() * source.getHeight();
	}

	public LDImage getImage() {
		return image;
	}

	public void setOrder(int ord) {
		order = ord;
	}

	public int getArea() {
		return area;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public AffineMatrix getTransform() {
		return transform;
	}

}
