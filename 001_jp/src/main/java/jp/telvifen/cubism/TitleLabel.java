/*
 * JLabel showing the given text that also keeps a reference to its owning MainFrame.
 */
package jp.telvifen.cubism;

import javax.swing.JLabel;

class TitleLabel extends JLabel {
    private static final long serialVersionUID = 1L ;

    final MainFrame frame ;

    TitleLabel( MainFrame f , String str )
    {
        super( str );
        this.frame = f;
    } // constructor

} // class
