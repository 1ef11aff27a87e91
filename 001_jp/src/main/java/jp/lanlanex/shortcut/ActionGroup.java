/*
 * Holds an ordered list of shortcut actions plus an index keyed by upper-cased name for
 * case-insensitive lookup. Key assignments move between groups by action name through apply. copy
 * builds a detached duplicate whose actions are wrappers or placeholders, so edits to it leave the
 * real actions alone until they are applied back.
 */
package jp.lanlanex.shortcut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ActionGroup {
    ArrayList commands = new ArrayList();
    /**
     * Keys are upper-cased action names. A duplicate name replaces the earlier entry here, while
     * both stay in the list.
     */
    HashMap commandsByName = new HashMap();

    String title;
    String name; // セクション指定名。

    boolean enabled;

    public ActionGroup(String name, String title, boolean enabled) {
        this.name = name;
        this.title = title;
        this.enabled = enabled;
    }

    public AcceleratorAction findByKey(KeyCombination key) {
        // An empty key returns null, because every unassigned action carries an empty key and they
        // must not match.
        if (key.isEmpty())
            return null;
        // Linear scan; the first action in list order with an equal key wins.
        Iterator it = commands.iterator();
        while (it.hasNext()) {
            AcceleratorAction cmd = (AcceleratorAction) it.next();
            if (cmd.getKey().equals(key))
                return cmd;
        }
        return null;
    }

    /**
     * このインスタンスと同じツリーを持つインスタンスを複製します。
     */
    protected ActionGroup copy() {
        ActionGroup dup = new ActionGroup(name, title, enabled);
        AcceleratorAction commands[] = getCommands();
        for (int i = 0; i < commands.length; i++) {
            // Placeholders stay placeholders; every other action becomes an ActionWrapper holding
            // its own copy of the key.
            if (commands[i] instanceof NamedCommand)
                dup.addCommand(new NamedCommand(commands[i].getName(), commands[i].getDescription()));
            else
                dup.addCommand(new ActionWrapper(commands[i]));
        }
        return dup;
    }

    /**
     * srcのツリーをコピーします。
     */
    public void apply(ActionGroup src) {
        AcceleratorAction commands[] = src.getCommands();
        for (int i = 0; i < commands.length; i++) {
            AcceleratorAction srcCommand = (AcceleratorAction) commands[i];
            String name = srcCommand.getName();
            try {
                KeyCombination key = srcCommand.getKey();
                // 名前が一致するコマンドが無いものはコピーしない。
                AcceleratorAction command = getCommand(name);
                if (command != null)
                    command.setKey(key.getKeyCode(), key.getModifiers());
            } catch (Exception e) {
                e.printStackTrace();
                System.out.printf("cmd : %s\t\t\t\t\t@ActionGroup\n", name);
            }
        }
    }

    public void reset() {
        Iterator it = commands.iterator();
        while (it.hasNext()) {
            AcceleratorAction cmd = (AcceleratorAction) it.next();
            cmd.reset();
        }
    }

    /**
     * 名前でコマンドの実装を検索します。
     * 大文字小文字は無視されます。
     */
    public AcceleratorAction getCommand(String name) {
        return (AcceleratorAction) commandsByName.get(name.toUpperCase());
    }


    /**
     * 指定された名前のダミーコマンドを追加します。
     * 名前はそのままコマンド名として使われ、説明にはcommandNameもそのまま使われます。
     */
    public void addCommandName(String commandName) {
        // The action is added only to the list, not to the name index, so getCommands returns it
        // but getCommand does not find it.
        commands.add(new NamedCommand(commandName, commandName));
    }

    public boolean isEnabled() {
        return enabled;
    }



    public void addCommand(AcceleratorAction a) {
        commands.add(a);
        commandsByName.put(a.getName().toUpperCase(), a);
    }

    public AcceleratorAction[] getCommands() {
        // Returns a new array on each call, so callers may change it without altering the group.
        return (AcceleratorAction[]) commands.toArray(new AcceleratorAction[0]);
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    // コンボボックスへの登録用
    public String toString() {
        return getTitle();
    }


    public void bindKey(AcceleratorAction cmd, KeyCombination key) {
        // Uses none of this group's state; it only assigns the key's code and modifiers to cmd.
        cmd.setKey(key.getKeyCode(), key.getModifiers());
    }
}
