/*
 * Progress handler for the layout computation that only reports cancellation. checkCanceled and
 * isCanceled both read the owning LayoutUtils' canceled flag, and every progress, step, message
 * and subtask callback does nothing.
 */
package jp.telvifen.cubism.ui.layout;

import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;

class LayoutProgressListener implements ProgressHandler {
	final LayoutUtils owner;

	LayoutProgressListener(LayoutUtils layoutUtils) {
		owner = layoutUtils;
	}

	@Override
	public void checkCanceled() throws CancelException {
		// Throwing CancelException lets a running task stop as soon as the owner sets canceled.
		if (owner.canceled)
			throw new CancelException();
	}

	@Override
	public void setStep(int progress, String messsage, boolean verbose) {

	}

	@Override
	public void reset() {
	}

	@Override
	public void advance(int amount) {
	}

	@Override
	public void setProgress(int percentage) {
	}

	@Override
	public void beginSubtask(int threshold) {
	}

	@Override
	public void endSubtask() {
	}

	@Override
	public void setIndeterminate(boolean bln) {
	}

	@Override
	public boolean isCanceled() {
		return owner.canceled;
	}

	@Override
	public void setMessage(String message) {

	}

}
