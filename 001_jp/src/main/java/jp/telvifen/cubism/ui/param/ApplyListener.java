/*
 * Forwards a click on a parameter's action label to the main frame's handleParamPress, passing the
 * stored parameter and the label itself. Any exception thrown there is printed and swallowed, so
 * the Swing event dispatch continues.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ui.v.widgets.ActionLabel;
import jp.lanlanex.framework.ID.Param;

class ApplyListener implements ActionListener {

    final ParamEditPanel owner;
    private final Param param;
    private final ActionLabel button;

    ApplyListener(ParamEditPanel owner, Param param, ActionLabel widget) {
        this.owner = owner;
        this.param = param;
        button = widget;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            CubismApp.mainFrame.handleParamPress(param, button);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
