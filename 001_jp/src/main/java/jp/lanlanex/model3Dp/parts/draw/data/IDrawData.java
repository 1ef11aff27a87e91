package jp.lanlanex.model3Dp.parts.draw.data;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.framework.tasks.TaskRunner;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * The DrawData of a part must implement this interface. 
 */
public interface IDrawData
	extends TaskRunner, IInterpolatable, TransformVisitor, IPartsBinding, XsSerializable
{
	/**
	 * DDMorph drops its cached patch image here; its texture is the model's and stays.
	 */
	public void dispose();
	
	/**
	 * In DDMorph, another implementation type is never the same. Textures and listeners are
	 * compared by identity and mappings by content.
	 */
	public boolean isSameAs(IDrawData dd);
	
	public IDa.DrawData getDrawData();

	public void setDrawData(IDa.DrawData drawData);

	@Override
	public IDa.BaseData getBaseData();

	public void setBaseData(IDa.BaseData baseData);
	
	// --------------------------------------------------------------
	// drawing
	// --------------------------------------------------------------
	/**
	 * This method is called when drawing the part model.
	 * @param param DrawParam
	 * @param mdc ModelDrawContext
	 */
	public void draw(DrawParam param, ModelDrawContext mdc);

	/**
	 * Clip entries are DrawData ids, not draw data objects.
	 */
	public IDa.DrawData[] getClipDataList();
	public void setClipDataList(IDa.DrawData[] drawDatas);
	public void clearClipData();
	public void addClipData(IDa.DrawData drawData);

	// --------------------------------------------------------------
	// point managing
	// --------------------------------------------------------------
	/**
	 * <p>
	 * 指定された点を含むAbstractPointDataの参照を取得します。
	 * </p>
	 * 
	 * @param pt 
	 * @return 点を含むAbstractPointDataの参照
	 */
	public AbstractPointData findPoint(Point2 pt);
	
	/**
	 * Returns this instance's point data matching the given point. DDMorph returns null when none
	 * matches and throws for point types it did not create.
	 */
	public AbstractPointData findPointOf(TransformablePoint pt); 

	/**
	 * <p>
	 * このインスタンスが所有する、ポイントデータの配列を返します。
	 * </p>
	 * 
	 * @return ポイントデータの配列
	 */
	public AbstractPointData[] getPoints();	
	
	/**
	 * <p>
	 * 引数に指定されたBoundsと重なるかどうかを返します
	 * </p>
	 * @param targetBounds 
	 */
	public boolean intersects(Bounds targetBounds);

	
	/**
	 * このインスタンスの外接矩形を返します。
	 * 
	 * @return 外接矩形
	 */
	public Bounds getBounds();
	
	/**
	 * hittest
	 * 
	 * @param pickPoint 
	 */
	public boolean contains(Point2 pickPoint);
	
	/**
	 * A part with no body or members of its own.
	 */
	public int getDrawOrder();

	public IDrawData[] getRelatedData(ModelDrawContext mdc);

	public void advance(double modelTime);

	public void setOpacity(float value);
}
