/*
 * Callback that receives argument arrays, such as those AppExecutionManager parses from its
 * message file.
 */
package jp.lanlanex.app;

public interface ArgumentListener {

	public void handleArguments(String[] args);

}
