/*
 * Shows the keyboard shortcuts of one action group at a time and lets the user rebind them, export
 * them to an XML file, import them back or reset them, all through owner.settings. The constructor
 * builds the layout and selects the first group, which runs populate through SchemeChangeListener.
 * populate rebuilds itemPanel and fieldMap for the chosen group. Clicking a shortcut field reaches
 * editShortcut through ValueEditListener; editShortcut loops on a KeyCaptureDialog until a key is
 * bound or the user gives up, and updates the fields in fieldMap in place.
 */
package jp.lanlanex.shortcut;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import a.CoreStrings;
import jp.lanlanex.filechooser.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;

class ShortcutDialog extends OkCancelDialog {

    /**
     * Cleared and refilled by populate on every group change, import or reset.
     */
    JPanel itemPanel = new JPanel();
    JScrollPane scrollPane = new JScrollPane(itemPanel);
    JButton resetButton = new JButton(CoreStrings.lookup("CORE-0012"));
    JButton exportButton = new JButton(CoreStrings.lookup("CORE-0013"));
    JButton importButton = new JButton(CoreStrings.lookup("CORE-0014"));

    JComboBox schemeCombo = new JComboBox();

    final ShortcutEditor owner;
    /**
     * Maps an action id to its shortcut field for the current group only. Label-only NamedCommand
     * rows get no entry, and a repeated id keeps the last field added.
     */
    HashMap<String, JTextField> fieldMap = new HashMap<>();

    /**
     * A single .xml filter, shared by the export and import choosers.
     */
    ExtensionFileFilter fileFilters[] = {
	    new ExtensionFileFilter(".xml", CoreStrings.lookup("CORE-0020")),
    };

    public ShortcutDialog(ShortcutEditor owner, Frame frame) {
        super(frame, CoreStrings.lookup("CORE-0015"));
        this.owner = owner;

        layoutMessage();
    }
    

    private void layoutMessage() {
	scrollPane.getVerticalScrollBar().setBlockIncrement(100);
	scrollPane.getVerticalScrollBar().setUnitIncrement(60);
	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // The combo model uses the groups array as its items, so every selected item is an
        // ActionGroup; the listener and the import and reset paths rely on this when they cast.
        ActionGroup groups[] = owner.settings.getGroups();
        DefaultComboBoxModel model = new DefaultComboBoxModel(groups);
        schemeCombo.setModel(model);
        schemeCombo.setPreferredSize(new Dimension(200, 24));

	exportButton.addActionListener(new ExportListener(this));
	importButton.addActionListener(new ImportListener(this));
	resetButton.addActionListener(new ResetListener(this));
	// The listener is added before setSelectedIndex(0), so the first scheme gets populated at
	// once. If getGroups returns an empty array, setSelectedIndex(0) throws
	// IllegalArgumentException.
	schemeCombo.addActionListener(new SchemeChangeListener(this));

        schemeCombo.setSelectedIndex(0);

	GridFlowLayout bbLayout = new GridFlowLayout();
	JPanel buttonPanel = new JPanel(bbLayout);
	buttonPanel.add(resetButton);
	buttonPanel.add(new JLabel(" "));
	buttonPanel.add(importButton);
	buttonPanel.add(exportButton);

	JPanel panel = new JPanel(new BorderLayout());
	TitledBorder title = new TitledBorder(CoreStrings.lookup("CORE-0016"));
	panel.setBorder(title);

	JPanel mainPane = new JPanel(new BorderLayout());
	mainPane.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
	mainPane.add(scrollPane, BorderLayout.CENTER);

	JPanel comboPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
	comboPane.add(schemeCombo);

	panel.add(comboPane, BorderLayout.NORTH);
	panel.add(mainPane, BorderLayout.CENTER);

	JPanel content = new JPanel(new BorderLayout());
	content.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
	content.add(panel, BorderLayout.CENTER);
	content.add(buttonPanel, BorderLayout.EAST);
	setContent(content);

	setSize(new Dimension(600, 500));
    }

    /**
     * Builds a white title row, then one row per command. NamedCommand entries become gray
     * label-only rows; every other action gets a label with an optional icon plus a read-only
     * field showing its formatted shortcut. Old rows and fieldMap entries are dropped first, so no
     * field from the previous group is left behind.
     */
    void populate(ActionGroup scheme) {
        itemPanel.removeAll();
        fieldMap.clear();

        GridFlowLayout titleLayout = new GridFlowLayout();
        titleLayout.setHgap(0);
        titleLayout.setVgap(0);
        itemPanel.setLayout(titleLayout);

	JLabel title = new JLabel(CoreStrings.lookup("CORE-0017") + scheme.getTitle());
        title.setBackground(Color.white);
        title.setOpaque(true);
        title.setPreferredSize(new Dimension(10,28));

        itemPanel.add(title);


        AcceleratorAction commands[] = scheme.getCommands();
        for (int i = 0; i < commands.length; i++) {
            final AcceleratorAction ac = commands[i];
            final String text = ac.getLabel();

	    // row panel
            FormLayout layout = new FormLayout();
            layout.setColumnGap(0);
            layout.setRowGap(1);
            final JPanel row = new ItemRowPanel(this, layout);
            row.setBorder(new EmptyBorder(2,0,2,0));

            if (ac instanceof NamedCommand) {
                layout.setRowSpecs("0,[150 100%],20");
		JLabel label = new JLabel(CoreStrings.lookup("CORE-0018") + text);
                label.setBorder(new EmptyBorder(4,0,4,0));
                row.setBackground(ColorUtils.gray(220));
                row.add(label);
                itemPanel.add(row);
            } else {
                layout.setRowSpecs("40,[150 100%],10,[150],20");
		
		String id = ac.getId();

                final JTextField value = new JTextField();
                fieldMap.put(id, value);
                value.setText(ac.getShortcut().format());
                // Read-only, so the key can change only through the capture dialog that opens on
                // click.
                value.setEditable(false);
                value.setMargin(InsetsUtil.uniformInsets(2));
		value.setBackground(ShortcutEditor.background);

                JLabel label = new JLabel(text);
		Icon icon = ac.getIcon();
		if (icon != null) {
		    label.setIcon(icon);
		}

		row.setBackground(ShortcutEditor.gridColor);
                row.add(label);
                row.add(value);

                itemPanel.add(row);

                // The listener keeps this row's scheme, action, row panel and field, so a click
                // edits exactly this entry.
                value.addMouseListener(new ValueEditListener(this, scheme, ac, row, value));
            }
        }

        // Rows were added after the last layout, so the panel must lay out again to show them.
        itemPanel.revalidate();
    }

    /**
     * Export: asks for a save location with shortcut.xml as the suggested name and saves the
     * settings there. A null file from a cancelled chooser saves nothing. Any exception is only
     * printed, so the user sees neither a success message nor an error dialog.
     */
    final void bindButtons() {
        try {
            JFileChooser chooser
                    = FileChooserUtil.getSharedChooser();
            FileChooserUtil.setupChooser(chooser, fileFilters, "shortcut.xml");
            File file = FileChooserUtil.chooseSaveFile(this, chooser);

            if (file != null) {
                owner.settings.save(file);
		JOptionPane.showMessageDialog(this, CoreStrings.lookup("CORE-0019"));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads only when the chooser is approved and the file exists. It then rebuilds the current
     * group's rows so the fields show the loaded keys. Failures are printed and leave the view
     * unchanged.
     */
    final void importShortcuts() {
        try {
            JFileChooser chooser
                    = FileChooserUtil.getSharedChooser();
            FileChooserUtil.setupChooser(chooser, fileFilters, "shortcut.xml");
            int result = FileChooserUtil.showOpen(this, chooser);
            if (result == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                if (file != null && file.exists()) {
                    owner.settings.load(file);
		    JOptionPane.showMessageDialog(this, CoreStrings.lookup("CORE-0021"));
                    populate((ActionGroup)schemeCombo.getSelectedItem());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void resetShortcuts() {
        int r = JOptionPane.showConfirmDialog(this, 
	    CoreStrings.lookup("CORE-0022"), 
	    CoreStrings.lookup("CORE-0023"), 
	    JOptionPane.YES_NO_OPTION);
        // OK_OPTION and YES_OPTION share the value 0, so Yes resets all bindings, saves them and
        // redraws the current group. No, or closing the prompt, changes nothing.
        if (r == JOptionPane.OK_OPTION) {
            owner.settings.resetAll();
            owner.settings.save();
            populate((ActionGroup)schemeCombo.getSelectedItem());
        }
    }

    /**
     * Marks the row pink while the capture dialog is offered, possibly several times. The loop
     * ends after a binding, a cancelled capture, or Cancel on the conflict prompt, and the row
     * color is then restored.
     */
    final void editShortcut(ActionGroup scheme, AcceleratorAction ac, JPanel row, JTextField value) {
	String text = value.getText();

	row.setBackground(Color.PINK);
        for (;;) {
            KeyCaptureDialog dlg
                    = new KeyCaptureDialog(this, ac.getShortcut(), scheme.isEnabled());
	    
	    GuiUtils.centerOnParent(dlg, value);
	    dlg.setLocation(dlg.getX(), dlg.getY() - 100); // shift the dialog slightly upward
            dlg.setVisible(true);

            if (dlg.isAccepted()) {
                KeyCombination key = dlg.getResult();
		// If it is disabled, the modifier is discarded.
		if (!scheme.isEnabled())
		    key.set(key.getKeyCode(), 0);

                // Example: pressing Ctrl+S for this action while another action holds Ctrl+S
                // prompts the user. Yes clears the other action's binding and field, then binds
                // Ctrl+S here. No reopens the capture dialog. Cancel or closing the prompt leaves
                // both unchanged.
                AcceleratorAction another = scheme.findByKey(key);
                if (another != ac && another != null) {
		    String msg = String.format( CoreStrings.lookup("CORE-0024"), key.toString(), another.getLabel() ) 
			+ CoreStrings.lookup("CORE-0025");
                    int r = JOptionPane.showConfirmDialog(value, msg, 
			CoreStrings.lookup("CORE-0023"), 
			JOptionPane.YES_NO_CANCEL_OPTION);
                    if (r == JOptionPane.YES_OPTION) {
                        // A zero key code with zero modifiers serves as the cleared binding,
                        // matching the empty text put in the other field.
                        scheme.bindKey(another, new KeyCombination(0, 0));
                        value.setText(key.format());
                        JTextField o = fieldMap.get(another.getId());
                        o.setText("");
                    } else if (r == JOptionPane.NO_OPTION) {
                        continue;
                    } else {
                        break;
                    }
                }

                // bind new key
                scheme.bindKey(ac, key);
                value.setText(key.format());
            }
            break;
        }

	// This is the same grid color populate gives shortcut rows, so the row looks as it did before
	// editing.
	row.setBackground( ShortcutEditor.gridColor );
    }
}
