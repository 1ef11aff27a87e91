/*
 * Clipboard owner that reacts to losing clipboard ownership only by printing a fixed line to
 * standard output; it holds no state.
 */
package jp.telvifen.cubism.backup;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardLossLogger implements ClipboardOwner
{
    ClipboardLossLogger()
    {
    }
    
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
        System.out.printf("lost owner ship \t\t\t\t\t@@CubismCtrl_util.copyShape().new ClipboardOwner() {...}\n");
    }
}
