/*
 * Holds the state that every draw-data object shares: its own DrawData ID, the BaseData ID it
 * targets, an optional clip DrawData ID, a draw order and an opacity. Subclasses reuse these
 * common values in three ways: setValue fills undo copies, copyInto fills transformed copies and
 * blendInto fills interpolated results, so the values travel the same way along each path.
 * applyDrawData, setDrawOrder and setOpacity call notifyUpdate, which forwards to the optional
 * Refreshable listener. read and write keep the fields in an XML element tagged with version 1003.
 * read falls back to defaults for fields that older versions lack.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.Shape;

import jp.lanlanex.design.framework.update.Refreshable;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.property.PropertyMarker;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * IDrawData の基底クラス
 */
public abstract class AbstractDrawData implements IDrawData {
	// //////////////////////////////////////////////////////////////////////
	// static
	// //////////////////////////////////////////////////////////////////////

	/*
	 * for debugging save & restore
	 */
	public static boolean debugEnabled = false;

	// //////////////////////////////////////////////////////////////////////
	// XmlSerialized field
	// //////////////////////////////////////////////////////////////////////

	/**
	 * 自身の ID
	 */
	protected DrawData drawData;

	/**
	 * 対象となる BaseData の ID
	 */
	protected BaseData baseData;

	/**
	 * クリッピング対象の DrawData の ID
	 */
	protected DrawData clipData;

	/**
	 * Optional listener reached through notifyUpdate. It is transient, so it is never written, and
	 * setValue, copyInto and blendInto pass the same reference on, so copies notify the same
	 * object.
	 */
	protected transient Refreshable updateListener;

	// ---------------------------------------------------------------------
	// additional data
	// ---------------------------------------------------------------------
	/**
	 * 描画オーダー
	 */
	protected int drawOrder = 500;	// default Z-order

	protected float threshold = 0.01f;

	/**
	 * 不透明度
	 */
	protected float opacity = 1.0f;

	// //////////////////////////////////////////////////////////////////////
	// local field
	// //////////////////////////////////////////////////////////////////////

	protected transient String debugTrail;
	static PropertyMarker emptyProperty = new PropertyMarker() {
	};

	boolean dirtyFlag = false;
	boolean unusedFlag = false;

	// //////////////////////////////////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 */
	public AbstractDrawData() {
		// No IDs are set here. drawData and baseData must arrive later through the setters,
		// setValue or read, because checkState throws while either is null.
		drawData = null;
	}

	/**
	 * コンストラクタ
	 */
	public AbstractDrawData(DrawData drawDataRef, BaseData baseDataRef) {
		this.drawData = drawDataRef;
		this.baseData = baseDataRef;
	}

	// //////////////////////////////////////////////////////////////////////
	// IUndoable/Copyable Support
	// //////////////////////////////////////////////////////////////////////
	@Override
	public void setValue(Object object) throws UndoStateException {
		// Throws ClassCastException if object is not an AbstractDrawData. Subclasses call this
		// first and then copy their own fields.
		AbstractDrawData info = (AbstractDrawData) object;

		drawData = info.drawData;
		baseData = info.baseData;
		clipData = info.clipData;

		if (debugEnabled) {
			// In debug mode the trail records where an object came from: setValue appends '^' to
			// the source's trail (e.g. 'Xs:3' becomes 'Xs:3^'), copyInto appends a quote and
			// blendInto joins two trails with '+'.
			debugTrail = info.debugTrail + "^";
		}
		drawOrder = info.drawOrder;
		opacity = info.opacity;
		// The listener reference is shared, so the target and the source notify the same
		// Refreshable.
		updateListener = info.updateListener;
	}

	@Override
	public void setUpdateListener(Refreshable listener) {
		updateListener = listener;
	}
	
	/**
	 * Does nothing when no listener is set. Callers invoke it after changing state that affects
	 * drawing.
	 */
	public void notifyUpdate() {
		if(updateListener!=null) {
			updateListener.refresh();
		}
	}

	/**
	 * 変形後のコピーへ共通の値を写します
	 */
	protected void copyInto(AbstractDrawData result, ITransform transform) {
		// Copies only the common values. The IDs must already be passed to the subclass
		// constructor, as DDDeformPath.transformCopy does before calling this.
		result.clipData = clipData;

		if (debugEnabled) {
			result.debugTrail = debugTrail + "'";
		}
		result.drawOrder = drawOrder;
		result.opacity = opacity;
		result.updateListener = updateListener;
	}

	/**
	 * 二つのデータの共通の値を t の割合で補間して result に設定します
	 */
	protected static void blendInto(AbstractDrawData result, AbstractDrawData a, AbstractDrawData b, double t) {
		// Discrete values switch at the midpoint: for t below 0.5 the clip ID comes from a,
		// otherwise from b, so t = 0.5 already picks b.
		result.clipData = t < 0.5 ? a.clipData : b.clipData;

		if (debugEnabled) {
			result.debugTrail = a.debugTrail + "+" + b.debugTrail;
		}
		// Linear blend truncated toward zero by the int cast. With a 500, b 600 and t 0.25 the
		// result is 525; with b 501 and t 0.5 the value 500.5 becomes 500.
		result.drawOrder = (int) (a.drawOrder + (b.drawOrder - a.drawOrder) * t);
		// Linear and not clamped: opacity 1.0 to 0.0 at t 0.25 gives 0.75.
		result.opacity = (float)(a.opacity + (b.opacity - a.opacity) * t);
		// The listener always comes from a, whatever t is.
		result.updateListener = a.updateListener;
	}
	
	/**
	 * No-op here. DDImage overrides it to move its points through the transform.
	 */
	@Override
	public void detach(ITransform transform) throws TransformException {
	}

	// //////////////////////////////////////////////////////////////////////
	// accessors
	// //////////////////////////////////////////////////////////////////////

	@Override
	public void setRatio(double ratio) {
	}

	/**
	 * 自身の DrawData ID を取得します
	 */
	@Override
	public DrawData getDrawData() {
		return drawData;
	}

	/**
	 * 自身の DrawData ID を設定します
	 */
	@Override
	public void setDrawData(DrawData drawDataRef) {
		this.drawData = drawDataRef;
	}

	/**
	 * 登録先情報を取得します
	 */
	@Override
	public ID getId() {
		// Returns the same object as getDrawData, so the registration ID and the own DrawData ID
		// always agree.
		return drawData;
	}

	/**
	 * 対象となる BaseData の ID を取得します
	 */
	@Override
	public BaseData getBaseDataId() {
		return baseData;
	}
	
	@Override
	public void setBaseData(BaseData baseData) {
		this.baseData = baseData;
	}

	/**
	 * マスク対象の DrawData の ID を取得します
	 */
	@Override
	public DrawData getDrawDataRef() {
		// This is the ID that getClipShape resolves. null means the data is not clipped.
		return this.clipData;
	}

	/**
	 * マスク対象の DrawData の ID を設定します
	 */
	@Override
	public void applyDrawData(DrawData drawDataRef) {
		// Passing null removes the clip. The listener is notified in either case.
		this.clipData = drawDataRef;
		notifyUpdate();
	}

	/**
	 * クリッピングのシェープを取得します
	 *
	 * @param context
	 * @return 有効なシェープが無い場合は NULL が返されます。
	 */
	protected Shape getClipShape(DrawDataResolver context) {
		// Returns null when no clip ID is set, and also when the resolved object is not a
		// ShapeProvider; a null result from resolve fails the instanceof test too.
		IDa maskId = getDrawDataRef();
		if (maskId == null) {
			return null;
		}

		IDrawData maskData = context.resolve(maskId);
		if (maskData instanceof ShapeProvider) {
			return ((ShapeProvider) maskData).getShape();
		}

		return null;
	}

	// //////////////////////////////////////////////////////////////////////
	// XmlSerialized implementation
	// //////////////////////////////////////////////////////////////////////
	@Override
	public void read(XmlReader reader, Element element) throws XmlSerializeException {
		// The version attribute decides which child elements exist. write always stamps 1003.
		int version = reader.parseVersion(element);

		drawData = (DrawData) reader.readObject(element, "drawDataID");
		baseData = (BaseData) reader.readObject(element, "targetBaseDataID");

		if (debugEnabled) {
			// The debug trail starts from a global counter that is incremented on every read, e.g.
			// 'Xs:7'.
			debugTrail = "Xs:" + XmlSerializer.counter++;
		}

		// clipDataID exists from version 1000 on. Older data has no clip.
		if (version >= 1000) {
			clipData = (DrawData) reader.readObject(element, "clipDataID");
		} else {
			clipData = null;
		}

		// From 1003 the order is stored as drawOrder, and versions 1001–1002 use
		// drawOrder_prototype. Before 1001 the order becomes 0, not the field default 500.
		if (version >= 1003) {
			drawOrder = reader.readInt(element, "drawOrder");
		} else if (version >= 1001) {
			drawOrder = reader.readInt(element, "drawOrder_prototype");
		} else {
			drawOrder = 0;
		}

		// Opacity is stored from version 1002 on. Earlier data loads as fully opaque.
		if (version >= 1002) {
			opacity = reader.readFloat(element, "opacity");
		} else {
			opacity = 1f;
		}
	}

	/**
	 * Writes exactly the child names that read expects for version 1003, so a round trip keeps
	 * both IDs, the clip ID, the order and the opacity.
	 */
	@Override
	public void write(XsWriter writer, Element element) throws XmlSerializeException {
		// version
		writer.setVersionAttribute(element, 1003);

		writer.writeObject(element, "drawDataID", drawData);
		writer.writeObject(element, "targetBaseDataID", baseData);

		writer.writeObject(element, "clipDataID", clipData);

		writer.writeInt(element, "drawOrder", drawOrder);
		writer.writeFloat(element, "opacity", opacity);
	}

	// //////////////////////////////////////////////////////////////////////
	// Object implementation
	// //////////////////////////////////////////////////////////////////////

	/**
	 * 描画オーダーを取得します
	 */
	@Override
	public int getDrawOrder() {
		return drawOrder;
	}

	/**
	 * 描画オーダーを設定します
	 */
	public void setDrawOrder(int drawOrder) {
		this.drawOrder = drawOrder;
		notifyUpdate();
	}

	/*
	 * 子となる IDrawData をまとめて返します
	 */
	@Override
	public IDrawData[] getChildren(DrawDataResolver context) {
		// The base class has no children and returns null rather than an empty array, so callers
		// must handle null.
		return null;
	}

	/**
	 * ID が設定されていない場合に例外を投げます
	 */
	protected void checkState() {
		// Subclasses call this in developer mode after building a copy or an interpolated result.
		// It throws as soon as either ID is missing.
		if (drawData == null) {
			throw new RuntimeException("Illegal state :_");
		}
		if (baseData == null) {
			throw new RuntimeException("Illegal state : ");
		}
	}

	/**
	 * @return Returns the opacity.
	 */
	public float getOpacity() {
		return opacity;
	}

	/**
	 * @param opacity
	 *            The opacity to set.
	 */
	public void setOpacity(float opacity) {
		this.opacity = opacity;
		notifyUpdate();
	}
}
