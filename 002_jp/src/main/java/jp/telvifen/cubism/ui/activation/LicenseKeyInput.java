/*
 * Holds the state for a license key prompt (message kind, red message text and last key) and runs
 * the dialog. showInput pre-fills the field with the stored key, so a repeated prompt shows what
 * was typed before. The key is replaced only on confirmation, and cancelling keeps the old one.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Frame;

/**
 * ライセンスキーの入力ダイアログ
 * 
 * 
 */
public class LicenseKeyInput {

    public LicenseKeyInput(MessageKind kind) {
        this.kind = kind;
    }

    MessageKind kind;

    String licenseKey;

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    String message;

    /**
     * ダイアログを表示する。
     * 
     * @param parent
     *            親フレーム
     * 
     * @return 確定した場合OK、それ以外はCANCEL
     */
    public InputResult showInput(Frame parent) {

        // バインド
        LicenseKeyDialog dlg = new LicenseKeyDialog(this, parent);

        // 表示
        dlg.setSize(500, 350);
        dlg.keyField.setText(licenseKey);
        dlg.setVisible(true);

        // キャンセルの可能性があるのでcheck
        if (dlg.isConfirmed()) {
            // 値を設定
            this.licenseKey = dlg.keyField.getText();

            return InputResult.OK;
        }

        return InputResult.CANCEL;
    }

    /**
     *  活性化処理画面を開く
     */
    public void openNativeProxy(){
            jp.telvifen.cubism.NativeProxy.configureProxy();
    }

}
