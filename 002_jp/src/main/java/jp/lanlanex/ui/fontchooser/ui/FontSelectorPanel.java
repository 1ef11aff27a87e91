package jp.lanlanex.ui.fontchooser.ui;

import a.CoreStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.EventListenerList;

import jp.lanlanex.ui.fontchooser.FontChangeEvent;
import jp.lanlanex.ui.fontchooser.FontChangeListener;
import jp.lanlanex.ui.fontchooser.FontChooserStrings;
import jp.lanlanex.ui.fontchooser.table.FontItem;
import jp.lanlanex.ui.fontchooser.table.FontListPanel;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

@SuppressWarnings("serial")
public class FontSelectorPanel extends JPanel
	implements FontChooserStrings
{
	// ------------------------------------------------------------
	//  Member Variables
	// ------------------------------------------------------------
	
	Font 			defaultFont = AppPaths.getDefaultFont(12);
	JPanel			spacerPanel = new JPanel();
	
	JPanel 			toolPanel   = new JPanel();
	JPanel 			southPanel  = new JPanel();
	JPanel			leftPanel   = new JPanel();
	JPanel			rightPanel  = new JPanel();
	
	JMenuBar   		menuBar 			= new JMenuBar();
	JLabel			fontNameLabel 		= new JLabel(CoreStrings.lookup("CORE-0235"));
	JTextField		fontNameField 		= new JTextField();
	JLabel			copyrightLabel 		= new JLabel(CoreStrings.lookup("CORE-0239"));
	JTextField 		copyrightField 		= new JTextField("EXAMPLE INC.");
	JLabel			spacerLabel1   		= new JLabel(" ");
	JLabel			spacerLabel2   		= new JLabel(" ");
	
	FontListPanel	fontTable 			= new FontListPanel();
	
	/**
	 * Last font reported by the table or set directly; null until either happens.
	 */
	Font selectedFont;
	
	/**
	 * Keeps the field and the table's sample text in step, whereas typing in the field reaches the
	 * table only when Enter fires its action listener.
	 */
	public void setCopyrightText(String text)
	{
		copyrightField.setText(text);
		fontTable.setSampleText(text);
	}
	
	/**
	 * Only stores the font: no listener is notified and the table is not touched.
	 */
	public void setSelectedFont(Font font){
		this.selectedFont=font;
	}
	
	public void setFonts(Font[] fonts)
	{
		fontTable.getModel().setFonts(fonts);
		
	}
	
	public Font getSelectedFont(){
		return selectedFont;
	}
	
	
	public FontSelectorPanel()
	{
		initLayout();
	}
	
	EventListenerList listenerList=new EventListenerList();
	/**
	 * Listeners are registered under ValueListener.class, which is the only key fireFontChanged
	 * looks for.
	 */
	public void addFontChangeListener(ValueListener listener) {
		listenerList.add(ValueListener.class, listener);
	}
	protected void fireFontChanged(Font oldValue,Font newValue,boolean inProcess) {
		Object[] listeners = listenerList.getListenerList();
		ValueEvent e=new ValueEvent(this,oldValue,newValue,inProcess);
		// EventListenerList keeps class/listener pairs in one flat array, so the loop steps by two
		// from the end and the listener added last is notified first.
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i]==ValueListener.class)
			{
				((ValueListener)listeners[i+1]).valueChanged(e);
			}
		}
	}
	
	// ------------------------------------------------------------
	//  Layout Initialize
	// ------------------------------------------------------------
	
	private void initLayout()
	{
		String applicationTitle = "";
		if (!releaseMode) {
			applicationTitle += " [ DEBUG MODE ] ";
		}
		
		fontNameField.setFont(defaultFont);
		fontNameField.setPreferredSize(new Dimension(200,22));
		copyrightField.setFont(defaultFont);
		copyrightField.setPreferredSize(new Dimension(300,22));
		TextComponentUtil.installUndoSupport(copyrightField);
		TextComponentUtil.installUndoSupport(fontNameField);
		
		// The new font is built from the item's local name at plain style and size 12, whatever
		// the previous selectedFont was, and inProcess is always false here.
		fontTable.getModel().addFontChangeListener(new FontChangeListener(){
			@Override
			public void fontChanged(FontChangeEvent e){
				fontNameField.setText(e.getItem().getLocalName());
				Font oldFont=selectedFont;
				selectedFont=new Font(e.getItem().getLocalName(),Font.PLAIN,12);	
				fireFontChanged(oldFont,selectedFont,false);
			}
		});
		
		// Enter in the field pushes its current text to the table as the sample text.
		copyrightField.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				fontTable.setSampleText(copyrightField.getText());
			}
		});
		
		JPanel inputPanel = new JPanel(new BorderLayout());
		{
			FormLayout fenceLayout = new FormLayout(400, 0);
			JPanel fence = new JPanel(fenceLayout); 
			{
				fenceLayout.setColumns("10px , [60px] , 10px , [100px 50%] ,40px, [60px] , 10px , [100px 50%] , 10px");
				fence.add(fontNameLabel);
				fence.add(fontNameField);
				fence.add(copyrightLabel);
				fence.add(copyrightField);
			}
			inputPanel.add(fence, BorderLayout.CENTER);
		}
		
		JPanel paddingPanel = new JPanel(new BorderLayout());
		{
			// The outer EmptyBorder leaves a 10px margin around the raised bevel that frames the
			// table.
			paddingPanel.setBorder(new CompoundBorder(
					new EmptyBorder(10,10,10,10),
					new SoftBevelBorder(SoftBevelBorder.RAISED)
					));
			paddingPanel.add(fontTable, BorderLayout.CENTER);
		}
		
		this.setLayout(new BorderLayout());
		add(inputPanel,  BorderLayout.NORTH);
		add(paddingPanel, BorderLayout.CENTER);
		add(southPanel,   BorderLayout.SOUTH);
	}
	
	// ------------------------------------------------------------
	//  Font Settings
	// ------------------------------------------------------------
	
	public void saveFontSettings() {
		// Stores the model's item array under two keys that loadFontSettings reads back, so both
		// strings must change together.
		ComponentSetup.putValue(
			"jp.lanlanex.ui.fontchooser.ui.PltFontSelectorPanel", 
			"fontdata", 
			fontTable.getModel().getItems()
		);
	}
	
	public void loadFontSettings() {
		try {
			// A stored value that is not a FontItem[] throws ClassCastException, which the catch
			// below prints and otherwise ignores, leaving all priorities unchanged.
			FontItem[] items = (FontItem[]) ComponentSetup.getValue("jp.lanlanex.ui.fontchooser.ui.PltFontSelectorPanel", "fontdata");
			if (items == null) return;
			
			// Only the priority is copied, onto every current item that isSameFont matches. Stored
			// items with no match are ignored, and current items with no match keep their
			// priority. The cost is stored count times current count comparisons.
			FontItem[] origins = fontTable.getModel().getItems();
			for (int i=0; i < items.length; i++) {
				for (int o=0; o < origins.length; o++) {
					if (items[i].isSameFont(origins[o])) {
						origins[o].setPriority(items[i].getPriority());
					}
				}
			}
			// Called once, after all priorities have been copied.
			fontTable.reloadFonts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
