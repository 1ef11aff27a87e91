/*
 * Callback interface through which parts-tree code delivers a PartsTreeEvent.
 */
package jp.telvifen.cubism.ui.partstree;

import java.util.EventListener;

public interface PartsTreeListener extends EventListener
{
    //======================================================
    // interface

    public void onEvent(PartsTreeEvent event);
}
