/*
 * Builds groups of snapshot edits that record the current state of the selected draw data and base
 * entities, taken before an operation changes them. addDrawAndBaseEdits resolves each selected id
 * through the given resolver. For each object found, it creates a SnapshotUndoEdit, captures the
 * object's current state, marks it undoable and adds it to the group. createPartsSettingEdit
 * passes straight to PartsSettingUndo.create.
 */
package jp.telvifen.cubism.undo;

import java.util.ArrayList;

import jp.telvifen.cubism.selector.IdSelector;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.IDa$DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.SnapshotUndoEdit;
import jp.lanlanex.ui.undo.UndoStateException;
import i18n.CubismText;

public class UndoEditFactory
{
    public static GroupUndoableEdit addDrawAndBaseEdits(
        DrawDataResolver resolver, GroupUndoableEdit edit, IdSelector selector )
    {
        ID[] ids = selector.getSelectedIds() ;

        // With nothing selected, the caller's edit is returned as given, which may be null.
        if( ids == null || ids.length == 0 ) return edit ;

        // A group is created only when at least one id is selected and the caller passed none.
        if( edit == null ) edit = new GroupUndoableEdit() ;

        for( int i = 0 ; i < ids.length ; ++i ) {

            // The draw-data and base-data checks are independent, so an id that is both adds two
            // snapshot edits.
            if( ids[i] instanceof IDa$DrawData ) {
                try {
                    IDrawData dd = resolver
                        .getDrawData( (IDa$DrawData) ids[i] ) ;
                    // Ids the resolver cannot resolve to an object are skipped without an edit.
                    if( dd != null ) {
                        SnapshotUndoEdit sEdit = new SnapshotUndoEdit(
                            CubismText.getText("CUBI-1018"), dd ) ;
                        sEdit.captureUndoState( dd ) ;
                        sEdit.setUndoable( true ) ;
                        edit.addEdit( sEdit ) ;
                    }
                } catch( UndoStateException error ) {
                    error.printStackTrace() ;
                }
            }

            if( ids[i] instanceof IDa$BaseData ) {
                try {
                    IBaseCreatorEnt entry = resolver
                        .getBaseCreatorEnt( (IDa$BaseData) ids[i] ) ;
                    if( entry != null ) {
                        SnapshotUndoEdit sEdit = new SnapshotUndoEdit(
                            CubismText.getText("CUBI-1019"), entry ) ;
                        sEdit.captureUndoState( entry ) ;
                        sEdit.setUndoable( true ) ;
                        edit.addEdit( sEdit ) ;
                    }
                } catch( UndoStateException error ) {
                    error.printStackTrace() ;
                }
            }
        }

        return edit ;
    }

    public static PartsSettingUndo createPartsSettingEdit( Model model,
        ArrayList array )
    {
        // The returned edit has already applied array to the model, since PartsSettingUndo applies
        // its new list when it is built.
        return PartsSettingUndo.create( model, array ) ;
    }
}
