/*
 * AWT event that carries a tree path and an array of values, with the root object as its source.
 * Its ID, RESERVED_ID_MAX + 1, lies just above the IDs AWT reserves for itself.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.AWTEvent;

import javax.swing.tree.TreePath;

public class PartsTreeEvent extends AWTEvent
{
  Object[] values;
  TreePath path;

  public PartsTreeEvent(Object root, Object[] values,TreePath path)
  {
    super(root, AWTEvent.RESERVED_ID_MAX + 1);
    this.values = values;
    this.path = path;
  }

  public Object[] getValues()
  {
    return values;
  }

}
