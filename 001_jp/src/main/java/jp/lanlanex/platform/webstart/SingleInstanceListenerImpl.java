/*
 * Adapts the JNLP SingleInstanceListener to a SingleInstanceCallback, forwarding the arguments of
 * each new activation.
 */
package jp.lanlanex.platform.webstart;

import javax.jnlp.SingleInstanceListener;

class SingleInstanceListenerImpl implements SingleInstanceListener{

	private final SingleInstanceCallback callback;

	SingleInstanceListenerImpl(SingleInstanceCallback callback){
		this.callback = callback;
	}
	
	/**
	 * このインスタンスで２回目のアプリ起動がリクエストされた場合に、
	 * JNLP経由でここに通知が来る。
	 */
	public void newActivation(String[] params) {
		// Any Throwable thrown by the callback is caught and printed here, so it never reaches the
		// JNLP caller.
		try {
			System.out.printf("SingleInstanceService#newActivation()");
			callback.onActivation(params);
		}
		catch(Throwable e){
			e.printStackTrace();
		}
	}
}
