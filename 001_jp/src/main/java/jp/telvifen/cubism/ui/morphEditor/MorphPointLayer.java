package jp.telvifen.cubism.ui.morphEditor;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.layer.transform.LayerContainer;
import jp.lanlanex.design.layer.transform.TransformLayer;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.util.DebugUtil;

/**
 * Layer that applies its transform to every target point of the source mapping.
 */
class MorphPointLayer extends TransformLayer {

    /**
     * コンストラクタ
     */
    public MorphPointLayer(MorphEditPanel editor,LayerContainer parent) {
        super(parent);
        this.editor = editor;
    }
    /**
     * コンストラクタ
     */
    public MorphPointLayer(MorphEditPanel editor,LayerContainer parent, int refreshFlag ) {
        super(parent,refreshFlag);
        this.editor = editor;
    }
    @Override
    public boolean isSameType(Tool tool)
    {
        // Any two MorphPointLayer instances count as the same type.
        if(! this.getClass().equals( tool.getClass() )){
            return false;
        }
        return true;
    }

    @Override
    protected void repaintCanvas(){
        editor.repaint();
    }
    @Override
    protected void refreshView(){
        editor.getPanel();
    }

    @Override
    protected void applyTransform(DragController drag
            , AffineMatrix inverse, boolean horzScale,boolean vertScale)
    {
        try{
            MoPoint []points = editor.morph.getSrcMapping().getTargetPoints();

            for( int i=0;i< points.length ;i++ )
            {
                MoPoint pt = points[i];
                Point2 pp = new Point2();
                // Each point is moved by the given inverse matrix, and that matrix is then kept as
                // IdleTool's last transform.
                inverse.transformPoint(pt, pp);
                pt.moveTo(pp.x, pp.y );
            }
            IdleTool.setLastTransform(inverse);
            refreshView();
            repaintCanvas();

        }catch( Exception ex ){
            if( ! DebugUtil.printErrOnce( ex.getMessage() ) ){
                System.err.print(".");
            }
        }
    }

    final MorphEditPanel editor;
}
