/*
 * Parameter-edit host whose model is the source parameters from the frame's host, with every other
 * callback inert: value changes and commands are dropped, getFrame returns null, and it reports
 * itself writable and never modified.
 */
package jp.telvifen.cubism.ui.template;

import javax.swing.JFrame;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.lanlanex.framework.ID;

public class EmptyEventHandler extends ParamEditHost{
	final TemplateUI frame;
	
	public EmptyEventHandler( TemplateUI frame_ ){
		this.frame = frame_;
	}

	@Override
	public ParamSelection getModel() {
		return this.frame.host.getSourceParams();
	}

	@Override
	public void setParamValue(ID.Param param, double value, boolean dynamic) {	}	
	@Override
	public void notifyCommand(ID.Param param, String command) { }
	@Override
	public JFrame getFrame() { return null; }
	@Override
	public boolean isReadOnly() { return false; }
	@Override
	public boolean isModified() { return false;	}
}
