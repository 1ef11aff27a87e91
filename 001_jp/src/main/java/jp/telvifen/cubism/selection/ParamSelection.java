/*
 * Tracks one double value for each ID.Param, held as a ParamValue in paramStates, along with the
 * set of IDs changed since the last refresh (savedValues). initFromModel pulls the current values
 * from the runtime model, and applyToModel pushes them back clamped to each definition's range.
 * getBounds and setBounds convert the values to and from Bound objects. snapshot and restore
 * provide the undo state. refresh tells the FrameListeners which IDs changed and then empties the
 * change set. An ID that was never set reads as Double.NEGATIVE_INFINITY.
 */
package jp.telvifen.cubism.selection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.framework.undo.ParamStateChangeEvent;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.framework.undo.UndoableState;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.util.MathUtil;

/**
 * パラメータの選択状態を表す。
 * */
public class ParamSelection implements UndoableState
{
  public static final ID.Selector paramSelector = new ID.Selector( "PARAM_SELECTOR" );
  /**
   * Maps ID.Param to ParamValue; entries are created only by setValue, and no method here removes
   * a key.
   */
  HashMap paramStates = new HashMap();

  /**
   * IDs passed to setValue since the last refresh, each stored with its value as a Double; refresh
   * uses only the keys.
   */
  HashMap savedValues = new HashMap();
  /**
   * Raw list of FrameListener objects; addListener refuses duplicates.
   */
  protected ArrayList listeners = new ArrayList();

  public boolean isUnset( double val )
  {
    // NEGATIVE_INFINITY is the sentinel that getValue returns for an ID with no entry; every other
    // value, positive infinity included, counts as set.
    if ( val == Double.NEGATIVE_INFINITY ) return true;
    return false;
  }

  /**
   * 全IDについて、モデルと同期を取る。
   * */
  public void initFromModel( Model model )
  {
    HashMap map = model.getRuntimeModel().getParamMap();
    Iterator it = map.keySet().iterator();
    while( it.hasNext() )
    {
      // Every key is cast to ID.Param, so the model's map must be keyed that way; parameters that
      // are not IDoubleParam are skipped.
      ID.Param id = (ID.Param)it.next();
      IParam param = (IParam)map.get( id );

      if ( param instanceof IDoubleParam == true )
      {
        IDoubleParam dp = (IDoubleParam)param;
        // Element 0 is read here and written back at element 0 by applyToModel; going through
        // setValue records every ID, so the next refresh reports them all.
        setValue( id, dp.getValue( 0 ));
      }
    }
  }

  /**
   * 指定IDの値を設定する。
   * */
  public void setValue( ID.Param id, double val )
  {
    ParamValue value = (ParamValue)paramStates.get( id );
    // Entries are created lazily. A new ParamValue starts at 1, but the next line overwrites that.
    if ( value == null )
    {
      value = new ParamValue( this, id );
      paramStates.put( id, value );
    }
    value.setValue( val );
    // Records the change for refresh. Setting the same ID again replaces the stored Double, so the
    // ID is still reported only once.
    savedValues.put( id, new Double( val ));
  }

  /**
   * 指定IDの値を返す。
   * */
  public double getValue( ID.Param id )
  {
    ParamValue v = (ParamValue)paramStates.get( id );
    if ( v == null ) return Double.NEGATIVE_INFINITY;
    return v.getValue();
  }


  /**
   * モデルに選択状態を写す。
   * */
  public void applyToModel( Model xmodel )
  {
    ModelDrawContext model = xmodel.getRuntimeModel();
    // The loop runs over the model's parameter definitions, not over paramStates, so a stored ID
    // with no definition is never applied.
    ParamDefDouble[] pds = xmodel.getDoubleParamDefs();
    for ( int i = 0; i < pds.length; i++ )
    {
      ParamDefDouble pd = pds[ i ];
      ID.Param id = pd.getId();
      IParam param = model.get( id );

      if ( param instanceof IDoubleParam == true )
      {
        IDoubleParam dp = (IDoubleParam)param;
        double value = getValue( id );
        // Example: a stored 1.4 with min -1 and max 1 is written as 1, while an unset ID is
        // skipped and the model keeps its own value.
        if ( isUnset( value )) continue;
          
        // ここで設定しようとしている値は、制限された後の値である。
        value = MathUtil.clamp( value, pd.getMinValue(), pd.getMaxValue() );
        ((IDoubleParam) param).setValue( 0, value );
      }
    }
  }

  public boolean hasValue( ID.Param id )
  {
    // This tests only that a non-null entry exists, whatever value it holds.
    if ( (ParamValue)paramStates.get( id ) != null ) return true;
    return false;
  }

  /**
   * カレントの選択状態を、HashMap( ID.Param, Bound )の形で抜き出す。
   * */
  public HashMap getBounds()
  {
    // Builds a new map on each call, turning every entry into a Bound made from its single current
    // value.
    HashMap map = new HashMap();
    Iterator it = paramStates.keySet().iterator();
    while( it.hasNext() )
    {
      ID.Param id = (ID.Param)it.next();
      ParamValue pv = (ParamValue)paramStates.get( id );
      if ( pv == null ) continue;
      map.put( id, new Bound( pv.getValue() ));
    }
    return map;
  }

  /**
   * ParamValue の値をboundを元にセットする。
   * */
  public void setBounds( HashMap bounds )
  {
    // Only IDs already in paramStates are updated, and IDs found only in bounds are ignored. The
    // value field is written directly, so savedValues is unchanged and the next refresh does not
    // report these IDs.
    Iterator it = paramStates.keySet().iterator();
    while( it.hasNext() )
    {
      ID.Param id = (ID.Param)it.next();
      ParamValue pv = (ParamValue)paramStates.get( id );
      if ( pv == null ) continue;
      Bound b = (Bound)bounds.get( id );
      if ( b == null ) continue;
      pv.value = b.getDoubleValue();
    }
  }


  @Override
  public void refresh( int type )
  {
    // Example: setValue(a), setValue(b), setValue(a), then refresh reports a and b once each, in
    // HashMap order; clearing afterwards keeps the next refresh from repeating them.
    notifyListeners( type, (ID.Param[])savedValues.keySet().toArray( new ID.Param[ 0 ] ));
    savedValues.clear();
  }

  @Override
  public void clear(){}

  public void addListener( FrameListener listener ){
    if ( listeners.contains( listener ) == false )
      listeners.add( listener );
  }

  public void removeListener( FrameListener listener )
  {
    listeners.remove( listener );
  }

  public void notifyListeners( int type, ID.Param[] ids ){
    // One event object is shared by all listeners, which are called in the order they were added.
    ParamStateChangeEvent ev = new ParamStateChangeEvent( this, type, ids );

    for ( int i = 0; i < listeners.size(); i++ )
    {
      FrameListener listener = (FrameListener)listeners.get( i );
      listener.frameChanged( ev );
    }
  }

  /**
   * 現在の値を保存する。
   * */
  @Override
  public StateMap snapshot()
  {
    StateMap map = new StateMap();
    Iterator it = paramStates.keySet().iterator();
    while( it.hasNext() )
    {
      ID.Param id = (ID.Param)it.next();
      ParamValue pv = (ParamValue)paramStates.get( id );
      if ( pv == null ) continue;
      // Each entry is cloned, so later changes to the live ParamValue objects leave the snapshot
      // as it was.
      map.put( id, pv.clone() );
    }
    return map;
  }

  @Override
  public void restore( StateMap map )
  {
    // Walks the IDs currently in paramStates and puts in the object the map holds for each one.
    // savedValues is not touched, so a restore by itself queues no notification.
    Iterator it = paramStates.keySet().iterator();
    while( it.hasNext() )
    {
      ID.Param id = (ID.Param)it.next();
      ParamValue pv = (ParamValue)map.get( id );
      paramStates.put( id, pv );
    }
  }

}
