/*
 * When the SDK version combo box fires, passes the selected item to ReleaseNotes.setSdkTarget. The
 * item is cast to SdkVersion, so an item of any other type throws ClassCastException.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectListener implements ActionListener {
    @Override
    public void actionPerformed( ActionEvent e ) {
        ReleaseNotes.setSdkTarget( ( SdkVersion )  frame.sdkVersionBox.getSelectedItem() ) ;
    }
    final MainFrame frame ;
    ComboSelectListener( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor
} // class ComboSelectListener
