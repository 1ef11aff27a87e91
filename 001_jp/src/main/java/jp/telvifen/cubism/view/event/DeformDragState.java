/*
 * Holds the state of one deform drag: the edited point, its deform path and transform, saved point
 * coordinates, drag start and end vectors, and an affine array.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath;

class DeformDragState
{

    DeformDragState(DrawHandler handler)
    {
        view = handler;
        affine = new double[6];
    }

    final DrawHandler view;

    Point2 editor;

    AbstractPointData target;

    CurvePointData pointTarget;

    DDDeformPath deformPath;

    ITransform transform;

    double savedPoints[];

    Vector2d startPoint;

    Vector2d endPoint;

    /**
     * Allocated with six entries by the constructor, so it is never null.
     */
    double affine[];
}
