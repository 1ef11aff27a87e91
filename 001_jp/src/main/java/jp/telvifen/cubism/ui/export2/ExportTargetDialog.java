/*
 * Shows and edits the list of export targets held in a TextureExportSession. The JList reads
 * session.results through a TargetListModel. Three buttons and a double click on the list go
 * through small listener classes to addTarget, editSelected and removeSelected. Each of these
 * changes session.results directly, then refreshes the model where rows were added or removed, and
 * revalidates and repaints the list. The editing itself happens in TextureExportLauncher.edit,
 * which receives the whole results list; only a true result from it lets a change go ahead.
 */
package jp.telvifen.cubism.ui.export2;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import a.Translator;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.border.TitledCompoundBorder;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

class ExportTargetDialog extends OkCancelDialog {
   private static final long serialVersionUID = 1L;
   
   /**
    * List model over settings.results; a selected row index is used directly as an index into that
    * list, so both must keep the same order.
    */
   TargetListModel itemModel;
   JList targetList;
   JScrollPane scrollPane;
   SimpleButton addButton;
   /**
    * Button wired to editSelected and placed first in the button row.
    */
   SimpleButton oonaosu;
   SimpleButton removeButton;
   /**
    * Shared session whose results list is what every action in this dialog reads and changes.
    */
   final TextureExportSession settings;
   
   /**
    * Both constructors build the same components and call layoutMessage last, because it wires
    * listeners to fields that must already exist.
    */
   ExportTargetDialog(TextureExportSession session, Frame owner) {
      super(owner, TextureExportSession.TITLE);
      this.settings = session;
      this.itemModel = new TargetListModel(this.settings);
      this.targetList = new JList(this.itemModel);
      this.scrollPane = new JScrollPane(this.targetList);
      this.addButton = new SimpleButton(Translator.tr2("CUBI-0994"));
      this.oonaosu = new SimpleButton(Translator.tr2("CUBI-0839"));
      this.removeButton = new SimpleButton(Translator.tr2("CUBI-0135"));
      this.layoutMessage();
   }
   
   ExportTargetDialog(TextureExportSession session, Dialog owner) {
      super(owner, TextureExportSession.TITLE);
      this.settings = session;
      this.itemModel = new TargetListModel(this.settings);
      this.targetList = new JList(this.itemModel);
      this.scrollPane = new JScrollPane(this.targetList);
      this.addButton = new SimpleButton(Translator.tr2("CUBI-0994"));
      this.oonaosu = new SimpleButton(Translator.tr2("CUBI-0839"));
      this.removeButton = new SimpleButton(Translator.tr2("CUBI-0135"));
      this.layoutMessage();
   }
   
   private void layoutMessage() {
      ComponentSetup.setupComponent(this.getClass().getName(), "bounds2", this, 300, 300);
      // 22 is VERTICAL_SCROLLBAR_ALWAYS, so the vertical scroll bar shows even when the list fits.
      this.scrollPane.setVerticalScrollBarPolicy(22);
      this.oonaosu.addActionListener(new EditActionListener(this));
      this.addButton.addActionListener(new AddActionListener(this));
      this.removeButton.addActionListener(new RemoveActionListener(this));
      this.targetList.addMouseListener(new ListDoubleClickListener(this));
      JPanel contentPanel = new JPanel(new BorderLayout());
      contentPanel.setBorder(new TitledCompoundBorder(Translator.tr2("CUBI-0995"), 5));
      JPanel listPanel = new JPanel(new BorderLayout());
      listPanel.add(this.scrollPane, "Center");
      // FlowLayout alignment 2 is RIGHT, so the edit, add and remove buttons sit at the right
      // edge, with a 10-pixel strut setting remove apart from the other two.
      JPanel buttonPanel = new JPanel(new FlowLayout(2));
      buttonPanel.add(this.oonaosu);
      buttonPanel.add(this.addButton);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(this.removeButton);
      contentPanel.add(listPanel, "Center");
      contentPanel.add(buttonPanel, "South");
      this.setContent(contentPanel);
   }
   
   final void bindButtons() {}
   
   final void beforeAction() {}
   
   /**
    * Opens the editor on the selected target; with no selection the index is -1 and nothing
    * happens. The list is repainted only if the editor returns true, and since the row count is
    * unchanged the model is not refreshed.
    */
   final void editSelected() {
      this.beforeAction();
      int index = this.targetList.getSelectedIndex();
      if (index >= 0) {
         ExportTarget target = (ExportTarget)this.settings.results.get(index);
         if (TextureExportLauncher.edit(GuiUtils.getActiveWindow(), this.settings.results, target)) {
            target.setExportName(target.getExportName());
            this.targetList.revalidate();
            this.targetList.repaint();
         }
      }
   }
   
   /**
    * Creates a fresh target named "Target" and keeps it only if the editor returns true and its
    * final name matches no existing target; otherwise a message is shown and the new target is
    * dropped. For example, accepting the editor without renaming while a target named "Target"
    * already exists shows the message.
    */
   final void addTarget() {
      this.beforeAction();
      ExportTarget target = ExportTarget.create("Target");
      if (TextureExportLauncher.edit(GuiUtils.getActiveWindow(), this.settings.results, target)) {
         if (this.hasTargetNamed(target.getExportName())) {
            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0996"));
         } else {
            this.settings.results.add(target);
            this.itemModel.refresh();
            this.targetList.revalidate();
            this.targetList.repaint();
         }
      }
   }
   
   /**
    * Linear, case-sensitive String.equals scan over all results that stops at the first match; an
    * empty list gives false.
    */
   private boolean hasTargetNamed(String name) {
      boolean found = false;
      
      for(int i = 0; i < this.settings.results.size(); ++i) {
         if (((ExportTarget)this.settings.results.get(i)).getExportName().equals(name)) {
            found = true;
            break;
         }
      }
      
      return found;
   }
   
   /**
    * Deletes the selected row unless that target reports isDefault, in which case only a message
    * is shown. With no selection nothing happens. The model is refreshed after a removal so the
    * list drops the row.
    */
   final void removeSelected() {
      this.beforeAction();
      int index = this.targetList.getSelectedIndex();
      if (index >= 0) {
         if (((ExportTarget)this.settings.results.get(index)).isDefault()) {
            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0997"));
         } else {
            this.settings.results.remove(index);
            this.itemModel.refresh();
            this.targetList.revalidate();
            this.targetList.repaint();
         }
      }
   }
   
   @Override
   protected boolean checkValid(boolean ok) {
      return super.checkValid(ok);
   }
}
