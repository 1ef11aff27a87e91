/*
 * Draw data that places a bitmap with three editable points: an origin, plus the points where the
 * image's (w,0) and (0,h) corners land. rebuildBounds turns these points into an affine image
 * transform and transformed bounds. It runs lazily whenever boundsDirty is set, and point moves,
 * detach, setValue, read and Java deserialisation all set that flag. draw, hitTest, getEditorType,
 * getImageTransform and the writers rebuild first; draw then applies the clip, opacity and an
 * interpolation hint around the image and restores them afterwards. Copies and interpolated
 * results hold the same LDImage reference, and both XML and Java serialisation store only the
 * image and the points.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.edit.AbstractEditable;
import jp.lanlanex.graphics.geom.GeometryUtil;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformOwner;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 画像データに対応した IDrawData です。
 */
public class DDImage extends AbstractDrawData implements Serializable {
	// //////////////////////////////////////////////////////////////////////
	// static
	// //////////////////////////////////////////////////////////////////////
	static final long serialVersionUID = 0;

	// //////////////////////////////////////////////////////////////////////
	// XmlSerialized
	// //////////////////////////////////////////////////////////////////////

	/**
	 * 画像
	 */
	LDImage ldImage;

	/**
	 * 基点
	 */
	_DDImagePointRef originPoint;

	/**
	 * x軸方向基点
	 */
	_DDImagePointRef xPoint;

	/**
	 * y軸方向基点
	 */
	_DDImagePointRef yPoint;

	// //////////////////////////////////////////////////////////////////////
	// local field
	// //////////////////////////////////////////////////////////////////////

	/**
	 * 画像座標からの変換行列
	 */
	transient UndoableTransform imageTransform;

	/**
	 * 現在のバウンディング情報
	 */
	transient UndoableRectangle bounds;

	/**
	 * 変形への対応状態
	 */
	transient boolean boundsDirty;

	/**
	 * 補間方式の一覧
	 */
	static Object[] interpolationHints = { RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR, RenderingHints.VALUE_INTERPOLATION_BICUBIC };

	// //////////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////////
	/**
	 * default コンストラクタ
	 */
	public DDImage() {
		// All three points start at (0,0), so computeTransform sees zero-length edges and returns
		// a plain new UndoableTransform until real points arrive. copy() relies on this
		// constructor to create the point and transform objects that setValue then fills in place.
		originPoint = new _DDImagePointRef(0, 0, _DDImagePointRef.POINT_ORIGIN);
		xPoint = new _DDImagePointRef(0, 0, _DDImagePointRef.POINT_XSCALE);
		yPoint = new _DDImagePointRef(0, 0, _DDImagePointRef.POINT_YSCALE);

		imageTransform = new UndoableTransform();
		bounds = new UndoableRectangle();
		boundsDirty = true;
	}

	/**
	 * コンストラクタ
	 */
	public DDImage(DrawData drawDataRef, BaseData baseDataRef, LDImage image) {
		super(drawDataRef, baseDataRef);
		this.ldImage = image;

		// The image must be non-null here. Its size places the x point at (w,0) and the y point at
		// (0,h) in image coordinates.
		int w = ldImage.getWidth();
		int h = ldImage.getHeight();

		this.originPoint = new _DDImagePointRef(0, 0, _DDImagePointRef.POINT_ORIGIN);
		this.xPoint = new _DDImagePointRef(w, 0, _DDImagePointRef.POINT_XSCALE);
		this.yPoint = new _DDImagePointRef(0, h, _DDImagePointRef.POINT_YSCALE);

		imageTransform = new UndoableTransform();
		bounds = new UndoableRectangle();
		boundsDirty = true;
	}

	/**
	 * The disposed LDImage may also be held by other DDImage instances made through copy or
	 * interpolate, because they share the reference.
	 */
	@Override
	public void invalidate() {
		if (ldImage != null) {
			ldImage.dispose();
		}
	}

	public int getWidth() {
		return ldImage.getWidth();
	}

	public int getHeight() {
		return ldImage.getHeight();
	}

	// //////////////////////////////////////////////////////////////////////
	// IInterpolatable / copy implementation
	// //////////////////////////////////////////////////////////////////////

	@Override
	public IInterpolatable interpolate(IInterpolatable dst, double t) throws CannotInterpolateException {
		// Throws ClassCastException when the destination is not a DDImage.
		DDImage dstInfo = (DDImage) dst;

		// 画像の選択
		LDImage image = t < 0.5 ? ldImage : dstInfo.ldImage;

		// The image itself cannot be blended, so it switches at the midpoint: t 0.3 keeps this
		// image and t 0.5 takes the destination's. The constructor's initial points are
		// overwritten below.
		DDImage newOne = new DDImage(drawData, baseData, image);

		// Each point is blended linearly: origin (0,0) towards (10,20) at t 0.5 gives (5,10).
		// assignFrom copies the values into newOne's own points.
		newOne.originPoint.assignFrom((_DDImagePointRef) originPoint.interpolate(dstInfo.originPoint, t));
		newOne.xPoint.assignFrom((_DDImagePointRef) xPoint.interpolate(dstInfo.xPoint, t));
		newOne.yPoint.assignFrom((_DDImagePointRef) yPoint.interpolate(dstInfo.yPoint, t));

		// Common values (clip, order, opacity, listener) are blended through the base class
		// helper.
		blendInto(newOne, this, dstInfo, t);
		if (DebugUtil.getDeveloperMode()) {
			newOne.checkState();
		}
		return newOne;
	}

	@Override
	public Object copy() throws UndoStateException {
		// Starts from the default constructor and lets setValue fill everything else.
		DDImage copy = new DDImage();
		copy.setValue(this);

		return copy;
	}

	@Override
	public void setValue(Object other) throws UndoStateException {
		super.setValue(other);
		DDImage source = (DDImage) other;

		// The source's transform is rebuilt first so that the imageTransform copied below is
		// current. This changes the source object's cached state.
		if (source.boundsDirty) {
			source.rebuildBounds();
		}

		this.ldImage = source.ldImage;
		// Points are copied by value into this object's own point objects, so they stay tied to
		// this DDImage as their owner.
		this.originPoint.assignFrom(source.originPoint);
		this.xPoint.assignFrom(source.xPoint);
		this.yPoint.assignFrom(source.yPoint);
		this.imageTransform.setTransform(source.imageTransform);
		// The flag is set so the next use recomputes bounds from the copied points instead of
		// reusing this object's old rectangle.
		this.boundsDirty = true;

		if (DebugUtil.getDeveloperMode()) {
			checkState();
		}
		notifyUpdate();
	}

	// //////////////////////////////////////////////////////////////////////
	// IDrawData implementation
	// //////////////////////////////////////////////////////////////////////
	/*
	 * 同じ画像を持つ DDImage かどうかを調べます。
	 */
	@Override
	public boolean matches(IDrawData layer) {
		// True for any DDImage holding the very same LDImage object (reference comparison),
		// whatever its points, IDs or opacity.
		if (!(layer instanceof DDImage)) {
			return false;
		}
		DDImage drawData = (DDImage) layer;

		if (ldImage != drawData.ldImage) {
			return false;
		}

		return true;
	}

	/**
	 * Synchronized on this DDImage, so two threads drawing the same instance take turns, including
	 * the lazy rebuild.
	 */
	@Override
	synchronized public void draw(DrawParam param, DrawDataResolver context) {
		Graphics2D g = param.getGraphics();
		if (boundsDirty) {
			rebuildBounds();
		}
		Rectangle clipBounds = g.getClipBounds();
		// Culls when clip bounds are known and miss the transformed image bounds. Both are in the
		// current user space, because the image transform has not been applied yet.
		if (clipBounds != null && !bounds.intersects(clipBounds)) {
			return;
		}

		// ##########
		// State Save
		// ##########
		Shape oldClip = g.getClip();
		// The clip, composite and interpolation hint are saved so the restore section can undo
		// what the steps below change.
		Composite oldComposite = g.getComposite();
		Object oldInterpolation = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);

		// ##########
		// Clip
		// ##########
		Shape clip = getClipShape(context);
		// The shape of the draw data named by clipData is intersected with the existing clip
		// rather than replacing it.
		if (clip != null) {
			g.clip(clip);
		}

		// ##########
		// Alpha Mask
		// ##########
		AlphaComposite newAlpha = null;
		// Applied only below full opacity. Opacity is multiplied by
		// GraphicsUtil.getCurrentAlpha(g) and clamped to 0..1, so 0.5 against a current alpha of
		// 0.8 gives 0.4.
		if (opacity < 1f) {
			newAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, MathUtil.clamp(opacity * GraphicsUtil.getCurrentAlpha(g), 0, 1));
			g.setComposite(newAlpha);
		}

		// ##########
		// Rendering Quality + XForm
		// ##########
		int quality = param.getQuality();

		// The old transform is kept before the image transform is concatenated, so pixel
		// coordinates map onto the three points during ldImage.draw.
		AffineTransform oldTransform = g.getTransform();
		g.transform(imageTransform);

		// Quality 0 or below uses nearest neighbour, 1 and 2 use bilinear, and 3 or more use
		// bicubic.
		if (quality <= 0) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		} else if (quality <= 2) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		} else {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		}

		// ##########
		// Draw Image
		// ##########
		try {
			// Errors while drawing the image are printed and swallowed, so the state restore below
			// still runs.
			ldImage.draw(param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ##########
		// State Restore
		// ##########
		g.setTransform(oldTransform);
		// Only a non-null previous hint is put back. When there was none, the hint set above
		// stays.
		if (oldInterpolation != null) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldInterpolation);
		}

		// The composite and the clip are restored under the same conditions that changed them
		// above.
		if (newAlpha != null) {
			g.setComposite(oldComposite);
		}
		if (clip != null) {
			g.setClip(oldClip);
		}
	}

	/*
	 * 現在のバウンディング情報を取得します。
	 */
	@Override
	public UndoableRectangle getEditorType() {
		// The returned rectangle is the cached field itself, which rebuildBounds updates in place.
		if (boundsDirty) {
			rebuildBounds();
		}
		return bounds;
	}

	/*
	 * 指定された点が画像の範囲内にあるかどうかを判定します。
	 */
	@Override
	public boolean hitTest(UndoablePoint point) {
		if (boundsDirty) {
			rebuildBounds();
		}
		try {
			// Maps the point back into image pixels. It hits when 0 ≤ x < width and 0 ≤ y <
			// height, so with width 100 a local x of 99.9 hits and 100 misses. A non-invertible
			// transform, such as one with a zero scale, counts as a miss.
			UndoablePoint local = imageTransform.inverseTransformPoint(point, null);
			if (0 <= local.x && local.x < ldImage.getWidth() && 0 <= local.y && local.y < ldImage.getHeight()) {
				return true;
			}
		} catch (NoninvertibleTransformException e) {
			return false;
		}
		return false;
	}

	/**
	 * バウンディングをリビルドします
	 */
	private void rebuildBounds() {
		try {
			// Any failure is printed, for example when no image is set yet. The bounds then keep
			// their previous value, but boundsDirty is still cleared below, so the rebuild is not
			// retried on every call.
			imageTransform = computeTransform(ldImage.getWidth(), ldImage.getHeight(), originPoint, xPoint, yPoint);

			// 変形後のバウンディング
			Rectangle b = new Rectangle(0, 0, ldImage.getWidth(), ldImage.getHeight());
			// The bounds are the axis-aligned box around the transformed image rectangle. A
			// 100×100 image turned 45° gives a box of about 141×141.
			Rectangle2D transformedBounds = imageTransform.createTransformedShape(b).getBounds2D();

			if (bounds == null) {
				bounds = new UndoableRectangle();
			}
			bounds.setRect(transformedBounds);

		} catch (Exception e) {
			e.printStackTrace();
		}
		this.boundsDirty = false;
	}

	@Override
	protected void checkState() {
		super.checkState();
	}

	// //////////////////////////////////////////////////////////////////////
	// TransformOwner Support
	// //////////////////////////////////////////////////////////////////////

	@Override
	public TransformOwner transformCopy(ITransform transform) throws TransformException {
		try {
			// Copies through copy and setValue, then moves only the copy's points. detach on the
			// copy notifies the listener that the copy shares with this object.
			DDImage ret = (DDImage) this.copy();
			ret.detach(transform);
			ret.boundsDirty = true;

			return ret;
		} catch (UndoStateException e) {
			e.printStackTrace();
			throw new TransformException(e);
		}
	}

	@Override
	public void detach(ITransform transform) throws TransformException {
		// Each point is transformed in place, with source and destination being the same object.
		// Bounds are then marked dirty so the transform follows.
		transform.transformPoint(originPoint, originPoint);
		transform.transformPoint(xPoint, xPoint);
		transform.transformPoint(yPoint, yPoint);
		this.boundsDirty = true;

		notifyUpdate();
	}

	// //////////////////////////////////////////////////////////////////////
	// XmlSerialized implementation
	// //////////////////////////////////////////////////////////////////////
	/*
	 * 要素情報を読み込みます。
	 */
	@Override
	public void read(XmlReader reader, Element element) throws XmlSerializeException {
		super.read(reader, reader.getSuperElement(element));

		int version = reader.parseVersion(element);
		// Before version 1001 a raw BufferedImage was stored, and it is wrapped in a new LDImage.
		// From 1001 an LDImage is read by reference.
		if (version < 1001) {
			BufferedImage srcImage = (BufferedImage) reader.readObject(element, "srcImage");
			ldImage = new LDImage(srcImage);
		} else {
			ldImage = (LDImage) reader.readObject(element, "srcImageRef");
		}
		originPoint = (_DDImagePointRef) reader.readObject(element, "pointOrigin");
		xPoint = (_DDImagePointRef) reader.readObject(element, "pointX");
		yPoint = (_DDImagePointRef) reader.readObject(element, "pointY");

		// The transform is not stored, so it is rebuilt from the loaded points on first use.
		boundsDirty = true;

		if (DebugUtil.getDeveloperMode()) {
			checkState();
		}
	}

	/*
	 * 要素情報を書き込みます。
	 */
	@Override
	public void write(XsWriter writer, Element element) throws XmlSerializeException {
		// Pending bounds are rebuilt before saving. Only the image and the points are written, and
		// readers rebuild the transform from them.
		if (boundsDirty) {
			rebuildBounds();
		}

		// The base fields go into a super element, and this element carries version 1001, matching
		// what read checks.
		super.write(writer, writer.addSuperElement(element));

		writer.setVersionAttribute(element, 1001);
		writer.writeObject(element, "srcImageRef", ldImage);
		writer.writeObject(element, "pointOrigin", originPoint);
		writer.writeObject(element, "pointX", xPoint);
		writer.writeObject(element, "pointY", yPoint);
	}

	// //////////////////////////////////////////////////////////////////////
	// Serializable implementation
	// //////////////////////////////////////////////////////////////////////
	/**
	 * フィールドを保存します。
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Writes the image and the three points in a fixed order that readObject must mirror.
		if (boundsDirty) {
			rebuildBounds();
		}

		stream.writeObject(ldImage);
		stream.writeObject(this.originPoint);
		stream.writeObject(this.xPoint);
		stream.writeObject(this.yPoint);
	}

	/**
	 * 保存されたフィールドを読み込みます。
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Reads in the same order that writeObject wrote. DDImage's constructors and field
		// initialisers do not run during deserialisation, so imageTransform and bounds stay null
		// until rebuildBounds assigns the transform and creates bounds.
		ldImage = (LDImage) stream.readObject();

		this.originPoint = (_DDImagePointRef) stream.readObject();
		this.xPoint = (_DDImagePointRef) stream.readObject();
		this.yPoint = (_DDImagePointRef) stream.readObject();

		this.boundsDirty = true;
	}

	// /////////////////////////////////////////////////////////////////////
	// point編集機能実装
	// /////////////////////////////////////////////////////////////////////

	/*
	 * 編集点の参照から対応する編集点を取得します。
	 */
	@Override
	public DrawDataEditor createEditorFor(AbstractEditable id) {
		// Returns this object's own point of the referenced type, so a reference from another
		// DDImage maps to the matching point here. An unknown type throws.
		_DDImagePointRef ref = (_DDImagePointRef) id;
		switch (ref.pointType) {
		case _DDImagePointRef.POINT_ORIGIN:
			return originPoint;

		case _DDImagePointRef.POINT_XSCALE:
			return xPoint;

		case _DDImagePointRef.POINT_YSCALE:
			return yPoint;
		}

		throw new RuntimeException("Illegal state :_" + ref.pointType);
	}

	/*
	 * 指定された点に最も近い編集点を取得します。
	 */
	@Override
	public DrawDataEditor createEditor(UndoablePoint point) {
		// Compares squared distances, so no square root is needed. Ties go to the later point.
		// Example: point (9,1) with origin (0,0), x point (10,0) and y point (0,10) gives d0 82,
		// d1 2 and d2 162, so xPoint wins.
		double d0 = (point.x - originPoint.x) * (point.x - originPoint.x) + (point.y - originPoint.y) * (point.y - originPoint.y);
		double d1 = (point.x - xPoint.x) * (point.x - xPoint.x) + (point.y - xPoint.y) * (point.y - xPoint.y);
		double d2 = (point.x - yPoint.x) * (point.x - yPoint.x) + (point.y - yPoint.y) * (point.y - yPoint.y);

		if (d0 < d1 && d0 < d2) {
			return originPoint;
		} else if (d1 < d2) {
			return xPoint;
		} else {
			return yPoint;
		}

	}

	/*
	 * 編集点をすべて取得します。
	 */
	@Override
	public DrawDataEditor[] getEditors() {
		// Returns the live point objects, so moving them through setPosition changes this image.
		return new DrawDataEditor[] { originPoint, xPoint, yPoint };
	}

	/**
	 * 現在の描画状態で指定された矩形と交差するかどうかを判定します。
	 * 
	 * @param rect
	 *            判定に使用する矩形
	 */
	@Override
	public boolean intersects(UndoableRectangle rect) {
		// Tests against the axis-aligned transformed bounds, so a rectangle near the corner of a
		// rotated image can report true.
		if (getEditorType().intersects(rect)) {
			return true;
		}
		return false;
	}

	/**
	 * 画像サイズと三つの基点から画像の変換行列を求めます
	 */
	public UndoableTransform computeTransform(double w, double h, UndoablePoint p0, UndoablePoint p1, UndoablePoint p2) {
		// v0 runs from p0 to p1 and v1 from p0 to p2. v2 is v0 turned a quarter turn, with the
		// same length a.
		Vector2d v0 = new Vector2d(p0, p1);
		Vector2d v1 = new Vector2d(p0, p2);
		Vector2d v2 = new Vector2d(-v0.y, v0.x);
		double a = v0.length();
		double b = v1.length();

		// A zero image size or a collapsed edge prints a message to stderr and returns a plain new
		// UndoableTransform.
		if (w == 0 || h == 0 || a == 0 || b == 0) {
			System.err.printf("size is zero\t\t\t\t\t@@DDImage\n");
			return new UndoableTransform();
		}

		// ts holds two factors from GeometryUtil.lineIntersection for p2 against lines along v0
		// and v2. The shear is their ratio, and the y scale uses ts[1].
		double[] ts = GeometryUtil.lineIntersection(p2, p0, v0, v2);
		double shx = ts[0] / ts[1];
		// The x scale stretches width w to the edge length a, so an image 200 wide with p1 100
		// units from p0 gives 0.5.
		double scx = a / w;
		double scy = (a * ts[1]) / h;
		// Rotation angle of the x edge; v0 = (0,10) gives π/2.
		double r = Math.atan2(v0.y, v0.x);

		UndoableTransform ret = new UndoableTransform();
		// The operations concatenate, so a pixel is scaled first, then sheared, rotated and
		// finally moved to p0. Pixel (w,0) therefore becomes (a,0), then a along v0's direction,
		// landing on p1.
		ret.translate(p0.x, p0.y);
		ret.rotate(r);
		ret.shear(shx, 0);
		ret.scale(scx, scy);

		return ret;
	}

	/**
	 * イメージに対する変換行列
	 */
	public UndoableTransform getImageTransform() {
		// Returns the cached field after any pending rebuild, not a copy.
		if (boundsDirty) {
			rebuildBounds();
		}
		return imageTransform;
	}

	/**
	 * DDImage に依存した点情報データ
	 */
	public class _DDImagePointRef extends DrawDataEditor implements XmlSerializable, ValueProvider, IInterpolatable {
		/**
		 * Point types that createEditorFor maps to the origin, x or y point. interpolate requires
		 * both points to have the same type.
		 */
		public static final int POINT_ORIGIN = 0x00;
		public static final int POINT_XSCALE = 0x01;
		public static final int POINT_YSCALE = 0x02;

		int pointType;

		// ////////////////////////////////////////////////////////////////////
		// constructor
		// ////////////////////////////////////////////////////////////////////
		public _DDImagePointRef(double x, double y, int pointType) {
			this.x = x;
			this.y = y;
			this.pointType = pointType;
		}

		public _DDImagePointRef() {
		}

		// ////////////////////////////////////////////////////////////////////
		// ValueProvider Support
		// ////////////////////////////////////////////////////////////////////
		/**
		 * 値として利用するオブジェクトを取得します
		 * 
		 * @return 所属する DDImage への参照
		 */
		@Override
		public Object getValue4() {
			// The value provided is the enclosing DDImage, not the point itself.
			return DDImage.this;
		}

		// ////////////////////////////////////////////////////////////////////
		// XmlSerializable implementation
		// ////////////////////////////////////////////////////////////////////
		/*
		 * 要素情報を読み込みます。
		 */
		@Override
		public void read(XmlReader parser, Element element) throws XmlSerializeException {
			x = parser.readDouble(element, "x");
			y = parser.readDouble(element, "y");
			pointType = parser.readInt(element, "type");
		}

		/*
		 * 要素情報を書き込みます。
		 */
		@Override
		public void write(XsWriter writer, Element element) throws XmlSerializeException {
			writer.writeDouble(element, "x", x);
			writer.writeDouble(element, "y", y);
			writer.writeInt(element, "type", pointType);
		}

		// ////////////////////////////////////////////////////////////////////
		// implementation helper
		// ////////////////////////////////////////////////////////////////////
		public void assignFrom(_DDImagePointRef ref) {
			// Copies only values; the receiving point keeps its own enclosing DDImage. Bounds are
			// not marked dirty here: setValue sets the flag itself, and a newly constructed
			// DDImage already has it set.
			this.x = ref.x;
			this.y = ref.y;
			this.pointType = ref.pointType;
		}

		// ////////////////////////////////////////////////////////////////////
		// implements DrawDataEditor
		// ////////////////////////////////////////////////////////////////////

		/**
		 * この点が属する IDrawData を返します。
		 */
		@Override
		public IDrawData getOwner() {
			return DDImage.this;
		}

		/**
		 * No-op: these points do not change with time.
		 */
		@Override
		public void setTime(double time) {
		}

		/**
		 * 点を指定の位置へ移動します。
		 */
		@Override
		public void setPosition(double x, double y) {
			this.x = x;
			this.y = y;
			// Marks the enclosing DDImage's bounds dirty so its transform follows the moved point
			// on next use, then notifies that DDImage's listener.
			boundsDirty = true;

			notifyUpdate();
		}

		@Override
		public IInterpolatable interpolate(IInterpolatable dst, double t) throws CannotInterpolateException {
			_DDImagePointRef d = (_DDImagePointRef) dst;
			// result is created inside this point, so its enclosing DDImage is this point's owner
			// rather than any DDImage being built. Callers therefore copy the values with
			// assignFrom.
			_DDImagePointRef result = new _DDImagePointRef();
			// Linear blend: x from 0 to 8 at t 0.25 gives 2.
			result.x = x + (d.x - x) * t;
			result.y = y + (d.y - y) * t;

			// Blending points of different types, such as an origin with an x point, throws.
			if (pointType != d.pointType) {
				throw new RuntimeException("Illegal state :_");
			}
			result.pointType = this.pointType;

			return result;
		}

	}
}
