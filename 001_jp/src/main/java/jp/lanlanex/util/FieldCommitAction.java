/*
 * Action that setIntegerField binds to Enter through bindEnterCommit. If the formatted field's
 * current text does not parse within its formatter, it beeps and selects all text so the user can
 * retype; otherwise it commits the text to the field's value.
 */
package jp.lanlanex.util;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFormattedTextField;

class FieldCommitAction extends AbstractAction {

    final private JFormattedTextField field;

    FieldCommitAction(JFormattedTextField field) {
        super();

        this.field = field;
    }

    public void actionPerformed(ActionEvent ev) {
        if (!field.isEditValid()) {
            Toolkit.getDefaultToolkit().beep();

            field.selectAll();
            return;
        }

        try {
            field.commitEdit();
        }
        catch (java.text.ParseException exc) {
        }
    }

}
