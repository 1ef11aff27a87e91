/*
 * Callback that AbstractVarParam.fireChange invokes with each ParamChangeEvent.
 */
package jp.lanlanex.framework;

import java.util.EventListener;

public interface ParamChangeListener extends EventListener {

	public void onParamChanged(ParamChangeEvent e);

}
