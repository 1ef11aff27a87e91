/*
 * Runnable that prints a fixed end-of-wheel marker line to standard output when run.
 */
package jp.lanlanex.movie.ui.timeline;

class WheelEndLogger implements Runnable {
	final MvTimeLinePanel owner;

	WheelEndLogger(MvTimeLinePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		System.out.printf("----------- wheel end --------------\t\t\t\t\t@@MvTimeLineUI.mouseWheel(...).new Runnable() {...}\n");
	}
}
