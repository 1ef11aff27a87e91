/*
 * Runs the invoker's task as read at call time, printing any Throwable instead of throwing it.
 */
package jp.lanlanex.thread;

class OnceRunTask implements Runnable {
		final OnceInvoker owner;
		OnceRunTask(OnceInvoker owner){
			this.owner =owner;
		}
		public void run() {
			try {
				Runnable task = owner.task;
				if(task != null){
				task.run();
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}

	}
