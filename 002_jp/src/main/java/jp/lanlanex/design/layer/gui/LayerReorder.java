/*
 * Changes the stacking order of the selected layers inside each of their parents. Each move
 * collects the selection into a map from parent to a sorted LayerEntry array and fills in every
 * entry's newIndex. applyOrder then turns each entry into a LayerMoveEdit that is performed at
 * once and gathers them in one GroupUndoableEdit registered with the undo manager. Layers under
 * different parents are reordered independently.
 */
package jp.lanlanex.design.layer.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.util.ArrayUtil;

@SuppressWarnings("unchecked")
class LayerReorder {

  LayerPanel host;

  public LayerReorder(final LayerPanel _host) {
    this.host = _host;
  }

  void sendToBack() {
    final HashMap map = collectLayers();

    final Iterator it = map.values().iterator();
    while (it.hasNext()) {
      final LayerEntry[] entries = (LayerEntry[]) it.next();
      int index = 0;
      for (int i = 0; i < entries.length; i++) {
        final LayerEntry entry = entries[i];
        // Entries take 0, 1, 2 in array order. Applied in that order, entries at 3 and 5 end at 0
        // and 1, because moving the first only shifts layers below index 3.
        entry.newIndex = index;
        index++;
      }
    }

    applyOrder(map);
  }

  void bringToFront() {
    final HashMap map = collectLayers();

    final Iterator it = map.values().iterator();
    while (it.hasNext()) {
      final LayerEntry[] entries = (LayerEntry[]) it.next();
      // Slots are filled from the top down. In a parent of 5, entries at 1 and 2 get 3 and 4; the
      // array is then reversed so 2→4 runs before 1→3, keeping index 1 valid.
      int index = entries[0].parent.size() - 1;
      for (int i = entries.length - 1; i >= 0; i--) {
        final LayerEntry entry = entries[i];
        entry.newIndex = index;
        index--;
      }

      // 上側のレイヤーから移動させるため逆順にする
      ArrayUtil.reverse(entries);
    }

    applyOrder(map);
  }

  void sendBackward() {
    final HashMap map = collectLayers();

    final Iterator it = map.values().iterator();
    while (it.hasNext()) {
      final LayerEntry[] entries = (LayerEntry[]) it.next();
      for (int i = 0; i < entries.length; i++) {
        final LayerEntry entry = entries[i];
        // Each entry moves down one, clamped at 0, and stays put if the entry below took that
        // slot: entries at 0 and 1 keep 0 and 1, while entries at 2 and 4 get 1 and 3.
        int index = entry.oldIndex - 1;
        if (index < 0)
          index = 0;
        else if (i > 0) {
          final LayerEntry prev = entries[i - 1];
          if (prev.newIndex == index) index = entry.oldIndex;
        }
        entry.newIndex = index;
      }
    }

    applyOrder(map);
  }

  void bringForward() {
    final HashMap map = collectLayers();

    final Iterator it = map.values().iterator();
    while (it.hasNext()) {
      final LayerEntry[] entries = (LayerEntry[]) it.next();
      for (int i = entries.length - 1; i >= 0; i--) {
        final LayerEntry entry = entries[i];

        // Mirror of sendBackward working from the top: clamped at size - 1, and an entry stays put
        // if the one above took its target. In a parent of 5, entries at 3 and 4 stay; entries at
        // 1 and 3 go to 2 and 4.
        int index = entry.oldIndex + 1;
        final int size = entry.parent.size();
        if (index >= size) {
          index = size - 1;
        } else if (i < entries.length - 1) {
          final LayerEntry next = entries[i + 1];
          if (next.newIndex == index) index = entry.oldIndex;
        }
        entry.newIndex = index;
      }

      // 上側のレイヤーから移動させるため逆順にする
      ArrayUtil.reverse(entries);
    }

    applyOrder(map);
  }

  private void applyOrder(final HashMap map) {
    final GroupUndoableEdit group = new GroupUndoableEdit();
    final Iterator it = map.values().iterator();
    while (it.hasNext()) {
      final LayerEntry[] entries = (LayerEntry[]) it.next();
      for (int i = 0; i < entries.length; i++) {
        final LayerEntry entry = entries[i];

        final LayerMoveEdit edit = new LayerMoveEdit(this, entry.parent, entry.layer
            .getRef(), entry.oldIndex, entry.newIndex);
        edit.setRedoable(true);
        // redo() performs each move now, so later entries act on the order left by the earlier
        // ones.
        edit.redo();
        group.addEdit(edit);
      }
    }
    group.addListener(new UndoEditListener() {

      @Override
      public void onStateChanged(final UndoStateEvent e) {
        LayerReorder.this.host.updateView();
      }
    });

    // オペレーションマネージャへ登録
    this.host.app.getUndoManager().addEdit(group);
    this.host.app.getUndoManager().beginUpdate(group);
    this.host.app.getUndoManager().endUpdate(group);
  }

  private HashMap collectLayers() {
    final HashMap refMap = new HashMap();
    final ILayer[] selected = this.host.selection.getSelectedLayers();
    for (int i = 0; i < selected.length; i++) {
      final ILayer layer = selected[i];
      final ContainerLayer parent = layer.getParent();
      ArrayList list = (ArrayList) refMap.get(parent);
      if (list == null) {
        list = new ArrayList();
        refMap.put(parent, list);
      }

      final LayerEntry entry = new LayerEntry(this, parent, layer, parent.indexOfLayer(layer));
      list.add(entry);
    }

    final HashMap map = new HashMap();
    Iterator keys = refMap.keySet().iterator();
    while (keys.hasNext()) {
      final ContainerLayer parent = (ContainerLayer) keys.next();
      final ArrayList list = (ArrayList) refMap.get(parent);
      // Each parent's list is sorted with LayerEntry's natural ordering before it is stored as an
      // array.
      Collections.sort(list);
      map.put(parent, list.toArray(new LayerEntry[list.size()]));
    }

    return map;
  }

  final void refresh() {
    this.host.updateView();
  }

}
