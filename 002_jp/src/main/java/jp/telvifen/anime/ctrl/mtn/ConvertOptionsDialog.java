/*
 * Builds the option window for converting motion files between the .mtn text form and the .mtnb
 * binary form, and hands the files picked from it to the owning MtnDataConverterDialog for
 * conversion. The constructors run updateMessageBounds, which restores the checkbox and combo
 * states from SettingsStore and adds listeners that write each change straight back. The file menu
 * item sends one chosen file. The folder item sends each file in a folder whose extension matches
 * the combo selection. A drop panel is built around a FileDropHandler given this dialog. While
 * converting, the converter reads deleteSourceBox and overwriteBox directly.
 */
package jp.telvifen.anime.ctrl.mtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;

import i18n.CubismText;
import jp.lanlanex.io.UtFileChooser;
import jp.lanlanex.ui.dnd.DndUtils;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.util.Borders;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.SettingsStore;

class ConvertOptionsDialog extends ConfirmDialog{
	private static final long serialVersionUID = 1L;

	/**
	 * MtnDataConverterDialog.convert reads this box once at the start of each run to decide
	 * whether converted sources are deleted.
	 */
	JCheckBox deleteSourceBox = new JCheckBox(CubismText.getText("CUBI-0066"));
	/**
	 * When selected, convert deletes an existing output file before writing. Otherwise that input
	 * is counted as skipped.
	 */
	JCheckBox overwriteBox = new JCheckBox(CubismText.getText("CUBI-0067"));

	/**
	 * getExtensions compares the selected item against these fields with ==, so the same String
	 * instances must be the ones placed in formatItems.
	 */
	private final String labelMtnb = CubismText.getText("CUBI-0068");
	private final String labelMtn = CubismText.getText("CUBI-0069");
	private final String labelBoth = CubismText.getText("CUBI-0070");
	
	/**
	 * This order sets the index saved under "combo": 0 means both formats, 1 means .mtn and 2
	 * means .mtnb, so the default index 0 selects both.
	 */
	String[] formatItems = {labelBoth,labelMtn, labelMtnb};
	JComboBox formatCombo = new JComboBox(formatItems);
	
	/**
	 * Receives the File arrays chosen through the menu and does the conversion.
	 */
	final MtnDataConverterDialog converter;
	ConvertOptionsDialog(MtnDataConverterDialog converter, Frame frame){
		super(frame, MtnDataConverterDialog.dialogTitle);
		this.converter = converter;
		updateMessageBounds();
	}

	ConvertOptionsDialog(MtnDataConverterDialog converter, Dialog dialog) {
		super(dialog, MtnDataConverterDialog.dialogTitle);
		this.converter = converter;
		updateMessageBounds();
	}

	/**
	 * Restores the saved states before the listeners are added. JComboBox.setSelectedIndex fires
	 * action events, so adding the combo listener first would write the value being restored
	 * straight back.
	 */
	void updateMessageBounds() {
		super.setClosable(false);
		
		// A stored value of another type fails its cast, and an index outside 0..2 makes
		// setSelectedIndex throw. Either failure is printed and the remaining restores are
		// skipped, leaving their defaults.
		try {
			boolean checkdelete =(Boolean)SettingsStore.getObjectOrDefault(
					"MtnDataConverterDialog.MyDialog.guiInit().new ActionListener() {...}", "check", false);
			deleteSourceBox.setSelected(checkdelete);

			boolean checkoverwrite =(Boolean)SettingsStore.getObjectOrDefault(
					"MtnDataConverterDialog.MyDialog", "checkOverwrite", false);
			overwriteBox.setSelected(checkoverwrite);

			int selectIndex =(Integer)SettingsStore.getObjectOrDefault(
					"MtnDataConverterDialog.MyDialog", "combo", 0);
			formatCombo.setSelectedIndex(selectIndex);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		formatCombo.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Saves the index rather than the label, so the stored value does not depend on
				// the translated text.
				SettingsStore.putObject("MtnDataConverterDialog.MyDialog", "combo",formatCombo.getSelectedIndex());
				
			}
		});
		
		deleteSourceBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				SettingsStore.putObject("MtnDataConverterDialog.MyDialog.guiInit().new ActionListener() {...}", 
						"check", deleteSourceBox.isSelected());
			}
		});
		
		overwriteBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				SettingsStore.putObject("MtnDataConverterDialog.MyDialog", "checkOverwrite", overwriteBox.isSelected());
			}
		});
		{

			JMenuBar bar = new JMenuBar();
			setJMenuBar(bar);
			JMenu menu = new JMenu(CubismText.getText("CUBI-0071"));
			bar.add(menu);
			{
				JMenuItem item_file = new JMenuItem(CubismText.getText("CUBI-0072"));
				menu.add(item_file);
				item_file.addActionListener(new ActionListener() { 
					@Override
					public void actionPerformed(ActionEvent e) {
						chooseFile();
					}
				});
			}
			{
				JMenuItem item_dir = new JMenuItem(CubismText.getText("CUBI-0073"));
				menu.add(item_dir);
				item_dir.addActionListener(new ActionListener() { 
					@Override
					public void actionPerformed(ActionEvent e) {
						chooseFolder();
					}
				});
			}
		}
		
		JPanel top = new JPanel(new BorderLayout());
		{
			JPanel panel = new JPanel(new WrappingVerticalLayout());
			top.add(panel, BorderLayout.NORTH);
			
			// A read-only, transparent, line-wrapped text area that serves as a multi-line label.
			JTextArea c = new JTextArea();
			c.setText(CubismText.getText("CUBI-0074"));
			c.setEditable(false);
			c.setOpaque(false);
			c.setLineWrap(true);
			panel.add(c);
			panel.add(Box.createVerticalStrut(4));
			
			JPanel mid = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(mid);
			
			mid.add(new JLabel(CubismText.getText("CUBI-0075")));
			mid.add(formatCombo);
			formatCombo.setPreferredSize(new Dimension(200, 18));
			
			panel.add(Box.createVerticalStrut(4));
			panel.add(deleteSourceBox);
			panel.add(overwriteBox);
		}
		
		{
			// The drop panel takes the CENTER of the top panel, so it fills the space left below
			// the options.
			JPanel dropPanel = DndUtils.createDropPanel(new FileDropHandler(this));
			dropPanel.setLayout(new BorderLayout());
			top.add(dropPanel, BorderLayout.CENTER);
			{
				dropPanel.setBorder(new CompoundBorder(
						Borders.createEmptyBorder(5,5), new RoundedBorder(Color.DARK_GRAY, 6)));
				dropPanel.add(new JLabel(CubismText.getText("CUBI-0076")), BorderLayout.CENTER);
			}
		}
		
		addContent(top);
		setSize(500,600);
	}
	
	/**
	 * Returns without converting if the chooser is not approved. The chosen file is passed
	 * whatever its extension, and convert only logs a format it does not support.
	 */
	private void chooseFile() {
		JFileChooser chooser = UtFileChooser.getDefaultChooser();
		int ret = UtFileChooser.openDialog(this, chooser);
		if(ret != JFileChooser.APPROVE_OPTION) return;
		File selected = chooser.getSelectedFile();
		converter.convert(new File[]{selected});
	}
	
	/**
	 * Only files in the folder with the extensions of the current combo selection are listed. For
	 * example, index 1 lists only .mtn files.
	 */
	private void chooseFolder() {
		JFileChooser chooser = UtFileChooser.getDefaultChooser();
		File dir = UtFileChooser.chooseDirectory(this, chooser);
		if(dir == null || !dir.exists()) return;
		File[] files = FileUtil.listFiles(dir, getExtensions());
		converter.convert(files);			
	}
	@Override
	protected boolean runValidator(boolean isSuccess) {
		return true;
	}

	/**
	 * Empty hooks that showDialog calls after confirmation and before showing.
	 */
	void bindClose(){}
	void onShow(){}
	
	/**
	 * Resolves the combo selection by reference. For example, index 2 yields labelMtnb and
	 * {".mtnb"}. Any other item, including null when nothing is selected, throws a
	 * RuntimeException.
	 */
	public String[] getExtensions() {
		Object item = formatCombo.getSelectedItem();
		String[] filtes;
		if(item == labelBoth) {
			filtes = new String[]{".mtn" , ".mtnb"};
		} else if(item == labelMtnb) {
			filtes = new String[]{".mtnb"};
		} else if(item == labelMtn) {
			filtes = new String[]{".mtn"};
		} else {
			throw new RuntimeException("Not supported _" + item);
		}
		return filtes;
	}
}
