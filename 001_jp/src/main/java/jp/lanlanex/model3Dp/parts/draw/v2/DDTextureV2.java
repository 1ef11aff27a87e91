/*
 * Holds one textured triangle mesh (texture index, triangle indices, UVs and one vertex list per
 * entry) and prepares its texture for export. registerTexture reuses or appends an entry in the
 * shared texture list. cropTexture copies the UV-covered region into a new texture and remaps the
 * UVs into it. Both leave texNo pointing into that list instead of into the manager, and readFrom
 * then writes the fields after the base-class data, adding flags only for newer format versions.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

import jp.telvifen.cubism.format.TextureItem;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.util.TransformUtil;

public class DDTextureV2 extends IDrawDataV2 {
	/** テクスチャ番号 */
	int texNo;
	/** 頂点の数 */
	int pointCount;
	/** 三角形の数 */
	int triangleCount;
	/** 三角形の頂点Indexの配列 */
	int[] indices;
	/** 三角形の頂点座標の配列 */
	ArrayList vertexLists;
	/** UV座標の配列(x0 y0 x1 y1 . . ) */
	float uvs[];

	int flags;
	int extraFlags;
	
	boolean debugPrint = false;

	
	public DDTextureV2() {

	}

	/**
	 * Looks the image up in the manager by the current texNo, so this must run before texNo has
	 * been replaced by a list index.
	 */
	public void registerTexture(TextureManager manager, ArrayList texImages,
			ArrayList textures) {

		BufferedImage srcImage = manager.getImageAt(texNo).getImage().getImage();
		
		// 同じ画像を持つテクスチャを探す
		int idx = -1;
		for (int i = 0; i < textures.size(); i++) {
			TextureItem tex = (TextureItem) textures.get(i);
			// Images are matched by reference, so two images with equal pixels still get separate
			// entries.
			if (tex.getImage().getImage() == srcImage) {
				idx = i;
				break;
			}
		}
		// With no match the image is appended, so texNo becomes the new last index.
		if (idx < 0) {
			TextureItem tex = new TextureItem(srcImage, new LDImage(srcImage));
			tex.name += "created from(" + this.getDrawData() + ")";
			textures.add(tex);
			idx = textures.size() - 1;
			
			this.texNo = idx;
		} else {
			this.texNo = idx;
		}
	}
	
	public void cropTexture(TextureManager manager, ArrayList texImages,
			ArrayList textures) {
		
		BufferedImage image = manager.getImageAt(texNo).getImage().getImage();
		
		int width = image.getWidth();
		int height = image.getHeight();
		
		// Starting at the infinities lets the first UV point set every bound.
		double minx = +1D/0D;
		double miny = +1D/0D;
		double maxx = -1D/0D;
		double maxy = -1D/0D;
		// ３角形の塗りつぶされたエリアを取得する
		int len = uvs.length;
		for (int i = 0; i < len; i += 2) {
			// UVs are normalized and read as x,y pairs, so scaling by the image size gives pixel
			// coordinates.
			double x = width * uvs[i];
			double y = height * uvs[i + 1];
			if (x < minx) minx = x;
			if (x > maxx) maxx = x;
			if (y < miny) miny = y;
			if (y > maxy) maxy = y;
		}
		
		// Snaps the bounds outward to multiples of four pixels: for x from 5.7 to 9.2 the crop
		// runs from 4 to 12, width 8.
		int granularity = 4;
		Rectangle rect = toRectangle(minx, miny, maxx, maxy, granularity);
		int ax = rect.x;
		int ay = rect.y;
		int aw = rect.width;
		int ah = rect.height;
		
		BufferedImage croppedImage = new BufferedImage(aw, ah, BufferedImage.TYPE_INT_ARGB);
		ImageUtil.fill(croppedImage, 0xffffff);
		Graphics2D g2d = croppedImage.createGraphics();
		// Drawing at the negated origin moves the crop's top-left pixel to (0,0) of the new image.
		g2d.drawImage(image, -ax, -ay, null);
		g2d.dispose();

		TextureItem tex = new TextureItem(image, new LDImage(croppedImage));
		tex.name += "created from(" + this.getDrawData() + ")";
		textures.add(tex);

		// 選択範囲と切り取り範囲から、UVの変換行列を計算する
		double divw = 1D / (double) width;
		double divh = 1D / (double) height;
		
		// Both rectangles have the same pixel size and differ only by the crop origin. Before is
		// divided by the source width and height, after by the cropped width and height.
		Bounds before = new Bounds(minx * divw, miny * divh, (maxx - minx) * divw, (maxy - miny) * divh);
		double cropDivw = 1D / (double) aw;
		double cropDivh = 1D / (double) ah;
		// With source width 256, minx 40.5, ax 40 and aw 32, before.x is about 0.158 and after.x
		// about 0.0156.
		Bounds after = new Bounds((minx - ax) * cropDivw, (miny - ay) * cropDivh, (maxx - minx) * cropDivw, (maxy - miny) * cropDivh);

		AffineMatrix divMat = TransformUtil.rectTransform(before, after);
		
		if (debugPrint) {
			System.out.printf("#### %s\t\t\t\t\t@@DDTextureV2\n", drawData);
			System.out.printf("-----------\tbefore\t\t\t@@DDTextureV2\n");
			for (int i = 0; i < uvs.length; i++) {
				System.out.printf("%10.6f ", uvs[i]);
			}
		}
		
		// Rewrites the UVs in place, treating the array as length/2 point pairs, so afterwards
		// they refer to the cropped image.
		divMat.transform(uvs, 0, uvs, 0, uvs.length / 2);
		
		if (debugPrint) {
			System.out.printf("\n-----------\tafter\t\t\t\t@@DDTextureV2\n");
			for (int i = 0; i < uvs.length; i++) {
				System.out.printf("%10.6f ", uvs[i]);
			}
			System.out.printf("\n----------\t\t\t\t\t@@DDTextureV2\n");
		}
		
		// 切り取り処理後のテクスチャを使う
		this.texNo = textures.size() - 1;
	}
	
	/**
	 * 指定した矩形を、指定した粒度単位の矩形で覆う矩形を返します
	 * @param x 左側のX座標
	 * @param y 上側のY座標
	 * @param x2 右側のX座標
	 * @param y2 下側のY座標
	 * @param granularity 粒度
	 * @return 粒度単位に揃えた矩形
	 */
	static Rectangle toRectangle(double x, double y, double x2, double y2, int granularity) {
		Rectangle rect = new Rectangle();
		rect.x = floorAlign(x, granularity);
		rect.y = floorAlign(y, granularity);
		rect.width = ceilAlign(x2, granularity) - rect.x;
		rect.height = ceilAlign(y2, granularity) - rect.y;
		
		return rect;
	}
	
	/**
	 * Rounds down to a multiple of b, sending negatives through ceilAlign: floorAlign(5.7, 4) is 4
	 * and floorAlign(-5.7, 4) is -8.
	 */
	static int floorAlign(double a, int b) {
		if (a >= 0)
			return (int)a / b * b;
		return -ceilAlign(-a, b);
	}
	
	/**
	 * Rounds up to a multiple of b after taking the ceiling: ceilAlign(9.2, 4) takes 10, finds
	 * remainder 2 and returns 12, while ceilAlign(-5.7, 4) returns -4.
	 */
	public static int ceilAlign(double a, int b) {
		if (a >= 0) {
			int c = (int)Math.ceil(a);
			int d = (c % b) == 0 ? 0 : 1;
			return (c / b + d) * b;
		}
		return -floorAlign(-a, b);
	}

	/**
	 * Writes rather than reads. The order is base data first, then counts and arrays, and from
	 * version 8 the flags, with extraFlags present only when bit 0 of flags is set; a reader has
	 * to follow the same order.
	 */
	@Override
	public void readFrom(BinaryWriter o) throws IOException {
		super.readFrom(o);
		
		o.writeInt(texNo);
		o.writeInt(pointCount);
		o.writeInt(triangleCount);
		
		o.writeObject(indices);
		o.writeObject(vertexLists);
		o.writeObject(uvs);
		
		if (o.getVersion() >= 8) {
			o.writeInt(flags);
			if ((flags & 0x00000001) != 0) {
				o.writeInt(extraFlags);
			}
		}
	}

	public int getTexNo() {
		return texNo;
	}

	public void setTexNo(int texNo) {
		this.texNo = texNo;
	}

	public float[] getUvs() {
		return uvs;
	}

	public void setUvs(float[] uvs) {
		this.uvs = uvs;
	}

	/**
	 * Gives the draw data followed by the texture index, for example "DDTexture[ <draw data>] /
	 * texNo 3".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("DDTexture[ ");
		sb.append(drawData);
		sb.append("] / texNo ");
		sb.append(texNo);
		return sb.toString();
	}

}
