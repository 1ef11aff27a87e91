/*
 * Console panel with a toolbar above a read-only text pane that shows the selected ConsoleTab's
 * document. The constructor builds the layout, then registers blue standard-output and red
 * standard-error streams that write into the default tab's document through ConsoleRedirector, and
 * selects that tab. selectTab swaps the pane's document, moves the single auto-scroll listener to
 * it, and shows the tab's own component. TabSelectListener calls selectTab when the combo box
 * changes, and the most recently constructed panel is stored in the static instance field.
 */
package jp.lanlanex.ui.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import a.CoreStrings;
import resources.CoreLibRes;
import jp.lanlanex.util.SwingHelper;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.UtURL;

/**
 * コンソールの出力部分を表すパネル。
 */
public class ConsolePanel extends JPanel
{	
	private static final long serialVersionUID = 7811712767473528355L;
	
	/**
	 * Shared with ConsoleTab panels, so the tab controls and the main toolbar use the same
	 * spacing.
	 */
	static FlowLayout toolbarLayout = new FlowLayout(FlowLayout.LEFT, 2, 2);
	
	JCheckBox autoScrollBox  = new JCheckBox(CoreStrings.lookup("CORE-0218"));
	JButton spareButton  = new JButton();
	JButton eraserButton  = new JButton();
	
	/**
	 * Holds ConsoleTabs and a plain separator string, shown by their toString.
	 */
	DefaultComboBoxModel	tabModel    = new DefaultComboBoxModel();
	JComboBox 	tabSelector = new JComboBox(tabModel);
	
	JTextPane textPane   = new JTextPane();
	JScrollPane  scrollPane = new JScrollPane(textPane);
	
	ConsoleTab defaultTab = new ConsoleTab(CoreStrings.lookup("CORE-0219"));
	
	/**
	 * Holder in the toolbar that selectTab refills with the current tab's component.
	 */
	JPanel tabContent = new JPanel(new BorderLayout());
	
	ConsoleTab previousTab = null;
	ConsoleTab currentTab = null;
	
	static ConsolePanel instance = null;
	
	/**
	 * Fixed registration keys: constructing another panel replaces the earlier streams in
	 * ConsoleRedirector instead of adding more.
	 */
	static Object stdoutKey = new Object();
	static Object stderrKey = new Object();
	
	/**
	 * One listener instance, which selectTab moves from document to document.
	 */
	DocumentListener scrollListener = new ScrollOnInsertListener(this);

	public ConsolePanel()
	{
		super();
		
		this.buildLayout();
		this.initTabs();
				
		ConsolePanel.instance = this;
	}

	private void initTabs()
	{
		// Echo is null, so these streams only fill the document; the original console still
		// receives output through FanOutStream's passthrough.
		StyledDocumentStream stdout  = new StyledDocumentStream(defaultTab.getDocument(), null, Color.BLUE);
		StyledDocumentStream stderr  = new StyledDocumentStream(defaultTab.getDocument(), null, Color.RED);
		
		ConsoleRedirector.addOutStream(stdoutKey, stdout);
		ConsoleRedirector.addErrStream(stderrKey, stderr);
		
		this.tabModel.insertElementAt(this.defaultTab, 0);
		this.tabModel.insertElementAt("------------------", 1);
		// Because TabSelectListener is already attached, this selection can itself call selectTab;
		// the explicit call below makes sure the default tab is shown either way.
		this.tabSelector.setSelectedIndex(0);
		this.selectTab(defaultTab);
	}
	
	private void buildLayout()
	{
		TextComponentUtil.installUndoSupport((JTextComponent) this.textPane);
				
		SwingHelper.setButtonIcon(this.eraserButton, 
				new ImageIcon(UtURL.getResource(CoreLibRes.resourceBase(), "jp_lanlanex_ui_console_picts/eraser.gif")));
		
		this.autoScrollBox.setSelected(true);
		this.autoScrollBox.setToolTipText(CoreStrings.lookup("CORE-0218"));
		this.eraserButton.setToolTipText(CoreStrings.lookup("CORE-0220"));

		SwingHelper.applyLook((JComponent) this.autoScrollBox);
		SwingHelper.applyLook(this.tabSelector);
		SwingHelper.applyLook((JComponent) this.eraserButton);
		
		this.textPane.setEditable(false);
		
		this.eraserButton.addActionListener(new ClearActionListener(this));
		// Registered before initTabs runs, so the first selection already reaches selectTab.
		this.tabSelector.addActionListener(new TabSelectListener(this));

		JPanel toolbar = new JPanel(toolbarLayout);
		toolbar.add(tabContent);
		toolbar.add(this.eraserButton);
		toolbar.add(this.tabSelector);
		toolbar.add(this.autoScrollBox);
		
		this.setLayout(new BorderLayout());
		this.add(toolbar, BorderLayout.NORTH);
		this.add(this.scrollPane, BorderLayout.CENTER);
		
		this.setSize(new Dimension(200, 200));
		this.setPreferredSize(new Dimension(200, 200));
	}

	/**
	 * Detaches the auto-scroll listener from the old document before the new one is shown, so only
	 * the visible document scrolls the pane.
	 */
	public void selectTab(ConsoleTab tab)
	{
		try
		{
			if(this.currentTab != null)
			{
				currentTab.getDocument().removeDocumentListener(this.scrollListener);
			}
			
			StyledDocument doc = tab.getDocument();
			// Remove-before-add keeps exactly one registration when the same tab is selected
			// again.
			doc.removeDocumentListener(this.scrollListener);
			doc.addDocumentListener(this.scrollListener);
			
			this.textPane.setDocument(doc);
			// Tab stops are applied after each document swap.
			TextComponentUtil.setTabStops(this.textPane, 4);

			Component component = tab.getComponent();
			tabContent.removeAll();
			if(component != null)
			{
				tabContent.add(component);
			}
			// Syncing the combo box can fire TabSelectListener, which calls selectTab for the same
			// tab again; the remove-before-add above keeps that repeat harmless.
			tabSelector.setSelectedItem(tab);
			
			// previousTab takes the old value before currentTab is overwritten.
			this.previousTab = this.currentTab;
			this.currentTab = tab;
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}
}
