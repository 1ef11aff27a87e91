/*
 * A ParamEditHost that serves the document's parameter selection and does nothing else: value
 * changes and commands are dropped, it has no frame, and it reports itself as writable and
 * unmodified.
 */
package jp.telvifen.cubism.ui.template;

import javax.swing.JFrame;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.lanlanex.framework.ID;

public class NullHost extends ParamEditHost {
	final ToolController context;

	public NullHost(ToolController context) {
		this.context = context;
	}

	@Override
	public ParamSelection getModel() {
		return context.document.getParams();
	}

	@Override
	public void setParamValue(ID.Param id, double value, boolean flag) {
	}

	@Override
	public void notifyCommand(ID.Param id, String command) {
	}

	@Override
	public JFrame getFrame() {
		return null;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isModified() {
		return false;
	}
}
