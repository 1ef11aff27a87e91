/*
 * Mutable record of a parameter's current value and bounds, tied to the selector that owns it; a
 * new instance starts with value 1 and both bounds at 0.
 */
package jp.telvifen.cubism.selector;

import jp.lanlanex.framework.ID$Param;

/**
 * パラーメータの情報
 * 
 *
 */
public class ParamValueState  {

    ID$Param param;
    double lowerBound;
    double upperBound;
    double value;

    /**
     * コンストラクタ
     * 
     * @param param
     */
    public ParamValueState(ParamSelector owner, ID$Param param) {
        this.owner = owner;
        this.value = 1;
        this.param = param;
    }

    /**
     * @return value を戻します
     */
    public double getValue() {
        return value;
    }

    /**
     * @param value
     *            を value に設定します
     */
    public void setValue(double value) {
        this.value = value;
    }

    final ParamSelector owner;

    public Object clone() {
        // Copies through the constructor rather than super.clone, so owner and param refer to the
        // same objects while the three numbers are copied.
        ParamValueState cln = new ParamValueState(owner, param);
        cln.lowerBound = this.lowerBound;
        cln.upperBound = this.upperBound;
        cln.value = this.value;
        return cln;
    }

}
