package jp.lanlanex.design.framework.tasks;

/**
 * 
 * Runs the tasks. 
 *
 */
public interface TaskRunner {
	
	/**
	 * Runs a runnable Task.
	 */
	public void runTask(Task task);
	
}
