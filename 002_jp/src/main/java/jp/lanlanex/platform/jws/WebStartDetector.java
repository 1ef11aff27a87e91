/*
 * Probes for the JNLP ServiceManager class first, so a plain JVM fails fast into the catch and
 * returns false before registration is tried.
 */
package jp.lanlanex.platform.jws;

public class WebStartDetector {

	/**
	 * 現在のプロセスが Web Start で起動されているか判定し、Web Start の場合はシングルインスタンス実行を登録する。
	 */
	public static boolean isWebStart(final WebStartContext context) {
		try {
			Class.forName("javax.jnlp.ServiceManager");
			return SingleInstanceRegistrar.register(context);
		}catch (Throwable e) {
			System.out.printf("not web start mode\n");
			return false;
		}
	}

}
