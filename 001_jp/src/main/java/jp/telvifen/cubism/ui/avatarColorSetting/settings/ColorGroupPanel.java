/*
 * Lays out the color group editor's widgets as a vertical split, with a group table above a
 * convert table, each under an info label and over a right-aligned button row. The editor owns
 * every table, label, button and menu item, and this panel only styles, wires and places them.
 * Each listener keeps this panel and calls back into the editor through its settings field, so the
 * editor's components must exist before the constructor runs.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;

class ColorGroupPanel extends JPanel {
   private static final long serialVersionUID = 1L;
   /**
    * Read by every listener as panel.settings; it is assigned before buildUi so those listeners
    * and the renderer can reach the editor.
    */
   final ColorGroupEditor settings;

   public ColorGroupPanel(ColorGroupEditor editor) {
      this.settings = editor;
      this.buildUi();
   }

   /**
    * Adds listeners with addActionListener and addMouseListener, which do not replace earlier
    * ones, so running this twice would fire every action twice.
    */
   private void buildUi() {
      // One width value per column: five for the group table and three for the convert table.
      int[] columns1 = new int[]{40, 150, 80, 80, 100};
      int[] columns2 = new int[]{200, 100, 150};
      Border margin = new EmptyBorder(InsetsUtil.uniformInsets(0));
      this.setBorder(margin);
      ComponentSetup.bindTableColumnWidths("jp.telvifen.cubism.ui.avatar2.Avatar2_ColorGroupSettingPanel.MyPanel", "columnGroup2", this.settings.groupTable, columns1);
      ComponentSetup.bindTableColumnWidths("jp.telvifen.cubism.ui.avatar2.Avatar2_ColorGroupSettingPanel.MyPanel", "cvcoluConv1", this.settings.convertTable, columns2);
      this.settings.groupTable.setFont(FontUtil.getUiFont(12));
      this.settings.convertTable.setFont(FontUtil.getUiFont(12));
      this.settings.groupInfoLabel.setFont(FontUtil.getUiFont(12));
      this.settings.groupInfoLabel.setBorder(BorderUtil.createEmptyBorder(3, 10));
      this.settings.convertInfoLabel.setFont(FontUtil.getUiFont(12));
      this.settings.convertInfoLabel.setBorder(BorderUtil.createEmptyBorder(3, 10));
      this.settings.groupTable.setRowHeight(20);
      this.settings.convertTable.setRowHeight(20);
      // One renderer instance serves both tables, and because it is registered for LDColor[].class
      // it is used only for columns whose model reports that class.
      TableCellRenderer colorRenderer = new ColorCellRenderer(this);
      this.settings.groupTable.setDefaultRenderer(LDColor[].class, colorRenderer);
      this.settings.convertTable.setDefaultRenderer(LDColor[].class, colorRenderer);
      this.settings.addGroupButton.addActionListener(new AddGroupListener(this));
      this.settings.editGroupButton.addActionListener(new EditGroupListener(this));
      this.settings.copyGroupButton.addActionListener(new CopyGroupListener(this));
      this.settings.deleteGroupButton.addActionListener(new DeleteGroupsListener(this));
      this.settings.moveGroupUpButton.addActionListener(new MoveGroupsUpListener(this));
      this.settings.moveGroupDownButton.addActionListener(new MoveGroupsDownListener(this));
      // The listener class decides the action, not the field name: groupAddMenuItem runs
      // exportGroups, and the three menu items wired below run importGroups, saveGroups and
      // exportGroupsAsJson.
      this.settings.groupAddMenuItem.addActionListener(new ExportGroupsListener(this));
      // A double click on the group table runs editGroup, the same action as editGroupButton.
      this.settings.groupTable.addMouseListener(new TableDoubleClickListener(this));
      // exportGroupsButton gets no action listener here; a mouse press on it opens a popup holding
      // the four group menu items.
      this.settings.exportGroupsButton.addMouseListener(new PopupMenuMouseListener(this));
      // Each selection change on the group table passes the selected row, or -1 when none is
      // selected, to showGroup.
      ListSelectionModel groupSelection = this.settings.groupTable.getSelectionModel();
      groupSelection.addListSelectionListener(new TableSelectionListener(this));
      this.settings.groupEditMenuItem.addActionListener(new ImportGroupsListener(this));
      this.settings.groupCopyMenuItem.addActionListener(new SaveGroupsListener(this));
      this.settings.groupDeleteMenuItem.addActionListener(new ExportGroupsAsJsonListener(this));
      // copyConvertButton runs editConvert and editConvertButton runs updateConvert, as does a
      // double click on the convert table.
      this.settings.addConvertButton.addActionListener(new AddConvertListener(this));
      this.settings.deleteConvertButton.addActionListener(new RemoveConvertListener(this));
      this.settings.copyConvertButton.addActionListener(new EditConvertListener(this));
      this.settings.moveConvertUpButton.addActionListener(new MoveConvertsUpListener(this));
      this.settings.moveConvertDownButton.addActionListener(new MoveConvertsDownListener(this));
      this.settings.editConvertButton.addActionListener(new UpdateConvertListener(this));
      this.settings.convertTable.addMouseListener(new TableDoubleClickPopupListener(this));
      JPanel gPanel = new JPanel(new BorderLayout());
      gPanel.setBorder(BorderUtil.createEmptyBorder(10, 10));
      // FlowLayout.RIGHT makes the buttons hug the right edge.
      JPanel buttonGPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonGPanel.add(this.settings.addGroupButton);
      buttonGPanel.add(this.settings.editGroupButton);
      buttonGPanel.add(this.settings.copyGroupButton);
      // Struts put 10-pixel gaps between the add, edit and copy set, the delete button, the move
      // pair and the export button.
      buttonGPanel.add(Box.createHorizontalStrut(10));
      buttonGPanel.add(this.settings.deleteGroupButton);
      buttonGPanel.add(Box.createHorizontalStrut(10));
      buttonGPanel.add(this.settings.moveGroupUpButton);
      buttonGPanel.add(this.settings.moveGroupDownButton);
      buttonGPanel.add(Box.createHorizontalStrut(10));
      buttonGPanel.add(this.settings.exportGroupsButton);
      gPanel.add(this.settings.groupInfoLabel, "North");
      gPanel.add(this.settings.groupScrollPane, "Center");
      gPanel.add(buttonGPanel, "South");
      JPanel cPanel = new JPanel(new BorderLayout());
      cPanel.setBorder(BorderUtil.createEmptyBorder(10, 10));
      // Built like the group half but without an export button, so the row ends in a trailing
      // strut.
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(this.settings.addConvertButton);
      buttonPanel.add(this.settings.editConvertButton);
      buttonPanel.add(this.settings.copyConvertButton);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(this.settings.deleteConvertButton);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(this.settings.moveConvertUpButton);
      buttonPanel.add(this.settings.moveConvertDownButton);
      buttonPanel.add(Box.createHorizontalStrut(10));
      cPanel.add(this.settings.convertInfoLabel, "North");
      cPanel.add(this.settings.convertScrollPane, "Center");
      cPanel.add(buttonPanel, "South");
      // VERTICAL_SPLIT puts groups on top and converts below. A resize weight of 0.5 splits any
      // extra height evenly between them.
      JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, gPanel, cPanel);
      pane.setResizeWeight(0.5D);
      this.setLayout(new BorderLayout());
      this.add(pane, "Center");
      // Runs once every listener is attached, passing -1, the same value the selection listener
      // sends when no row is selected.
      this.settings.showGroup(-1);
   }
}
