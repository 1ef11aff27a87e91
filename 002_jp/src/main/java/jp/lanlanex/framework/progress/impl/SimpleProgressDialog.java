/*
 * Concrete progress dialog with a message label, a detail label, a percentage bar and a cancel
 * button, all refreshed from the handler in refreshView. create picks an owner window from the
 * base component, the last window, or a new JFrame. showAfter records the current location, moves
 * the dialog far off-screen, sets the wait cursor and shows it, while a DelayedRelocateThread
 * later restores cursors and moves it back; close disposes the dialog and interrupts that thread.
 * The cancel button and the close box only ask the handler to cancel, which aborts the reporting
 * code at its next checked call.
 */
package jp.lanlanex.framework.progress.impl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.UtGui;

/**
 * 進捗を表示するモーダルダイアログです.
 */
public class SimpleProgressDialog extends AbstractProgressDialog {

    /**
     * Range 0..100; refreshView converts the handler's 0..1 fraction into it.
     */
    JProgressBar progressBar = new JProgressBar(0, 100);

    JLabel messageLabel = new JLabel("...", null, SwingConstants.LEFT);

    JLabel detailLabel = new JLabel("...", null, SwingConstants.LEFT);

    JButton cancelButton = new JButton("Cancel");

    boolean canceled = false;

    boolean displayed = false;

    /**
     * Thread from the latest showAfter, kept so close can cut its wait short.
     */
    Thread delayThread = null;

    public static SimpleProgressDialog create(Component base,
            String message) {
        SimpleProgressDialog dialog;
        // A null base uses UtGui.getLastWindow; if the window found is neither a Dialog nor a
        // Frame, including null, a new unshown JFrame becomes the owner.
        Window peer = base == null ? UtGui.getLastWindow() : UtGui
                .getWindowOf(base);
        if (peer instanceof Dialog) {
            dialog = new SimpleProgressDialog((Dialog) peer);
        } else if (peer instanceof Frame) {
            dialog = new SimpleProgressDialog((Frame) peer);
        } else {
            dialog = new SimpleProgressDialog(new JFrame());
        }
        dialog.setTitle(message);
        return dialog;
    }

    private SimpleProgressDialog(Frame parent) {
        super(parent);
        initLayout();
    }

    private SimpleProgressDialog(Dialog parent) {
        super(parent);
        initLayout();
    }

    private void initLayout() {
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        // Turns the close box into a cancel request, since the window itself is set to do nothing
        // on close.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Only while the button is enabled, which refreshView ties to the handler's
                // cancelable flag.
                if (cancelButton.isEnabled()) {
                    requestCancel();
                }
            }

        });
        this.cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                requestCancel();
                // Disabled at once as feedback; the next refreshView resets it from the handler's
                // cancelable flag.
                cancelButton.setEnabled(false);
            }

        });
        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A triple click disposes the dialog without asking the handler to cancel, so the
                // reporting code keeps running.
                if (e.getClickCount() == 3) {
                    // The user can close this dialog by triple-clicks
                    dispose();
                }
            }

        });

        // Width fixed at 300; zero height lets the row take the cancel button's height.
        this.progressBar.setPreferredSize(new Dimension(300, 0));
        JPanel barPanel = new JPanel(new BorderLayout());
        barPanel.add(this.progressBar, BorderLayout.CENTER);
        barPanel.add(this.cancelButton, BorderLayout.EAST);

        JPanel panel = new JPanel(new WrappingVerticalLayout());
        panel.add(this.messageLabel);
        panel.add(this.detailLabel);
        panel.add(barPanel);
        Container content = this.getContentPane();
        content.setLayout(new BorderLayout());
        content.add(panel);

        // Sized once from the initial "..." texts; refreshView only validates, it does not pack
        // again.
        this.pack();

    }

    @Override
    protected void refreshView() {
        try {
            final boolean isCancelable = handler.isCancelable();
            // Fraction to percent with truncation, for example 0.457 becomes 45; the two checks
            // keep the value within the bar's range.
            int progressValue = (int) (handler.getProgress() * 100);
            if (progressValue > 100) {
                progressValue = 100;
            }
            if (progressValue < 0) {
                progressValue = 0;
            }
            // Label is the innermost non-empty frame message, the detail is the current frame's
            // detail.
            final String progressLabel = handler.getLabel();
            final String progressSignature = handler.getDetail();

            messageLabel.setText(" " + progressLabel);
            detailLabel.setText(" " + progressSignature);

            cancelButton.setEnabled(isCancelable);

            boolean indeterminate = handler.isIndeterminate();
            progressBar.setIndeterminate(indeterminate);
            progressBar.setValue(progressValue);

            this.validate();
        } catch (Throwable t) {
            // Any failure while redrawing is printed and swallowed, so a handler update never
            // throws out of the listener.
            System.out
                    .printf("update failed\t\t\t\t\t@@SimpleProgressDialog\n");
        }
    }

    @Override
    public void setMessage(String signature) {
        // Shown at once because handler.setMessage stores the text without firing an update.
        detailLabel.setText(" " + signature);
        handler.setMessage(signature);
    }

    protected void requestCancel() {
        handler.cancel();
    }

    public void close() {
        // Interrupting only shortens the relocation delay; the cursor restore and move still run
        // after disposal.
        canceled = true;
        dispose();
        if (delayThread != null) {
            delayThread.interrupt();
        }
    }

    public void showAfter(int millis) {
        try {
            // The location before the off-screen move is where the dialog returns.
            final Point target = this.getLocation();
            // Started before the dialog is shown, because setVisible(true) on a modal dialog does
            // not return until it is hidden or disposed.
            DelayedRelocateThread thread = new DelayedRelocateThread(this,
                    millis, target);
            delayThread = thread;
            thread.start();

            Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
            // 初回表示前は描画されたくないので画面外の十分遠くに配置しておく
            if (Platform.isMac()) {
                // On macOS the dialog also goes below the bottom edge; elsewhere only the
                // horizontal offset moves it out of view.
                setLocation(size.width + 2000, size.height + 2000);
            } else {
                setLocation(size.width + 2000, size.height / 2);
            }
            // Wait cursor is set through ThreadUtil.runLater, the same path the relocation thread
            // uses to restore cursors.
            ThreadUtil.runLater(new Runnable() {
                        @Override
                        public void run() {
                            CursorManager
                                    .setGlobalCursor(CursorManager
                                            .getWaitCursor());
                        }
                    });
            if (!this.displayed) {
                Runnable runner = new Runnable() {
                    @Override
                    public void run() {
                        // The isVisible check avoids showing a dialog that is already up.
                        if (!isVisible()) {
                            setVisible(true);
                        }
                    }
                };
                ThreadUtil.runOnEdtSync(runner);
            }
        } catch (HeadlessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
