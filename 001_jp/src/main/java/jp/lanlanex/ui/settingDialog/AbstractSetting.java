/*
 * Persists settings objects through SettingsSerializer, one ".xs" file per setting name under
 * AppPaths' base directory, while subclasses supply the XsSerializable read and write hooks. save
 * calls FileUtil.prepareForWrite on the file and then writes this object into it. load reads an
 * object back and casts it to AbstractSetting. Both methods swallow every Throwable: save prints
 * the stack trace, and load prints a message and returns null, as it also does when the file does
 * not exist.
 */
package jp.lanlanex.ui.settingDialog;

import java.io.File;

import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.xml.serialize.SettingsSerializer;
import jp.lanlanex.xml.serialize.XsSerializable;

public abstract class AbstractSetting implements XsSerializable {
	protected AbstractSetting() {
	}

	protected void save(String settingName) {
		try {
			File file = fileFor(settingName);
			FileUtil.prepareForWrite(file);
			SettingsSerializer.write(file, this);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	protected static AbstractSetting load(String settingName) {
		try {
			File f = fileFor(settingName);
			if (!f.exists()) {
				return null;
			}
			return (AbstractSetting) SettingsSerializer.read(f);
		} catch (Throwable th) {
			System.err.printf("failed to load setting : %s\t\t\t\t\t@@XxxSetting%s\n",
				th.getLocalizedMessage(), "");
		}
		return null;
	}

	private int formatVersion = 555;

	/**
	 * Maps a dotted setting name to a ".xs" file below the base directory.
	 */
	public static File fileFor(String settingName) {
		// Each dot becomes a path separator, so "a.b.C_x" maps to "a/b/C_x.xs" under the base
		// directory.
		String filename = settingName.replaceAll("\\.", "/") + ".xs";
		return new File(AppPaths.getBaseDir(), filename);
	}
}
