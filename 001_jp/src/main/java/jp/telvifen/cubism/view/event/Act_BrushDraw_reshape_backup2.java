/*
 * A drag tool that reshapes the first curve of a selected point shape so that it follows a brush
 * stroke. Pressing starts a compound edit, records the press point and picks a start on the curve,
 * either a hit point or an endpoint; moving the pointer updates that start. Releasing adds the end
 * point and records whether it lies close to the curve. Dragging packs the stroke and the start
 * state into a TempParamSet and hands it to the static applyReshape, which picks a direction and
 * an index range on the curve and writes stroke positions into the curve points of that range. The
 * mouse handlers share the selectedShape, strokePoints and curve-start fields, and each returns at
 * once while selectedShape is null.
 */
package jp.telvifen.cubism.view.event;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.util.ArrayList;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.grid.ptCurve.PointHandle;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

//ストロークによるカーブの変形
public class Act_BrushDraw_reshape_backup2 extends Tool
{
    /**
     * Supplies the unit conversion (toModelUnits), the runtime model and canvas, edit start and
     * the repaint and refresh calls used by every handler.
     */
    DrawHandler   host;

    //一時描画用バッファ
    ArrayList pointBuffer;
    /**
     * Holds world points: the press point is added in onPressed and the release point in
     * onReleased; paint and applyReshape read them in order.
     */
    ArrayList strokePoints; //動作中のストローク。
    /**
     * Compared in isSameType and passed to applyReshape as tps.selected.
     */
    DDPointShapeFill targetShape; //描画ターゲット
    /**
     * The shape whose first curve is hit-tested and reshaped.
     */
    DDPointShapeFill selectedShape;  //操作ターゲット
    /**
     * Curve position of the start: a point index plus the hit parameter from startParams[0], or 0
     * or the last index when the start snaps to an endpoint.
     */
    double curveParam;
    /**
     * Start point on the curve, in shape-local coordinates; paint marks it and it becomes
     * tps.startPtIfPress.
     */
    Point2 curvePoint;
    /**
     * Filled by hitTestPoint in updateTarget; element 0 is added to the hit index, and elements 4
     * and 5 are read by applyReshape as a direction vector.
     */
    double[] startParams;
    /**
     * True only when the last updateTarget call hit the curve itself, not an endpoint fallback.
     */
    boolean onCurve;
    /**
     * Set by onReleased when the release point is within the threshold of the curve; paint then
     * draws closestPoint.
     */
    boolean closeToCurve;

    Point2 closestPoint;

    /**
     * 同じクラスで、同じ描画ターゲットを持つツールかどうかを返します。
     */
    @Override
    public boolean isSameType(Tool another){
        // The class check makes the cast below safe; tools of the same class count as the same
        // type only when their targets are equal.
        if( getClass().equals(another.getClass()) == false )return false; //異なるツールです。

        return this.targetShape.equals( ((Act_BrushDraw_reshape_backup2)another).targetShape );
    }

    /**
     * 移動された点が属するカーブに近いかどうかの判定。
     * 移動中に適用。
     */
    @Override
    public void onMoved(DragController dm){
        updateTarget(dm);
    }

    /**
     * Chooses the curve start for the current pointer position and stores it in curvePoint,
     * curveParam and onCurve, then repaints.
     */
    private void updateTarget( DragController dm ){
        try{
            if(selectedShape == null)return;
            Point2 currentPoint = dm.getCurrentPoint( );
            PointCurve [] curves = this.selectedShape.getPointShape().getCurves();
            // The same threshold, 40 converted by toModelUnits, is used by onReleased and
            // onDragged.
            double closeToCurveLogical = host.toModelUnits(40);
            ITransform localToLogical = ((AbstractTransformData)host.view.getRuntimeModel().findBaseData(selectedShape.getBaseData())).getTransform();
            // The pointer goes through the inverse of the shape's transform, so the hit test runs
            // in the shape's local space.
            Point2 currentLocal  = localToLogical.inverseTransformPoint(currentPoint , null);
         
            PointHandle hit = selectedShape.getPointShape().hitTestPoint(currentLocal,closeToCurveLogical,this.startParams);
            if(hit == null){
                this.onCurve = false;
                boolean	bOpen	= curves[0].isOpen();
                CurvePt[] crvPoints	= curves[0].getPoints();
                if( crvPoints.length >= 2 ){	//点が少なすぎる場合は開始点を変えない
                    if(bOpen){
                        // Open curve missed: the nearer endpoint becomes the start. Example: with
                        // 5 points and the pointer nearer point 4, curveParam becomes 4.
                        if( currentLocal.distanceSq(crvPoints[0]) < currentLocal.distanceSq(crvPoints[crvPoints.length-1]) ){
                            curvePoint = crvPoints[0];
                            this.curveParam = 0;                    
                        }else{
                            curvePoint = crvPoints[crvPoints.length-1];
                            curveParam = (crvPoints.length-1);
                        }
                    }else{
                        // A closed curve has no ends, so a miss always starts at point 0.
                        curvePoint = crvPoints[0];
                        curveParam = 0;              
                    }
                }
            }else{
                this.curvePoint = hit;
                // Index plus fractional hit parameter, e.g. pointIndex 3 and startParams[0] 0.25
                // give 3.25.
                this.curveParam = hit.pointIndex + startParams[0];
                this.onCurve = true;
            }
            host.repaintCanvas();

        }catch(Exception e){
            // On failure the fields keep whatever was set before the exception.
            e.printStackTrace();
        }
    }

    /**
     * 描画開始。
     */
    @Override
    public void onPressed(DragController dm){
        if(selectedShape == null)return;

        // The edit is started before the first stroke point is recorded, so the whole stroke falls
        // in one compound edit.
        CompoundEdit edit = new CompoundEdit( );
        edit = host.prepareEdit( edit );
        host.startEdit( edit );

        this.strokePoints.add( new CurvePt(dm.currentPointer.getWorld())); //これが start になる。

        // Picks the start for the press position right away, because onDragged returns while
        // curvePoint is still null.
        updateTarget(dm);

    }

    /**
     * ストロークに点を加え、現在点がカーブに近いかを判定する。
     */
    @Override
    public void onReleased(DragController dm){

        if(selectedShape == null)return;

        // applyReshape needs at least two stroke points, because it reads point 0 and point 1 or 2
        // to find the stroke direction.
        this.strokePoints.add( new CurvePt(dm.currentPointer.getWorld()));
                                
        pointBuffer.add( new CurvePt(dm.currentPointer.getWorld()));

        // Reset first, so a miss or an exception leaves no stale marker for paint.
        this.closeToCurve = false;
        this.closestPoint = null;
        try{
            PointCurve [] curves = this.selectedShape.getPointShape().getCurves();
            boolean	bOpen	= curves[0].isOpen();
            CurvePt[] crvPoints	= curves[0].getPoints();
            // A fresh six-element array, so the startParams kept from the press stay unchanged.
            double[] param = new double[6];          
            Point2 msp = dm.getCurrentPoint();
            double closeToCurveLogical = host.toModelUnits(40);
            ITransform localToLogical = ((AbstractTransformData)host.view.getRuntimeModel().findBaseData(selectedShape.getBaseData())).getTransform();
            Point2 currentPoint = localToLogical.inverseTransformPoint(msp , null);
         
            PointHandle hit = selectedShape.getPointShape().hitTestPoint(currentPoint,closeToCurveLogical,param);
            if( hit != null){
                // Second check in logical space: the hit is mapped forward through the transform
                // and compared with the raw pointer against the same threshold.
                if(msp.distance( localToLogical.transformPoint(hit , null) ) < closeToCurveLogical){
                    try{
                        this.closeToCurve = true;
                        this.closestPoint = hit;
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
                           
            
        }catch(Exception e){
            e.printStackTrace();
        }

        // Repaints so that paint shows or clears the closest-point marker.
        host.repaintCanvas();     

    }



    /**
     * ストロークに合わせてカーブを変形する。
     */
    @Override
    public void onDragged(DragController dm){

        // Cleared on every drag step; onReleased adds the release point back.
        pointBuffer.clear();


        if(this.selectedShape == null || this.curvePoint == null) return;

        // With fewer than two points there is no stroke direction to read.
        if(strokePoints.size() < 2)return;

        try{
            TempParamSet tps = new TempParamSet();
            tps.currentPt = dm.getCurrentPoint( );
            tps.dsrc = this.selectedShape;
            if(DebugUtil.isDeveloperMode()){
                // In developer mode a copy of the shape's value is kept in tps, so the serialized
                // file holds it next to the live shape.
                tps.dsrcClone = (DDPointShapeFill) selectedShape.getValue();
            }
            tps.pointList = this.strokePoints;
            tps.selected = this.targetShape;
            // Snapshot of the start chosen by updateTarget: hit parameters, point, curve position
            // and whether it was on the curve.
            tps.startPtCurveRet = this.startParams;
            tps.startPtIfPress = this.curvePoint;
            tps.startPtNoAndT = this.curveParam;
            tps.startPtOnCurve = this.onCurve;
            tps.closeToCurveLogical = host.toModelUnits(40);
            // Threshold for "back at the start" on closed curves, 18 converted by toModelUnits,
            // smaller than the curve threshold.
            tps.closeToStartLogical = host.toModelUnits(18);
            tps.owner = host;
            tps.localToLogical = ((AbstractTransformData)host.view.getRuntimeModel().findBaseData(selectedShape.getBaseData())).getTransform();

            Act_BrushDraw_reshape_backup2.applyReshape(tps);

            if(DebugUtil.isDeveloperMode()){
                try{
                    // Developer mode writes every drag step's inputs as XML under
                    // AppPaths.getDataDir(); TempParamSet.read can load them back.
                    File dest = new File(AppPaths.getDataDir(),"curve_test/curve_info.xml");
                    FileUtil.prepareFile(dest);
                    XmlSerializer.writeFile(dest,tps);
                }catch( Exception e ){
                    e.printStackTrace();
                }
            }
            // Refreshes the view after the curve points have been written.
            host.refreshView();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works only from tps, the same object that write serializes, so a saved parameter set can be
     * run again. It finds the direction, the start index fIndex and the end index lIndex, then
     * writes stroke positions into the curve points between them.
     */
    public static void applyReshape(TempParamSet tps){
        int ptsize = tps.pointList.size();
        PointCurve [] curves = tps.dsrc.getPointShape().getCurves();
        boolean	bOpen	= curves[0].isOpen();
        CurvePt[] crvPoints	= curves[0].getPoints();
        double[] param = new double[6];
        // The current pointer goes through the inverse of localToLogical before the hit test, as
        // updateTarget does.
        Point2 logicalPt = tps.toLogical(tps.currentPt, null);         
        PointHandle hit = tps.dsrc.getPointShape().hitTestPoint(logicalPt,tps.closeToCurveLogical,param);
        // param[0] from this hit is added to the hit index to form the end position.
        boolean lastPointOnCurve = hit != null;
        // True when the start point, mapped through toLocal, is within closeToStartLogical of the
        // current point; only the closed-curve branch reads it.
        boolean firstPointOnCurve = tps.toLocal(tps.startPtIfPress,null).distance(tps.currentPt)  < tps.closeToStartLogical;
        //ストローク始点付近の向き（カーブ上の進む向きはこれで決まる）
        Vector2d vector = new Vector2d( (Point2)tps.pointList.get(0) , (Point2)tps.pointList.get(ptsize > 2 ? 2 : 1));
        // Chosen in one of three ways: by the curve direction at the start, by which end an open
        // curve starts from, or by the direction of segment 0 to 1 on a closed curve.
        boolean forward = false;
        boolean lastPointOnCurveAid;
        int lastBranch = 0; 
        if(tps.startPtOnCurve){            
            // The angle between the hit direction (startParams 4 and 5) and the stroke's opening
            // vector picks the direction: 0.3 rad is forward, 2.0 rad is backward.
            double angle = new Vector2d( tps.startPtCurveRet[4],tps.startPtCurveRet[5]).angleTo(vector);
            if( Math.abs(angle) < Math.PI / 2 ){
                //進み方向
                forward = true;
            }else{
                //戻り方向
                forward = false;
            }                        
        }else if(bOpen){
            // updateTarget sets 0 only when the start snapped to the first endpoint, so walking
            // forward moves toward the other end.
            forward = tps.startPtNoAndT == 0 ;    //方向判定用

        }else{
            //閉じたカーブで curve 外からの始点の場合
            double angle = new Vector2d( crvPoints[0] , crvPoints[1] ).angleTo(vector);
            if( Math.abs(angle) < Math.PI / 2 ){
                //進み方向
                forward = true;
            }else{
                //戻り方向
                forward = false;
            }  
        }
        // Defaults to the start position; every branch below assigns it again.
        double targetNumber = tps.startPtNoAndT;
        ArrayList refPoints = new ArrayList();
        if( bOpen){
            // Every open-curve case passes true as secondIsOnCurve.
            lastPointOnCurveAid = true;
            if( tps.startPtOnCurve ){
                if(lastPointOnCurve){ //1. カーブをなぞる
                    targetNumber = hit.pointIndex + param[0];
                    lastBranch = 1;
                }else{ //2. カーブ先端からカーブ進みの分だけ伸ばす
                    // End off the curve: the range runs to the far end in the walking direction,
                    // so the last point or point 0.
                    targetNumber = ( forward ? crvPoints.length -1 : 0 );
                    lastBranch = 2;
                }
            }else{
                if(lastPointOnCurve){ //3.    カーブまで伸ばす
                    targetNumber = hit.pointIndex + param[0];
                    lastBranch = 3;
                }else{ //4. カーブ先端からカーブ進みの分だけ伸ばす
                    targetNumber = ( forward ? crvPoints.length -1 : 0 );
                    lastBranch = 4;
                }
            }
        }else{
            //閉じたカーブの場合には、開始点も考慮する
            if( firstPointOnCurve ){  //現在点が開始点に近い場合
                // Stroke came back near its start: the range ends at the start position and the
                // end is not treated as on the curve.
                targetNumber = tps.startPtNoAndT;
                lastPointOnCurveAid = false;
                lastBranch = 5;
            }else if( tps.startPtOnCurve && lastPointOnCurve ){ //カーブをなぞる
                targetNumber = hit.pointIndex + param[0];
                lastPointOnCurveAid = true;
                lastBranch = 6;
            }else{
                targetNumber = tps.startPtNoAndT;
                lastPointOnCurveAid = false;
                lastBranch = 7;
            }
        }

        // The range is widened outward from the fractional positions. Forward: start 2.4 and end
        // 5.3 give fIndex 2 and lIndex 6. Backward: fIndex 3 and lIndex 5.
        int fIndex = (int)( forward ? Math.floor(tps.startPtNoAndT) : Math.ceil(tps.startPtNoAndT)  );
        int lIndex = (int)( forward ? Math.ceil(targetNumber) : Math.floor(targetNumber) );
        SegmentSamplerAlt sampler = new SegmentSamplerAlt(
            curves[0],
            forward,
            fIndex,
            lIndex
        );
       
        boolean secondIsOnCurve = lastPointOnCurveAid;

        // The stroke is anchored to the curve points at fIndex or lIndex only when that end lies
        // on the curve; otherwise null is passed.
        ArcLengthCurveBackup alc = new ArcLengthCurveBackup(
            tps,                      
            tps.pointList,
            bOpen,
            secondIsOnCurve,
            tps.startPtOnCurve?crvPoints[ fIndex % crvPoints.length ]:null,
            lastPointOnCurve?crvPoints[ lIndex % crvPoints.length ] :null       
        );
        sampler.getTotalLength();
        alc.getTotalLength();
       
        // Per-segment values from the sampler, read with i modulo their length, so indexes that
        // wrap past the curve's end stay in range.
        double [] sums = sampler.getSamples(10);
        alc.getSegmentLengths(10);
       
        sampler.countCornersBetween();
        alc.getCornerCount();

        int pntLen = crvPoints.length;       
    
        //開いたカーブで向きと添字の大小が逆なら向きを反転する
        if(  bOpen && (   (  forward  && fIndex > lIndex ) || ( !forward && fIndex < lIndex ) ) ){
            // Flipping only the flag keeps fIndex and lIndex; it picks which of the loops below
            // walks them.
            forward = !forward;
        }
        
        double total = 0;
        if(!tps.startPtOnCurve){
            if( forward ){
                // Wrap-around example: 8 points, fIndex 6 and lIndex 2 give last 10, so i runs 6
                // to 9 and writes points 6, 7, 0 and 1 through the modulo.
                int last = lIndex + ( (fIndex > lIndex) ? (pntLen) : 0 );
                for(int i = fIndex; i < last ; i++){
                    total += sums[i % sums.length];
                }
                // flow is the sum of segment values before point i, so flow/total goes from 0 at
                // fIndex to just under 1 at the last point written.
                double flow = 0f;
                for(int i = fIndex; i < last ; i++){
                    // A null result skips that point and leaves its old position.
                    Point2 res = alc.getPointAt(flow/total);
                    if(res != null){
                        // Stroke positions go through toLogical before they are stored as x and y
                        // of the curve point.
                        res = tps.toLogical(res,null);
                        crvPoints[i % (pntLen)].x = res.x;
                        crvPoints[i % (pntLen)].y = res.y;
                    }
                    
                    flow += sums[i % sums.length];
                }
               
                // End off the curve: the last curve point is moved to the stroke position at 1.0.
                if( !lastPointOnCurve ){               
                    Point2 res = tps.toLogical(alc.getPointAt(1.0),null);
                    crvPoints[pntLen -1].x = res.x;
                    crvPoints[pntLen -1].y = res.y;
                }
            }else{
                // Backward mirror of the loop above: the range is summed from lIndex up to fIndex,
                // with pntLen added when it wraps.
                int last = fIndex + ( (fIndex < lIndex) ? (pntLen) : 0 );
                for(int i = lIndex; i < last ; i++){
                    total += sums[i % sums.length];
                }
                double flow = 0f;
                // Walks down from last to lIndex + 1, so flow grows from the start end toward the
                // end of the stroke.
                for(int i = last; i > (lIndex) ; i--){
                    Point2 res = alc.getPointAt(flow/total);
                    if(res != null){
                        res = tps.toLogical(res,null);
                        crvPoints[i % (pntLen)].x = res.x;
                        crvPoints[i % (pntLen)].y = res.y;
                    }
                    
                    // Adds the segment that ends at point i, wrapped so that index -1 becomes the
                    // last element.
                    flow += sums[ ( i  -1 + sums.length )  % sums.length ];
                }
                   
                if( !lastPointOnCurve ){
                    Point2 res = tps.toLogical(alc.getPointAt(1.0),null);
                    // Walking backward, the free end is point 0.
                    crvPoints[0].x = res.x;
                    crvPoints[0].y = res.y;
                }
            }
           
        }else{
           
            if( forward ){
                //fIndex > lIndex の場合、終端に pntLen を足して一周させる
                int last = lIndex + ( (fIndex > lIndex) ? (pntLen) : 0 );
                for(int i = fIndex; i <  last; i++){
                    total += sums[i % sums.length ];
                }
                // With the start on the curve, the point at fIndex stays where it is: flow starts
                // after its segment and the loop starts at fIndex + 1.
                double flow = (sums[fIndex]);
                for(int i = fIndex+1; i < last ; i++){
                    Point2 res = alc.getPointAt(flow/total);
                    if(res != null){
                        res = tps.toLogical(res,null);
                        crvPoints[i % (pntLen)].x = res.x;
                        crvPoints[i % (pntLen)].y = res.y;
                    }
                    flow += sums[i % sums.length];
                }
               
                if( !lastPointOnCurve ){
                    Point2 res = tps.toLogical(alc.getPointAt(1.0),null);
                    crvPoints[pntLen -1].x = res.x;
                    crvPoints[pntLen -1].y = res.y;
                }
            }else{
                int last = fIndex + ( (fIndex < lIndex) ? (pntLen) : 0 );
                for(int i = lIndex; i < last ; i++){
                    total += sums[i % sums.length];
                }
                // Backward: flow starts with the segment before fIndex, and the loop starts at
                // last - 1, so the anchored start point is not moved.
                double flow = sums[(fIndex-1 + sums.length)  % sums.length];
                for(int i = last-1; i > lIndex ; i--){
                    Point2 res = alc.getPointAt(flow/total);
                    if(res != null){
                        res = tps.toLogical(res,null);
                        crvPoints[i % (pntLen)].x = res.x;
                        crvPoints[i % (pntLen)].y = res.y;
                    }
                    
                    flow += sums[(i-1 + sums.length)  % sums.length];
                }
               
                if( !lastPointOnCurve ){
                    Point2 res = tps.toLogical(alc.getPointAt(1.0),null);
                    crvPoints[0].x = res.x;
                    crvPoints[0].y = res.y;
                }
            }
        }


        // Called once after all point writes.
        tps.dsrc.getPointShape().markDirty();


    }

    /**
     *  描画。開始点、ストローク、カーブ上の近接点を描く。
     */
    @Override
    public void paint( Graphics2D g ){

        try{
            // super.paint runs even when no shape is selected.
            super.paint(g);

            AffineMatrix m = host.canvas.getViewMatrix();
            ModelDrawContext mdc = host.view.getRuntimeModel();

            if(this.selectedShape == null)return;

            // Curve points go through localToLogical and then the view matrix m to reach screen
            // space.
            ITransform localToLogical = ((AbstractTransformData)mdc.findBaseData(selectedShape.getBaseData())).getTransform();
            
            if( this.curvePoint != null){
                Point2 curvepoint = m.transformPoint( localToLogical.transformPoint(this.curvePoint,null),null);
                HandleRenderer.fillHandle( g, curvepoint.x, curvepoint.y, 6.0, Color.RED);
                HandleRenderer.strokeHandle( g, curvepoint.x, curvepoint.y, 6.0,  Color.WHITE );
            }        


            g.setStroke(new BasicStroke((float)(1))); //線幅設定
            GraphicsUtil.restoreDefaults(g); //線幅以外の描画設定を初期化
            
            if(strokePoints.size() >= 2 ){
                // Stroke points are world points and go through the view matrix only.
                Point2 p = m.transformPoint((Point2)strokePoints.get(0),null);
                for(int i = 1 ; i < strokePoints.size(); i++){

                    Point2 pb = (Point2)strokePoints.get(i);
                    Point2 pbn = m.transformPoint(pb, null);
                    HandleRenderer.drawLine(g, p, pbn, Color.gray);
                    p = pbn;
                }
            }

            // Drawn only after a release near the curve.
            if( closeToCurve && closestPoint != null){
                try{
                    Point2 curvepoint = m.transformPoint( localToLogical.transformPoint(this.closestPoint,null),null);
                    double scaleAve = (m.getScaleX() + m.getScaleY()) / (double)2;
                    double LOCK_HANDLE_SIZE     = 10;
                    HandleRenderer.fillHandle( g, curvepoint.x, curvepoint.y, 6.0, Color.RED);
                    HandleRenderer.strokeHandle( g, curvepoint.x, curvepoint.y, 6.0,  Color.WHITE );
                } catch( Exception e ){
                    e.printStackTrace();
                }
            }

        }catch(TransformException e){
            e.printStackTrace();
        }

    }


    /**
     * Holds every input of applyReshape, together with conversion helpers and XML persistence, so
     * one drag step can be written out and loaded back.
     */
    public static class TempParamSet implements ValueProvider,  XsSerializable{

        /**
         * Returned by getOwner and used by the two update methods; when it is null those methods
         * keep the stored values.
         */
        DrawHandler   owner;

        @Override
        public Object getOwner() {
            return owner;
        }
        /**
         * Both stay at -1 until updateFlatten or updatePixelSize runs with an owner set.
         */
        float flattenParam = -1;
        float pixelLogicalSize = -1;
        ArrayList pointList;
        DDPointShapeFill selected;
        DDPointShapeFill dsrc;
        DDPointShapeFill dsrcClone;
        double startPtNoAndT;
        Point2 startPtIfPress;
        double[] startPtCurveRet;
        boolean startPtOnCurve;
        Point2 currentPt;
        double closeToCurveLogical;
        double closeToStartLogical;

        /**
         * When null, toLogical and toLocal return the point unchanged.
         */
        ITransform localToLogical;

        /**
         * Applies the inverse of localToLogical; on an exception it prints it and returns src
         * itself, leaving dest unfilled.
         */
        public Point2 toLogical(Point2 src,Point2 dest){
                
            if(localToLogical!=null){
                try{
                    return localToLogical.inverseTransformPoint(src,dest);
                }catch(Exception e){
                    e.printStackTrace();
                    return src;
                }
            }
            return src;
        }

        /**
         * Applies localToLogical forward, with the same fallback to src.
         */
        public Point2 toLocal(Point2 src,Point2 dest){
            if(localToLogical!=null){
                try{
                    return localToLogical.transformPoint(src,dest);
                }catch(Exception e){
                    e.printStackTrace();
                    return src;
                }
            }
            return src;
        }

        /*
         * 永続化
		 */
        @Override
        public void read(XsReader reader, Element data) throws XmlSerializeException{

            int version = reader.readVersion(data);

            this.flattenParam	= reader.readFloat ( data,  "flattenParam");
            this.pixelLogicalSize	= reader.readFloat ( data,  "pixelLogicalSize");
            this.pointList	= (ArrayList)reader.readObject ( data,  "pointList");
            this.selected	= (DDPointShapeFill)reader.readObject ( data,  "selected");
            this.dsrc	= (DDPointShapeFill)reader.readObject ( data,  "dsrc");
            this.startPtNoAndT	= reader.readDouble ( data,  "startPtNoAndT");
            this.startPtIfPress	= (Point2)reader.readObject ( data,  "startPtIfPress");
            this.startPtCurveRet	= (double[])reader.readObject ( data,  "startPtCurveRet");
            this.startPtOnCurve	= reader.readBoolean ( data,  "startPtOnCurve");
            this.currentPt	= (Point2)reader.readObject ( data,  "currentPt");
            // The XML keys for the two thresholds differ from the field names, and read and write
            // must use the same strings.
            this.closeToCurveLogical	= reader.readDouble ( data,  "CLOSE_TO_CURVE_LOGICAL");
            this.closeToStartLogical	= reader.readDouble ( data,  "CLOSE_TO_START_LOGICAL");
            this.dsrcClone	= (DDPointShapeFill)reader.readObject ( data,  "dsrcClone");
            // Data below version 1001 has no transform, so it stays null and both conversions
            // become identity.
            if(version >= 1001){ 
                this.localToLogical = (ITransform)reader.readObject(data,"localToLogical");
            }

        }

        /**
         * 永続化。
		 */
        @Override
        public void write(XsWriter out, Element data) {
            // Must stay at or above the version that read checks before loading localToLogical.
            out.writeVersion(data, 1001	);
            out.writeFloat ( data,  "flattenParam",this.flattenParam );
            out.writeFloat ( data,  "pixelLogicalSize",this.pixelLogicalSize );
            out.writeObject ( data,  "pointList",this.pointList );
            out.writeObject ( data,  "selected",this.selected );
            out.writeObject ( data,  "dsrc",this.dsrc );
            out.writeDouble ( data,  "startPtNoAndT",this.startPtNoAndT );
            out.writeObject ( data,  "startPtIfPress",this.startPtIfPress );
            out.writeObject ( data,  "startPtCurveRet",this.startPtCurveRet );
            out.writeBoolean ( data,  "startPtOnCurve",this.startPtOnCurve );
            out.writeObject ( data,  "currentPt",this.currentPt );
            out.writeDouble ( data,  "CLOSE_TO_CURVE_LOGICAL",this.closeToCurveLogical );
            out.writeDouble ( data,  "CLOSE_TO_START_LOGICAL",this.closeToStartLogical );
            out.writeObject ( data,  "dsrcClone",this.dsrcClone );
            out.writeObject ( data,  "localToLogical",this.localToLogical );
        }

        public float updateFlatten( Bounds b ){
            if(owner!=null)this.flattenParam = owner.getStrokeWidth( b );
            return flattenParam;
        }
        public float updatePixelSize(){
            if(owner!=null)this.pixelLogicalSize = owner.getUnitSize(  );
            return pixelLogicalSize;
        }

    }

}
