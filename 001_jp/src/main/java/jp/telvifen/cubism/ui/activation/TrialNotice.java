/*
 * Shows a TrialExpiredDialog for this notice and reports whether it was confirmed. The dialog's
 * button routes back to exit, which calls NativeProxy.configureProxy.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import jp.telvifen.cubism.NativeProxy;

/**
 * トライアル期限の案内ダイアログです。
 */
public class TrialNotice {
    boolean trial = false;
    String message;

    public TrialNotice(boolean trial) {
        this.trial= trial;
    }

    public boolean showDialog(Window owner) {
        // An owner that is not a Frame is cast to Dialog. The result is read only after setVisible
        // returns.
        TrialExpiredDialog d = owner instanceof Frame
            ? new TrialExpiredDialog(this, (Frame) owner)
            : new TrialExpiredDialog(this, (Dialog)owner);

        d.setSize(400,220);
        d.setVisible(true);

        if (d.isConfirmed()){
            return true;
        }
        return false;
    }

    public void exit() {
        NativeProxy.configureProxy();
    }
}
