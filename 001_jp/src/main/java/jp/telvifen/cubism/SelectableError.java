/*
 * Error entry tied to a draw or base data object; clicking selects that object in the object
 * selection and, for draw data, also passes it to the frame's draw data update.
 */
package jp.telvifen.cubism;

import jp.telvifen.cubism.selection.ObjectSelection;
import jp.lanlanex.model3Dp.IDa;

/**
 *  オブジェクトツリーで選択出来るエラー
 *
 */
public class SelectableError extends ErrorData {
    
    //エラーを表すデータ
    IDa target;
    
    /**
     * Two constructors let the target be either kind; the editable argument becomes the
     * dismissable flag.
     */
    public SelectableError(IDa.DrawData draw
            ,String simple
            , String detail
            , boolean editable
    ) {
        super(simple,detail,editable);
        target = draw;
    }
    public SelectableError(IDa.BaseData base
            ,String simple
            ,String detail
            , boolean editable
    ) {
        super(simple,detail,editable);
        target = base;
    }
    
    @Override
    public void onClicked() {
        try {
            ModelDocument document = CubismApp.documents.getActiveDocument();
            
            ObjectSelection sel = (ObjectSelection)(document.getModel().getState(ObjectSelection.objectSelector));
            
            sel.clear()    ;
            // Clearing first makes the target the only selected object; refresh(0) then publishes
            // the change.
            sel.select(target) ;
            sel.refresh(0)  ;
            
            //Draw選択時は、その反映を行う
            if(target instanceof IDa.DrawData) {
                // Passes the model and a one-element array holding the draw data; base data
                // targets skip this step.
                CubismApp.frame.updateDrawData(
                        document.getModel2(),
                        new IDa.DrawData[]{(IDa.DrawData) target});
            }
            CubismUpdater.repaintView();
        }
        catch(RuntimeException ex) {
            ex.printStackTrace();
        }
    }
    
    //同一かどうかの比較
    @Override
    public boolean equals(Object other)
    {
        if(!(other instanceof SelectableError)) return false;
        SelectableError error = (SelectableError)other;
        if(!message.equals(error.message)) return false;
        // Equal when message and target match; detail is ignored, so entries for the same target
        // and message dedupe to one.
        if(!target.equals(error.target)) return false;
        return true;
    }
    
}
