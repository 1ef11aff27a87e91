/*
 * A box transform action over all mesh points of the edited morph. When a transform is applied,
 * each source point is replaced by its image under the inverse matrix passed in. The matrix is
 * then stored through IdleTool.setLastTransform, and the panel and canvas are refreshed.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.ui.curve.AbstractRectBoxAction;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.util.DebugUtil;

class MorphPointLayer extends AbstractRectBoxAction {

    /**
     * コンストラクタ
     */
    public MorphPointLayer(MorphEditPanel editor,Quad parent) {
        // This constructor passes 100 as the refresh flag; the three-argument constructor lets the
        // caller choose the flag.
        super(parent, 100);
        this.editor = editor;
    }
    /**
     * コンストラクタ
     */
    public MorphPointLayer(MorphEditPanel editor,Quad parent, int refreshFlag ) {
        super(parent,refreshFlag);
        this.editor = editor;
    }
    @Override
    public boolean isSameType(Tool tool)
    {
        // Any two MorphPointLayer instances count as the same tool, whatever their parent or
        // refresh flag.
        if(! this.getClass().equals( tool.getClass() )){
            return false;
        }
        return true;
    }

    protected void repaintCanvas(){
        editor.repaint();
    }
    protected void refreshView(){
        editor.getPanel();
    }

    @Override
    protected void applyTransform(DragController drag
            , AffineMatrix inverse, AffineMatrix total, boolean horzScale,boolean vertScale)
    {
        try{
            // Every source point is transformed, not only the selected ones; the total matrix and
            // the two scale flags are not used.
            MoPoint []points = editor.morph.getSrcMapping().getPoints();

            for( int i=0;i< points.length ;i++ )
            {
                MoPoint pt = points[i];
                Point2 pp = new Point2();
                inverse.transformPoint(pt, pp);
                pt.setLocation(pp.x, pp.y );
            }
            IdleTool.setLastTransform(inverse);
            refreshView();
            repaintCanvas();

        }catch( Exception ex ){
            // Errors are swallowed: when printErrOnce returns false for the message, only a dot is
            // printed to standard error.
            if( ! DebugUtil.printErrOnce( ex.getMessage() ) ){
                System.err.print(".");
            }
        }
    }

    // 変換は applyTransform の中で反映するので、ここでは何もしない
    @Override
    protected void onBegin(){
    }
    @Override
    protected void onUpdate(){
    }

    final MorphEditPanel editor;
}
