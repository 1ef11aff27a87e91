/*
 * The callback through which NamedEdit notifies registered listeners of its state changes.
 */
package jp.lanlanex.ui.errors;

import java.util.EventListener;

public abstract interface EditChangeListener extends EventListener
{
  public abstract void stateChanged(EditChangeEvent event);
}
