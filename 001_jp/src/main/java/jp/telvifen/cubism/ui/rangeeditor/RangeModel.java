/*
 * Extends ParamRange with two views of the bounds. setBounds supplies a sorted list that the grid
 * panel uses for lines and hit tests. apply supplies an array of wrappers that drives the enabled
 * and disabled markers.
 */
package jp.telvifen.cubism.ui.rangeeditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jp.telvifen.cubism.ui.param.ParamRange;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.BoundWrapper;

/**
 * 範囲を編集するための基本情報を保持する
 */
public class RangeModel extends ParamRange
{
    ArrayList boundList    = new ArrayList();
    BoundWrapper[]     boundArray;

    public RangeModel(){
    }

    public RangeModel(Param id,String label){
        paramId=id;
        this.label=label;
    }

    @Override
    public void apply(BoundWrapper[] array)
    {
        // The array is stored by reference and stays null until apply runs. Painting skips the
        // markers while it is null.
        boundArray=array;
    }

    public BoundWrapper[] getBoundArray(){return boundArray;}

    // 範囲をList形式で保持
    public ArrayList getBoundList()
    {
        return boundList;
    }

    public void setBounds(Bound[] bounds)
    {
        // The bounds are copied into a new ArrayList because Arrays.asList has a fixed size. The
        // sort uses each Bound's natural order, and Collections.sort throws ClassCastException if
        // the elements are not mutually comparable.
        boundList = new ArrayList(Arrays.asList(bounds));
        Collections.sort(boundList);
    }

    public void setLimits(double dmin,double dmax)
    {
        min=dmin;
        max=dmax;
    }

}
