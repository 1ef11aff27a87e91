/*
 * Callback that receives argument arrays parsed from the message file.
 */
package jp.lanlanex.app;

public interface ArgsListener {
	public void onArgs(String args[]);
}
