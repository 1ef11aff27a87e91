/*
 * Callback interface that BaseDataTreePanel calls through onSelected after tree selections.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.util.EventListener;

public interface SelectionListener extends EventListener
{
   public void onSelected(SelectionEvent e);
}
