/*
 * Registers a listener that ignores new activations with the JNLP single-instance service; true
 * means the service was found and registration worked, so the process runs under Web Start.
 */
package jp.lanlanex.platform.jws;

import javax.jnlp.ServiceManager;
import javax.jnlp.SingleInstanceListener;
import javax.jnlp.SingleInstanceService;

class SingleInstanceRegistrar {

	/**
	 * Web Start でシングルインスタンス実行のための登録をする。<br>
	 * 呼び出しが成功したときは Web Start モードで実行されていることを表す。
	 */
	static boolean register(final WebStartContext context) {
		try {
			final SingleInstanceService instanceService = (SingleInstanceService) ServiceManager.lookup("javax.jnlp.SingleInstanceService");
			instanceService.addSingleInstanceListener(new SingleInstanceListener() {

				public void newActivation(final String[] arg0) {
					// 何もしない
				}
			});
			return true;
		} catch (final Throwable e) {
			System.out.printf("not web start mode\n");
			return false;
		}
	}

}
