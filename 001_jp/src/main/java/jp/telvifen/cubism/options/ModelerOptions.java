/*
 * Holds three modeler settings, backup on/off, intervalSec and maxMemoryMB, and stores them as XML
 * in cubism_modeler_options.xml in the application data directory. save writes an OptionSetting
 * root with version 1 that contains a backup element with one child per setting, each holding its
 * value as text. load reads the same layout back, and each missing child falls back to its
 * default. The setters change only the in-memory values; nothing reaches the file until save is
 * called.
 */
package jp.telvifen.cubism.options;

import java.io.File;

import jp.lanlanex.util.AppPaths;
import jp.lanlanex.xml.XmlUtil;

import org.jdom.Element;

/**
 * Cubism Modelerの動作設定
 */
public class ModelerOptions
{
	private boolean backupAvailable = true;

	private int intervalSec = 5;

	private int maxMemoryMB = 500;

	Element createBooleanElement(String name, boolean b)
	{
		Element e = new Element(name);
		// Concatenating with an empty string turns the flag into the text "true" or "false".
		e.addContent(b + "");
		return e;
	}

	Element createIntElement(String name, int i)
	{
		Element e = new Element(name);
		e.addContent(i + "");
		return e;
	}

	boolean readBoolean(Element root, String name, boolean def)
	{
		Element e = root.getChild(name);
		if(e == null) return def;

		// Boolean.parseBoolean returns true only for "true" in any letter case, so text such as
		// "yes" or "1" reads as false.
		return Boolean.parseBoolean(e.getValue());
	}

	int readInt(Element root, String name, int def)
	{
		Element e = root.getChild(name);
		if(e == null) return def;

		// Text that is not a whole number throws NumberFormatException, which load catches.
		return Integer.parseInt(e.getValue());
	}

	public void save()
	{
		Element root = new Element("OptionSetting");
		root.setAttribute("version", "1");

		Element e = new Element("backup");
		root.addContent(e);

		e.addContent(createBooleanElement("backupAvailable", backupAvailable));
		e.addContent(createIntElement("intervalSec", intervalSec));
		e.addContent(createIntElement("maxMemoryMB", maxMemoryMB));

		XmlUtil.save(getOptionsFile(), root);
	}

	public void load()
	{
		try
		{
			File optionsFile = getOptionsFile();
			// When no file exists yet, the current field values, normally the defaults, are kept.
			if( !optionsFile.exists() ) return;

			Element root = XmlUtil.loadFile(optionsFile);
			// If the backup element is absent, e is null and the first read throws, which the
			// catch below handles; the version attribute written by save is not checked here.
			Element e = root.getChild("backup");
			// The fields are assigned one at a time, so a failure part way keeps the earlier
			// results: a bad intervalSec leaves backupAvailable updated and the other two values
			// unchanged.
			backupAvailable = readBoolean(e, "backupAvailable", true);
			intervalSec = readInt(e, "intervalSec", 5);
			maxMemoryMB = readInt(e, "maxMemoryMB", 500);
		}
		catch(Exception e)
		{
			// Failures are only printed, so callers cannot tell a failed load from a successful
			// one.
			e.printStackTrace();
		}
	}

	/**
	 * 設定を保存するファイルを取得する
	 * @return 設定を保存するファイル
	 */
	private File getOptionsFile()
	{
		File appDir = AppPaths.getDataDir();
		return new File(appDir, "cubism_modeler_options.xml");
	}

	public boolean isBackupAvailable()
	{
		return backupAvailable;
	}

	public void setBackupAvailable(boolean backupAvailable)
	{
		this.backupAvailable = backupAvailable;
	}

	public int getIntervalSec()
	{
		return intervalSec;
	}

	public void setIntervalSec(int intervalSec)
	{
		this.intervalSec = intervalSec;
	}

	public int getMaxMemoryMB()
	{
		return maxMemoryMB;
	}

	public void setMaxMemoryMB(int maxMemoryMB)
	{
		this.maxMemoryMB = maxMemoryMB;
	}

}
