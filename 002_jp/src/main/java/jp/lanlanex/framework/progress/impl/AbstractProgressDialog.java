/*
 * Base for a modal progress dialog that passes the ProgressReporter progress calls straight to one
 * ProgressHandler and redraws when that handler reports a change. Either constructor makes the
 * dialog modal, makes the window's close box do nothing, and registers a listener on the handler.
 * Subclasses supply refreshView, which that listener calls after each handler update to read the
 * handler's state into their widgets.
 */
package jp.lanlanex.framework.progress.impl;

import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;

/**
 *進捗状況を表す <code>ProgressDialog</code> の実装基底クラスです。
 */
public abstract class AbstractProgressDialog extends JDialog implements
        ProgressReporter {

    /**
     * Holds all progress state and is read by subclasses in refreshView; it is created by the
     * field initializer, so it already exists when the constructors call initListeners.
     */
    protected ProgressHandler handler = new ProgressHandler();

    protected AbstractProgressDialog(Frame parent) {
        super(parent);
        initListeners();
    }

    protected AbstractProgressDialog(Dialog parent) {
        super(parent);
        initListeners();
    }

    private void initListeners() {
        this.setModal(true);
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Every change event from the handler, whichever reporting call caused it, ends up in
        // refreshView.
        handler.addListener( new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                refreshView();
            }

        });
    }

    @Override
    public void setStep(int delta) throws ProgressAbortedException {
        handler.setStep(delta);
    }

    @Override
    public void dispose4() throws ProgressAbortedException {
        handler.dispose4();
    }

    @Override
    public void markFinished() {
        handler.markFinished();
    }

    @Override
    public void update(int workDone) throws ProgressAbortedException {
        handler.update(workDone);
    }

    @Override
    public void setStart(int parcentage) throws ProgressAbortedException {
        handler.setStart(parcentage);
    }

    @Override
    public void start(int totalScale, String msg, boolean cancable)
            throws ProgressAbortedException {
        handler.start(totalScale, msg, cancable);
    }

    @Override
    public void setIndeterminate(boolean b) {
        handler.setIndeterminate(b);
    }

    /**
     * Called after each handler change event; implementations read the handler's getters and
     * update the widgets, not the other way round.
     */
    protected abstract void refreshView();

}
