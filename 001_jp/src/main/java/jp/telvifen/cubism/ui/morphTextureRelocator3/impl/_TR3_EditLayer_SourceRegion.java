/*
 * Shows one source region's image as a layer in a texture's tree and outlines the morph meshes of
 * the draw data attached to it. RelocatorDataModel constructs it with the region transform, adds
 * creators, then calls recalculate. recalculate maps each creator's morph patches through that
 * transform, plus a scaling by the texture's pixel size, into triangle shapes. drawRegion paints
 * the full image when the LOCK option is RENDERING; otherwise it paints a possibly downscaled
 * preview plus the shapes, or a no-polygon label. copyFrom copies references and the creator list
 * contents, but not shapes or the preview image.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.telvifen.cubism.ui.morphTextureRelocator3.TextureRelocator;
import jp.telvifen.cubism.ui.morphTextureRelocator3.ViewMode;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.layer.core.AbstractLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.util.FontUtil;
import lombok.SneakyThrows;

public class _TR3_EditLayer_SourceRegion extends AbstractLayer implements DrawMarker {
	private static final long serialVersionUID = 1L;
	TextureImage texture;
	LDImage image;
	ISourceRegion region;
	RelocatorDataModel owner;
	/**
	 * Transient, so this list is left out when the layer is serialized.
	 */
	transient ArrayList creators = new ArrayList();
	BufferedImage scaledImage = null;// 表示のパフォーマンス上、高速化用
	/**
	 * Maps normalized texture coordinates into this layer's space; recalculate builds the shapes
	 * from it.
	 */
	AffineMatrix transform;// Layerが持つTransformとは別物。
	ArrayList shapes = new ArrayList();
	/**
	 * Returned by needsUpdate; recalculate and setDirty set it, and nothing in this class clears
	 * it.
	 */
	boolean dirty = true;

	/**
	 * Empty instance used by copy(); copyFrom fills its fields.
	 */
	public _TR3_EditLayer_SourceRegion() {
	}

	public _TR3_EditLayer_SourceRegion(RelocatorDataModel owner, TextureImage texture, ISourceRegion region,
									   AffineMatrix transform) {
		this.region = region;
		this.transform = transform;
		this.image = this.region.getImage();
		// Images above 250,000 pixels get a preview whose longer side is 400, e.g. 1600 by 800
		// gives 400 by 200.
		if (this.image.getWidth() * this.image.getHeight() > 500 * 500) {
			int w;
			int h;
			if (this.image.getWidth() > this.image.getHeight()) {
				w = 400;
				h = (400 * this.image.getHeight()) / this.image.getWidth();
			} else {
				h = 400;
				w = (400 * this.image.getWidth()) / this.image.getHeight();
			}
			this.scaledImage = ImageUtil.scaleImage(this.image.getImage(), w, h, BufferedImage.TYPE_INT_ARGB);
		}
		this.texture = texture;
		this.owner = owner;
		// The bounds cover the full-resolution image in its own pixels, so hitTest works in image
		// coordinates.
		this.bounds.setRect(0, 0, this.image.getWidth(), this.image.getHeight());
	}

	@Override
	public Object copy() {
		_TR3_EditLayer_SourceRegion copy = new _TR3_EditLayer_SourceRegion();
		copy.copyFrom(this);
		return copy;
	}

	@Override
	public void copyFrom(Object s) {
		_TR3_EditLayer_SourceRegion source = (_TR3_EditLayer_SourceRegion) s;
		this.texture = source.texture;
		this.image = source.image;
		this.region = source.region;
		this.owner = source.owner;
		this.transform = source.transform;
		this.creators.clear();
		this.creators.addAll(source.creators);
	}

	@Override
	protected boolean update() {
		return false;
	}

	/**
	 * 再計算します。
	 */
	@SneakyThrows
	public void recalculate() {
		// A creator whose scaled morph bounds have zero or negative width or height stops the
		// pass, which logs and rethrows. shapes then holds only the creators processed before it.
		try {
			this.shapes.clear();

			// テクスチャ座標を領域の座標へ変換するアフィン変換。
			AffineMatrix m = this.transform.copy();
			// テクスチャのサイズへ変換するスケール。
			double scaleX = this.texture.getImage().getWidth();
			double scaleY = this.texture.getImage().getHeight();
			// Adds a scaling by the texture's pixel size to the region transform, e.g. by 2048 and
			// 1024 for a 2048 by 1024 texture.
			m.scale(scaleX, scaleY);

			for (Iterator i = this.creators.iterator(); i.hasNext(); ) {
				DrawDataCreator creator = (DrawDataCreator) i.next();
				IInterpolatable drawData = creator.getMerged();
				if (drawData instanceof DDMorph) {
					DDMorph ddmorph = (DDMorph) drawData;
					BasicMorph morph = ddmorph.getSrcMapping();

					// サイズチェック。
					Bounds bounds = getMorphBounds(morph, scaleX, scaleY);
					LDRect rect = bounds.toRect();
					if (!(rect.width > 0 && rect.height > 0)) {
						throw new Exception("illegal rect size : " + rect);
					}

					// モーフの元座標をテクスチャ中の座標へ移す。
					Shape shape = buildMorphShape(morph, m);
					this.shapes.add(shape);
				}
			}
			setDirty();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Scales a copy of the morph bounds per axis, e.g. a width of 0.25 on a 1024-wide texture
	 * becomes 256.
	 */
	private Bounds getMorphBounds(BasicMorph morph, double scaleX, double scaleY) {
		Bounds bounds = new Bounds(morph.getBounds());
		bounds.x *= scaleX;
		bounds.y *= scaleY;
		bounds.width *= scaleX;
		bounds.height *= scaleY;
		return bounds;
	}

	/**
	 * モーフの各パッチを三角形のパスにします。
	 */
	public static Shape buildMorphShape(BasicMorph morph, AffineMatrix tf) {
		Patch[] patches = morph.getPatches();
		GeneralPath path = new GeneralPath();
		float[] work = new float[6];
		for (int i = 0; i < patches.length; ++i) {
			// Each patch's three points (six floats) are transformed in one call and closed as a
			// separate triangle; triangles are not joined to each other.
			tf.transform(patches[i].getCoords(), 0, work, 0, 3);
			path.moveTo(work[0], work[1]);
			path.lineTo(work[2], work[3]);
			path.lineTo(work[4], work[5]);
			path.closePath();
		}
		return path;
	}

	public void addCreator(DrawDataCreator creator) {
		this.creators.add(creator);
	}

	public void removeCreator(DrawDataCreator creator) {
		this.creators.remove(creator);
	}

	public DrawDataCreator[] getCreators() {
		return (DrawDataCreator[]) this.creators.toArray(new DrawDataCreator[0]);
	}

	public ISourceRegion getRegion() {
		return this.region;
	}

	@Override
	public void draw(DrawParam param) {
		try {
			drawRegion(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the graphics state and clip first and restores both at the end, so the caller's
	 * transform, clip and settings survive the call.
	 */
	public void drawRegion(DrawParam param) {
		Graphics2D g = param.getGraphics();
		GraphicsState state = GraphicsUtil.saveState(g);
		ViewMode viewMode = (ViewMode) param.getOption(TextureRelocator.LOCK);
		if (viewMode == ViewMode.RENDERING) {
			GraphicsUtil.setupRendering(g);
		} else {
			GraphicsUtil.setupEditing(g);
		}
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		Shape clip = g.getClip();
		AffineTransform tf = g.getTransform();

		if (viewMode == ViewMode.RENDERING) {
			BufferedImage img = this.image.getImage();
			int renderMode = 3;
			HandleRenderer.render(g, param.getTransform(), img, false, renderMode);
		} else {
			if (this.scaledImage == null) {
				// 背景画像。
				g.drawImage(this.image.getImage(), 0, 0, null);
			} else {
				// 表示のパフォーマンス上、キャッシュの画像を描画。
				g.scale((double) this.image.getWidth() / this.scaledImage.getWidth(),
						(double) this.image.getHeight() / this.scaledImage.getHeight());
				g.drawImage(this.scaledImage, 0, 0, null);
			}
		}

		// Undoes any preview scaling before the overlays are drawn.
		g.setTransform(tf);

		if (viewMode != ViewMode.RENDERING) {
			g.setStroke(new BasicStroke(1.0f));
			AffineTransform localTf = g.getTransform();
			// When the preview option is set, the no-polygon label is not drawn.
			boolean preview = (Boolean) param.getOption(TextureRelocatorPanel2.previewKey, false);

			if (this.shapes.size() != 0) {
				// 変換済みの形状を単位変換で描き、線幅がアフィンの影響を受けないようにする。
				g.setTransform(new AffineTransform());

				// 塗りつぶし
				g.setColor(new Color(0x4000FFFF, true));
				for (Iterator it = this.shapes.iterator(); it.hasNext(); ) {
					Shape shape = (Shape) it.next();
					g.fill(localTf.createTransformedShape(shape));
				}

				// 枠
				g.setColor(new Color(0x20FF0000, true));
				for (Iterator it = this.shapes.iterator(); it.hasNext(); ) {
					Shape shape = (Shape) it.next();
					g.draw(localTf.createTransformedShape(shape));
				}

				g.setTransform(localTf);
			} else {
				if (!preview) {
					final double cx = getBounds().getCenterX();
					final double cy = getBounds().getCenterY();
					Point2D p = g.getTransform().transform(new Point2D.Double(cx, cy), null);
					g.setTransform(new AffineTransform());
					GraphicsUtil.setupEditing(g);
					int textSize = 12;
					g.setFont(FontUtil.getDefaultFont(textSize));
					g.setColor(Color.RED);
					// Offsets the label 36 pixels left and 6 pixels down from the projected centre
					// of the bounds.
					g.drawString("<<no polygon>>", (int) p.getX() - textSize * 6 / 2, (int) p.getY() + textSize / 2);
					g.setTransform(localTf);
				}
			}
		}

		g.setClip(clip);
		GraphicsUtil.restoreState(g, state);
	}

	@Override
	public boolean hitTest(Point2 p) {
		if (!this.bounds.contains(p)) {
			return false;
		}
		try {
			// Rounds the point and samples one pixel further right and down, e.g. (10.2, 3.7)
			// reads pixel (11, 5). Alpha of 10 or less, or a read outside the image, counts as a
			// miss.
			int alpha = this.image.getImage().getRGB((int) (p.x + 0.5 + 1), (int) (p.y + 0.5 + 1)) >>> 24;
			alpha &= 0xFF;
			if (alpha <= 10) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean needsUpdate() {
		return this.dirty;
	}

	public void setDirty() {
		this.dirty = true;
	}
}
