/*
 * Moves the selected draw data within the draw order of each parts they belong to.
 * groupDrawDataByParts maps each PartsData to a sorted array of entries; one of the four public
 * operations assigns each entry a newIndex, and for moves toward the end reverses the array;
 * applyEdits then runs one DrawOrderEdit per entry in array order and registers them as one
 * compound edit. Each edit moves one creator and shifts its neighbours, so the order of
 * application is part of each result.
 */
package jp.telvifen.cubism.view.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.ArrayUtil;

class DrawOrderReorderer
{
    public DrawOrderReorderer(DrawHandler handler) {
        view = handler;
    }

    /**
     * Packs the selected items at the start of the list in sorted order: entries at 3, 5, 7 get 0,
     * 1, 2. Moving 3 to 0 shifts 0 to 2 up by one but leaves 5 and 7 in place, so later moves stay
     * valid.
     */
    void normalizeOrder() {
        HashMap hashmap = groupDrawDataByParts();
        for(Iterator iterator = hashmap.values().iterator(); iterator.hasNext();) {
            DrawOrderEntry entries[] = (DrawOrderEntry[])iterator.next();
            int i = 0;
            for(int j = 0; j < entries.length; j++) {
                entries[j].newIndex = i++;
            }

        }

        applyEdits(hashmap);
    }

    /**
     * Packs the selected items at the end: with 10 draw data and entries at 3, 5, 7, they get 7,
     * 8, 9, and after the reversal 7 to 9 runs first, so 5 and 3 have not shifted yet when their
     * own moves run.
     */
    void reverseOrder() {
        HashMap hashmap = groupDrawDataByParts();
        for(Iterator iterator = hashmap.values().iterator(); iterator.hasNext();) {
            DrawOrderEntry entries[] = (DrawOrderEntry[])iterator.next();
            // Each array is non-empty, because a group is created only when an entry is added.
            int i = entries[0].parts.getDrawDataCount() - 1;
            for(int j = entries.length - 1; j >= 0; j--) {
                entries[j].newIndex = i--;
            }

            // Apply the highest targets first so earlier moves don't shift later ones
            ArrayUtil.reverseArray(entries);
        }

        applyEdits(hashmap);
    }

    /**
     * Moves each entry down one, clamped at 0; an entry stays put if the previous entry already
     * took its target. Entries at 0, 1, 4 give 0, 1, 3.
     */
    void stepBackward() {
        HashMap hashmap = groupDrawDataByParts();
        for(Iterator iterator = hashmap.values().iterator(); iterator.hasNext();) {
            DrawOrderEntry entries[] = (DrawOrderEntry[])iterator.next();
            for(int k = 0; k < entries.length; k++) {
                int target = entries[k].oldIndex - 1;
                if(target < 0) {
                    target = 0;
                } else
                if(k > 0 && entries[k - 1].newIndex == target) {
                    target = entries[k].oldIndex;
                }
                entries[k].newIndex = target;
            }

        }

        applyEdits(hashmap);
    }

    /**
     * Mirror of stepBackward, clamped at count - 1 and walked from the last entry. With 5 draw
     * data, entries at 3, 4 give 3, 4; the array is then reversed so higher entries move first.
     */
    void stepForward() {
        HashMap hashmap = groupDrawDataByParts();
        for(Iterator iterator = hashmap.values().iterator(); iterator.hasNext();) {
            DrawOrderEntry entries[] = (DrawOrderEntry[])iterator.next();
            for(int l = entries.length - 1; l >= 0; l--) {
                int target = entries[l].oldIndex + 1;
                int i = entries[l].parts.getDrawDataCount();
                if(target >= i) {
                    target = i - 1;
                } else
                if(l < entries.length - 1 && entries[l + 1].newIndex == target) {
                    target = entries[l].oldIndex;
                }
                entries[l].newIndex = target;
            }

            ArrayUtil.reverseArray(entries);
        }

        applyEdits(hashmap);
    }

    private void applyEdits(HashMap hashmap) {
        CompoundEdit compoundedit = new CompoundEdit();
        for(Iterator iterator = hashmap.values().iterator(); iterator.hasNext();) {
            DrawOrderEntry entries[] = (DrawOrderEntry[])iterator.next();
            for(int i = 0; i < entries.length; i++) {
                DrawOrderEntry draworderentry = entries[i];
                // The creator is looked up now, from the draw data held by the entry.
                DrawDataCreator drawdatacreator = draworderentry.parts.findDrawDataCreator(draworderentry.drawData);
                DrawOrderEdit draworderedit = new DrawOrderEdit(this, draworderentry.parts, drawdatacreator, draworderentry.oldIndex, draworderentry.newIndex);
                // Each edit is made redoable and redone immediately, which performs the move; its
                // oldIndex lets the compound edit move it back on undo.
                draworderedit.setRedoable(true);
                draworderedit.redo();
                compoundedit.addEdit(draworderedit);
            }
        }

        // On any later state change of the compound edit, the view's onEditCanceled is called.
        compoundedit.addListener(new OrderEditCompletionListener(this));
        view.document.getUndoManager().saveUndoSelection(compoundedit);
        view.document.getUndoManager().saveRedoSelection(compoundedit);
        view.document.getUndoManager().addEdit(compoundedit);
    }

    // Groups the selected draw data by their parts, each group sorted
    private HashMap groupDrawDataByParts() {
        Model model = view.document.getModel2();
        HashMap hashmap = new HashMap();
        ID ids[] = view.drawSelection.getObjects();
        for(int i = 0; i < ids.length; i++) {
            // Looked up for every selected ID, before the DrawData check below.
            PartsData partsdata = UtModel.findPartsData(model, ids[i]);
            if(ids[i] instanceof IDa.DrawData) {
                int index = partsdata.indexOfDrawData((IDa.DrawData)ids[i]);
                ArrayList arraylist = (ArrayList)hashmap.get(partsdata);
                if(arraylist == null) {
                    arraylist = new ArrayList();
                    hashmap.put(partsdata, arraylist);
                }
                arraylist.add(new DrawOrderEntry(this, partsdata, ids[i], index));
            }
        }

        HashMap result = new HashMap();
        for(Iterator iterator = hashmap.keySet().iterator(); iterator.hasNext();) {
            PartsData partsdata = (PartsData)iterator.next();
            ArrayList list = (ArrayList)hashmap.get(partsdata);
            // Sorting uses DrawOrderEntry's own comparison; the step and pack methods rely on the
            // entries in each array being in the order this produces.
            Collections.sort(list);
            result.put(partsdata, (DrawOrderEntry[])list.toArray(new DrawOrderEntry[list.size()]));
        }

        return result;
    }

    /**
     * Called by each DrawOrderEdit after its redo or undo, so a compound edit refreshes once per
     * moved item.
     */
    final void refreshViews() {
        view.resetTool();
        view.onEditCanceled();
    }

    DrawHandler view;

}
