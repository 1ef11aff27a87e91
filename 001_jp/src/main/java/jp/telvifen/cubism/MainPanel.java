/*
 * JPanel with a caller-chosen layout manager that only keeps a reference to its owning MainFrame.
 */
package jp.telvifen.cubism;

import java.awt.LayoutManager;

import javax.swing.JPanel;

class MainPanel extends JPanel {

    private static final long serialVersionUID = 1L ;


    final MainFrame frame ;

    MainPanel( MainFrame frame , LayoutManager layout ) {
        super( layout ) ;
        this.frame = frame ;
    }


}
