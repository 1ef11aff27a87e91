/*
 * Carries the count and suppressLabel flag that TrialStatusDialog reads. It shows the dialog at
 * 400 by 200 and returns true only when the dialog closed confirmed.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Frame;

/**
 *　トライアル継続回数を表示するためのダイアログ
 * 
 */
public class TrialStatusLauncher {

    public TrialStatusLauncher(int count, boolean hasDetail, boolean suppressLabel)
    {
        this.hasDetail = hasDetail;
        this.count = count;
        this.suppressLabel = suppressLabel;
    }

    boolean hasDetail;
    int count = 0;
    boolean suppressLabel = false;

    public boolean showDialog(Frame parent) {

        // バインド
        TrialStatusDialog dlg = new TrialStatusDialog(this, parent);

        // 表示
        dlg.setSize(400, 200);
        dlg.setVisible(true);

        // キャンセルの可能性があるのでcheck
        if (dlg.isConfirmed()) {
            return true;
        }
        return false;
    }

}
