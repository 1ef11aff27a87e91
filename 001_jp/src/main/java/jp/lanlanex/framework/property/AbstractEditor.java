/*
 * Base class for property editors. It holds the editor's name, a list of models whose
 * changeability decides whether the editor can be edited, and a Swing listener list. Subclasses
 * call fireValueChanged after a value change. That method sends one event to the editor's own
 * listeners first, then to the listeners each model reports. createSelectButton builds an icon
 * button and loads both icons once into static fields that all editors share.
 */
package jp.lanlanex.framework.property;

import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.event.EventListenerList;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.UtURL;
import resources.CoreLibRes;

public abstract class AbstractEditor implements CustomPropertyEditor {


	/**
	 * Models read by isEditable and fireValueChanged; each entry is cast to ListenerSource when
	 * read.
	 */
	protected ArrayList models = new ArrayList();
	
	protected String name;

	public AbstractEditor(String fName) {
		this.name = fName;
	}

	/* @see jp.lanlanex.framework.property.CustomPropertyEditor#getName() */
	public String getName() {
		return name;
	}
	
	public void setCategory(String category) {
		// do nothing.
	}

	
	
	public void addModel(ListenerSource model) {
		models.add(model);
	}

	
	/**
	 * Editable only if every registered model reports changeable; with no models added this
	 * returns true.
	 */
	public boolean isEditable() {
		
		for(Iterator i=models.iterator(); i.hasNext(); ) {
			ListenerSource m = (ListenerSource)i.next();
			if(!m.isChangeable()) {
				return false;
			}
		}
    return true;
  }
  
  EventListenerList valueListeners = new EventListenerList();

  public void addValueChangeListener(ValueListener listener)
  {
  	valueListeners.add(ValueListener.class, listener);
  }

	public void removeValueChangeListener(ValueListener listener) {
		valueListeners.remove(ValueListener.class, listener);

	}
  
  /**
   * One event object carries the source, old value, new value and realtime flag to every listener.
   */
  protected void fireValueChanged(Object prev, Object value, boolean realtime){
  	
  	Object[] listeners = valueListeners.getListenerList();
  	
  	ValueEvent e = new ValueEvent(this, prev, value, realtime);
  	
  	// EventListenerList stores class/listener pairs in one flat array, so stepping back by two
  	// visits listeners newest first: with [ValueListener, a, ValueListener, b], b is called before
  	// a.
  	for (int i = listeners.length - 2; i >= 0; i -=2 ) {
      if (listeners[i] == ValueListener.class) {
    		((ValueListener) listeners[i+1]).valueChanged(e);
      }
  	}
  	
  	
  	// Model listeners receive the same event, after all of the editor's own listeners.
  	for(Iterator i = models.iterator(); i.hasNext(); ) {
  		ListenerSource s = (ListenerSource)i.next();
  		ValueListener[] l = s.getListeners();
      for (int o = 0; o < l.length; o++) {
          l[o].valueChanged(e);
  		}
  	}
  }
  
  
  
  
  
  
	/**
	 * Loaded lazily by the first createSelectButton call and then reused by every instance.
	 */
	private static Icon buttonIcon = null;
	private static Icon disabledButtonIcon = null;
  
	public JButton createSelectButton(){
		JButton selectButton;
	
		if(buttonIcon==null) {
			Image res = UtImage.getImage(UtURL.getResource(CoreLibRes.getResourceBase(), "jp_lanlanex_framework_property_picts/btn.png"));
			buttonIcon = new ImageIcon(res);
		}
		if(disabledButtonIcon==null) {
			Image res = UtImage.getImage(UtURL.getResource(CoreLibRes.getResourceBase(), "jp_lanlanex_framework_property_picts/btn_d.png"));
			disabledButtonIcon = new ImageIcon(res);
		}
		selectButton = GuiUtils.createUnfocusableButton();
		
		GuiUtils.styleIconButton(selectButton, buttonIcon, disabledButtonIcon, null);
		
		selectButton.setCursor(CursorFactory.getPredefinedHandCursor());
		
		return selectButton;
	}
	
  public static void adjustRect(Window d2, Window w)
  {
    
    GuiUtils.fitWindowInside(d2, w);
  }
  

}
