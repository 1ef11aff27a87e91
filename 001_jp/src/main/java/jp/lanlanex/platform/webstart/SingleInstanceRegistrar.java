/*
 * Registers a callback with the JNLP SingleInstanceService. Returns false if the service cannot be
 * looked up or the listener cannot be added, which is taken to mean the program is not running
 * under Web Start.
 */
package jp.lanlanex.platform.webstart;

import javax.jnlp.ServiceManager;
import javax.jnlp.SingleInstanceService;

public class SingleInstanceRegistrar{

	public static boolean register(SingleInstanceCallback callback){
		try {
			SingleInstanceService sis = (SingleInstanceService)ServiceManager.lookup("javax.jnlp.SingleInstanceService");
			sis.addSingleInstanceListener(new SingleInstanceListenerImpl(callback));
		}
		catch(Throwable e){
			//JNLPサービスを取得／登録できない場合は、JNLP実行中でない。
			System.out.printf("not web start mode\n");
			return false;
		}
		return true;
	}
}
