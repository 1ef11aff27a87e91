package jp.lanlanex.keyhint;

/**
 * Refresh the popup. Hide or show it as necessary.
 * <p>
 * Uses the class var <code>text</code> to decide whether to show or hide
 * the popup.
 */
class RefreshTask implements Runnable {

	final KeyHintOverlay owner;
	private final boolean hide;

	RefreshTask(KeyHintOverlay owner, boolean hide) {
		this.owner = owner;
		this.hide = hide;
	}

	@Override
	public void run() {
		if (KeyHintOverlay.debugEnabled) System.out.println("refresh_later     DemoMovieSupport2.refresh(...).new Runnable() {...} # run() ");
		owner.updateText();
		if (hide || owner.text.length() == 0) {
			owner.refreshHide();
		} else {
			owner.refreshShow();
		}
	}

}
