/*
 * AWT event that carries an array of values and a tree path from a parts tree to PartsTreeListener
 * implementations. Its id is RESERVED_ID_MAX + 1, the first value above the range AWT keeps for
 * its own event types. getValues returns the stored array itself, not a copy.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.AWTEvent;

import javax.swing.tree.TreePath;

public class PartsTreeEvent extends AWTEvent
{
    //======================================================
    // フィールド定義

    Object[] values;
    TreePath path;

    //======================================================
    // constructor

    public PartsTreeEvent(Object targetPartsTree, Object[] apPartsValue, TreePath givenPath)
    {
        super(targetPartsTree, AWTEvent.RESERVED_ID_MAX + 1);
        this.values = apPartsValue;
        this.path = givenPath;
    }

    //======================================================
    // method
    
    public Object[] getValues()
    {
        return values;
    }
}
