/*
 * Shows a modal message dialog over the default frame with a fixed message, title and JOptionPane
 * message type; UpdateChecker runs it on the Swing thread and waits for it to finish.
 */
package jp.telvifen.cubism.update;

import javax.swing.JOptionPane;

import jp.lanlanex.util.GuiUtils;

class MessageDialogRunnable implements Runnable {

    private final String message;
    private final String title;
    private final int messageType;

    MessageDialogRunnable( String message, String title, int messageType ) {
        this.message = message;
        this.title = title;
        this.messageType = messageType;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog( GuiUtils.getDefaultFrame(), message, title, messageType );
    }
}
