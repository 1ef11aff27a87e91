/*
 * Lists the three directions a CopyMode can carry.
 */
package jp.lanlanex.ui.copy;

enum CopyDirection
{
  SrcToWorkingCopy,
  WorkingCopyToSrc,
  Duplicate;
}
