/*
 * Contract for a creator that builds one BaseData from interpolated pivots: it holds its parts,
 * creates products on demand, serializes to XML, exposes its state for undo and refreshes when
 * changed.
 */
package jp.lanlanex.model3Dp.parts.base.creator;

import java.util.ArrayList;

import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.design.framework.update.Refreshable;
import jp.lanlanex.designPattern.onDemandBuilder.BuildException;
import jp.lanlanex.designPattern.onDemandBuilder.Creator;
import jp.lanlanex.designPattern.onDemandBuilder.OnDemandBuilder;
import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.designPattern.onDemandBuilder.ValueException;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.PartsHolder;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * This class provides the basic functionality of Transform Key for Parts.
 */
public
interface IBaseDataCreator extends PartsHolder,Creator,
XmlSerializable,ValueAccessor,Refreshable{


    /**
     * Sets the id of the BaseData to build; the BaseData that gets transformed is set separately
     * by setTargetBase.
     */
    void setCreateBase(IDa$BaseData createBase);


//------------------------------------------------------------
// Creator2
//------------------------------------------------------------

    void refresh3();

    /**
     * このstatickeyによって構築されるIBaseDataのIDを返します
     */
    IDa$BaseData getCreateBase();

    /** getBaseData */
    @Override
    IDa$BaseData getBaseDataId();

    /**
     * 場合によっては，変形対象のBaseDataは作成されるBaseDataと異なる場合があります．
     * @param targetBase
     */
    void setTargetBase(IDa$BaseData targetBase);

    /**
     * May return null, as the base implementation does when the leaf pivot is not an entry.
     */
    UndoableRectangle getEditor();

    /** In:WriteNamesのBaseDataを返します*/
    @Override
    Object[] getInputIds();

    /** Out:CreatorNameでかつ，WriteNamesに（そのBaseData、または）そのBaseDataをinputに持つAffineEntが保持するBaseDataを返す*/
    @Override
    Object[] getOutputIds();

    /**
     * Builds the products requested by the on-demand builder.
     */
    @Override
    Identified[] create(OnDemandBuilder helper) throws BuildException, ValueException;

//------------------------------------------------------------
// Manage pivots
//------------------------------------------------------------

    /**
     * Resolverをもとにエントリを作成して返します
     */
    IBaseCreatorEnt createEntry(ParamResolver dr);


    /**
     * name表記を返します。
     */
    String getLocalName();
    /**
     * In the base implementation, a null or empty name makes getLocalName fall back to the id
     * text.
     */
    void setLocalName(String name);

    /**
     * Replaces all pivots; the base implementation needs a non-empty array.
     */
    void setPivots(IInterpolatable[] operations);

    @Override
    IInterpolatable[] getInterpolatables();

    /**
     * Replaces a single pivot at index.
     */
    void setPivot(int index,IInterpolatable k);

    /**
     * Passes this creator to pivots that listen for updates.
     */
    void notifyUpdates();

//------------------------------------------------------------
// etc
//------------------------------------------------------------

    /**
     * 自分の持つRangeKeyのEntryの全ての依存パラメータIDを返します
     */
    ArrayList getFlatRanges();

    /**
     * 現在の自分のPivotの補間階層の深さを返します。
     * */
    int getNestingDepth();

    /**
     * 引数のパラメータに対するモーションが含まれているか。
     */
    boolean containsParam(ID$Param p);

    PartsData getParts();

    void setParts(PartsData p);


}
