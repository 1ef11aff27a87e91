/*
 * Dialog that hosts a notice, with a translated title. It can be created over either a frame or a
 * dialog owner, and both constructors apply the same cancel options.
 */
package jp.telvifen.cubism.ui.dialog;

import java.awt.Dialog;
import java.awt.Frame;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;

class NoticeFrame extends OkCancelDialog {

    private static final long serialVersionUID = 1L;

    public NoticeFrame(Frame f) {
        super(f, Translator.tr2("CORE-0033"));
        this.setCancelOptions(true, false);
    }

    public NoticeFrame(Dialog d) {
        super(d, Translator.tr2("CORE-0033"));
        this.setCancelOptions(true, false);
    }

}
