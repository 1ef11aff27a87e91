/*
 * Abstract contract for a parameter-editing host. It reports its read-only and modified state,
 * supplies the ParamSelection and the frame, and accepts commands and value changes per parameter
 * id.
 */
package jp.telvifen.cubism.ui.param;

import javax.swing.JFrame;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.lanlanex.framework.ID;

public abstract class ParamEditHost {

	public abstract boolean isReadOnly();

	public abstract ParamSelection getModel();

	public abstract void notifyCommand(ID.Param paramId, String action);

	public abstract void setParamValue(ID.Param paramId, double value, boolean isAdjusting);

	public abstract JFrame getFrame();

	public abstract boolean isModified();
}
