/*
 * Wraps a plain ActionListener as a Swing Action that also serves the shortcut framework. Each
 * action carries a fixed command string and a label kept apart from the Action name. On
 * actionPerformed a copy of the event, with this action's command, is passed to the listener. The
 * accelerator is a ShortcutKey, and changing it is pushed to each menu item registered with
 * addMenuItem.
 */
package jp.lanlanex.framework.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import jp.lanlanex.app.shortcut.ShortcutCommand;
import jp.lanlanex.app.shortcut.ShortcutKey;

/**
 *
 * ActionListener に処理をまかせるタイプのActionをサポートする
 *
 */
public class ListenerAction extends AbstractAction implements ShortcutCommand{
    String label;
    public final String command;

    /**
     * Receives every event this action handles; it is set only in the constructors.
     */
    ActionListener listener;
    // ショートカットキー
    ShortcutKey accelerator = new ShortcutKey();
    ArrayList menuItems = new ArrayList();//JMenuItem

    /**
     * Nothing in this class assigns it, so getAcceleratorText returns null unless another class in
     * this package sets it.
     */
    String acceleratorText = null ;

    public String getAcceleratorText() {
        return acceleratorText;
    }


    /**
     * ラベル名を返す。
     * @return java.lang.String
     */
    public String getCaption() {
        return label;
    }

    public ListenerAction(
        ActionListener lis,
        String label,
        String command,
        int mnemonic) {

        // The label becomes the Action NAME that Swing components show.
        super(label);
        this.listener = lis;
        this.label = label;
        this.command = command;

        if (mnemonic != 0) {
            putValue(MNEMONIC_KEY, new Integer(mnemonic));
        }
    }

    public ListenerAction ( ActionListener lis , String label , Icon icon , String command , int mnemonic ) {
        // This form passes a null NAME so that components show only the icon; the label is still
        // kept for getLabel and getCaption.
        super(null,icon);
        this.listener = lis;
        this.label = label;
        this.command = command;
        if (mnemonic != 0) {
            putValue(MNEMONIC_KEY, new Integer(mnemonic));
        }
    }

    /**
     * Method getCommand.
     * @return ActionCommand
     */
    public String getCommand() {
        return this.command;
    }

    /**
     * Method getLabel.
     * @return ActionLabel
     */
    public String getLabel() {
        return this.label;
    }

    /** イベントをActionListenerに転送。
     * 　コマンドだけを交換して生成し直す*/
    public void actionPerformed(ActionEvent e) {
        // Source, id, timestamp and modifiers are kept, and only the command string is replaced
        // with this action's command.
        listener.actionPerformed(
            new ActionEvent(
                e.getSource(),
                e.getID(),
                this.command,
                e.getWhen(),
                e.getModifiers()));
    }

    public String toString() {
        return "MyAction [" +  label+ "] : " + command;
    }
    
    
    @Override
    public void addMenuItem(JMenuItem mi) {
        menuItems.add(mi);
        // Tags the item with this action so that code holding only the menu item can find it.
        mi.putClientProperty(CLIENT_PROPERTY_KEY, this);
    }

    public void setAccelerator(int keyCode, int modifierKeys) {
        this.accelerator.set(keyCode, modifierKeys);
        
        for (Iterator i  = menuItems.iterator(); i.hasNext();) {
            JMenuItem menuItem = (JMenuItem) i.next();
            // Every registered item gets the new key stroke, so all menus stay consistent after a
            // rebind.
            menuItem.setAccelerator(accelerator.toKeyStroke());
        }
    }
    /**
     * Returns the accelerator.
     * @return ShortcutKey
     */
    public ShortcutKey getAccelerator() {
        return accelerator;
    }

    public Icon getIcon() {
        return (Icon) getValue(SMALL_ICON);
    }
    @Override
    public boolean isSelectable() {
        return true;
    }
    @Override
    public void clearAccelerator() {
        accelerator.clear();
    }

}
