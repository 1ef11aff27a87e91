/*
 * Mutable holder for one parameter's double value, together with its ID and its owning
 * ParamSelection, which creates, reads, writes and clones it for undo snapshots.
 */
package jp.telvifen.cubism.selection;

import jp.lanlanex.framework.ID;

public class ParamValue
{

  ID.Param param;
  double minValue;
  double maxValue;
  double value;
  final ParamSelection owner;

  public ParamValue( ParamSelection sel, ID.Param param )
  {
    owner = sel;
    // The value stays at 1 until setValue is called.
    value = 1;
    this.param = param;
  }

  public double getValue(){ return value; }

  public void setValue( double val )
  {
    value = val;
  }

  @Override
  public Object clone()
  {
    // The copy shares the owner and ID and copies the three numbers, so its value changes
    // independently of this one.
    ParamValue v = new ParamValue( owner, param );
    v.minValue = minValue;
    v.maxValue = maxValue;
    v.value = value;
    return v;
  }
}
