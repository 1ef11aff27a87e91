/*
 * Font-family editor: a combo box of FontItem wrappers plus an icon select button. The wrappers
 * come from the given fonts or from a static cache. The cache is built from FontUtil.getAllFonts
 * on first use and shared by later editors created without a list. setValue selects the first
 * wrapper of the same family as the given font and can fire an event; updatingValue is true only
 * while setValue runs. getValue returns the selected wrapper's font.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.framework.Storable;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.GuiUtils;

public class FontEditor extends AbstractEditor implements Storable {
	
	JComboBox fontComboBox;
	JButton selectButton;
	
	FontItem selectedFontWrap;
	
	FontItem[] fontWraps;
	/**
	 * Shared across editors; createFontWrap replaces it on every call.
	 */
	static FontItem[] fontWrapCache = null;
	
	ValueSupplier sampleTextAccessor;

	
  /**
   * Enumerates every font and times the step with PerfTimer.
   */
  public static FontItem[] setupFontList(){
   
	  PerfTimer.start("get font :: FontEditor");
    Font[] fonts = FontUtil.getAllFonts();
    
    PerfTimer.printElapsed("get font :: FontEditor");
		  
    return createFontWrap(fonts);
	    
  }
	
	/**
	 * Besides returning wrappers, this overwrites the shared cache with them.
	 */
	public static FontItem[] createFontWrap(Font[] fonts){
    FontEditor.fontWrapCache = new FontItem[fonts.length];
    for (int i = 0; i < FontEditor.fontWrapCache.length; i++)
      FontEditor.fontWrapCache[i] = new FontItem(fonts[i]);
    
    return fontWrapCache;
	}
	
	public FontEditor(){
		this(a.CoreStrings.lookup("CORE-0100"), null, null, null);
		
	}
	
	public FontEditor(String fName, Font d, Font[] fonts){
		this(fName, d, fonts, null);
	}
	public FontEditor(String fName, Font d, ValueListener listener){
		this(fName, d, null, listener);
	}
		
	public FontEditor(String fName, Font d, Font[] fonts, ValueListener listener){
		super(fName);
		
		if(fonts != null) {
			fontWraps = new FontItem[fonts.length];
			for (int i = 0; i < fontWraps.length; i++) {
				fontWraps[i] = new FontItem(fonts[i]);
			}
		} else {
			// The first editor created without a list fills the cache; later ones reuse the same
			// array.
			if(fontWrapCache == null){
				setupFontList();
			}
			fontWraps = fontWrapCache;
		}
		
		if(d == null){
			// A null font falls back to the AppPaths default font at size 12.
			d = AppPaths.getDefaultFont(12);
		}
		fontComboBox = new JComboBox(fontWraps);
		fontComboBox.setOpaque(false);
		// Runs before the combo listener is added, so the initial selection reaches no
		// FontComboListener.
		setValue(d, false);
		fontComboBox.addActionListener(new FontComboListener(this));
		
		selectButton = createSelectButton();
		selectButton.addActionListener(new FontChooserListener(this));
		
		if(listener != null){
			addValueChangeListener(listener);
		}
	}
	
	

public void setSampleText(String string)
{
	// Wraps a fixed string in a supplier; this replaces any accessor set earlier.
	sampleTextAccessor = new ConstantStringSupplier(this, string);
}

public void setSampleTextAccessor(ValueSupplier acc)
{
	sampleTextAccessor = acc;
}


 	public Object getValue(){
		// Null only when no wrapper has been selected yet.
		if(selectedFontWrap==null){ return null; }
 		return selectedFontWrap.font;
 	}
 	public void setValue(Object o){
		
		setValue(o, false);
		
 	}
		
	boolean updatingValue = false;
	public void setValue(Object o, boolean isFire) {
		updatingValue = true;
		try {
			
			Font oldValue = null;
			if(selectedFontWrap!=null){
				oldValue = selectedFontWrap.font;
			}
			
			Font font = (Font) o;
			// Matching is by family, and the first match wins. When nothing matches, the previous
			// selection is kept, so the fallback below runs only if nothing was ever selected.
			for(int i=0; i<fontWraps.length; i++) {
				if(FontUtil.isSameFamily(fontWraps[i].font, font)){
					selectedFontWrap = fontWraps[i];
					break;
				}
			}

			if(selectedFontWrap != null) {
				fontComboBox.setSelectedItem(selectedFontWrap);
			} else {
				System.out.println("selected font is not found in List " + o);
				// Falls back to the first item; an empty list leaves no item to select.
				selectedFontWrap = (FontItem)fontComboBox.getItemAt(0);
				fontComboBox.setSelectedIndex(0);
			}
			
			// The event carries the requested font, not the matched wrapper's font.
			if(isFire) fireValueChanged(oldValue, font, false);
			
		} finally {
			
			// Cleared in finally so the flag is reset even if the lookup throws.
			updatingValue = false;
		}
	}
		

	public JComponent getSmallEditor(){
		if(isEditable()){
			JPanel p = new JPanel(new BorderLayout());
			p.setOpaque(false);
			p.add(fontComboBox, BorderLayout.CENTER);
			p.add(selectButton, BorderLayout.EAST);
			
			return p;	
		} else {
			// The read-only view needs a selection to read the font name from.
			return new JLabel(selectedFontWrap.font.getName());
		}
	}


	/**
	 * does nothing.
	 */
	public void setUnknownValue(boolean b){
		
	}
	
	
	/**
	 * Opens a frame with a PropertyEditor showing two ColorEditors.
	 */
	public static void main(String[] args) {
		
		JFrame editorFrame = GuiUtils.createFrame(
						"jp.lanlanex.framework.property.FontEditor", 
						a.CoreStrings.lookup("CORE-0002"), 
						800, 600, true);
		
		Container content = editorFrame.getContentPane();
		
		PropertyEditor p = new PropertyEditor();
		
		content.add(p.getPanel());
		
		editorFrame.setVisible(true);
		
		ColorEditor d = new ColorEditor("ABC", LDColor.SAMPLE_COLOR);
		ColorEditor d2 = new ColorEditor("ABC2", LDColor.SAMPLE_COLOR_ALT);
		
		p.setProperties(new CustomPropertyEditor[]{d, d2});
		
	}

	
	
	
}
