/*
 * Pairs a thread with its GL manager through weak references, so this holder keeps neither alive;
 * clear disposes the manager if it is still reachable.
 */
package jp.lanlanex.design.jogl;

import java.lang.ref.WeakReference;

class ManagerRef {

	public ManagerRef(Thread t, GLManager manager) {
				
		this.threadRef = new WeakReference(t);
		this.managerRef = new WeakReference(manager);

	}
	
	public Thread getThread() {
		return (Thread) threadRef.get();
	}

	public GLManager getManager() {
		return (GLManager) managerRef.get();
	}

	
	private WeakReference threadRef;

	/**
	 * スレッドに対応するGLマネージャへのウィークリファレンス
	 */
	private WeakReference managerRef;


	public void clear() {
		threadRef = null;
		GLManager lm = (GLManager)managerRef.get();
		if(lm !=null){
			lm.dispose();
			managerRef = null;
		}
	}


}
