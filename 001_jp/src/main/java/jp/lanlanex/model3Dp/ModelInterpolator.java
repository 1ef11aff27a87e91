/*
 * Re-expresses draw data or creator entries stored under one base data so that they belong to
 * another, walking through nested parameter ranges. The public method starts a recursion with an
 * empty map from parameter ID to bound. Each Range level puts its target parameter's bound into
 * that shared map for every pivot, recurses, and replaces the pivot with the result. Leaf pivots
 * push all collected bounds into the model, update it, and pass through the source transform and
 * the inverse destination transform.
 */
package jp.lanlanex.model3Dp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;

/**
 * Modelの補間を行う
 */
public class ModelInterpolator
{
    /**
     * 補間を行う
     */
    public static IPartsBinding interpolate(ModelDrawContext model, IInterpolatable pivot, IDa.BaseData source, IDa.BaseData dest)
            throws TransformException, CloneException
    {
        return interpolate(model, pivot, new HashMap(), source, dest);
    }

    private static IPartsBinding interpolate(ModelDrawContext model, IInterpolatable pivot, HashMap params,
            IDa.BaseData source, IDa.BaseData dest) throws TransformException, CloneException
    {
        if (pivot instanceof Range)
        {
            Range range = (Range) pivot;
            Bound[] bounds = range.getBounds();
            IInterpolatable[] datas = range.getPivots();
            for (int i = 0; i < bounds.length; i++)
            {

                // Each iteration overwrites the same key, so the map holds exactly one bound per
                // enclosing range; for example, a range with three bounds evaluates its three
                // pivots at those three values.
                params.put(range.getTargetParam(), bounds[i]);
                IPartsBinding pb = interpolate(model, datas[i], params, source, dest);

                if (null != pb)
                {
                    // A result that is not IInterpolatable leaves the old pivot in place, and a
                    // nested Range returns null, so its own pivots are only changed in place.
                    if (pb instanceof IInterpolatable)
                    {
                        IInterpolatable transformed = (IInterpolatable) pb;
                        range.setPivot(i, transformed);
                    }
                }
            }
            // Removing its own key afterwards keeps outer levels from seeing this range's last
            // bound.
            params.remove(range.getTargetParam());
            return null;

        } else
        {
            // パラメータの設定をする
            Set keys = params.keySet();
            for (Iterator it = keys.iterator(); it.hasNext();)
            {
                ID.Param id = (ID.Param) it.next();
                Bound b = (Bound) params.get(id);
                // All bounds are written before the model update that follows, so the transform
                // read next reflects every enclosing range.
                model.putParam(id, new ParamDouble(id, b.getDoubleValue()));
            }
            // モデルを更新
            model.update(false);

            // 補間したいデータとパラメータから変換を取得する
            ITransform transform = model.getTransform(source);

            // The source transform takes the data out of its source's space; unless the
            // destination is the root base data, the inverse destination transform then takes it
            // into the destination's space.
            if (pivot instanceof IDrawData)
            {
                IDrawData drawData = (IDrawData) pivot;
                drawData = (IDrawData) drawData.visit(transform);
                if (!ParamIds.ROOT_BASE_DATA.equals(dest))
                {
                    ITransform destTransform = model.getTransform(dest);
                    drawData = (IDrawData) drawData.visit(destTransform.createInverse());
                }
                drawData.setBaseData(dest);
                return drawData;

            } else if (pivot instanceof IBaseCreatorEnt)
            {
                IBaseCreatorEnt ent = (IBaseCreatorEnt) pivot;
                ent = (IBaseCreatorEnt) ent.getValue();
                ent.applyTransform(transform);

                if (!ParamIds.ROOT_BASE_DATA.equals(dest))
                {
                    ITransform destTransform = model.getTransform(dest);
                    ent.applyTransform(destTransform.createInverse());
                }
                ent.applyData(dest);
                return ent;
            }

            // Pivots other than ranges, draw data and creator entries are rejected.
            throw new RuntimeException("Not supported : " + pivot);
        }

    }

}
