/*
 * Shows a prompt dialog built from this object's message and showActivateButton flag and returns
 * whether it closed confirmed; the dialog calls openNativeProxy when its button is pressed.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Frame;

/**
 * 案内ダイアログを表示する。
 * 
 */
public class ActivationPrompt {

    public ActivationPrompt(boolean showActivateButton) {
        this.showActivateButton = showActivateButton;
    }
    /**
     * Read once when the dialog builds its UI, so it must be assigned before showDialog.
     */
    String message;
    boolean showActivateButton = false;

    public boolean showDialog(Frame parent) {

        // バインド
        ActivationPromptDialog dlg = new ActivationPromptDialog(this, parent);

        // 表示
        dlg.setSize(400, 220);
        dlg.setVisible(true);

        // キャンセルの可能性があるのでcheck
        if (dlg.isConfirmed()) {
            return true;
        }
        return false;
    }

    /**
     *  活性化処理画面を開く
     */
    public void openNativeProxy(){
            jp.telvifen.cubism.NativeProxy.configureProxy();
    }
}
