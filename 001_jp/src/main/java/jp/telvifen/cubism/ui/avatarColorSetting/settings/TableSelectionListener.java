/*
 * On each selection change it reads the group table's selected row and hands it to showGroup,
 * passing -1 when no row is selected.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
   final ColorGroupPanel panel;

   TableSelectionListener(ColorGroupPanel panel) {
      this.panel = panel;
   }

   @Override
   public void valueChanged(ListSelectionEvent e) {
      int groupIndex = this.panel.settings.groupTable.getSelectedRow();
      this.panel.settings.showGroup(groupIndex);
   }
}
