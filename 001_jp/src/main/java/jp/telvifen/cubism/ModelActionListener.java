/*
 * Action that dumps the active document's model, taken from getModel2, through UtModel.dumpModel.
 * With no active document, it returns without doing anything.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.UtModel;

class ModelActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelDocument m = CubismApp.documents.getActiveDocument() ;
        if( m == null ){
            return ;
        }

        UtModel.dumpModel( m.getModel2() ) ;
    }

    final MainFrame frame ;
    ModelActionListener( MainFrame a_owner )
    {
        super() ;
        frame = a_owner;
    } // constructor
} // class ModelActionListener
