/*
 * Selection list of Locatable points, where each point also carries a weight between 0 and 1, kept
 * in pointValues beside the base list's items. select sets the weight to 1, setValue clamps it,
 * and deselect removes the point from both the list and the map. matches decides when the base
 * class treats two points as the same point. snapshot and restore extend the base undo state with
 * a copy of the weights stored under valueKey.
 */
package jp.telvifen.cubism.selection;

import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.undo.AbstractListState;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorphPoint;

/**
 * ポイントのセレクションリスト。
 * */
public class PointSelection extends AbstractListState
{
  public static final ID.Selector pointSelector = new ID.Selector( "POINT_SELECTOR" );

  /**
   * 選択状態。選択時に1が入る。
   * */
  HashMap pointValues = new HashMap();

  public PointSelection(){ super( false ); }
  public Locatable[] getPoints(){ return (Locatable[])items.toArray( new Locatable[ 0 ] ); }
  public float getValue( Locatable point )
  {
    Float F = (Float)pointValues.get( point );
    // A point with no stored weight reads as 0. The lookup uses the HashMap's equals and hashCode,
    // not matches.
    if ( F == null ) return 0;
    return F.floatValue();
  }
  public void select( Locatable point )   
  { 
    super.add( point ); 
    // Selecting always resets the weight to 1, whatever it was before.
    pointValues.put( point, new Float( 1 ) ); 
  }
  
  public void setValue( Locatable point, float val )
  { 
    super.add( point );
    // Example: 1.5 is stored as 1, -0.2 as 0 and 0.3 unchanged; NaN fails both tests and is stored
    // as it is.
    if ( val > 1 ) val = 1; else
    if ( val < 0 ) val = 0;
    pointValues.put( point, new Float( val ) ); 
  }
  
  public void deselect( Locatable point ){
        super.remove( point );
    pointValues.remove( point );
  }
  @Override
  protected boolean matches( Object o1, Object o2 )
  { 
    Locatable p1 = (Locatable )o1;
    Locatable p2 = (Locatable )o2;

    // Only two CurvePointData or two DDMorphPoint objects can match. Any other pair, including the
    // same object of another type, gives false.
    if ( p1 instanceof CurvePointData && p2 instanceof CurvePointData )
    {
      return ((CurvePointData)p1).sameCurveAs( (CurvePointData)p2 );
    }

    if ( p1 instanceof DDMorphPoint && p2 instanceof DDMorphPoint )
    {
      return ((DDMorphPoint)p1).isSamePoint( (DDMorphPoint)p2 );
    }
    return false;
  }
    
  @Override
  public void refresh( int type ){ fire( type ); }
  @Override
  public void clear(){
    super.clear();
    pointValues.clear();
  }
  /**
   * Key for the weights entry in the snapshot map; a plain Object equals only itself.
   */
  static public final Object valueKey = new Object();
  @Override
  public StateMap snapshot()
  {
    StateMap map = super.snapshot();

    // The weights go into a new map, so later edits to pointValues do not change the snapshot; the
    // Float values are immutable, so sharing them is enough.
    HashMap values = new HashMap();
    Iterator it = pointValues.keySet().iterator();
    while( it.hasNext() )
    {
      try
      {
      Locatable locatable = (Locatable)it.next();
      values.put( locatable, (Float)pointValues.get( locatable ));
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
    }
    map.put( valueKey, values );
    return map;  	
  }

  @Override
  public void restore( StateMap map )
  {
    // The base list is restored first and the weights are then rebuilt. The map must hold the
    // valueKey entry, which snapshot always stores.
    super.restore( map );
    pointValues.clear();
    HashMap values = (HashMap)map.get( valueKey );
    Iterator it = values.keySet().iterator();
    while( it.hasNext() )
    {
      try
      {
      Locatable locatable = (Locatable)it.next();
      pointValues.put( locatable, (Float)values.get( locatable ));
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
    }
  }
}
