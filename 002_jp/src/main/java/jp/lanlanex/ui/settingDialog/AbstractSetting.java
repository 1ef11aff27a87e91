/*
 * Base for settings stored as XML files under the application data directory, one file per setting
 * key. save writes the instance through XmlSerializer and load reads it back. Both derive the path
 * from settingFile.
 */
package jp.lanlanex.ui.settingDialog;

import java.io.File;

import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializer;

public abstract class  AbstractSetting
  implements  XsSerializable
{
  private int  defaultValue = 555;
  
  protected AbstractSetting()
  {
    
  }

  protected void  save(String settingKey)
  {
    try {
      File  f = settingFile(settingKey);
      // The file is prepared before serialization writes to it.
      FileUtil.prepareFile(f);
      XmlSerializer.saveFile(f, this);
    }
    catch (Exception  ex) {
      // Save failures are only printed, so callers get no result or exception.
      ex.printStackTrace();
    }
  }

  
  protected static AbstractSetting  load(String settingKey)
  {
    try {
      File  settingFile = settingFile(settingKey);
      if (settingFile.exists()) {
        return (AbstractSetting)XmlSerializer.loadFile(settingFile);
      }
    }
    catch (Exception  ex) {
      System.err.printf("failed to load setting : %s\t\t\t\t\t@@XxxSetting\n", ex.getLocalizedMessage());
    }
    // Null is returned both when the file does not exist and when reading fails.
    return null;
  }

  
  public static File  settingFile(String settingKey)
  {
    // Dots in the key become directory separators. For example, the key a.b.C maps to a/b/C.xs
    // under the data directory.
    String  fileName = settingKey.replaceAll("\\.", "/") + ".xs";
    return new File(AppPaths.getDataDir(), fileName);
  }
}
