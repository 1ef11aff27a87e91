/*
 * Plain holder for before and after state maps and the parts binding and target they belong to; it
 * has no behavior.
 */
package jp.telvifen.cubism.backup;

import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.IPartsTarget;

class PartsUndoState
{
    StateMap beforeHandle;
    StateMap afterHandle;
    IPartsBinding partsData;
    IPartsTarget partsGroup;
    PartsUndoState()
    {
    }
}
