/*
 * Deferred step that showDialog schedules 200 ms later: it redraws the canvas and resets the
 * toolbar a second time.
 */
package jp.telvifen.cubism.ui.template;

class InitTask implements Runnable {
	final TemplateUI owner;

	InitTask(TemplateUI owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.context.redraw();
		owner.toolBar.reset();
	}
}
