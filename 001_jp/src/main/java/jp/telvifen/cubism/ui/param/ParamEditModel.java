/*
 * Connects the range editors built by loadModel to the active document and the controller. It
 * reads the document's parameter selection and reports the editors as read-only while any object
 * is selected. It forwards value changes and edit commands to CubismController. Every call looks
 * up the active document again, so one instance follows document switches without being rebuilt.
 */
package jp.telvifen.cubism.ui.param;

import javax.swing.JFrame;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.lanlanex.framework.ID;

class ParamEditModel extends ParamEditHost {
	final ParamEditPanel owner;

	ParamEditModel(ParamEditPanel paramEditPanel) {
		this.owner = paramEditPanel;
	}

	@Override
	public ParamSelection getModel() {
		return (ParamSelection)CubismApp
				.documents.getActiveDocument().getModel()
				.getState(ParamSelection.paramSelector);
	}
	
	@Override
	public boolean isModified(){
		return true;
	}
	
	@Override
	public JFrame getFrame(){
		return CubismApp.frame;
	}
	
	@Override
	public boolean isReadOnly() {
		ObjectSelection selection = (ObjectSelection)CubismApp
				.documents.getActiveDocument().getModel()
				.getState(ObjectSelection.objectSelector);
		
		// A selection of one or more objects locks the editors; with nothing selected they are
		// editable.
		if(selection.size() > 0){
			return true;
		}
		
		
		return false;
	}
	
	@Override
	public void setParamValue(ID.Param id, double value, boolean flush){
		CubismController.setParamValue(id, value, flush);
	}

	@Override
	public void notifyCommand(ID.Param param, String command) {
		System.out.printf("edit param cmd : %s\t\t\t\t\t@MyParamEditModel\n", command);
		// The command is printed to standard output before it is dispatched, for every edit.
		CubismController.dispatchParamEdit(param, command);
	}
}
