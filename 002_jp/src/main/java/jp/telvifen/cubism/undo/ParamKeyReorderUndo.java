/*
 * Moves the keys of one parameter to new positions throughout a tree of interpolatables, then
 * hands the tree back to its owning draw-data or base-data creator. The caller passes two parallel
 * arrays: during redo, bounds equal to redoValues[k] become undoValues[k], and undo maps them the
 * other way. For each Range on the parameter, the new positions are sorted and the pivots are
 * permuted to follow them. Ranges on other parameters are only descended into. redo and undo then
 * call setPivots on whichever creator the constructor matched.
 */
package jp.telvifen.cubism.undo;

import java.util.Arrays;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;
import a.Translator;

public class ParamKeyReorderUndo extends NamedEdit
{
    ID.Param param ;
    double[] redoValues ;
    double[] undoValues ;
    IInterpolatable[] interpolatables ;

    DrawDataCreator drawDataCreator = null ;
    IBaseDataCreator baseDataCreator = null ;

    public ParamKeyReorderUndo( IPartsTarget target, IInterpolatable[] interpolatables, ID.Param param,
        double[] redoValues, double[] undoValues )
    {
        // The edit name comes from the application's current edit context, not from a text key.
        super( CubismApp.document.editContext.getEditName() ) ;
        this.param = param ;
        this.interpolatables = interpolatables ;
        this.redoValues = redoValues ;
        this.undoValues = undoValues ;
        redoable = true ;

        // Exactly one creator field is set when the target matches. If neither matches and
        // developer mode is off, both stay null, so the redo below fails with an illegal state and
        // the edit is killed.
        if( target instanceof DrawDataCreator ) {
            drawDataCreator = (DrawDataCreator) target ;
        } else if( target instanceof IBaseDataCreator ) {
            baseDataCreator = (IBaseDataCreator) target ;
        } else if( DebugUtil.isDeveloperMode() ) {
            throw new RuntimeException( "Illegal state : " + target ) ;
        }

        redo() ;
        undoable = true ;
    }

    @Override
    public void die()
    {
        super.die() ;
        interpolatables = null ;
        drawDataCreator = null ;
        baseDataCreator = null ;
    }

    private void applyValues( double[] values, double[] orign )
    {
        reorderKeys( interpolatables, values, orign ) ;
    }

    /**
     * Matches every bound of a Range on param against values, replaces it with the orign entry at
     * the same index, then stores the positions sorted with their pivots rearranged to match.
     * Example: bounds [0,5,10], values [0,5,10] and orign [10,5,0] give orign2 [10,5,0], sorted
     * orign3 [0,5,10] and indices [2,1,0]. The pivot first at 0 moves to the slot for 10, and the
     * pivot first at 10 moves to the slot for 0.
     */
    private void reorderKeys( IInterpolatable[] targets, double[] values, double[] orign )
    {
        for( int i = 0 ; i < targets.length ; ++i ) {
            IInterpolatable ent = targets[i] ;
            if( ent instanceof Range ) {
                Range range = (Range) ent ;
                IInterpolatable[] pivots = range.getPivots() ;

                if( range.getTargetParam().equals( param ) ) {
                    double[] bounds = range.getBounds();
                    double[] bounds2 = new double[bounds.length];
                    double[] orign2 = new double[bounds.length];
                    int count = 0;

                    for( int j = 0 ; j < bounds.length ; ++j ) {
                        for( int k = 0 ; k < values.length ; ++k ) {
                            // The comparison is exact double equality, so values must hold the
                            // stored bound values exactly for a key to be matched.
                            if( bounds[j] == values[k] ) {
                                bounds2[count] = values[k] ;
                                orign2[count] = orign[k] ;
                                count++;
                            }
                        }
                    }

                    // On a mismatch the message is printed and only this range (with its deeper
                    // ranges) is skipped; the remaining targets are still reordered.
                    if( count != bounds.length ) {
                        System.err.printf( Translator.tr2("CUBI-1008") ) ;
                        continue ;
                    }

                    int[] indices = new int[bounds.length] ;
                    double[] orign3 = new double[bounds.length] ;
                    System.arraycopy( orign2, 0, orign3, 0, bounds.length ) ;
                    Arrays.sort( orign3 ) ;
                    int count2 = 0;

                    // For each new position, indices records where it lands in the sorted array,
                    // so a pivot follows its key through the sort.
                    for( int j = 0 ; j < orign2.length ; ++j ) {
                        for( int k = 0 ; k < orign3.length ; ++k ) {
                            if( orign2[j] == orign3[k] ) {
                                indices[j] = k ;
                                count2++;
                                break ;
                            }
                        }
                    }

                    if( count != count2 && DebugUtil.isDeveloperMode() ) {
                        throw new RuntimeException(
                            "Illegal state : count != count2 ( " + count + " != " + count2 + ")" ) ;
                    }

                    IInterpolatable[] pivots2 = new IInterpolatable[bounds.length] ;
                    for( int j = 0 ; j < pivots.length ; ++j ) {
                        pivots2[indices[j]] = pivots[j] ;
                    }
                    // The bounds are stored in ascending order, each with the pivot that belonged
                    // to the matching original key.
                    range.setBoundsAndPivots( orign3, pivots2 ) ;
                }
                // Recursion runs for every Range, including those on other parameters. It walks
                // the pivots array read before the reorder, which holds the same child objects
                // that were just rearranged.
                reorderKeys( pivots, values, orign ) ;
            }
        }
    }

    @Override
    public void redo() throws CannotRedoException
    {
        if( !canRedo() ) throw new CannotRedoException() ;

        try {
            applyValues( redoValues, undoValues ) ;
            // The rearranged tree is handed back to the owning creator after every Range in it has
            // been processed.
            if( drawDataCreator != null ) {
                drawDataCreator.setPivots( interpolatables ) ;
            } else if( baseDataCreator != null ) {
                baseDataCreator.setPivots( interpolatables ) ;
            } else throw new RuntimeException( "Illegal state" ) ;
            redoable = false ;
            undoable = true ;
            fireStateChanged( false ) ;
        } catch( Exception e ) {
            e.printStackTrace() ;
            die();
            throw new CannotRedoException();
        }
    }

    @Override
    public void undo() throws CannotUndoException
    {
        if( !canUndo() ) throw new CannotUndoException() ;
        try {
            applyValues( undoValues, redoValues ) ;
            if( drawDataCreator != null ) {
                drawDataCreator.setPivots( interpolatables ) ;
            } else if( baseDataCreator != null ) {
                baseDataCreator.setPivots( interpolatables ) ;
            } else throw new RuntimeException( "Illegal state" ) ;
            redoable = true ;
            undoable = false ;
            fireStateChanged( true ) ;
        } catch( Exception e ) {
            e.printStackTrace() ;
            die();
            throw new CannotRedoException();
        }
    }

}
