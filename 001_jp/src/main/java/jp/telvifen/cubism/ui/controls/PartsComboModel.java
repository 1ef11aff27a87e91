/*
 * Serves a fixed array of PartsTreeNode entries to a Swing combo box, holds the selection in its
 * own field, and finds the entry whose base data equals a given value.
 */
package jp.telvifen.cubism.ui.controls;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import jp.lanlanex.model3Dp.IDa.BaseData;

public class PartsComboModel extends AbstractListModel implements ComboBoxModel
{
    PartsTreeNode[] items;
    PartsTreeNode selected;

    public PartsComboModel(PartsTreeNode[] v)
    {
        items = v;
    }


    //
    // ComboBoxModel
    //
    public Object getSelectedItem()
    {
        return selected;
    }

    public void setSelectedItem(Object item)
    {
        // Any non-null item that is not a PartsTreeNode fails here with a ClassCastException,
        // while null clears the selection.
        this.selected = (PartsTreeNode)item;
    }

    //
    // ListModel
    //
    public Object getElementAt(int index)
    {
        return items[index];
    }

    public int getSize()
    {
        return items.length;
    }


    public PartsTreeNode findByBaseData(BaseData baseData)
    {
        for(int i=0; i<items.length; i++) {
            if(items[i].getBaseData().equals(baseData)) {
                return items[i];
            }
        }
        return null;
    }
}
