/*
 * Subclass of IBaseData2 whose clone builds a new instance from the same id.
 */
package jp.lanlanex.model3Dp;

public class IBaseData2$PartsDefSet extends IBaseData2 {

	public IBaseData2$PartsDefSet() {
		super();
	}

	public IBaseData2$PartsDefSet(String s) {
		super(s);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return new IBaseData2$PartsDefSet(id);
	}

}
