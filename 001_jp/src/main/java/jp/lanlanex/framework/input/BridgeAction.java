/*
 * Lets menus and buttons share one Swing action whose real work is done by a swappable target
 * action. setTarget drops the listener on the old target, copies the new target's enabled state
 * and matching property values onto this action, then registers a BridgeListener so later target
 * changes flow back here. actionPerformed forwards to whichever target is current. With no target
 * the action is disabled and does nothing. Accelerator changes are pushed to every menu item
 * registered through addMenuItem.
 */
package jp.lanlanex.framework.input;

import java.awt.event.ActionEvent;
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
 * 同じアクションをメニューやボタンで共有しつつ、
 * 実際に処理するアクション(target)を動的に切り替えるためのクラス。
 * targetの属性変更は自身に反映される。
 *
 *      A１Panel   A２Panel
 *         ↓          ↓
 *        BridgeAction
 *            ↓
 *      A１ or A２ or other....
 * */
public class BridgeAction extends AbstractAction implements ShortcutCommand {
	
	/**
	 * Current receiver of actionPerformed; null means no target, and the action then stays
	 * disabled.
	 */
	Action target ;
	ShortcutKey accelerator = new ShortcutKey () ;
	String tooltip  ;
	String name  ;
	/**
	 * Kept so the exact listener instance can be removed from the old target when the target is
	 * replaced.
	 */
	private PropertyChangeListener targetListener ; // targetに登録しているリスナーを保存
	
	/**
	 * Menu items registered through addMenuItem; setAccelerator pushes its key stroke onto each of
	 * them.
	 */
	ArrayList menuItems = new ArrayList();
	
	/** アクセラレータなしのアクション生成 */
	public BridgeAction ( String name , String tooltip , int mnemonic ) {
		// Key code 0 and modifiers 0 go to setAccelerator the same way as any other pair.
		this ( name , tooltip , mnemonic , 0 , 0 ) ;
	}
	/** アクセラレータありのアクション生成 */
	public BridgeAction ( String name , String tooltip , int mnemonic , int keyCode , int modifierKeys ) {
		super ( name ) ;
		
		this.name = name ; 
		this.tooltip = tooltip  ;
		if ( mnemonic != 0 ) {
			putValue ( MNEMONIC_KEY , new Integer (  mnemonic ) ) ;
		}
		setAccelerator ( keyCode , modifierKeys ) ;
		// A new bridge starts disabled and becomes enabled only by copying a target's state.
		setEnabled ( false ) ;
	}
	/** 事後設定用 */
	public BridgeAction ( ) {
		super ( ) ;
		setEnabled ( false ) ;
	}
	
	/** 関連づけるアクション */
	public void setTarget ( Action target ) {
		Action oldTarget = this.target ;
		// Setting an equal target again returns early, so no listener is removed or added twice;
		// passing null always goes on and clears the target.
		if ( this.target != null && target != null && this.target.equals ( target ) ) {
			return ;
		}
		this.target = target ;
		if ( oldTarget != null ) {
			// Removed before the new target is wired up, so the old target can no longer change
			// this action.
			oldTarget.removePropertyChangeListener ( targetListener ) ;
			this.targetListener = null ;
		}
		
		// Properties are synced before the listener is attached, which gives the new target's
		// current state first and its later changes after that.
		configurePropertiesFromAction ( this.target ) ;
		
		if ( this.target != null ) {
			this.targetListener = new BridgeListener ( this ) ;
			this.target.addPropertyChangeListener ( targetListener ) ;
		} 
	}
	
	/** Actionを見て、自身の属性を変更する */
	protected void configurePropertiesFromAction (  Action a ) {
		// enableはチェック対象外
		if ( a == null ) {
			setEnabled ( false ) ;
		} else {
			setEnabled ( a.isEnabled ( ) ) ;
		}
		 
		// getKeys lists only the keys already stored on this action, so a key that is set only on
		// the target is not copied here.
		Object[] keys = getKeys ( );
		for (int i = 0 ; i < keys.length ; i++ ) {
			if ( ! ( keys [i  ] instanceof String) ) {
				System.err.println ( "key [ " + keys [ i ] + " ] is not String type . so skipped . "
						+ "( jp.lanlanex.sample.framework.multiDoc.simple.BridgeAction#configurePropertiesFromAction( ) )" ) ;
				
				continue ;
			}
			String key  = (String) keys [ i ] ;
			
			// enableは一応チェック対象外
			if ( ENABLED.equals ( key ) ) continue ;
			
			Object myValue = getValue ( key ) ; 
			// With a null target every compared value counts as null.
			Object newValue = ( a == null ) ? null : a.getValue ( key ) ; 
			if ( ( myValue == null && newValue != null ) 
					||
					 ( myValue != null && myValue.equals( newValue ) ) 
					) {
				putValue ( key , newValue ) ;
			}
		}
		
	}
	
	/** オリジナル(target)アクションへの転送 */
	public void actionPerformed ( ActionEvent e ) {
		// With no target the event is dropped silently.
		if ( target != null ) {
			target.actionPerformed ( e ) ;
		}
	}
	
	public String toString ( ) {
		if ( target != null ) {
			return "BridgeAction : " + target.toString() ;
		} else {
			return "BridgeAction : " + "no target" ;
		}
	}

	public String getCommand ( ) {
		// The command string handed to the shortcut framework is the tooltip given at
		// construction.
		return tooltip ;
	}

	public String getLabel ( ) {
		return name ;
	}

	public void setAccelerator ( int keyCode , int modifierKeys ) {
		// The shared ShortcutKey is updated in place, and the new key stroke is applied to each
		// registered menu item.
		this.accelerator.set ( keyCode , modifierKeys ) ;
		for ( Iterator i = menuItems.iterator ( ) ; i.hasNext ( ) ; ) {
			JMenuItem mi = ( JMenuItem ) i.next ( ) ;
			mi.setAccelerator ( this.accelerator.toKeyStroke ( ) ) ;
		}
	}
	
	public void addMenuItem ( JMenuItem menuItem ) {
		menuItems.add ( menuItem ) ;
		// The client property lets code that holds only the menu item find this action again.
		menuItem.putClientProperty ( CLIENT_PROPERTY_KEY , this ) ;
	}
	
	public ShortcutKey getAccelerator()
	{
		return accelerator;
	}
	
	public Icon getIcon() {
		return (Icon) getValue ( SMALL_ICON ) ;
	}
	
	public boolean isSelectable()
	{
		return true;
	}
	public void clearAccelerator() {
		accelerator.clear() ;
	}
}
