/*
 * Base for a parameter's editable range. It holds min, max, id and label, and keeps its current
 * value in a Bound. Subclasses define apply.
 */
package jp.telvifen.cubism.ui.param;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.BoundWrapper;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;

public abstract class ParamRange{
	
	/**
	 * The defaults give a range of 0..1 until a subclass sets other values.
	 */
	protected double min = 0;
	protected double max = 1;
	protected ID.Param paramId;
	protected String label ;
	
	/**
	 * 要素に反映します。
	 * @param elements 反映先の要素リスト
	 */
	public abstract void apply(BoundWrapper[] elements);

	/**
	 * 現在の値を返します。
	 * @return 値
	 */
	public double getValue(){
		// Without a bound this throws in developer mode and otherwise returns 0.
		if( bound != null ){
			return bound.getDoubleValue();
		}
		if(DebugUtil.isDeveloperMode())throw new RuntimeException(Translator.tr2("CUBI-0957"));
		return 0;
	}

	public Bound getBound(){
		return bound;
	}
	
	public void setBound(Bound bound){
		this.bound = bound;
	}
	
	public void setValue(double v){
		// This replaces the bound object instead of changing the one passed to setBound.
		bound = new Bound(v);
	}

	public ID.Param getParamId(){
		return paramId;
	}
	
	
	public double getMax(){
		return max;
	}
	public double getMin(){
		return min;
	}
	
	/**
	 * このパラメータの変更単位に値を射影します。
	 * @param v 射影元の値
	 * @return 射影結果の値
	 */
	public double roundToStep(double v){
		// The precision follows the same span table as ParamPanel's sliders. For example, 0..10
		// has a span of 10, which gives precision 1.
		double dif = max - min;
		int precision;
		if( dif < 0.5 ){
			precision=3;
		}else{
			if( dif <=3 ){
				precision=2;
			}else{
				if( dif < 20 ){
					precision=1;
				}else{
					precision=0;
				}
			}
		}

		return MathUtil.roundTo( v, precision );
	}
	
	
	/**
	 * This stays null until setBound or setValue is called.
	 */
	protected Bound bound = null;

	public String getLabel() {
		return label;
	}

}
