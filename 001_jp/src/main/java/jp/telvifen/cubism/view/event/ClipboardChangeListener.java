/*
 * Responds to any change in the clipboard's available data flavors by calling updateEnabledState
 * on the DrawHandler it was built with.
 */
package jp.telvifen.cubism.view.event;

import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;

//クリップボード監視
class ClipboardChangeListener implements FlavorListener{
    final DrawHandler view;
    ClipboardChangeListener(DrawHandler view){ this.view = view; }
    @Override
    public void flavorsChanged(FlavorEvent e){
        view.updateEnabledState();
    }
}
