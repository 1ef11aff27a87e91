/*
 * Contract for a setting value that can copy itself plainly or through a SettingCopier.
 */
package jp.lanlanex.ui.setting;

import jp.lanlanex.ui.undo.UndoStateException;

public interface SettingItem
{
  SettingItem  copy();

  SettingItem  copyWith(SettingCopier setterCopier) throws  UndoStateException;
}
