/*
 * Lists the three directions a SettingCopier can be created for.
 */
package jp.lanlanex.ui.setting;

enum  CopyMode
{
  SrcToWorkingCopy,
  WorkingCopyToSrc,
  Duplicate
}
