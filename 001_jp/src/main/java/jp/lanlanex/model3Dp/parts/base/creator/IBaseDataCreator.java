package jp.lanlanex.model3Dp.parts.base.creator;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.design.framework.tasks.Task;
import jp.lanlanex.designPattern.onDemandBuilder.Creator;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * Builds the base data named by getCreateBaseData under the parent named by getBaseData.
 * getInputIds and getOutputIds let the builder order creators.
 */
public interface IBaseDataCreator extends Transferable, Creator, Task, IPartsTarget, Duplicable, XsSerializable {

	// create key
	IDa.BaseData getCreateBaseData();
	
	void refresh();

	void setCreateBaseData(IDa.BaseData baseDataId);
	
	// target key
	@Override
	IDa.BaseData getBaseData();
	
	@Override
	void setBaseData(IDa.BaseData baseId);
	
	/**
	 * Returns the source bounds, or null.
	 */
	public Bounds getBounds();

	/**
	 * Returns the IDs provided by this creator.
	 */
	@Override
	Object[] getInputIds();	

	/**
	 * Null when no ent can be found for the lookup.
	 */
	IBaseCreatorEnt getCreatorEnt(ParamLookup renderParam);
	
	/**
	 * Returns the local name, or the created ID's name if none is set.
	 */
	String getLocalName();

	void setLocalName(String localName);
	
	void setPivots(IInterpolatable[] pivots);

	@Override
	IInterpolatable[] getInterpolatables();

	/**
	 * i indexes the top-level pivot array.
	 */
	void setPivot(int i, IInterpolatable r);

	void linkEnts();
	
	/**
	 * AbstractBaseDataCreator returns null when the root Range has no params.
	 */
	ArrayList getRanges();

	int getDepth();
	
	boolean containsParam(Param param);
	
	public Point2 getPivotOrigin();

	public PartsData getPartsData();
	
	public void setPartsData(PartsData partsData);

}
