/*
 * Runs the import dialog and holds its data. The constructor loads the stored MtnImportSetting.
 * showDialog builds the dialog for a Frame or a Dialog parent, restores its saved bounds (600x600
 * by default), reloads it and shows it. When the user confirms, the dialog writes its choices into
 * the setting, and the setting is saved; the result reports whether OK was chosen.
 */
package jp.telvifen.anime.ctrl.mtn_import;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

import a.Translator;
import jp.lanlanex.util.ComponentSetup;

public class MtnImportController {
    static final String title = Translator.tr2("CUBI-1552") ;
    MtnImportSetting setting ;
    public MtnImportSetting getSetting() {
        return setting;
    }

    MtnImportDialog dialog ;
    /**
     * MtnImportDialog.loadSettings fills this list, and AttrTableModel reads it by row index.
     */
    ArrayList attrs = new ArrayList() ;   //ダイアログに入れるAttr一覧

    boolean accepted = true ;

    public MtnImportController(){
        setting = MtnImportSetting.load() ;
    };

    public boolean showDialog(Window win) {

        // Dialogを表示
        if( win instanceof Frame) dialog = new MtnImportDialog(this, (Frame)win) ;
        else                      dialog = new MtnImportDialog(this, (Dialog)win) ;

        ComponentSetup.restoreBoundsOrigin(MtnImportController.class.toString(), "DialogBounds", dialog, 600, 600);

        dialog.loadSettings() ;
        dialog.setVisible(true) ;

        //OK押下時：現在の設定値を反映
        if (dialog.isConfirmed()) {
            dialog.layoutMessage();
            setting.saveSetting() ;     //設定値を保持しておく
            return true;
        } else{
            return false;
        }
    }

}
