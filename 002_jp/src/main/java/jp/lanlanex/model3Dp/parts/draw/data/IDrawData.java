/*
 * Contract for a drawable part. It joins key, XML serialization, interpolation, transform
 * ownership and update listening with draw-data and base-data accessors, layer attachment, editor
 * creation and hit tests, draw order, child lookup and opacity. Draw data can be read by
 * getDrawData or getDrawDataRef, and can be replaced by setDrawData or applyDrawData.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.design.framework.update.UpdateListener;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.edit.AbstractEditable;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.TransformOwner;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.parts.PartsKey;
import jp.lanlanex.xml.serialize.XmlSerializable;

public interface IDrawData extends PartsKey, XmlSerializable, IInterpolatable, TransformOwner, UpdateListener {


    void invalidate();

    boolean matches(IDrawData target);


    DrawData getDrawData();
    void setDrawData(DrawData drawData);


    /**
     * Overrides an inherited declaration, fixing the return type as BaseData.
     */
    @Override
    BaseData getBaseDataId();
    void setBaseData(BaseData baseData);

    void attachLayer(DrawParam layer, DrawDataResolver resolver);

    DrawData getDrawDataRef();

    void applyDrawData(DrawData drawData);



    DrawDataEditor createEditor(UndoablePoint point);
    DrawDataEditor createEditorFor(AbstractEditable editable);

    DrawDataEditor[] getEditors();

    UndoableRectangle getEditorType();

    boolean canEdit(UndoablePoint point);
    boolean acceptsRect(UndoableRectangle rect);




    int getDrawOrder();



    /**
     * Children are looked up through a resolver the caller passes in, so the caller must have one
     * available.
     */
    IDrawData[] getChildren(DrawDataResolver resolver);


    void setOpacity(double o);


}
