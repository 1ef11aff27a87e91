/*
 * Progress handler that supports only cancellation, driven by the import model's cancelRequested
 * flag. checkCanceled throws CancelException while the flag is set, and isCanceled reports it.
 * Every progress, message, step and subtask call is ignored.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;

class StateGuard implements ProgressHandler {
    final PsdImportModel owner;

    StateGuard(PsdImportModel importModel) {
        owner = importModel;
    }

    @Override
    public void checkCanceled() throws CancelException {
        // The flag is read on every call, so a cancel request takes effect at the next check.
        if (owner.cancelRequested) {
            throw new CancelException();
        }
    }

    @Override
    public void beginSubtask(int l) {
    }

    @Override
    public void endSubtask() {
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
    }

    @Override
    public void setMessage(String message) {
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void advance(int amount) {
    }

    @Override
    public boolean isCanceled() {
        return owner.cancelRequested;
    }

    @Override
    public void setStep(int step, String name, boolean indeterminate) {
    }

}
