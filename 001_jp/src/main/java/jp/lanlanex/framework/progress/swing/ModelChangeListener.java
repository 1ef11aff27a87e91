/*
 * Forwards every property change from the ProgressModel to the dialog's onModelChanged, which
 * redraws from the model.
 */
package jp.lanlanex.framework.progress.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelChangeListener implements PropertyChangeListener {
  final ProgressDialogBase progressDialogBase;
  ModelChangeListener(ProgressDialogBase progressDialogBase) {
	this.progressDialogBase = progressDialogBase;
  }

  public void propertyChange(PropertyChangeEvent e) {
	progressDialogBase.onModelChanged();
  }
}
