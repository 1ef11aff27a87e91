/*
 * Moves a base-data creator onto another target base while keeping where each of its pivot
 * entities ends up on screen. The constructor stores the model, the creator, the new parent base
 * and an optional map of parameter bounds, then calls redo at once. If that fails, it kills the
 * edit and rethrows. Both redo and undo first read the creator's current base id and pass it,
 * together with the base to move to, into applyBaseData. So each direction recomputes the pivots
 * from live state instead of restoring a stored snapshot. applyBaseData rewrites a copy of the
 * creator and writes it back at the end.
 */
package jp.telvifen.cubism.undo;

import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;
import java.util.Set;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.ParamContainer;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import i18n.CubismText;

public class BaseDataChangeUndo extends BasicUndoableEdit
{

    IBaseDataCreator creator ;
    IDa$BaseData undoData ;
    IDa$BaseData redoData ;
    Model model ;
    /**
     * Raw map from the caller, possibly null. In convertEntity each non-null Bound value is set on
     * the resolver as a parameter value before the bounds of the enclosing Ranges, so for the same
     * parameter the Range bound is set last.
     */
    HashMap boundMap ;

    public BaseDataChangeUndo( Model model, IBaseDataCreator creator, IDa$BaseData parent, HashMap map )
        throws Exception
    {
        super( CubismText.getText("CUBI-0715") ) ; //$NON-NLS-1$

        try {
            this.model = model ;
            this.creator = creator ;
            this.undoData = parent ;
            this.boundMap = map ;

            this.setRedoable( true ) ;

            // Running redo here means that constructing the edit performs the base change.
            redo() ;
        } catch( Exception error ) {
            die() ;
            throw error ;
        }
    }

    @Override
    public void die()
    {
        super.die() ;

        creator = null ;
        undoData = null ;
    }

    @Override
    public void redo() throws CannotRedoException
    {
        if( !canRedo() ) throw new CannotRedoException() ;

        try {
            // The creator's current base becomes the source, and undoData, which still holds the
            // constructor's parent, is the destination.
            redoData = creator.getBaseDataId() ;
            applyBaseData( redoData, undoData ) ;

            redoable = false ;
            undoable = true ;
            fireStateChanged( false ) ;
        } catch( TransformException error ) {
            System.out.printf( "Exception : %s"
                + "\t\t\t\t\t@@Undo_changeBase_forBase\n",
                error.getLocalizedMessage() ) ;
            die() ;
            throw new CannotRedoException() ;
        } catch( Exception error ) {

            if( DebugUtil.getDeveloperMode() )
                error.printStackTrace() ;
            else
                System.out.printf( "Exception : %s"
                    + "\t\t\t\t\t@@Undo_changeBase_forBase\n",
                    error.getLocalizedMessage() ) ;
            die() ;
            throw new CannotRedoException() ;
        }
    }

    @Override
    public void undo() throws CannotUndoException
    {
        if( !canUndo() ) throw new CannotUndoException() ;

        try {
            // After redo the creator's base is the constructor's parent. Reading it into undoData
            // and passing redoData, the base read by redo, as the destination moves the creator
            // back.
            undoData = creator.getBaseDataId() ;
            applyBaseData( undoData, redoData ) ;

            redoable = true ;
            undoable = false ;
            fireStateChanged( true ) ;
        } catch( Exception error ) {
            error.printStackTrace() ;
            die() ;
            throw new CannotUndoException() ;
        }
    }

    private void applyBaseData( IDa$BaseData redoData, IDa$BaseData undoData )
        throws TransformException, NoninvertibleTransformException,
        UndoStateException
    {
        // Pivots are converted on this copy. The creator only receives them through copyFrom after
        // every entity has been visited.
        IBaseDataCreator data = (IBaseDataCreator) creator.copy() ;
        // Holds, for each enclosing Range during the recursion, that Range's parameter mapped to
        // the bound of the key currently being visited.
        HashMap<ID, Bound> boundMap = new HashMap<ID, Bound>() ;

        IInterpolatable[] entities = data.getInterpolatables() ;

        for( int i = 0 ; i < entities.length ; ++i ) {
            IBaseCreatorEnt entity = convertEntity( entities[i], boundMap,
                redoData, undoData ) ;
            if( entity != null ) { // ここで返された時はRangeでないのであります
                // Only non-Range top-level entries are replaced here. Range entries have their
                // leaves replaced inside convertEntity.
                data.setPivot( i, entity ) ;
            }
        }

        // The copy gets the destination base before it is copied back, so the converted pivots and
        // their new base reach the creator together.
        data.setTargetBase( undoData ) ;
        creator.copyFrom( data ) ;
    }

    /**
     * Walks nested Ranges and converts each leaf. For key i of a Range it puts the Range's
     * parameter with bounds[i] into map and recurses into pivot i, so a leaf is evaluated at the
     * key values of all its enclosing Ranges. For example, a leaf under key 10 of a Range on A,
     * inside key 1 of a Range on B, is resolved with A=10 and B=1. It returns null for a Range and
     * a converted copy for a leaf.
     */
    private IBaseCreatorEnt convertEntity( IInterpolatable entity,
        HashMap<ID, Bound> map, IDa$BaseData creatorBase,
        IDa$BaseData targetBase ) throws TransformException,
        NoninvertibleTransformException, UndoStateException
    {
        if( entity instanceof Range ) {
            Range range = (Range) entity ;
            Bound[] bounds = range.toBounds() ;
            IInterpolatable[] entities = range.getPivots() ;
            for( int i = 0 ; i < bounds.length ; ++i ) {
                // Each iteration overwrites the same key, so the map only ever holds the bound of
                // the key currently being visited.
                map.put( range.getTargetParam(), bounds[i] ) ;
                IBaseCreatorEnt result = convertEntity( entities[i], map,
                    creatorBase, targetBase ) ;
                if( result != null ) { // ここで返された時はRangeでないのであります
                    range.setPivot( i, result ) ;
                }
            }
            // Removing the parameter once all keys are done keeps it out of the map for sibling
            // subtrees visited later.
            map.remove( range.getTargetParam() ) ;
            return null ;
        } else if( entity instanceof IBaseCreatorEnt ) {
            IBaseCreatorEnt entity2 = (IBaseCreatorEnt) entity ;
            DrawDataResolver resolver = ModelUtil.createResolver( model ) ;
            if( boundMap != null ) {
                Set<ID> set = (Set<ID>) boundMap.keySet() ;

                for( ID param : set ) {
                    Bound bound = (Bound) boundMap.get( param ) ;
                    if( bound != null )
                        resolver.setParam( param, new ParamDouble( param,
                            bound.getDoubleValue() ) ) ;
                }
            }
            Set<ID> set = (Set<ID>) map.keySet() ;
            for( ID param : set ) {
                Bound bound = map.get( param ) ;
                resolver.setParam( param, new ParamDouble( param, bound.getDoubleValue() ) ) ;
            }

            // The update runs after every parameter is set, so the transforms read below reflect
            // those values.
            resolver.update() ;

            ITransform baseTrans = resolver.getTransform( creatorBase ) ;

            // The copy is rotated and returned, and the caller installs it with setPivot, leaving
            // the visited entity object itself unmodified.
            IBaseCreatorEnt entity3 = (IBaseCreatorEnt) entity2.copy() ;
            // Aligning with the old base's transform first, then with the inverse of the new
            // base's transform, carries the entity from the old frame into the new one.
            entity3.alignRotation( baseTrans ) ;

            // When the destination is NO_BASE_DATA, no inverse is applied, so the entity is left
            // aligned with the old base's transform only.
            if( !ParamContainer.NO_BASE_DATA.equals( targetBase ) ) {
                baseTrans = resolver.getTransform( targetBase ) ;
                entity3.alignRotation( baseTrans.createInverse() ) ;
            }
            return entity3 ;
        } else {
            throw new RuntimeException( "Not supported" ) ;
        }
    }
}
