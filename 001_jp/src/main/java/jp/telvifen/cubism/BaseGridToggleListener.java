/*
 * Mirrors the frame's grid checkbox into the document setting PID_SHOW_BASE_GRID, then repaints
 * the main frame so the new setting shows.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BaseGridToggleListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Boolean val = new Boolean(frame.gridCheckBox.isSelected());
        CubismApp.documents.setValue("PID_SHOW_BASE_GRID", val, false);
        CubismApp.frame.repaint();
    }


    final MainFrame frame ;
    BaseGridToggleListener( MainFrame a_owner )
    {
        super() ;
        this.frame = a_owner;
    } // constructor
} // class BaseGridToggleListener
