/*
 * Modal dialog that waits for one key combination. KeyCaptureListener stores an accepted
 * combination in captured and closes the dialog; the Clear button stores an empty one; Cancel and
 * the title-bar close leave accepted false. Callers read isAccepted and getResult after setVisible
 * returns. Every exit goes through close, which unregisters the key listener added in
 * initComponents.
 */
package jp.lanlanex.shortcut;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import a.CoreStrings;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;

/**
 * 設定ダイアログでの一つのキーに対する編集を行うダイアログです。
*/
public class KeyCaptureDialog extends JDialog {
    JButton cancelButton = new JButton("Cancel"); // 閉じる
    JButton clearButton = new JButton(CoreStrings.lookup("CORE-0005")); // クリア

    KeyCombination initial;
    /**
     * Stays null until a key is accepted or Clear is pressed, so after a cancel getResult returns
     * null.
     */
    KeyCombination captured;
    boolean accepted = false;

    /**
     * falseのときは、プレーンキー（修飾キーの押下なし）の
     * 入力を許可します。
     * trueのときは、プレーンキーの有効リストからのみ
     * 入力を許可します。
     */
    boolean strict = true;
    /**
     * Key codes that are never recorded on their own, so the user can hold a modifier before
     * pressing the main key.
     */
    int modifierKeys[] = new int[] { KeyEvent.VK_SHIFT, KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_META };

    /**
     * In strict mode, these are the only keys accepted without a modifier.
     */
    int plainKeys[] = new int[] { KeyEvent.VK_DELETE, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_HOME, KeyEvent.VK_END,
            KeyEvent.VK_ENTER, KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN

    };

    final KeyListener keyListener = new KeyCaptureListener(this);

    public KeyCaptureDialog(Dialog parent, KeyCombination initial, boolean strictFlag) {
        super(parent, CoreStrings.lookup("CORE-0006"), true);
        strict = strictFlag;
        this.initial = initial;
        initComponents();
    }

    public KeyCombination getResult() {
        return captured;
    }

    public boolean isAccepted() {
        return accepted;
    }

    private void initComponents() {
        GuiUtils.styleButton(clearButton);
        GuiUtils.styleButton(cancelButton);

        // initial must be non-null. When it is already empty there is nothing to clear, so the
        // Clear button is disabled.
        if (initial.equals(new KeyCombination()))
            clearButton.setEnabled(false);

        cancelButton.addActionListener(new CancelListener(this));
        clearButton.addActionListener(new ClearListener(this));

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseListener(this));

        Container base = getContentPane();
        JLabel label = new JLabel(CoreStrings.lookup("CORE-0007"));
        label.setFont(FontUtil.fontOfSize(14));
        label.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(20)));

        JPanel panel0 = new JPanel(new BorderLayout());
        panel0.setBorder(new BevelBorder(BevelBorder.RAISED));
        panel0.add(label);

        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
        p.add(clearButton);
        p.add(cancelButton);

        panel0.setBackground(Color.white);
        base.setLayout(new BorderLayout());
        base.add(panel0, BorderLayout.CENTER);
        base.add(p, BorderLayout.SOUTH);

        // The listener is registered through GuiUtils rather than on this dialog, so close must
        // run on every exit to remove it again.
        GuiUtils.addKeyListener(keyListener);
        pack();
    }

    final void close() {
        GuiUtils.removeKeyListener(keyListener);
        setVisible(false);
    }
}
