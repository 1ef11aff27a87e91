/*
 * Error entry with no model target: clicking clears the object selection and shows the message and
 * detail in a dialog.
 */
package jp.telvifen.cubism;

import javax.swing.JOptionPane;

import jp.telvifen.cubism.selection.ObjectSelection;
import jp.lanlanex.util.GuiUtils;

/**
 *  選択できないメッセージが主のエラー
 *
 */
public class MessageError extends ErrorData {
    
    
    public MessageError(String simple
            ,String detail
            , boolean editable
    ) {
        super(simple,detail,editable);
        // Normalized after super so that equals and the dialog never meet a null detail; the
        // editable argument becomes the dismissable flag.
        if(detail==null)
            detail = "";
        
        this.detail = detail;
    }
    
    @Override
    public void onClicked() { //エラーをクリックしたときの動作
        try {
            ModelDocument document = CubismApp.documents.getActiveDocument();
            
            ObjectSelection sel = (ObjectSelection)(document.getModel().getState(ObjectSelection.objectSelector));
            
            // Emptied and refreshed before the modal dialog opens; runtime errors anywhere in the
            // click are printed instead of thrown.
            sel.clear();
            sel.refresh(0);
            JOptionPane.showMessageDialog(
                    GuiUtils.getActiveWindow(),
                    message+"\n\n"+detail);
            
            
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
        // Unlike ErrorData, compares both message and detail, and accepts any MessageError
        // subclass instance.
        if(!(other instanceof MessageError)) return false;
        MessageError error = (MessageError)other;
        if(!message.equals(error.message)) return false;
        if(!detail.equals(error.detail)) return false;
        return true;
    }
}
