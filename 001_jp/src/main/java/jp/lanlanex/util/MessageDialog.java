/*
 * OK dialog, with cancel disabled, that shows a message in a 14-point label above a checkbox, for
 * either a Dialog or a Frame owner.
 */
package jp.lanlanex.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.ui.cursor.OkCancelDialog;

class MessageDialog extends OkCancelDialog {
    private static final Font messageFont = FontUtil.getDefaultFont(14);
    /**
     * Package-visible checkbox placed under the message; its state is not read in this class.
     */
    JCheckBox checkBox = new JCheckBox(CoreStrings.lookup("CORE-0349"));

    public MessageDialog(Dialog target, String title, String message) {
        super(target, title);
        this.layoutContent(message);
    }

    public MessageDialog(Frame target, String title, String message) {
        super(target, title);
        this.layoutContent(message);
    }

    private void layoutContent(String message) {
        // Plain text is wrapped in HTML with newlines turned into <BR> so JLabel shows several
        // lines; text already starting with <html> is used unchanged, and a null message throws.
        if (!message.startsWith("<html>")) {
            message = new StringBuilder().append("<html><body>").append(message.replaceAll("\n", "<BR>")).append("</body></html>").toString();
        }
        this.setCancelEnabled(false);
        JPanel content = new JPanel(new BorderLayout());
        JLabel label = new JLabel(message);
        label.setFont(messageFont);
        content.add(label, "Center");
        this.checkBox.setMargin(new Insets(20, 0, 0, 0));
        content.add(this.checkBox, "South");
        content.setBorder(BorderUtil.createEmptyBorder(20, 20));
        this.setContent(content);
        this.pack();
    }
}
