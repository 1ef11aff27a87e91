package jp.lanlanex.design.framework.tasks;

/**
 * 
 * A task that can be run by a TaskRunner.
 *
 */
public interface Task{

	/**
	 * Runs itself.
	 */
	public void run();

}
