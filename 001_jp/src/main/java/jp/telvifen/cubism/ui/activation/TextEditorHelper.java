/*
 * Carries the kind, initial text and label for TextEditorDialog and runs it. editText shows the
 * dialog and copies the typed text back only on OK. setLabel must be called before editText,
 * because the dialog reads the label when it is built.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Frame;

import jp.telvifen.cubism.NativeProxy;

/**
 * メッセージを表示して、1行テキスト入力をさせるヘルパーです。
 *
 * テキストの初期値と結果は setText(String) / getText() でやりとりします。
 */
public class TextEditorHelper {
    MessageKind kind;
    String text;
    String label;

    public TextEditorHelper(MessageKind kind) {
        this.kind = kind;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Pre-fills the field with the current text. If the dialog is not confirmed, it returns CANCEL
     * and leaves text unchanged.
     */
    public DialogResult editText(Frame owner) {
        TextEditorDialog d = new TextEditorDialog(this, owner);
        d.setSize(500, 350);
        d.firstField.setText(this.text);

        d.setVisible(true);

        if (d.isConfirmed()){
            this.text = d.firstField.getText();
            return DialogResult.OK;
        }
        return DialogResult.CANCEL;
    }

    public void exit() {
        NativeProxy.configureProxy();
    }
}
