/*
 * Holds an ordered list of ShortcutCommand objects plus an index by upper-cased name, so
 * findCommand ignores case. Settings code copies a group, merges keys into it from another group
 * by command name, and resets every key.
 */
package jp.lanlanex.app.shortcut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ShortcutCommand の束を表す。表示、ロード対象となる一つのまとまり。
 */
public class ActionGroup {

	ArrayList commands = new ArrayList();
	HashMap commandsByName = new HashMap();
	String label;
	String name;
	boolean customizable;

	public ActionGroup(String name, String label, boolean customizable) {
		this.name = name;
		this.label = label;
		this.customizable = customizable;
	}

	public ShortcutCommand findByKey(ShortcutKey findKey) {
		// An empty key matches nothing, so commands without a key are never returned.
		if (findKey.isEmpty()) {
			return null;
		}
		Iterator it = commands.iterator();
		while (it.hasNext()) {
			ShortcutCommand cmd = (ShortcutCommand)it.next();
			if (cmd.getKey().equals(findKey)) {
				return cmd;
			}
		}
		return null;
	}

	/**
	 * Simple commands are recreated from name and label; all others become CopiedShortcutCommand,
	 * so the copy's keys change without touching this group's commands.
	 */
	protected ActionGroup copy() {
		ActionGroup cp = new ActionGroup(name, label, customizable);

		ShortcutCommand[] cmds = getCommands();
		for (int i = 0; i < cmds.length; i++) {
			if (cmds[i] instanceof SimpleShortcutCommand) {
				cp.addCommand(new SimpleShortcutCommand(cmds[i].getName(), cmds[i].getLabel()));
			} else {
				cp.addCommand(new CopiedShortcutCommand(cmds[i]));
			}
		}
		return cp;
	}


	public void addCommand(ShortcutCommand cmd) {
		commands.add(cmd);
		// A later command whose name differs only in case replaces the earlier one in the index,
		// but both stay in the list.
		commandsByName.put(cmd.getName().toUpperCase(), cmd);
	}

	public void applyKey(ShortcutCommand x, ShortcutKey key) {
		x.setKey(key.getKeyCode(), key.getModifiers());
	}

	/**
	 * commands の key を other からロードする。
	 */
	public void mergeFrom(ActionGroup other) {
		// 自分のコマンドをロードする。（対応する other のコマンドが見つかれば）
		ShortcutCommand[] otherCmds = other.getCommands();
		for (int i = 0; i < otherCmds.length; i++) {
			ShortcutCommand otherCmd = otherCmds[i];
			String otherCmdName = otherCmd.getName();
			// Commands missing here are skipped, and a failure on one command is logged so the
			// rest are still merged.
			try {
				ShortcutKey otherKey = otherCmd.getKey();
				ShortcutCommand thisCmd = this.findCommand(otherCmdName);
				if(thisCmd != null){
					thisCmd.setKey(otherKey.getKeyCode(), otherKey.getModifiers());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.printf("cmd : %s\t\t\t\t\t@ActionGroup\n", otherCmdName + "");
			}
		}
	}

	public void resetAll() {
		Iterator it = commands.iterator();
		while (it.hasNext()) {
			ShortcutCommand cmd = (ShortcutCommand)it.next();
			cmd.reset();
		}
	}




	public ShortcutCommand findCommand(String name) {
		return (ShortcutCommand)commandsByName.get(name.toUpperCase());
	}

	/**
	 * Added to the list only, so findCommand does not return it, while getCommands and findByKey
	 * still see it.
	 */
	public void addSimpleCommand(String name) {
		commands.add(new SimpleShortcutCommand(name, name));
	}


	public boolean isCustomizable() {
		return customizable;
	}

	public ShortcutCommand[] getCommands() {
		return (ShortcutCommand[])commands.toArray(new ShortcutCommand[0]);
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
