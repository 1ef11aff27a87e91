/*
 * A canvas tool tied to one line of the edited morph's source mesh and to a stored position. paint
 * previews the point where a split would land, and when filling is enabled it draws blue lines to
 * the selected points that point could connect to. onPressed splits the line: it adds a new point
 * to the source morph and a located copy to every other primary and secondary morph, replaces the
 * line with two halves in each, adds the chosen connections to selected points, and makes the new
 * point the selection. onReleased moves the selected points by the drag.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoLine;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.design.morph.simple.MorphPoint;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.telvifen.type_editor.Point2;

class MorphLineHandle extends Tool {

public MorphLineHandle(MorphEditPanel editor,Point2 p,MoLine line){
    super( //
            CursorFactory.getCursor( 1001 ));
    this.editor = editor;
    this.line = line;
    this.position = p;
}

@Override
public boolean isSameType(Tool tool)
{
    // Two handles count as the same only when both are MorphLineHandle instances with equal lines;
    // the stored position is ignored.
    if(! this.getClass().equals( tool.getClass() )){
        return false;
    }
    MorphLineHandle Ihandle = (MorphLineHandle)tool;

    return this.line.equals( Ihandle.line );
}
@Override
public void paint(Graphics2D g)
{
    if( line.isDeleted() ){
        return;
    }

    Locatable []points = editor.selectedPoints.getPoints();
    MoPoint []vlist = editor.morph.getSrcMapping().getPoints();
    // Only entries 2 and 3 of the solver's result are used, as the x and y of the candidate point
    // in model coordinates.
    double []plist  = CircleSolver.solve(vlist[line.startIndex],vlist[line.endIndex],new Point2(position.x,position.y) );
    AffineTransform at = editor.getViewTransform();

    Point2 dp = new Point2();
    Point2 dpk = new Point2();
    Point2 mpos = new Point2();

    mpos.x =(float) plist[2] ;
    mpos.y =(float) plist[3] ;
    // The candidate point is converted to view coordinates once; every preview line ends at this
    // point.
    at.transform(mpos, dpk);


    // The handle is drawn inside this loop, once per selected point, so with no selected points
    // nothing at all is drawn.
    for( int i=0;i<points.length ;i++ )
    {
        at.transform((MoPoint)points[i], dp);

        // A blue preview line is drawn only while filling is enabled and canConnect accepts the
        // pair.
        if( editor.context.isFillEnabled() && editor.canConnect( mpos,(MoPoint)points[i],line ) ){
            HandleRenderer.drawLine(g, dp, dpk, Color.BLUE);
        }
        HandleRenderer.drawHandle(g, dpk, 5.0, Color.DARK_GRAY);
    }
}
@Override
public void onPressed(DragController drag)
{
    Locatable []points = editor.selectedPoints.getPoints();

    // When autoRefresh is set, refreshMorphs runs once before the split and twice after it.
    if( MorphEditPanel.autoRefresh ){
        editor.refreshMorphs();
    }

    int vIndex1 = line.startIndex;
    int vIndex2 = line.endIndex;

    BasicMorph morph =  editor.morph.getSrcMapping();
    MoPoint []vlist = morph.getPoints();

    // Unlike paint, which uses the stored position, the split uses the drag's current position.
    double []plist  = CircleSolver.solve(vlist[line.startIndex],vlist[line.endIndex],new Point2((float)drag.getCurrentX(),(float)drag.getCurrentY()) );

    // pt is the new point in the source morph. npoint holds the same coordinates together with the
    // indices of the split line's two end points, and the other morphs locate against npoint.
    MoPoint pt = morph.addPoint((float)plist[2], (float)plist[3]);
    MorphPoint npoint = new MorphPoint(morph,(float)plist[2],(float)plist[3],line.startIndex,line.endIndex);

    BasicMorph []primaryMorphs = editor.getPrimaryMorphs();
    BasicMorph []secondaryMorphs = editor.getSecondaryMorphs();

    // Whether each selected point can connect is decided once, against the source morph and before
    // any line changes; the same answers are reused for every other morph.
    boolean []inclineArray = new boolean[points.length];


    for( int i=0;i<points.length ;i++ )
    {
        inclineArray[i] = editor.canConnect(pt,(MoPoint)points[i], line);
    }

    for( int i=0;i<primaryMorphs.length ;i++ )
    {
        // The source morph is skipped, because pt was already added to it above.
        if( primaryMorphs[i] == morph ){
            continue;
        }
        BasicMorph targetMorph = primaryMorphs[i];
        // Primary morphs locate the point with a 1 by 1 scale; if locate returns null, npoint's
        // own coordinates are used.
        Point2 ppos = targetMorph.locate( npoint, 1,1);
        if( ppos == null ){
            ppos = new Point2( npoint.x, npoint.y  );
        }
        moveConnectedPoints( pt,targetMorph,ppos,points,vIndex1,vIndex2,npoint,inclineArray );
    }

    // Secondary morphs locate with the source texture's width and height. If locate returns null,
    // the coordinates are scaled by that size: for example, 0.5 and 0.25 on a 512 by 256 texture
    // give 256 and 64.
    TextureImage image = editor.morph.getSrcTexture();
    int width = image.getWidth();
    int height = image.getHeight();
    for( int i=0;i<secondaryMorphs.length ;i++ )
    {
        if( secondaryMorphs[i] == morph ){
            continue;
        }
        BasicMorph targetMorph = secondaryMorphs[i];
        Point2 ppos = targetMorph.locate( npoint, width,height);
        if( ppos == null ){
            ppos = new Point2( npoint.x*width, npoint.y*height  );
        }
        moveConnectedPoints( pt,targetMorph,ppos,points,vIndex1,vIndex2,npoint,inclineArray );
    }

    // The source line is removed only after every other morph has resolved and replaced its own
    // copy of it.
    morph.removeLine(line);
    morph.addLine( morph.getPoints()[vIndex1] , pt );
    morph.addLine( morph.getPoints()[vIndex2] , pt );


    if( editor.context.isFillEnabled() )
    {
        for( int i=0;i<points.length ;i++ )
        {
            // Points that are end points of the split line are skipped, because they are already
            // joined to pt by the two new halves.
            if( line.touches( ((MoPoint)points[i]).index() ) ){
                continue;
            }
            if( inclineArray[i] )
            {
                morph.addLine( (MoPoint)points[i] , pt );
            }
        }
    }

    // Without a modifier key the selection becomes just the new point; with a modifier the
    // existing selection stays.
    if(!  drag.currentPointer.isAnyModifierDown() ){
        editor.selectedPoints.clear();
        editor.selectedPoints.select(pt);
        editor.selectedPoints.refresh(0);
    }

    if( MorphEditPanel.autoRefresh ){
        editor.refreshMorphs();
    }

    morph.update();

    editor.getPanel();
    editor.updateLayerOverlay();
    editor.repaint();

    if( MorphEditPanel.autoRefresh ){
        editor.refreshMorphs();
    }
}
/**
 * Repeats the split on one target morph: it adds the located point, swaps the matching line for
 * two halves through it and, when filling is enabled, connects the selected points marked in
 * inclineArray. It uses vIndex1 and vIndex2 unchanged, so those indices must address the same
 * points in the target as in the source.
 */
void moveConnectedPoints( MoPoint pt,BasicMorph targetMorph,Point2 ppos,Locatable []points, int vIndex1, int vIndex2,MorphPoint npoint ,boolean []inclineArray)
{
    MoPoint mppt = targetMorph.addPoint(  ppos.x,ppos.y );
    MoLine targetline = targetMorph.resolveLine( line );
    targetMorph.removeLine(targetline);
    targetMorph.addLine( targetMorph.getPoints()[vIndex1] , mppt );
    targetMorph.addLine( targetMorph.getPoints()[vIndex2] , mppt );

    if( editor.context.isFillEnabled() ){

        for( int i=0;i<points.length ;i++ ){
            if( targetline.touches( ((MoPoint)points[i]).index() ) ){
                continue;
            }
            if( inclineArray[i] ){
                targetMorph.addLine( targetMorph.findPoint( points[i] ) , mppt );
            }
        }
    }
}
@Override
public void onReleased(DragController drag)
{
    // When the context is locked, the release is ignored and the selected points do not move.
    if( editor.context.isLocked() ){
        return;
    }

    editor.moveSelectedPoints(drag);
    editor.getPanel();
    editor.updateLayerOverlay();
    editor.repaint();
}

   final MorphEditPanel editor;
   Point2 position;
   MoLine line;
}
