/*
 * Progress reporter whose every method returns without doing anything and never throws
 * ProgressAbortedException, for callers that must report progress when nothing displays it.
 */
package jp.lanlanex.framework.progress.impl;

import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;

/**
 * Because cancel state never exists here, a caller's start, setStart and dispose4 sequence runs
 * through without aborting.
 */
public class NullProgressHandler implements ProgressReporter {

    @Override
    public void setStep(int delta) throws ProgressAbortedException {
        /* do nothing */
    }

    @Override
    public void dispose4() throws ProgressAbortedException {
        /* do nothing */
    }

    @Override
    public void markFinished() {
        /* do nothing */
    }

    @Override
    public void update(int workDone) throws ProgressAbortedException {
        /* do nothing */
    }

    @Override
    public void setIndeterminate(boolean b) {
        /* do nothing */
    }

    @Override
    public void setStart(int parcentage) throws ProgressAbortedException {
        /* do nothing */
    }

    @Override
    public void start(int totalScale, String msg, boolean cancable)
            throws ProgressAbortedException {
        /* do nothing */
    }

    @Override
    public void setMessage(String signature) {
        /* do nothing */

    }

}
