/*
 * Builds an options dialog over the given OptionSettings, fills it from them and shows it. Only
 * when the user confirmed does it write the edited values back into that same settings object.
 */
package jp.telvifen.cubism.option;

import java.awt.Frame;

/**
 * オプションダイアログ
 * 
 * 
 */
public class OptionsDialogLauncher {

    // #begin init

    public OptionsDialogLauncher(OptionSettings settings) {
        this.settings = settings;
    }

    OptionSettings settings;

    // #end

    /**
     * ダイアログを表示する。
     * 
     * @return OKの場合true
     */
    public boolean showDialog(Frame frame) {
        OptionsDialog dlg = new OptionsDialog(this, frame);
        // 表示内容を更新
        dlg.updateMessageBounds();

        // 表示
        dlg.setVisible(true);

        // 戻っても、キャンセルの可能性があるのでcheck
        if (dlg.getConfirmed()) {
            dlg.bindClose();
            return true;
        }
        return false;
    }

}
