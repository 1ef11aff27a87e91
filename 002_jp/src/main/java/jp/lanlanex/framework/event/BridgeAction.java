/*
 * Forwards action events to a replaceable target Action and mirrors that target's enabled state
 * and property values through a listener attached to whichever target is current. setTarget moves
 * the listener from the old target to the new one and copies matching values with
 * configurePropertiesFromAction; while no target is set, the action is disabled and its events are
 * dropped. It also serves as a shortcut command: menu items passed to install get their
 * accelerator rewritten whenever setKey or reset changes the shared ShortcutKey.
 */
package jp.lanlanex.framework.event;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import jp.lanlanex.app.shortcut.ShortcutCommand;
import jp.lanlanex.app.shortcut.ShortcutKey;

/**
 * 
 * 切り替え可能なActionクラス。
 * 
 *
 * @see Action
 *
 */
public class BridgeAction extends AbstractAction implements ShortcutCommand {
	/**
	 * Current delegate; null until setTarget is given an action.
	 */
	Action target;
	ShortcutKey shortcut = new ShortcutKey();
	String description;
	String label;
    /**
     * Listener attached to the current target only; it is detached and replaced on every target
     * change.
     */
    private PropertyChangeListener propertyListener;
	ArrayList menuItems = new ArrayList();
	
    /**
     * BridgeActionを作成します。
     * 
     * @param label メニューに最初に表示される文字列
     */

    public BridgeAction(String label, String description,int mnemonicKey) {
    	this(label, description,mnemonicKey , 0, 0);
    }
    
    /**
     * ショートカットキーを付与することが出来ます。
     * 
     */

    public BridgeAction(String label, String description,int mnemonicKey,int keyCode,int modifiers) {
    	super(label);
    	this.label = label;
    	this.description = description;
		if( mnemonicKey!=0 ) {
			super.putValue(Action.MNEMONIC_KEY,new Integer(mnemonicKey));
		}
		// The three-argument constructor passes key code 0 and modifiers 0 here; no menu items are
		// installed yet, so only the ShortcutKey is set.
		setKey(keyCode,modifiers);
		
		// Stays disabled until a target is set, because configurePropertiesFromAction copies the
		// target's enabled state.
		setEnabled(false);
    }
    public BridgeAction() {
   		setEnabled(false);
    }

    /**
     * このBridgeActionに対するターゲットとなるActionを設定します。
     */
    
	public void setTarget(Action newTarget){
		Action oldTarget = target;
		// Replaces the target when none is set or the new one is not equal to it; setting an equal
		// target again changes nothing.
		if( target==null || target.equals(newTarget)==false ){
			target = newTarget;
			if (oldTarget != null) {
			    // Detaching first stops the old target from pushing its property changes into this
			    // bridge.
			    oldTarget.removePropertyChangeListener(propertyListener);
			    propertyListener = null;
			}

			// Runs before the new listener is attached; a null target disables the bridge here.
			configurePropertiesFromAction(target);
			if( target != null ){
	            propertyListener = new PropertyChangeListener() {
			    public void propertyChange(PropertyChangeEvent e) {
				String propertyName = e.getPropertyName();
				    // "enabled" goes through setEnabled because AbstractAction keeps it as a field
				    // rather than a key; a null new value is ignored.
				    if ("enabled".equals(propertyName)) {
						Boolean newValue = (Boolean) e.getNewValue();
						if (newValue != null) {
						    setEnabled(newValue.booleanValue());
						}
				    } else {
						// Other properties are copied through putValue, which fires this action's
						// own change event so bound components follow the target.
						putValue(e.getPropertyName(), e.getNewValue());
				    }
			   	}
			    };

			    target.addPropertyChangeListener(propertyListener);
			}
		}
	}
    /**
     * Copies into this action's existing keys only: a key takes the target's value when the local
     * value is null and the target's is not, or when both are equal. Example: a local NAME "Open"
     * against a target NAME "Save" keeps "Open", while a null local SMALL_ICON takes the target's
     * icon.
     */
    protected void configurePropertiesFromAction(Action a) {
		if( a == null ){
		    setEnabled(false);
		}else{
		    setEnabled(a.isEnabled());
		}
		Object k[] = getKeys();
		Object key;
		Object newValue;
		for(int i=0; i<k.length; i++){
			// getValue and putValue take String keys, so any other key is reported and skipped.
			if( (k[i] instanceof String)==false ){
				System.err.println("key [ "+k[i]+" ] is not String type . so skipped . ( jp.lanlanex.sample.framework.multiDoc.simple.BridgeAction#configurePropertiesFromAction( ) )");
				continue;
			}
			key = (String)k[i];
			if( "enabled".equals(key) ){
			    continue;
			}
			
			Object oldValue = getValue((String)key);
			newValue = (a == null) ? null : a.getValue((String)key);
			// 　現在のvariable値がActionのvalueと同じ、又は、
			//　現在がnullでActionのvalueがnor-nullの時、値を反映します。
			if( (oldValue==null && newValue!=null)
			 || (oldValue!=null && oldValue.equals(newValue)) ){
			    putValue((String)key, newValue);
			}
			
		}
    }
    
    /**
     * With no target the event is dropped.
     */
    public void actionPerformed(ActionEvent e){
		if( target != null ){
			target.actionPerformed(e);
		}
    }
    public String toString(){
    	if( target!=null ){
    		return "BridgeAction : "+target.toString();
    	}else{
    		return "BridgeAction : no target";
    	}
    }
    // ----------- Shortcut Command
	public String getName(){
		return description;
	}

	public String getLabel(){
		return label;
	}
	/**
	 * Updates the shared ShortcutKey, then reapplies its keystroke to every installed menu item.
	 */
	public void setKey(int keyCode,int modifiers) {
		shortcut.set(keyCode,modifiers);
		for(Iterator i = menuItems.iterator(); i.hasNext() ;) {
			((JMenuItem)i.next()).setAccelerator(shortcut.toKeyStroke());
		}
	}

	/**
	 *  menuItem を登録し、このコマンドをクライアントプロパティに設定します。 <br>
	 * 　登録したMenuItemのアクセラレータは、ショートカットキーの変更時に更新されます。<br>
	 * @param menuItem 　登録するMenuItem
	 * 
	 */
	
	public void install(JMenuItem menuItem){
		menuItems.add(menuItem);
		menuItem.putClientProperty(ShortcutCommand.CLIENT_PROPERTY_KEY,this);
	}
	public ShortcutKey getKey(){
		return shortcut;
	}
	public Icon getIcon(){
		return (Icon)getValue(Action.SMALL_ICON);
	}
	public boolean isCustomizable() {
		return true;
	}
	/**
	 * Clears the shortcut and removes the accelerator from every installed menu item.
	 */
	public void reset() {
	    shortcut.clear();
		for(Iterator i = menuItems.iterator(); i.hasNext() ;) {
			((JMenuItem)i.next()).setAccelerator(null);
		}
	}

}
