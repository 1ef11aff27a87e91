/*
 * Holds one ranged parameter value for the popup: its parameter id, label, minimum and maximum,
 * and a Bound holding the current value. Subclasses fill these fields and implement applyRanges.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import i18n.CubismText;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.BoundWrapper;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;

public abstract class RangeValue {

	public abstract void applyRanges(BoundWrapper[] ranges);

	protected double minimum = 0;
	protected double maximum = 1;

    protected ID$Param param;
    protected String label;
    protected Bound bound = null;

    /**
     * With no bound, developer mode throws and normal mode returns 0.
     */
    public double getBoundValue() {
        if( bound != null) {
            return bound.getDoubleValue();
        }
        else {
        	if( DebugUtil.getDeveloperMode())
        		throw new RuntimeException( CubismText.getText("CUBI-0957"));
            return 0;
        }
    }
    public Bound getBound() {
        return bound;
    }
    public void setBound( Bound b) {
        this.bound = b;
    }
    /**
     * Replaces the Bound rather than changing it, so a Bound obtained earlier from getBound keeps
     * the old value.
     */
    public void setBoundValue( double d) {
    	bound = new Bound( d);
    }
	public ID$Param getParam() {
		return param;
	}
	public double getMaximum() {
		return maximum;
	}
	public double getMinimum() {
		return minimum;
	}

    /**
     * Uses the same range-width buckets as PopupPanel.setItems to choose the number of decimals
     * passed to MathUtil.roundTo. For example, a range of 0 to 10 gives 1 decimal, and 0 to 3
     * gives 2.
     */
    public double roundValue( double v) {
        int digitAfterDecimalPoint;
        {
            double r = maximum - minimum;
            if( r < 0.5) {
                digitAfterDecimalPoint = 3;
            }
            else if( r <= 3){
                digitAfterDecimalPoint = 2;
            }
            else if( r < 20){
                digitAfterDecimalPoint = 1;
            }
            else {
                digitAfterDecimalPoint = 0;
            }
        }
        return MathUtil.roundTo( v, digitAfterDecimalPoint);
    }

    public String getLabel() {
        return label;
    }

}
