/*
 * Decides how one setting item is copied, according to a mode fixed by one of three static factory
 * methods. Only SrcToWorkingCopy mode produces a result. resolve returns null in the other two
 * modes.
 */
package jp.lanlanex.ui.setting;

import java.util.HashMap;

public class SettingCopier
{
  HashMap  cache = new HashMap();
  
  /**
   * Stays null when the constructor is used directly instead of a factory, in which case resolve
   * returns null.
   */
  CopyMode  mode;
  
  /**
   * SrcToWorkingCopyモードのSettingCopierを作成する。
   */
  public static SettingCopier  createSrcToWorkingCopy()
  {
    SettingCopier  copier = new SettingCopier();
    copier.mode = CopyMode.SrcToWorkingCopy;
    return copier;
  }
  
  /**
   * WorkingCopyToSrcモードのSettingCopierを作成する。
   */
  public static SettingCopier  createWorkingCopyToSrc()
  {
    SettingCopier  copier = new SettingCopier();
    copier.mode = CopyMode.WorkingCopyToSrc;
    return copier;
  }
  
  /**
   * DuplicateモードのSettingCopierを作成する。
   */
  public static SettingCopier  createDuplicate()
  {
    SettingCopier  copier = new SettingCopier();
    copier.mode = CopyMode.Duplicate;
    return copier;
  }
  
  /**
   * 設定項目をコピーする。
   */
  public SettingItem  resolve(SettingItem src, SettingItem originalCopy)
  {
    if (mode == CopyMode.SrcToWorkingCopy) {
      SettingItem  copy = src.copy();
      // When the item's copy() gives null, the source item itself is returned, so in
      // SrcToWorkingCopy mode the result is never null for a non-null src.
      return (copy == null) ? src : copy;
    }
    return null;
  }
}
