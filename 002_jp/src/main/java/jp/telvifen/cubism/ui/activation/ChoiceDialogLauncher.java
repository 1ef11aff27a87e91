/*
 * Shows the activation choice dialog and returns what the user picked. The dialog writes ACTIVATE
 * or FREE into result through its buttons. result starts as CANCEL and showChoice does not reset
 * it, so on a reused launcher an earlier pick stays unless a button changes it. The four button
 * images are loaded once for the class and shared by every button from createButton.
 */
package jp.telvifen.cubism.ui.activation;

import a.Translator;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.ui.button.IconButton;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.UtURL;

/**
 * アクティベーションプロンプト　ダイアログを表示する。
 * 
 */
public class ChoiceDialogLauncher {

    static final String title = Translator.tr2("CUBI-1501");

    ChoiceResult result = ChoiceResult.CANCEL;

    boolean activated = false;

    public ChoiceResult showChoice(Window parent) {

        // バインド
        ChoiceDialog dlg = null;
        // Any parent that is not a Frame is cast to Dialog, so another kind of Window throws
        // ClassCastException; a null parent takes the Dialog branch.
        if (parent instanceof Frame) {
            dlg = new ChoiceDialog(this, (Frame) parent);
        } else {
            dlg = new ChoiceDialog(this, (Dialog) parent);
        }
        // 表示
        dlg.setVisible(true);

        return result;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    static Image normalImage;

    static Image pressedImage;

    static Image overImage;

    static Image disabledImage;

    static {
        // If one load fails, that image and the ones after it stay null and the error is only
        // printed.
        try {
            normalImage = UtImage
                .loadImageFromUrl(UtURL.getResource(ChoiceDialogLauncher.class,
                    "picts/btn_simple_n.png"));
            pressedImage = UtImage
                .loadImageFromUrl(UtURL.getResource(ChoiceDialogLauncher.class,
                    "picts/btn_simple_d.png"));
            overImage = UtImage
                .loadImageFromUrl(UtURL.getResource(ChoiceDialogLauncher.class,
                    "picts/btn_simple_o.png"));
            disabledImage = UtImage
                .loadImageFromUrl(UtURL.getResource(ChoiceDialogLauncher.class,
                    "picts/btn_simple_x.png"));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static int margin = 4;

    IconButton createButton(String label) {
        IconButton button =
                new IconButton(label, normalImage, pressedImage, overImage,
                    disabledImage, 4, 4);
        button.setFont(FontUtil.getDefaultFont(14));
        return button;
    }
}
