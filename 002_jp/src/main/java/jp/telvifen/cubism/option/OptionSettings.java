/*
 * Holds the backup options (enabled flag, interval in seconds, memory cap in megabytes) and
 * persists them as a small XML file in the platform data directory. save builds the tree with the
 * helpers and writes it, throwing on failure. load reads the same element names back, uses
 * defaults for missing ones and only prints errors. The defaults in load match the field
 * initializers, so a missing file and a file without these elements give the same state.
 */
package jp.telvifen.cubism.option;

import java.io.File;

import jp.lanlanex.util.Platform;
import jp.lanlanex.xml.XmlFiles;

import org.jdom.Element;

/**
 * オプションの状態保持
 * 
 * 
 */
public class OptionSettings {

    // ///////////////////////////////////////////////////////
    // バックアップに関するオプション
    // ///////////////////////////////////////////////////////
    /** 有効か否か */
    private boolean backupAvailable = true;

    /** インターバル秒数 */
    private int intervalSec = 5;

    /** 最大メモリ量 */
    private int maxMemoryMB = 500;

    // ///////////////////////////////////////////////////////
    // XML保存
    // ///////////////////////////////////////////////////////
    Element toBooleanElement(String name, boolean value) {
        // The value is stored as text, so name backupAvailable with value true gives
        // <backupAvailable>true</backupAvailable>.
        Element e = new Element(name);
        e.addContent(value + "");
        return e;
    }

    Element toIntElement(String name, int value) {
        // For example, name intervalSec with value 5 gives <intervalSec>5</intervalSec>.
        Element e = new Element(name);
        e.addContent(value + "");
        return e;
    }

    boolean readBoolean(Element base, String name, boolean defaultValue) {
        Element e = base.getChild(name);
        if (e == null) {
            return defaultValue;
        }
        // parseBoolean yields true only for the text true in any letter case; other text, such as
        // yes or 1, gives false rather than the default.
        return Boolean.parseBoolean(e.getValue());
    }

    int readInt(Element base, String name, int defaultValue) {
        Element e = base.getChild(name);
        if (e == null) {
            return defaultValue;
        }
        // Text that is not a whole decimal int, such as 5.5 or an empty element, throws
        // NumberFormatException, which load catches.
        return Integer.parseInt(e.getValue());
    }

    /**
     * 現在の状態をセーブ
     * 
     * @throws Exception
     */
    public void save() throws Exception {
        Element root = new Element("OptionSetting");
        // The root is tagged version 1; load does not check this attribute.
        root.setAttribute("version", "1");

        Element backupElement = new Element("backup");
        root.addContent(backupElement);

        backupElement.addContent(toBooleanElement("backupAvailable",
            backupAvailable));

        backupElement.addContent(toIntElement("intervalSec", intervalSec));

        backupElement.addContent(toIntElement("maxMemoryMB", maxMemoryMB));

        // 書き出し
        XmlFiles.writeXml(settingsFile(), root);
    }

    /**
     * オプションの状態を読み込み。 読めなくてもエラーとはしない。
     */
    public void load() {
        try {
            File file = this.settingsFile();
            if (!file.exists()) {
                // 存在しなければ読み込む必要はない。
                return;
            }

            Element root = XmlFiles.readXml(file);
            // If the backup element is absent, getChild returns null and the first read throws
            // NullPointerException, caught below so the fields keep their current values.
            Element backupElement = root.getChild("backup");

            backupAvailable = readBoolean(backupElement, "backupAvailable", true);
            intervalSec = readInt(backupElement, "intervalSec", 5);
            maxMemoryMB = readInt(backupElement, "maxMemoryMB", 500);
        } catch (Exception err) {
            // A failure midway leaves the fields read before it updated and the later ones
            // unchanged.
            err.printStackTrace();
        }
    }

    private File settingsFile() {
        File dataDir = Platform.getDataDir();
        return new File(dataDir, "cubism_modeler_options.xml");
    }

    // ////////////////////////////////////////////////////////
    // Getter/Setter
    // ////////////////////////////////////////////////////////
    public boolean getBackupAvailable() {
        return backupAvailable;
    }

    public void setBackupAvailable(boolean backupAvailable) {
        this.backupAvailable = backupAvailable;
    }

    public int getIntervalSec() {
        return intervalSec;
    }

    public void setIntervalSec(int intervalSec) {
        this.intervalSec = intervalSec;
    }

    public int getMaxMemoryMB() {
        return maxMemoryMB;
    }

    public void setMaxMemoryMB(int maxMemoryMB) {
        this.maxMemoryMB = maxMemoryMB;
    }
}
