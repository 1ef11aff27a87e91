/*
 * Draws a two-axis grid for two ranges and turns mouse positions into bound choices. The first
 * range maps to x. The second maps to y with its maximum at the top, and both sit inside the
 * owner's insets. Every bound of each range becomes a grid line, and each crossing gets a marker.
 * The hover, selected and wrapper-array markers are drawn over these. The mouse listeners call
 * findBoundsNear to pick existing lines, or updateBounds to snap to step values. Both paths write
 * the chosen value into the ParamSelection they are given.
 */
package jp.telvifen.cubism.ui.rangeeditor;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JPanel;

import a.Translator;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEntry;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeViewer;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.BoundWrapper;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;

/**
 *　範囲の編集用パネル
 */
public class RangeGridPanel extends JPanel
{
    /**
     * These are the nearest bounds under the mouse, set on each move and cleared on exit.
     */
    Bound hoverFirst = null;
    Bound hoverSecond = null;
    /**
     * These are the popup slider entries, built on press and nulled on release. Drag handling
     * returns early while this is null.
     */
    ParamEntry[] handles;
    /**
     * True only when the last press used button 1.
     */
    boolean dragging;

    final RangeEditorModel owner;

    public RangeGridPanel(RangeEditorModel parent)
    {
        super();

        owner=parent;
        initListeners();
    }

    private void initListeners(){
        // set tool tip
        setToolTipText(Translator.tr2("CUBI-0973"));

        // mouse listeners : drag
        addMouseMotionListener(new RangeDragListener(this));
        addMouseListener(new RangeMouseListener(this));

    }

    //############################################################
    // 基本処理
    //############################################################

    /**
     * １番目の範囲にバウンダリを設定し、値に反映する
     * @param bound バウンダリ
     * @param c
     */
    void applyFirstBound(Bound bound, ParamSelection c){
        // Unlike updateBounds, this sets the bound and value even when the bound is unchanged.
        owner.firstRange.setBound(bound);
        c.setValue( owner.firstRange.getParamId(), bound.getDoubleValue());
    }

    /**
     * ２番目の範囲にバウンダリを設定し、値に反映する
     * @param bound バウンダリ
     * @param c
     */
    final void applySecondBound(Bound bound, ParamSelection c){
        owner.secondRange.setBound(bound);
        c.setValue( owner.secondRange.getParamId(), bound.getDoubleValue());
    }

    /**
     * パネル上の座標からバウンダリを更新する
     * @param p 座標
     * @param f
     * @param c
     * @return バウンダリが変わったか
     */
    boolean updateBounds(Point p,boolean f, ParamSelection c)
    {
        // Each axis is snapped on its own. A value is written only when the new bound differs from
        // the current one by equals, or when no bound is set yet. The method returns true if
        // either axis changed.
        boolean dirty=false;
        Bound b1,b2;
        b1 = findNearestBound(p, true);
        b2 = findNearestBound(p, false);

        if (b1!=null){
            Bound bb1 = owner.firstRange.getBound();
            if (bb1==null || !bb1.equals(b1)) {
                owner.firstRange.setBound(b1);
                c.setValue( owner.firstRange.getParamId(), b1.getDoubleValue());
                dirty = true;
            }
        }

        if (b2!=null){
            Bound bb2 = owner.secondRange.getBound();
            if ((bb2==null)||!bb2.equals(b2)) {
                owner.secondRange.setBound(b2);
                c.setValue( owner.secondRange.getParamId(), b2.getDoubleValue());
                dirty = true;
            }
        }
        return dirty;
    }

    /**
     * 座標を値に変換し、刻みに丸めて範囲内に収めたバウンドを返す
     * @param p
     * @param first
     * @return
     */
    private Bound findNearestBound(Point p,boolean first)
    {
        int w = getWidth();     // パネルの幅の取得
        int h = getHeight();    // パネルの高さの取得

        int top   = owner.insets.top;
        int bottom= h-owner.insets.bottom;
        int left  = owner.insets.left;
        int right = w-owner.insets.right;

        // Example: with left 8, right 108 and range -1..1, x=58 maps to 0, and x=130 maps to 1.44
        // before rounding. After roundToStep, anything outside the range is clamped to the nearest
        // limit.
        if (first){
            double dx = toValueX(p.x, left,right);
            double l = owner.firstRange.roundToStep(dx);
            if (l < owner.firstRange.getMin()) {
                l =owner.firstRange.getMin();
            }
            else if (l > owner.firstRange.getMax()) {
                l =owner.firstRange.getMax();
            }
            return new Bound(l);
        }
        else{
            // y=top maps to the second range's maximum and y=bottom maps to its minimum, because
            // the y axis is inverted.
            double dy = toValueY(p.y, top,bottom);
            double l = owner.secondRange.roundToStep(dy);
            if (l < owner.secondRange.getMin()) {
                l =owner.secondRange.getMin();
            }
            else if (l > owner.secondRange.getMax()) {
                l =owner.secondRange.getMax();
            }
            return new Bound(l);
        }
    }

    /**
     * 距離順にソートされたバウンダリのリストを返す（最大10件）
     * @param p
     * @param dstance
     * @param first
     * @return
     */
    Bound[] findBoundsNear(Point p, int dstance, boolean first)
    {
        int w = getWidth();     // パネルの幅の取得
        int h = getHeight();    // パネルの高さの取得

        int top   = owner.insets.top;
        int bottom= h-owner.insets.bottom;
        int left  = owner.insets.left;
        int right = w-owner.insets.right;

        int dx,dy;
        // Only the existing bounds of the chosen range are tested, so the result never holds a
        // value that is not in that list.
        ArrayList bnds = (first ? owner.firstRange: owner.secondRange).getBoundList();

        Bound b;
        int distanceMax = dstance;
        TreeSet   distanceSet = new TreeSet();
        for (Iterator ie = bnds.iterator();ie.hasNext();){
            b = (Bound)ie.next();
            double l =b.getDoubleValue();
            if (first){
                // Only the horizontal distance counts for the first range, and only the vertical
                // distance for the second.
                dx=toPixelX(l, left,right);
                dx=Math.abs(p.x-dx);
            }
            else{
                dy=toPixelY(l, top,bottom);
                dx=Math.abs(p.y-dy);
            }
            // Example: with a radius of 20 and lines at x=40, 55 and 70, a mouse at x=50 gives
            // distances 10, 5 and 20. The result is [55, 40]; 70 is dropped because the test is
            // strict.
            if (dx<distanceMax){
                    distanceSet.add(new BoundDistance(this,b, dx));
            }
        }
        // The TreeSet iterates in ascending distance, so the first entries are the nearest, capped
        // at 10.
        int econt=Math.min(distanceSet.size(),10);
        BoundDistance[] ba =(BoundDistance[]) distanceSet.toArray(new BoundDistance[distanceSet.size()]);
        Bound[] bm = new Bound[econt];
        for (int i=0;i<bm.length;i++){
            bm[i]=ba[i].bound;
        }
        return bm;
    }

    //############################################################
    // 描画
    //############################################################
    @Override
    public void paint(Graphics g1)
    {
        // Custom drawing follows super.paint, so it lands on top of the background, border and
        // children.
        super.paint(g1);

        Graphics2D g=(Graphics2D)g1;
        int w = getWidth();     // パネルの幅の取得
        int h = getHeight();    // パネルの高さの取得

        int traceTop   = owner.insets.top;
        int top   = owner.insets.top;
        int bottom= h-owner.insets.bottom;
        int left  = owner.insets.left;
        int right = w-owner.insets.right;

        Bound b1,b2;            //   each bound

        ArrayList bndsA = owner.firstRange.getBoundList();
        ArrayList bndsB = owner.secondRange.getBoundList();

        BasicStroke bsThin = new BasicStroke((float)1.0);
        BasicStroke bsThinDash = new BasicStroke(
                                    (float)1.0, BasicStroke.CAP_BUTT,
                                    BasicStroke.JOIN_MITER, 1,
                                    new float [] {1,1},1);

        // draw grids & data-points
        int dx,dy;

        // SET GRID
        g.setColor(owner.gridColor);

        // The frame spans the area inside the insets where values map to pixels.
        g.drawRect(left, top, right-left, bottom-top);

        for (Iterator ie = bndsB.iterator();ie.hasNext();){
            b2 = (Bound)ie.next();
            dy = toPixelY(b2.getDoubleValue(), top, bottom);

            // A line at value 0 is drawn solid. Every other line uses a 1-pixel-on, 1-pixel-off
            // dotted stroke.
            if (b2.getDoubleValue()==0)
                g.setStroke(bsThin);
            else
                g.setStroke(bsThinDash);

            g.drawLine(left, dy, right, dy);
        }

        for (Iterator ie = bndsA.iterator();ie.hasNext();){
            b1 = (Bound)ie.next();
            dx = toPixelX(b1.getDoubleValue(), left,right);
            if (b1.getDoubleValue()==0)
                g.setStroke(bsThin);
            else
                g.setStroke(bsThinDash);

            g.drawLine(dx, top, dx, bottom);
        }

        // SET BASE HANDLES
        boolean gridF=false;
        GraphicsUtil.setupRendering(g);

        for (Iterator ie2 = bndsB.iterator();ie2.hasNext();){
            b2 = (Bound)ie2.next();
            dy = toPixelY(b2.getDoubleValue(), top, bottom);

            for (Iterator ie1 = bndsA.iterator();ie1.hasNext();){
                b1 = (Bound)ie1.next();
                dx = toPixelX(b1.getDoubleValue(), left,right);
                // Each marker image is shifted up and left by markerHalf from the crossing point.
                g.drawImage(RangeViewer.normalImage,
                        dx-owner.markerHalf,
                        dy-owner.markerHalf,null);
                // Set when at least one crossing exists, meaning both bound lists are non-empty.
                gridF = true;
            }
        }

        // SET HOVER
        if ((hoverFirst!=null)&&(hoverSecond!=null)){
            // The hover handle is drawn only when both axes have a line near the mouse.
            dx = toPixelX(hoverFirst.getDoubleValue(), left,right);
            dy = toPixelY(hoverSecond.getDoubleValue(), top, bottom);
            HandleRenderer.drawHandle(g, dx-owner.markerHalf, dy-owner.markerHalf,
                    owner.markerHalf*2, owner.markerHalf*2, owner.markerColor );
        }

        BoundWrapper[] axis1  = owner.firstRange.getBoundArray();
        BoundWrapper[] axis2  = owner.secondRange.getBoundArray();
        Bound bfirst  = owner.firstRange.getBound();
        Bound bsecond = owner.secondRange.getBound();

        // check if we should show the 'base handle'
        if ((bfirst != null) && (bsecond != null))
        {
            // we have a selected cell
            dx = toPixelX(bfirst.getDoubleValue(),left,  right);
            dy = toPixelY(bsecond.getDoubleValue(),top,  bottom);

            LDColor col = gridF ? owner.selectedColor : owner.normalColor;
            // Drawn only when both ranges have a current bound, marking the selected cell above
            // the plain markers.
            g.drawImage(RangeViewer.selectedImage,
                    dx-owner.pointHalf,
                    dy-owner.pointHalf,null);
        }

        // The wrapper arrays stay null until apply has been called, so this overlay is skipped
        // until then.
        if ((axis1==null)||(axis2==null)) return;

        for (int ss=0; ss < axis2.length;ss++){
            dy = toPixelY(axis2[ss].getBound().getDoubleValue(),traceTop,bottom);

            for (int ax=0; ax < axis1.length;ax++)
            {
                // WE ARE VALID entry
                dx = toPixelX(axis1[ax].getBound().getDoubleValue(),left, right );

                // A green marker means both wrappers at this crossing are enabled. If either one
                // is not, the marker is yellow.
                g.drawImage(
                    (axis2[ss].isEnabled()&& axis1[ax].isEnabled())?RangeViewer.greenImage:RangeViewer.yellowImage,
                    dx-owner.pointHalf,
                    dy-owner.pointHalf,null);
            }
        }
    }

    // 1番目の範囲の値を横方向のピクセル位置に変換
    private int toPixelX(double value,int left,int right){
        // The minimum maps to left and the maximum to right. The int cast truncates, so for
        // example 0.5 across 8..108 gives 58.
        return (int)(left + (right-left)*(value-owner.firstRange.getMin())
                /(owner.firstRange.getMax()-owner.firstRange.getMin()));

    }
    private double toValueX(int ppx,int left,int right){
        // This is the inverse of toPixelX, without truncation. Points outside left..right give
        // values outside the range.
        return owner.firstRange.getMin()
                + (ppx - left)*(owner.firstRange.getMax()-owner.firstRange.getMin())/(right-left);
    }
    // 2番目の範囲の値を縦方向のピクセル位置に変換（上が最大値）
    private int toPixelY(double value,int top, int bottom){
        // The maximum maps to top and the minimum to bottom. For example, with range -1..1 over
        // 9..109, 0 maps to 59.
        return (int)(top + (bottom-top)*(-value+owner.secondRange.getMax())
                /(owner.secondRange.getMax()-owner.secondRange.getMin()));
    }
    private double toValueY(int ppy,int top, int bottom){
        // This is the inverse of toPixelY, so moving down lowers the value.
        return owner.secondRange.getMax()
                - (ppy-top)*(owner.secondRange.getMax()-owner.secondRange.getMin())/(bottom-top);

    }
}
