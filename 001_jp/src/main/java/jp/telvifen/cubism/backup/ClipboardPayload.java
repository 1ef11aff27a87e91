package jp.telvifen.cubism.backup;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The parts states copied to the clipboard inside this JVM (CubismCtrlUtil.clipboardFlavor).
 * The clipboard hands out the PartsUndoState array itself, which is what the paste reads.
 */
public class ClipboardPayload implements Transferable {

    private final PartsUndoState[] states;

    public ClipboardPayload(PartsUndoState[] states) {
        this.states = states;
    }

    public PartsUndoState[] getStates() {
        return states;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { CubismCtrlUtil.clipboardFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return CubismCtrlUtil.clipboardFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return states;
    }
}
