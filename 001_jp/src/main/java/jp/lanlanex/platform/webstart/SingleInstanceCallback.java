/*
 * Receives the arguments of a later launch, forwarded by the Web Start single-instance listener.
 */
package jp.lanlanex.platform.webstart;

public interface SingleInstanceCallback{

	void onActivation(String[] params);
}
