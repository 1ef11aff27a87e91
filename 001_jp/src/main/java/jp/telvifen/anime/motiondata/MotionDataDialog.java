/*
 * Shows the motion-data text output settings in an OK/Cancel dialog and, on OK, builds a new
 * options object from the panel. The panel is built and filled from the given settings once, in
 * the constructor, so later showDialog calls on the same object start from the panel's last edited
 * state.
 */
package jp.telvifen.anime.motiondata;

import java.awt.Component;
import java.awt.Dimension;

import a.Translator;
import jp.telvifen.anime.AnimeAppModel;
import jp.lanlanex.ui.cursor.OkCancelDialog;

/**
 * モーションデータのテキスト出力設定ダイアログ
 * 
 */
public class MotionDataDialog {
    
    AnimeAppModel model;
    MotionDataOptions settings;
    MotionDataPanel panel;
    
    public MotionDataDialog(MotionDataOptions settings,AnimeAppModel model)
    {
        this.model = model;
        this.settings = settings;
        // model and settings must already be set here, because the panel constructor reads the
        // model and loadSettings reads settings.
        this.panel = new MotionDataPanel(this);
        panel.loadSettings();
    }

    /**
     * 設定ダイアログを表示する
     * 
     * @param owner ダイアログの親コンポーネント
     * @return 選択された設定内容 選択が無かった場合はnull
     */
    public MotionDataOptions showDialog(Component owner) {
        OkCancelDialog d = OkCancelDialog.createDialog(owner, Translator.tr2("CUBI-0286"));
        d.setContent(panel);
        d.setSize(new Dimension(450, 600));
        d.setValidating(true);
        d.setValidator(new DialogListener(this));
        d.setVisible(true);
        if (d.isConfirmed()) {// OKボタンの場合だけ
            MotionDataOptions newSets = new MotionDataOptions();
            // saveSettings returns false when the motion number text is not an integer, which
            // falls through to null; the settings given to the constructor are never modified.
            if(panel.saveSettings(newSets)){
                return newSets;
            }
            
        }
        return null;
    }
    
    
}
