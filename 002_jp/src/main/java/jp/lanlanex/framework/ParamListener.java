/*
 * Receives the ParamEvent objects sent by AbstractVarParam.fireChange.
 */
package jp.lanlanex.framework;

import java.util.EventListener;

/**
 * パラメータが変更された際に通知を受けるイベントリスナーです。
 */
public interface ParamListener extends EventListener {
	void onParamChanged(ParamEvent e) ;
}
