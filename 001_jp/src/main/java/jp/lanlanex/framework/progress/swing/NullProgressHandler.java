/*
 * A ProgressHandler whose methods do nothing: isCanceled is always false and checkCanceled never
 * throws, so code can report progress without a real handler.
 */
package jp.lanlanex.framework.progress.swing;

import jp.lanlanex.framework.progress.ProgressHandler;

public class NullProgressHandler implements ProgressHandler {

	@Override
	public void advance(int step) {}

	@Override
	public void endSubtask() {}

	@Override
	public void reset() {}

	@Override
	public void beginSubtask(int steps) {}

	@Override
	public void setProgress(int value) {}

	@Override
	public void setIndeterminate(boolean indeterminate) {}

	@Override
	public void setStep(int level, String text, boolean cancelable) {}

	@Override
	public void setMessage(String message) {}

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void checkCanceled() {}

}
