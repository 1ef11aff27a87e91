/*
 * Forwards each action event to one ActionListener, replacing the event's command string with a
 * fixed command given at construction so that a single listener can tell actions apart by command.
 * Like BridgeAction, it implements the shortcut command contract: installed menu items get their
 * accelerators updated by setKey and reset.
 */
package jp.lanlanex.framework.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import jp.lanlanex.app.shortcut.ShortcutCommand;
import jp.lanlanex.app.shortcut.ShortcutKey;

/**
 * 	<code>ListenerAction</code> は、Menu や Button などのイベントをアクションリスナーに伝えるものです。
 *	　通常のイベントと違うのはコマンド文字列が任意で設定できます。
 *
 */

public class ListenerAction extends AbstractAction implements ShortcutCommand {
	String name;
	/**
	 * Fixed command string placed in every forwarded event and returned by getName.
	 */
	public final String command; 
	ActionListener listener;
	ShortcutKey shortcut = new ShortcutKey();
	ArrayList menuItems = new ArrayList();
	String description = null;
	
	public String getDescription(){
		return description;
	}
	
	public String getCaption(){
		return name;
	}
	
	public ListenerAction(
		ActionListener listener,
		String name,
		String command,
		int mnemonicKey) {
		super(name);
		this.listener = listener;
		this.name = name;
		this.command = command;
		if( mnemonicKey!=0 ) {
			super.putValue(Action.MNEMONIC_KEY,new Integer(mnemonicKey));
		}
	}
	public ListenerAction(
		ActionListener listener,
		String name,
		Icon icon,
		String command,
		int mnemonicKey) {
		// The action's display name is null here, so components show only the icon; the name is
		// kept for getCaption and getLabel.
		super(null,icon);
		this.listener = listener;
		this.name = name;
		this.command = command;
		if( mnemonicKey!=0 ) {
			super.putValue(Action.MNEMONIC_KEY,new Integer(mnemonicKey));
		}
	}

	/**
	 * Returns the command, not the name; getCaption returns the name.
	 */
	public String getName(){
		return command;
	}
	
	public String getLabel(){
		return name;
	}
	
	/**
	 * 　ターゲットのリスナーに内部的なコマンド文字列付きで通知します。
	 * 
	 * @see ShortcutCommand
	 */
	public void actionPerformed(ActionEvent evt){
		// Builds a new event that keeps the source, id, time and modifiers but carries the fixed
		// command; a listener passed as null at construction makes this throw
		// NullPointerException.
		listener.actionPerformed( 
			new ActionEvent(
				evt.getSource(),
				evt.getID(),
				command,
				evt.getWhen(),
				evt.getModifiers()
			));
	}
	public String toString(){
		return "MyAction ["+name+"] : "+this.command;
	}


//	 ------  implements ShortcutCommand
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
	/**
	 * Updates the shared ShortcutKey and pushes the new keystroke to each menu item registered
	 * through install.
	 */
	public void setKey(int keyCode,int modifiers) {
		shortcut.set(keyCode,modifiers);
		for(Iterator i = menuItems.iterator(); i.hasNext() ;) {
			((JMenuItem)i.next()).setAccelerator(shortcut.toKeyStroke());
		}
	}
	public Icon getIcon() {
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
