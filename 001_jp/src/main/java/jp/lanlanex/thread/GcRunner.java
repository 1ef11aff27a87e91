package jp.lanlanex.thread;

class GcRunner implements Runnable {

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// System.gc() is only a request, and the JVM may ignore it.
		System.gc();
		System.out.println("gc !!");

	}

}
