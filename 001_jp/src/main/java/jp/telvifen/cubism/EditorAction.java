/*
 * Abstract base for menu actions that work on one document; the name becomes the action's display
 * name.
 */
package jp.telvifen.cubism;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * ドキュメントへの参照を持つActionクラス
 *
 * メニューのアクション情報の親クラス
 */
abstract class EditorAction extends AbstractAction
{
    final ModelDocument owner;
    
    public EditorAction(ModelDocument owner,String name)
    {
        super(name);
        this.owner = owner;
        // Starts disabled; UndoStateListener later sets undo and redo from the manager's state.
        this.setEnabled(false);
    }
    
    @Override
    public String toString()
    {
        return "AAction : "+getValue(Action.NAME);
    }
}
