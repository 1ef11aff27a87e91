/*
 * Tracks a progress fraction from 0 to 1 across nested sub-tasks with a stack of State frames,
 * each mapping its own step count onto a slice of the overall scale. A caller sets the current
 * frame's step total and message with start, reports with update or setStep, opens a sub-slice
 * with setStart and closes it with dispose4, which jumps progress to that slice's end. Progress
 * changes go through fireUpdate, which hands a "progress" property-change notice to a DelayedTask
 * so listeners such as a dialog can redraw. After a successful cancel, the next checked call
 * zeroes progress and throws ProgressAbortedException.
 */
package jp.lanlanex.framework.progress.impl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Stack;

import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.thread.DelayedTask;
import jp.lanlanex.util.DebugUtil;

public class ProgressHandler implements ProgressReporter {

    /**
     * Absolute fraction of the whole job; arithmetic may push it outside 0..1, and getProgress
     * clamps it when read.
     */
    double progress = 0.0;

    /**
     * Set only by cancel and never cleared, so once canceled the handler keeps aborting every
     * checked call.
     */
    boolean canceled = false;

    /**
     * Passed as the first argument of updater.schedule on each update.
     */
    int scale = 100;

    DelayedTask updater = new DelayedTask(1, true);

    /**
     * The constructor pushes a root frame and dispose4 will not pop the last one, so peek in
     * currentState finds a frame.
     */
    Stack states = new Stack();

    /**
     * Old and new values are both null so PropertyChangeSupport does not drop the event as
     * unchanged; listeners must read the state through the getters.
     */
    Runnable notifier = new Runnable() {
        @Override
        public void run() {
            changeSupport.firePropertyChange("progress", null, null);
        }
    };

    PropertyChangeSupport changeSupport = null;

    /**
     * One nesting level: startValue and endValue bound its slice of the 0..1 scale, range is the
     * slice width, and totalSteps is how many steps that width is divided into.
     */
    private static class State {

        double startValue;

        double endValue;

        double range;

        int totalSteps;

        String message = "";

        String detail = "";

        boolean cancelable;

        boolean done = false;

        private boolean indeterminate = false;

        State(double start, double end, double range) {
            this.startValue = start;
            this.endValue = end;
            this.range = range;
        }

        /**
         * A total of -1 marks the frame indeterminate, and a null message becomes empty so
         * getLabel skips this frame.
         */
        void configure(int total, String detail, boolean cancelable) {
            totalSteps = total;
            this.message = detail == null ? "" : detail;
            this.cancelable = cancelable;
            this.indeterminate = (total == -1);
        }

    }

    public ProgressHandler() {
        // The root frame spans the full 0..1 scale with -1 steps until start gives it a real
        // total.
        State state = new State(0, 1, 1);
        state.totalSteps = -1;
        states.push(state);
        fireUpdate();
    }

    @Override
    public void start(int total, String msg, boolean cancelable)
            throws ProgressAbortedException {
        checkCanceled();
        currentState().configure(total, msg, cancelable);
        fireUpdate();
    }

    @Override
    public void markFinished() {
        // A canceled job shows zero; otherwise progress jumps to the frame's end, for example 1.0
        // for the root frame.
        progress = canceled ? 0d : currentState().endValue;
        currentState().done = true;
        fireUpdate();
    }

    @Override
    public void setStart(int parcentage) throws ProgressAbortedException {
        checkCanceled();
        State current = currentState();
        // Slice width is parcentage's share of the frame's steps times its range, with the cast
        // avoiding integer division. For example root with totalSteps 100, range 1 and progress
        // 0.3, setStart(20) gives subRange 0.2 and a child frame from 0.3 to 0.5; the end is
        // capped at 1, the range is not.
        double subRange = (double) parcentage / current.totalSteps
                * current.range;
        double start = this.getProgress();
        double end = Math.min(start + subRange, 1d);
        State next = new State(start, end, subRange);
        states.push(next);
        this.fireUpdate();
    }

    @Override
    public void dispose4() throws ProgressAbortedException {
        checkCanceled();
        State previous;
        // With only the root frame left it is peeked instead of popped and a warning with the
        // stack size and a stack dump is printed, so the stack never becomes empty.
        if (this.states.size() < 2) {
            previous = (State) states.peek();
            System.err.println(i18n.CoreText.getText("CORE-0094")
                    + i18n.CoreText.getText("CORE-0095")
                    + this.states.size());
            Thread.dumpStack();
        } else {
            previous = (State) states.pop();
        }
        // Progress jumps to the closed frame's end even if its own steps never reached it.
        progress = previous.endValue;
        fireUpdate();
    }

    /**
     * Called first by start, setStart, dispose4, setStep and update, but not by markFinished,
     * setIndeterminate or setMessage; it zeroes progress before throwing so the view shows an
     * empty bar.
     */
    private void checkCanceled() throws ProgressAbortedException {
        if (canceled) {
            System.out.printf("canceled\t\t\t\t\t@@ProgressHandler\n");
            progress = 0d;
            currentState().indeterminate = false;
            throw new ProgressAbortedException();
        }
    }

    @Override
    public void setStep(int delta) throws ProgressAbortedException {
        checkCanceled();
        State current = currentState();
        // Adds delta steps of this frame's slice to the current value, for example range 0.2,
        // totalSteps 10 and setStep(3) adds 0.06.
        double inc = current.range * delta / current.totalSteps;
        progress += inc;
        fireUpdate();
    }

    @Override
    public void update(int workDone) throws ProgressAbortedException {
        checkCanceled();
        State current = currentState();
        // Sets an absolute position inside the slice rather than adding, for example startValue
        // 0.3, range 0.2, totalSteps 10 and workDone 5 give 0.4.
        double newValue = current.startValue + current.range * workDone
                / current.totalSteps;
        progress = newValue;
        fireUpdate();
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        currentState().indeterminate = indeterminate;
        fireUpdate();
    }

    public double getProgress() {
        // Clamps the stored field itself, not just the returned copy, so a later setStart starts
        // from the clamped value.
        if (progress < 0.0) {
            progress = 0.0;
        }
        if (progress > 1.0) {
            progress = 1.0;
        }
        return progress;
    }

    void fireUpdate() {
        // In developer mode, a value beyond 1.01 is reported once through DebugUtil.errorOnce,
        // leaving a little room for rounding.
        if (DebugUtil.getDeveloperMode()) {
            if (progress > 1.01) {
                DebugUtil.errorOnce("value : " + progress
                        + "  @@ProgressHandler#updated( )");
            }
        }
        // Listeners are not called here directly; notifier is handed to the DelayedTask together
        // with scale.
        updater.schedule(scale, notifier);
    }

    public void cancel() {
        // Ignored unless the current frame was started as cancelable; the abort itself happens at
        // the next checked call.
        if (isCancelable()) {
            canceled = true;
        }
    }

    public boolean isCancelable() {
        return currentState().cancelable;
    }

    public State currentState() {
        return (State) states.peek();
    }

    public String getDetail() {
        return currentState().detail;
    }

    @Override
    public void setMessage(String message) {
        currentState().detail = message;
    }

    public String getLabel() {
        // Walks frames from innermost outward and returns the first non-empty message, so a
        // sub-task without its own message shows its parent's.
        for (int i = this.states.size() - 1; i >= 0; i--) {
            String message = ((State) this.states.get(i)).message;
            if (message != null && message.length() > 0) {
                return message;
            }
        }
        return "";
    }

    public boolean isIndeterminate() {
        return currentState().indeterminate;
    }

    public void addListener(
            PropertyChangeListener l) {
        // Change support is created only when the first listener is added.
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(l);
    }

}
