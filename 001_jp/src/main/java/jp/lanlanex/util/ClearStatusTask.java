/*
 * Runnable that sets a JLabel's text to a single space; setStatusText schedules it.
 */
package jp.lanlanex.util;

import javax.swing.JLabel;

class ClearStatusTask implements Runnable {

    final private JLabel label;

    ClearStatusTask(JLabel label) {
        this.label = label;
    }

    public void run() {
        label.setText(" ");
    }

}
