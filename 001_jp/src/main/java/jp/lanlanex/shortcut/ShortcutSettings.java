/*
 * Keeps the action groups whose key assignments are read from and written to XML. Files and URLs
 * both go through readXml, which only changes the keys of actions already present, so groups must
 * be added before loading. copy and merge let code build an editable duplicate and write its
 * assignments back by group and action name. source lets reload restore the keys from the original
 * resource.
 */
package jp.lanlanex.shortcut;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import a.CoreStrings;
import jp.lanlanex.xml.XmlUtil;

import org.jdom.Element;

/**
 * キー設定データを読み込む。
 * 
 * リソースがjarでパックされていてもURLで渡せばロードできます。
 * 
 */
public class ShortcutSettings {
    ArrayList groups = new ArrayList();
    URL source;

    /**
     * このアプリケーション設定情報の複製を返します。
     * 複製されたデータのURLアドレスはもとのものと同じです。
     */
    public ShortcutSettings copy() {
        ShortcutSettings dup = new ShortcutSettings();
        // The URL is shared, while each group is copied through ActionGroup.copy.
        dup.source = source;
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            ActionGroup group = (ActionGroup) it.next();
            dup.addGroup(group.copy());
        }
        return dup;
    }

    /**
     * 指定された設定情報を現在のインスタンスに追加します。
     * 既存のコマンドのキーアサインが変更されます。
     * 既存のコマンドグループに含まれないコマンドは無視されます。
     */
    public void merge(ShortcutSettings src) {
        Iterator it = src.groups.iterator();
        while (it.hasNext()) {
            ActionGroup group = (ActionGroup) it.next();
            ActionGroup target = getGroup(group.getName());
            // Groups absent here are skipped, and within a group only actions whose names already
            // exist receive keys.
            if (target != null)
                target.apply(group);
        }
    }

    public void addGroup(ActionGroup group) {
        groups.add(group);
    }

    public ActionGroup[] getGroups() {
        return (ActionGroup[]) groups.toArray(new ActionGroup[0]);
    }

    public ActionGroup getGroup(String name) {
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            ActionGroup g1 = (ActionGroup) it.next();
            // Matches the group name exactly and with case, unlike action lookup.
            if (g1.getName().equals(name))
                return g1;
        }
        return null;
    }

    /**
     * ファイルに設定を保存します。
     * @param file
     */
    public void save(File file) {
        Element root = new Element("ShortcutSetting");
        root.setAttribute("version", "1");

        Iterator it = groups.iterator();
        while (it.hasNext()) {
            ActionGroup g = (ActionGroup) it.next();
            Element el = new Element(g.getName());
            root.addContent(el);

            AcceleratorAction commands[] = g.getCommands();
            for (int i = 0; i < commands.length; i++) {
                AcceleratorAction cmd = (AcceleratorAction) commands[i];

                // ダミーは出力しない
                if (cmd instanceof NamedCommand)
                    continue;

                // The element name is the lower-cased action name with its first four characters
                // dropped: CMD_SAVE becomes save, which readXml turns back into cmd_save. A name
                // shorter than four characters throws here.
                String name = cmd.getName().toLowerCase();
                Element e = new Element(name.substring(4));
                el.addContent(e);
                KeyCombination key = cmd.getKey();
                // An empty key writes no attribute, and loading such an element clears the key.
                key.save(e);
            }
        }
        XmlUtil.save(file, root);
    }

    /**
     * ファイルから設定を読み込む。
     * @param file
     */
    public void load(File file) {
        try {
            // A read or parse error from the file is printed, and the assignments are left
            // untouched.
            readXml(XmlUtil.loadFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * リセットのときに元のリソースをリロードできるようにするためのURLを指定します。
     */
    public void setSource(URL url) {
        source = url;
    }

    /**
     * setSourceで指定されたURLを使って再ロードします。
     */
    public void reload() {
        loadFromUrl(source);
    }


    public void loadFromUrl(URL url) {
        try {
            readXml(XmlUtil.loadUrl(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readXml(Element root) {
        try {
            Iterator it = root.getChildren().iterator();
            while (it.hasNext()) {
                Element el = (Element) it.next();
                String sectionName = el.getName();
                // セクション名に対応するグループを取得
                ActionGroup section = getGroup(sectionName);
                if (section == null) {
                    // Unknown sections are reported with a message from CoreStrings and skipped.
                    System.out.printf(CoreStrings.lookup("CORE-0011"), sectionName);
                    continue;
                }

                Iterator args = el.getChildren().iterator();

                while (args.hasNext()) {
                    Element argEl = (Element) args.next();
                    String cmdName = argEl.getName();
                    // 保存時に"cmd_"の接頭辞を取り除いているので、ここで付け直す
                    AcceleratorAction cmd = null;
                    // getCommand ignores case, so the lower-case element name still finds an
                    // action whose name is upper case.
                    cmd = section.getCommand("cmd_" + cmdName);
                    // Elements with no matching action are skipped. Actions missing from the XML
                    // keep their current key, so loading overlays the existing assignments rather
                    // than replacing them.
                    if (cmd != null) {
                        KeyCombination key = new KeyCombination();
                        key.load(argEl);
                        cmd.setKey(key.getKeyCode(), key.getModifiers());
                    }
                }
            }
        } catch (Exception e) {
            // An exception here stops processing of the remaining sections, but keys already set
            // stay set.
            e.printStackTrace();
        }

    }

    /**
     * Clears every action's key through each group's reset; placeholders ignore it.
     */
    public void resetAll() {
        Iterator it = groups.iterator();
        while(it.hasNext()) {
            ActionGroup group = (ActionGroup)it.next();
            group.reset();
        }
    }

}
