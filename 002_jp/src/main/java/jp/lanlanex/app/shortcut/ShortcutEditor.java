/*
 * Shows a dialog for viewing and rebinding keyboard shortcuts kept in a ShortcutSettings object. A
 * combo box lists the settings' groups, and choosing one rebuilds a scrollable list with one row
 * per command, each showing the command's current key. Rows with a key field get a ClickHandler
 * carrying the dialog, group, command, row and field. editShortcut takes those same values, asks
 * for a new key and applies it to the group. Side buttons reset the settings, write them to an XML
 * file or read them from one, and every change that alters keys rebuilds the list from the
 * selected group.
 */
package jp.lanlanex.app.shortcut;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import a.CoreStrings;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.GuiUtils;

public class ShortcutEditor
{
    /**
     * Shared with the dialog, which reads groups from it and resets, saves or loads it in place.
     */
    ShortcutSettings settings;

    public ShortcutEditor(ShortcutSettings settings)
    {
        this.settings = settings;
    }

    /**
     * Returns only the dialog's confirmation flag, read after setVisible(true) returns; the dialog
     * edits the settings directly while it is shown.
     */
    public boolean showDialog(Frame owner)
    {
        var dlg = new ShortcutDialog(owner);

        dlg.setVisible(true);

        if (dlg.isConfirmed())
            return true;
        else
            return false;
    }

    /**
     * Normal row colour; editShortcut turns a row pink while it is being edited and restores this
     * colour when it finishes.
     */
    static final Color panelBackground = ColorUtils.createColor(240);

    /**
     * Background of the read-only key fields in each command row.
     */
    static Color fieldBackground = ColorUtils.createColor(240);

    /**
     * Inner class, so every action here works on the enclosing editor's settings.
     */
    class ShortcutDialog extends OkCancelDialog
    {
        /**
         * Emptied and refilled by refreshEntries each time the selected group changes.
         */
        JPanel listPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane(listPanel);
        JButton resetButton = new JButton(CoreStrings.lookup("CORE-0012"));
        JButton loadButton = new JButton(CoreStrings.lookup("CORE-0013"));
        JButton saveButton = new JButton(CoreStrings.lookup("CORE-0014"));
        JComboBox profileComboBox = new JComboBox();

        public ShortcutDialog(Frame owner)
        {
            super(owner, CoreStrings.lookup("CORE-0015"));

            // Builds and lays out every control of the dialog; called once, from the constructor.
            updateMessageBounds();
        }

        private void updateMessageBounds()
        {
            JScrollBar bar = scrollPane.getVerticalScrollBar();

            // Scrolling steps in pixels: 60 per arrow click, 100 per page click.
            bar.setBlockIncrement(100);
            bar.setUnitIncrement(60);

            // The list scrolls only vertically.
            scrollPane
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane
                    .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            {
                {
                    // The combo items are the settings' groups, which the listener below casts to
                    // ActionGroup.
                    var model = new DefaultComboBoxModel(settings.getGroups());
                    profileComboBox.setModel(model);
                }

                profileComboBox.setPreferredSize(new Dimension(200, 24));

                // The load button's handler runs bindClose, which asks for a target file and
                // writes the settings to it.
                loadButton.addActionListener(new ActionListener()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        bindClose();
                    }
                });

                // The save button's handler runs exportFile, which asks for an existing file and
                // reads the settings from it.
                saveButton.addActionListener(new ActionListener()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        exportFile();
                    }
                });

                resetButton.addActionListener(new ActionListener()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        resetDefaults();
                    }
                });

				// Any change of selection rebuilds the command list for the newly selected group.
				profileComboBox.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						ActionGroup group = (ActionGroup) profileComboBox.getSelectedItem();

						refreshEntries(group);
					}
				});
            }

			// Selecting index 0 after the listener is attached fires it, which builds the first
			// list. With no groups, setSelectedIndex(0) throws IllegalArgumentException.
			profileComboBox.setSelectedIndex(0);

            JPanel southPanel = new JPanel(
                    new GridFlowLayout());

            southPanel.add(resetButton);
            // A blank label acts as a spacer between the reset button and the two file buttons.
            southPanel.add(new JLabel(" "));
			southPanel.add(saveButton);
			southPanel.add(loadButton);

            {
                // Nesting: a titled box holds the combo at the top and the padded scroll pane in
                // the centre, and an outer padded panel adds the button column on the right.
                JPanel container = new JPanel(new BorderLayout());
                container
                        .setBorder(new TitledBorder(CoreStrings.lookup("CORE-0016")));

                JPanel container2 = new JPanel(new BorderLayout());
                container2.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
                {
                    container2.add(scrollPane, BorderLayout.CENTER);
                }

                {
                    var targetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    targetPanel.add(profileComboBox);
                    container.add(targetPanel, BorderLayout.NORTH);
                }
                container.add(container2, BorderLayout.CENTER);

                JPanel container3 = new JPanel(new BorderLayout());
                {
                    container3.setBorder(new EmptyBorder(InsetsUtil
                            .uniformInsets(10)));
                    container3.add(container, BorderLayout.CENTER);
                }
                container3.add(southPanel, BorderLayout.EAST);
                setContent(container3);
            }

            setSize(new Dimension(600, 500));
        }

        /**
         * Rebuilds listPanel from scratch: a title row, then one row per command of group, which
         * must not be null. fieldMap is cleared first, so it only ever holds the fields of the
         * group on screen.
         */
        private void refreshEntries(ActionGroup group)
        {
            listPanel.removeAll();
            fieldMap.clear();

            {
                var boxLayout = new GridFlowLayout();
                boxLayout.setGap(0);
                boxLayout.setMargin(0);

                // A fresh layout with no gap or margin is set each time, so the rows stack
                // tightly.
                listPanel.setLayout(boxLayout);
            }
            var title = new JLabel(CoreStrings.lookup("CORE-0017") + group.getLabel());
            title.setBackground(Color.WHITE);
            title.setOpaque(true);
            title.setPreferredSize(new Dimension(10, 28));

            listPanel.add(title);

            ShortcutCommand[] commands = group.getCommands();

            for (int i = 0; i < commands.length; i++)
            {
                ShortcutCommand command = commands[i];
                String label = command.getLabel();

                var layout = new FormLayout();
                layout.setRowGap(0);
                layout.setMargin(1);

                var linePanel = new LinePanel(this, layout);
                linePanel.setBorder(new EmptyBorder(2, 0, 2, 0));

                // SimpleShortcutCommand rows act as headings: a label on a darker background, with
                // no key field, no fieldMap entry and no click handler.
                if (command instanceof SimpleShortcutCommand)
                {
                    layout.setColumns("0,[150 100%],20");

                    var subLabel = new JLabel(CoreStrings.lookup("CORE-0018") + label);
                    subLabel.setBorder(new EmptyBorder(4, 0, 4, 0));

                    linePanel.setBackground(ColorUtils.createColor(220));
                    linePanel.add(subLabel);

                    listPanel.add(linePanel);
                }
                else
                {
                    layout.setColumns("40,[150 100%],10,[150],20");

                    String commandName = command.getName();
                    var field = new JTextField();

                    // Keyed by command name; if two commands share a name, the later field
                    // replaces the earlier one.
                    fieldMap.put(commandName, field);

                    field.setText(command.getKey().toText());
                    // Not editable, so a key can only change through the click handler.
                    field.setEditable(false);
                    field.setMargin(InsetsUtil.uniformInsets(2));
                    field.setBackground(fieldBackground);

                    var subLabel = new JLabel(label);

                    Icon icon = command.getIcon();

                    if (icon != null)
                        subLabel.setIcon(icon);

                    linePanel.setBackground(panelBackground);
                    linePanel.add(subLabel);

                    linePanel.add(field);
                    listPanel.add(linePanel);

                    field.addMouseListener(new ClickHandler(this, group, command,
                            linePanel, field));
                }
            }

            // Needed after removeAll and add so the layout picks up the new rows.
            listPanel.revalidate();
        }

        /**
         * Uses the shared chooser with the XML filter and suggests shortcut.xml. A null file, as
         * when the chooser is cancelled, does nothing. Any exception is only printed to stderr,
         * and the user sees no message.
         */
        private void bindClose()
        {
            try
            {
                var fc = FileChooserUtil.getSharedChooser();
                FileChooserUtil.setupChooser(fc, fileFilters, "shortcut.xml");

                File file = FileChooserUtil.chooseSaveFile(this, fc);

                if (file != null)
                {
                    settings.saveToFile(file);
                    JOptionPane.showMessageDialog(this, CoreStrings.lookup("CORE-0019"));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * The single .xml filter, used by both file actions.
         */
        ExtensionFileFilter fileFilters[] = new ExtensionFileFilter[] { new ExtensionFileFilter(
                ".xml", CoreStrings.lookup("CORE-0020")) };

        /**
         * Loads only when the chooser is approved and the chosen file exists; a non-existent name
         * is ignored without a message. After loading, the list is rebuilt for the selected group
         * so the fields show the loaded keys. Exceptions are only printed.
         */
        private void exportFile()
        {
            try
            {
                var fc = FileChooserUtil.getSharedChooser();
                FileChooserUtil.setupChooser(fc, fileFilters, "shortcut.xml");

                int sel = FileChooserUtil.showOpen(this, fc);
                if (sel == JFileChooser.APPROVE_OPTION)
                {
                    File file = fc.getSelectedFile();

                    if (file != null && file.exists())
                    {
                        settings.loadFromFile(file);

                        JOptionPane.showMessageDialog(this, CoreStrings.lookup("CORE-0021"));

						var group = (ActionGroup) profileComboBox.getSelectedItem();
						refreshEntries(group);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Runs only after a Yes answer. resetAll then reload changes the settings, and the list is
         * then rebuilt so the fields match them.
         */
        private void resetDefaults()
        {
            int sel = JOptionPane.showConfirmDialog(this, CoreStrings.lookup("CORE-0022"), CoreStrings.lookup("CORE-0023"),
                    JOptionPane.YES_NO_OPTION);

            if (sel == JOptionPane.YES_OPTION)
            {
				settings.resetAll();
				settings.reload();

				var group = (ActionGroup) profileComboBox.getSelectedItem();
				refreshEntries(group);
            }
        }

        /**
         * Loops until a key is applied or the user gives up, each time opening a fresh InputDialog
         * seeded with the command's current key. Every path leaves the loop through a break, so
         * the row colour is always restored at the end.
         */
        final void editShortcut(ActionGroup group, ShortcutCommand command,
                JPanel panel, JTextField field)
        {
            var originKey = field.getText();
            panel.setBackground(Color.PINK);

            for (;;)
            {
                var inputDlg = new InputDialog(this, command.getKey(),
                        group.isCustomizable());
                GuiUtils.centerOnParent(inputDlg, field);
                // Centred on the field, then moved 100 pixels up.
                inputDlg.setLocation(inputDlg.getX(), inputDlg.getY() - 100);

                inputDlg.setVisible(true);

                if (!inputDlg.isConfirmed())
                    break;

                var newKey = inputDlg.getKey();

                // For a group that is not customizable, only the key code is kept and the second
                // value is set to 0.
                if (group.isCustomizable() == false)
                    newKey.set(newKey.getKeyCode(), 0);

                // If the key belongs to this same command, exist == command, so the key is simply
                // applied again with no prompt.
                ShortcutCommand exist = group.findByKey(newKey);

                // the key is already bound to another command: ask whether to take it over
                if (exist != null && exist != command)
                {
                    String labelText = exist.getLabel();
                    int sel = JOptionPane
                            .showConfirmDialog(field, String.format(CoreStrings.lookup("CORE-0024"), newKey.toString(), labelText) + CoreStrings.lookup("CORE-0025"),
                                    CoreStrings.lookup("CORE-0023"), JOptionPane.YES_NO_CANCEL_OPTION);

                    // Yes strips the other command's key by setting VK_UNDEFINED, blanks its field
                    // through fieldMap, then falls through to assign the key here. No restarts the
                    // loop to pick another key. Cancel or closing the prompt leaves both commands
                    // unchanged.
                    if (sel == JOptionPane.YES_OPTION)
                    {
                        group.applyKey(exist, new ShortcutKey(KeyEvent.VK_UNDEFINED,
                                0));
                        field.setText(newKey.toText());

                        JTextField oldField = (JTextField) fieldMap.get(exist.getName());
                        oldField.setText("");
                    }
                    else if (sel == JOptionPane.NO_OPTION)
                        continue;
                    else
                        break;
                }

                group.applyKey(command, newKey);
                field.setText(newKey.toText());

                break;
            }

            panel.setBackground(panelBackground);
        }

        // command name -> text field showing its key
        HashMap fieldMap = new HashMap();
    }
}
