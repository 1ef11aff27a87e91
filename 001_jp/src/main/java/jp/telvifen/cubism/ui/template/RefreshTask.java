/*
 * Runnable that calls TemplateUI.toggleView each time it runs.
 */
package jp.telvifen.cubism.ui.template;

class RefreshTask implements Runnable {
	final TemplateUI owner;

	RefreshTask(TemplateUI owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.toggleView();
	}
}
