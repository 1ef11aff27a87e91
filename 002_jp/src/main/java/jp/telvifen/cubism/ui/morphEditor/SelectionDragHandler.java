/*
 * Selection handler that applies the box's drag transform to every point of the current morph, not
 * only to the selected points. It then moves the box by the same matrix. Its state and layout
 * hooks map to the editor's syncState and repaint.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.design.layer.select.SelectionBox;
import jp.lanlanex.design.layer.select.SelectionHandler;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.util.DebugUtil;

class SelectionDragHandler extends SelectionHandler
{
    final MorphEditor editor;
    
    public SelectionDragHandler(MorphEditor editor,SelectionBox box){
        super(box);
        this.editor=editor;
    }
    
    public SelectionDragHandler(MorphEditor editor,SelectionBox box,int direction){
        super(box,direction);
        this.editor=editor;
    }
    
    /**
     * @see jp.lanlanex.design.layer.select.SelectionHandler
     */
    @Override
    protected void applyMatrix(DragController event,AffineMatrix tf,
            boolean containShift,boolean containMeta){
        
        // Any exception is reported by its message through printErrOnce. When that call returns
        // false, only a dot is printed to stderr.
        try{
            // 現在の変形の全頂点に変換を適用する
            BasicMorph._MoPoint[] points=editor.morphHolder.getMorph().getPoints();
            for(int i=0;i<points.length;++i){
                BasicMorph._MoPoint p=points[i];
                
                // A new Point2 receives each transformed position, and that position is then
                // written back to the point.
                Point2 pt=new Point2();
                tf.transformPoint(p,pt);
                p.setPosition(pt.x,pt.y);
            }

            // The box is transformed after the points, and state is synced before the repaint.
            this.box.applyTransform(tf);
            updateState();
            refreshLayout();
        }catch(Exception ex){
            if(!DebugUtil.printErrOnce(ex.getMessage())) System.err.print(".");
        }
    }
    
    /**
     * @see jp.lanlanex.design.layer.select.SelectionHandler
     */
    @Override
    protected void refreshLayout(){
        editor.repaint();
    }
    
    /**
     * @see jp.lanlanex.design.layer.select.SelectionHandler
     */
    @Override
    protected void updateState(){
        editor.syncState();
    }
}
