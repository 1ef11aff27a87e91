/*
 * Runnable that sets a JLabel's text to a single space; setStatusText schedules it when showtime
 * is not positive.
 */
package jp.lanlanex.util;

import javax.swing.JLabel;

class ResetLabelTask implements Runnable {

    final private JLabel label;

    ResetLabelTask(JLabel label) {
        this.label = label;
    }

    public void run() {
        label.setText(" ");
    }

}
