/*
 * Builds the modal-style OK/Cancel window around a ParamRangeEditor's components. It lays out the
 * parameter list with a reload button on the west, and the graph, the bound table and the
 * add/edit/delete buttons in the centre under a titled border. It also wires each control to a
 * listener that calls back into the editor. The editor owns all the components, and the dialog
 * only arranges them and reports confirmation.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.InsetsUtil;

public class RangeEditorDialog extends OkCancelDialog
{
  private static final long serialVersionUID = 1L;
  final ParamRangeEditor editor;
  
  public RangeEditorDialog(ParamRangeEditor editor, JFrame frame)
  {
    super(frame, Translator.tr2("CUBI-0409"));
    this.editor = editor;
    
    buildLayout();
  }
  
  private void buildLayout()
  {
    // Passes a settings key and name, a 600×500 default size and the application frame to
    // ComponentSetup to place this window.
    ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.newRange.MainPanel", "frameBounds3", this, 600, 500, CubismApp.frame);
    
    editor.tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // Listeners go onto components owned by the editor, so each dialog built for the same editor
    // adds another set of them.
    editor.reloadButton.addActionListener(new ReloadListener(this));
    editor.rangeTable.addMouseListener(new TableDoubleClickListener(this));
    editor.addButton.addActionListener(new AddRangeListener(this));
    editor.editButton.addActionListener(new EditRangeListener(this));
    editor.deleteButton.addActionListener(new DeleteRangeListener(this));
    // Attaching this listener is what makes later selection changes, including those in
    // populateParams and selectParam, refresh the table.
    editor.paramList.addListSelectionListener(new ParamSelectionListener(this));
    
    JPanel buttonPanel = new JPanel(new GridFlowLayout());
    buttonPanel.setBorder(new EtchedBorder());
    buttonPanel.add(editor.addButton);
    buttonPanel.add(editor.editButton);
    buttonPanel.add(editor.deleteButton);
    
    JPanel rightPanel = new JPanel(new BorderLayout());
    
    editor.paramList.setBorder(new EmptyBorder(InsetsUtil.symmetricInsets(4, 5)));
    JScrollPane paramListScroller = new JScrollPane(editor.paramList);
    paramListScroller.setPreferredSize(new Dimension(150, 100));
    
    JLabel label = new JLabel(Translator.tr2("CUBI-0883"));
    label.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(3)));
    
    rightPanel.add(label, BorderLayout.NORTH);
    rightPanel.add(paramListScroller, BorderLayout.CENTER);
    rightPanel.add(editor.reloadButton, BorderLayout.SOUTH);
    
    JPanel mainPanel = new JPanel(new BorderLayout());
    // The editor's titledBorder sits inside an empty margin. selectParam later rewrites its title
    // with the parameter name and range.
    mainPanel.setBorder(new CompoundBorder(new EmptyBorder(InsetsUtil.symmetricInsets(10, 0)), editor.titledBorder));
    
    
    editor.titledBorder.setTitleColor(Color.RED);
    
    final JPanel tablePanel = new JPanel(new BorderLayout());
    
    tablePanel.add(editor.tableScroll, BorderLayout.CENTER);
    tablePanel.add(buttonPanel, BorderLayout.EAST);
    tablePanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(20)));
    
    JPanel graphPanel = new JPanel(new BorderLayout());
    // Only the graph's controls are placed, along the bottom of the graph area above the table.
    graphPanel.add(editor.rangeGraph.getControls(), BorderLayout.SOUTH);
    
    mainPanel.add(graphPanel, BorderLayout.NORTH);
    mainPanel.add(tablePanel, BorderLayout.CENTER);
    
    JPanel leftPanel = new JPanel(new BorderLayout());
    leftPanel.setBorder(new EtchedBorder());
    leftPanel.add(rightPanel, BorderLayout.CENTER);
    
    
    JPanel bodyPanel = new JPanel(new BorderLayout());
    bodyPanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
    
    // The zero height lets the BorderLayout stretch the parameter column vertically, while the
    // width stays at 150.
    leftPanel.setPreferredSize(new Dimension(150, 0));
    bodyPanel.add(leftPanel, BorderLayout.WEST);
    bodyPanel.add(mainPanel, BorderLayout.CENTER);
    
    
    JPanel setupPanel = new JPanel(new BorderLayout());
    setupPanel.add(bodyPanel, BorderLayout.CENTER);

    this.setContent(setupPanel);
    
    
  }
}
