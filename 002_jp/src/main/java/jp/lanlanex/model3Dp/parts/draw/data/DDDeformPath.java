/*
 * Draw data for a path that guides a deformation. On top of its inherited point shape and fill, it
 * keeps a list of target DrawData IDs and a flag that turns the guide on or off. draw paints only
 * when the DrawParam preserves state: a white outline first, then a dashed guide whose colour
 * depends on a workspace setting and on the flag. copy, transformCopy and interpolate each run the
 * target array through ArrayUtil.copy when building the new object. XML read and write nest the
 * parent's data in a super element and add the targets and flag under version 1001.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformOwner;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;
import i18n.CubismText;

import org.jdom.Element;

/**
 * パス移動変形の描画データクラス
 */
public class DDDeformPath extends DDPointShapeFill implements DrawDataFilter {
	// //////////////////////////////////////////////////////////////////////
	// static
	// //////////////////////////////////////////////////////////////////////
	private static BasicStroke guideStroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, new float[] { 2, 2 }, 0);
	/**
	 * Guide colours. enabledColor is used when the workspace enables deform paths and this guide's
	 * flag is on, disabledColor when the flag is off, and invalidColor when the workspace setting
	 * is false.
	 */
	private static final UndoableColor enabledColor = UndoableColor.LD_BLUE_ALIAS;
	private static final UndoableColor disabledColor = UndoableColor.LD_LIGHT_GRAY_ALIAS;
	private static final UndoableColor invalidColor = new UndoableColor(-6250241);

	// //////////////////////////////////////////////////////////////////////
	// XmlSerialized field
	// //////////////////////////////////////////////////////////////////////

	/**
	 * 対象となる IDrawData の ID
	 */
	DrawData[] guideTargets = new DrawData[0];

	/**
	 * ガイドの表示状態
	 */
	boolean guideEnabled = true;

	// //////////////////////////////////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////////////////////////////////
	public DDDeformPath() {
	}

	public DDDeformPath(DrawData drawDataRef, BaseData baseDataRef) {
		super(drawDataRef, baseDataRef);
	}

	// //////////////////////////////////////////////////////////////////////
	// IUndoable/Copyable implementation
	// //////////////////////////////////////////////////////////////////////

	@Override
	public Object copy() throws UndoStateException {
		// Builds the copy with the same IDs, then setValue brings over everything else, including
		// the targets and the flag.
		DDDeformPath copy = new DDDeformPath(drawData, baseData);
		copy.setValue(this);
		return copy;
	}

	@Override
	public void setValue(Object other) throws UndoStateException {
		// The cast comes before super.setValue, so an argument of the wrong type fails before any
		// field of this object has changed.
		DDDeformPath info = (DDDeformPath) other;
		super.setValue(other);
		guideTargets = (DrawData[]) ArrayUtil.copy(info.guideTargets);
		guideEnabled = info.guideEnabled;
	}

	// //////////////////////////////////////////////////////////////////////
	// IDrawData implementation
	// //////////////////////////////////////////////////////////////////////

	/*
	 * TransformOwner 移動変形時の変形対象の自分自身のコピーです。
	 */
	@Override
	public TransformOwner transformCopy(ITransform transform) throws TransformException {
		// Common values come from copyInto and the guide fields are set directly. Any exception is
		// printed and rethrown wrapped in TransformException.
		try {
			DDDeformPath newOne = new DDDeformPath(drawData, baseData);
			super.copyInto(newOne, transform);
			newOne.guideTargets = (DrawData[]) ArrayUtil.copy(guideTargets);
			newOne.guideEnabled = guideEnabled;

			return newOne;
		} catch (Exception e) {
			e.printStackTrace();
			throw new TransformException(e);
		}
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable dst, double t) throws CannotInterpolateException {
		// Only two paths with the same drawData ID can be blended. A different ID, or a
		// destination that is not a DDDeformPath, throws RuntimeException with a localized
		// message.
		if (dst instanceof DDDeformPath) {
			DDDeformPath dstPath = (DDDeformPath) dst;

			if (!drawData.equals(dstPath.drawData)) {
				throw new RuntimeException(CubismText.getText("CUBI-1249"));
			}

			DDDeformPath result = new DDDeformPath(drawData, baseData);
			// Shape blending goes to the inherited helper before the guide fields are chosen.
			blendShapeInto(t, dstPath, result);

			// Guide fields are not blended but switch at the midpoint: t 0.49 keeps this path's
			// targets and flag, and t 0.5 takes dstPath's.
			if (t < 0.5) {
				result.guideTargets = (DrawData[]) ArrayUtil.copy(guideTargets);
				result.guideEnabled = guideEnabled;
			} else {
				result.guideTargets = (DrawData[]) ArrayUtil.copy(dstPath.guideTargets);
				result.guideEnabled = dstPath.guideEnabled;
			}

			// The ID check runs only in developer mode, after the result is complete.
			if (DebugUtil.getDeveloperMode()) {
				result.checkState();
			}
			return result;
		} else {
			throw new RuntimeException(CubismText.getText("CUBI-1138") + dst);
		}
	}

	/*
	 * 描画オーダー アクセサーです。
	 */
	@Override
	public int getDrawOrder() {
		// Returns a fixed 1001 whatever the drawOrder field holds, so setDrawOrder does not change
		// where this data sorts.
		return 1001;
	}

	/*
	 * このレイヤーのバージョンです。
	 */
	@Override
	public int getVersion() {
		// Matches the version that write stamps on this class's own element.
		return 1001;
	}

	/*
	 * 選択可否を判定します。このデータでは対応していません。
	 */
	@Override
	public boolean hitTest(UndoablePoint point) {
		// Always throws; editing requests are decided by accepts instead.
		throw new RuntimeException(CubismText.getText("CUBI-1256"));
	}

	/*
	 * 編集要求を判定します。
	 */
	@Override
	public boolean accepts(ClickTarget target, UndoablePoint point, UndoableTransform modelViewTransform) {
		// Works in view coordinates: both the point shape and the clicked point go through
		// modelViewTransform. A cheap box test then rejects far-away clicks before the exact test.
		Shape points = modelViewTransform.createTransformedShape(getPointShape());
		UndoablePoint tfp = new UndoablePoint();
		modelViewTransform.transformPoint(point, tfp);

		float size = 4;
		// Square of side 8 centred on the click. A click mapped to (100, 50) tests x 96 to 104 and
		// y 46 to 54.
		UndoableRectangle hitBounds = new UndoableRectangle((tfp.x - size), (tfp.y - size), size + size, size + size);
		if (points.intersects(hitBounds)) {
			BasicStroke emptyStroke = new BasicStroke(size);
			// The outline stroked 4 wide reaches 2 units to each side of the path, so the click
			// must lie near the line itself; a click deep inside an enclosed area is rejected.
			return emptyStroke.createStrokedShape(points).contains(tfp);
		}

		return false;
	}

	/*
	 * 不透明度を取得します。
	 */
	@Override
	public float getOpacity() {
		// Reports zero regardless of the inherited opacity field.
		return 0;
	}

	// //////////////////////////////////////////////////////////////////////
	// Drawable Support
	// //////////////////////////////////////////////////////////////////////

	/**
	 * パスのガイドを描画します
	 */
	@Override
	public void draw(DrawParam param, DrawDataResolver context) {
		// Nothing is drawn unless the parameter preserves state.
		if (!param.isPreserveState()) {
			return;
		}

		Graphics2D g = param.getGraphics();
		// Skipped when clip bounds are known and miss the point shape's bounds. When there is no
		// clip, drawing always goes ahead.
		Rectangle clip = g.getClipBounds();
		Rectangle2D pb = pointShape.getBounds2D();
		if (clip != null && !pb.intersects(clip)) {
			return;
		}

		// The transform, stroke and colour are replaced below. restoreState at the end puts the
		// saved state back.
		GraphicsState graphicsState = GraphicsUtil.saveState(g);

		// The outline is mapped through the current transform before that transform is replaced,
		// so the stroke settings below act on geometry that is already transformed.
		Shape shape = g.getTransform().createTransformedShape(pointShape);
		g.setTransform(new UndoableTransform());

		{
			// ガイド下地
			g.setColor(Color.WHITE);
			// The white pass uses whatever stroke the graphics already holds. The dashed guide is
			// then drawn over it.
			g.draw(shape);

			// ガイド
			g.setStroke(guideStroke);
			// Defaults to enabled. If reading the workspace value fails, for example with a
			// missing value, another type or null unboxing, the exception is printed and the guide
			// is drawn as enabled.
			boolean enable = true;

			// Workspace 設定による有効化チェック
			try {
				enable = (Boolean) CubismApp.workspace.getValue("PID_DEFORM_PATH_ENABLED");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!enable) {
				// 無効時
				g.setColor(invalidColor);
			} else {
				// 有効時
				g.setColor(guideEnabled ? enabledColor : disabledColor);
			}
			g.draw(shape);
		}

		GraphicsUtil.restoreState(g, graphicsState);
	}

	/*
	 * 子となる IDrawData をまとめて返します。
	 */
	@Override
	public IDrawData[] getChildren(DrawDataResolver context) {
		// Has no child draw data and returns null rather than an empty array.
		return null;
	}

	// //////////////////////////////////////////////////////////////////////
	// local methods
	// //////////////////////////////////////////////////////////////////////

	/**
	 * 移動変形の対象情報を取得します。
	 */
	public DrawData[] getGuideTargets() {
		return guideTargets;
	}

	/**
	 * 移動変形の対象情報を設定します。
	 * 
	 * @param targets
	 */
	public void setGuideTargets(DrawData[] targets) {
		// null is stored as an empty array so addGuideTarget never meets null. A non-null array is
		// stored as given.
		this.guideTargets = targets == null ? new DrawData[0] : targets;
	}

	/**
	 * 移動変形の対象を追加します。
	 * 
	 * @param target
	 */
	public void addGuideTarget(DrawData target) {
		// A target that is already present is ignored, so additions through this method never
		// create duplicates. setGuideTargets does not check for them.
		if (ArrayUtil.contains(guideTargets, target)) {
			return;
		}
		this.guideTargets = (DrawData[]) ArrayUtil.append(guideTargets, target);
	}

	/**
	 * ガイドの表示状態を取得します。
	 * 
	 * @return 表示状態
	 */
	public boolean isGuideEnabled() {
		return guideEnabled;
	}

	// //////////////////////////////////////////////////////////////////////
	// XmlSerialized implementation
	// //////////////////////////////////////////////////////////////////////
	/*
	 * 要素情報を読み込みます。
	 */
	@Override
	public void read(XmlReader reader, Element element) throws XmlSerializeException {
		// The parent's fields are read from the separate super element, matching how write nests
		// them.
		super.read(reader, reader.getSuperElement(element));
		int version = reader.parseVersion(element);
		guideTargets = (DrawData[]) reader.readObject(element, "guideTarget");

		// guideEnable exists only from version 1001. Older data keeps the current value, which is
		// true on a newly constructed object.
		if (version >= 1001) {
			guideEnabled = reader.readBoolean(element, "guideEnable");
		}
	}

	/*
	 * 要素情報を書き込みます。
	 */
	@Override
	public void write(XsWriter writer, Element element) throws XmlSerializeException {
		// The parent's fields go into their own super element first, then this element gets
		// version 1001 with the targets and the flag.
		super.write(writer, writer.addSuperElement(element));

		writer.setVersionAttribute(element, 1001);
		writer.writeObject(element, "guideTarget", guideTargets);
		writer.writeBoolean(element, "guideEnable", guideEnabled);
	}
	
	
}
