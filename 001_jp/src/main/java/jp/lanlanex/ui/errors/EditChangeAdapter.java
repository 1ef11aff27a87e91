/*
 * Turns every edit state change into one refresh() call and ignores the event itself.
 */
package jp.lanlanex.ui.errors;

public abstract class EditChangeAdapter
implements EditChangeListener
{
public abstract void refresh();

@Override
public void stateChanged(EditChangeEvent _event) {
  refresh();
}
}
