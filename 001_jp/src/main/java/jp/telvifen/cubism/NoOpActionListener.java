/*
 * Action listener whose handler does nothing; it only stores the owning MainFrame passed to its
 * constructor.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
    @Override
    public void actionPerformed( ActionEvent e ) {
        // do nothing
    } // void actionPerformed(java.awt.event.ActionEvent e)
    final MainFrame frame ;
    NoOpActionListener( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor
} // class NoOpActionListener
