/*
 * Contract for one pivot entry of a base-data creator. An entry can be interpolated, serialized
 * and asked for parameter ids, and it knows the BaseData it builds and its owning creator. It
 * yields its transform and offers handles for dragging and editing, placed through a parent
 * transform.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import java.util.ArrayList;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.framework.range.IdCollector;
import jp.lanlanex.graphics.edit.AbstractEditable;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.parts.PartsKey;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.xml.serialize.XmlSerializable;

public
interface IBaseCreatorEnt extends PartsKey,IInterpolatable,XmlSerializable,
IdCollector
{
    /**
     * This Stickeyが反映するBaseDataのIDを返します
     */
    IDa$BaseData getCreateBase();

    /**
     * This stickeyが反映するBaseDataのIDを設定します
     */
    void setCreateBase(IDa$BaseData model);

    /**
     * Called by the creator when it binds its pivots.
     */
    void setCreator(IBaseDataCreator k);
    IBaseDataCreator getCreator() ;

    @Override
    IDa$BaseData getBaseDataId();

    /**
     * 場合によっては，変形対象のBaseDataは作成されるBaseDataと異なる場合があります．
     * @param targetBase
     */
    void setTargetBase(IDa$BaseData targetBase);

    /**
     * May return null, as the affine entry always does.
     */
    UndoableRectangle getEditor();

    /**
     * The handle is placed through parent.
     */
    CreatorEntHandle createDragHandle(UndoablePoint p,ITransform parent,boolean roundX)
    throws TransformException ;


    CreatorEntHandle createEditHandle(
        AbstractEditable dst,
        ITransform parent) throws TransformException ;

    /**
     * エディターハンドルを作成します。
     */
    CreatorEntHandle[] createHandles(ITransform parent,boolean roundX)
    throws TransformException ;


    /**回転角度を親のtransformに合わせて調整します*/
    void alignRotation(ITransform parent) throws TransformException;


    /**
     * このエントリが構築する変形をtransform matrix形式で出力します
     */
    ITransform toTransform();

    /**
     * Entries may add nothing, as the abstract base does.
     */
    @Override
    void collectIds(ArrayList result);
};
