/*
 * Abstract callbacks a range viewer uses to reach its host: the parameter selector, setting a
 * value with an adjusting flag, renaming a parameter, the frame, and the read-only and locked
 * state.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import javax.swing.JFrame;

import jp.telvifen.cubism.selector.ParamSelector;
import jp.lanlanex.framework.ID$Param;

public abstract class RangeViewerContext {

	/** セレクタを返します.
	 */
	abstract public ParamSelector getSelector();

	/** 値をセットします.
	 */
	abstract public void setParamValue( ID$Param param, double val, boolean adj);

	/** パラメータ名を変更します.
	 */
	abstract public void setParamName( ID$Param param, String name);

	public abstract JFrame getFrame();

    public abstract boolean isReadOnly();
    
    public abstract boolean isParamLocked();
}
