/*
 * Two static helpers. releaseResources only prints LDImage state and GLManager instance counts.
 * createModelEdit builds a FullModelEdit for a path from the active document and its model.
 */
package jp.telvifen.cubism;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.undo.FullModelEdit;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.jogl.GLManager;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.undo.UndoException;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.util.GuiUtils;

public class ModelFileLoader {

    static public void releaseResources() {
        LDImage.printState() ;
        GLManager.printInstanceCount() ;
    }

    /** 失敗時はメッセージを出して履歴をクリアし、null を返す */
    static public FullModelEdit createModelEdit( String path ) {
        // Requires an active document. The undo manager is fetched up front so that the failure
        // branch can clear it.
        ModelDocument  doc = CubismApp.documents.getActiveDocument() ;
        Model model = doc.getModel2() ;
        SelectionUndoManager undo = doc.getUndoManager() ;

        FullModelEdit u = null ;
        try{
            u = FullModelEdit.create( path , doc , model ) ;
        }catch( UndoException e ){
            e.printStackTrace();
            JOptionPane.showMessageDialog( GuiUtils.getActiveWindow() ,
                    Translator.tr2( "CUBI-1465" ) );
            undo.clear() ;
            u = null ;
        }

        return u ;
    }


}
