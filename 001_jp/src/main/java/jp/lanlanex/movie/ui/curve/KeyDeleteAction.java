/*
 * On press, a curve-panel action moves the current frame to the pointer, deletes the given key
 * from the attribute, then refreshes the hit box and panel.
 */
package jp.lanlanex.movie.ui.curve;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

// キーフレームを削除する
public class KeyDeleteAction extends AttrEditAction{

    MvAttrF paramAttr;
    int index;
    final CurveToolSelector editor;


    public KeyDeleteAction( CurveToolSelector edit, MvAttrF attr, int index ){
        super( edit, CursorFactory.getCursor( 1002 ), attr );
        this.editor = edit;
        // The attribute joins the selector's shared attrs list at construction, before any press.
        this.editor.attrs.add( attr );
        this.paramAttr = attr;
        this.index = index;
    }

    @Override
    public void onPressed( DragController d ){
        super.onPressed( d );

        // The current frame moves to the pointer before the key is deleted.
        this.editor.toTime( d );
        this.paramAttr.deleteKey( this.index );

        // After clearing, fewer than two points remain, so rebuildRect drops the hit box.
        this.editor.getPointSelection().clear();

        this.editor.rebuildRect();
        this.editor.context.getPanel().repaint();
    }

    @Override
    public void onDragged( DragController d ){
        super.onDragged( d );
    }
}
