/*
 * Action listener that forwards a click to the main frame's applyParamAction with the parameter
 * and label fixed at construction. Nothing happens while the main frame is null, and any exception
 * is printed rather than thrown out of the event handler.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ui.v.widgets.ActionLabel;
import jp.lanlanex.framework.ID;

class ParamActionListener implements ActionListener {
	
	final ParamPalettePanel owner;
    private final ID.Param param;
    private final ActionLabel handler;
	
    ParamActionListener(ParamPalettePanel palettePanel, ID.Param param, ActionLabel handler){
		owner = palettePanel; 
        this.param = param;
        this.handler = handler;
	}
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (CubismApp.mainFrame != null) {
                CubismApp.mainFrame.applyParamAction(param, handler);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
