package jp.lanlanex.framework.property;

/**
 * 値を取り出すためのインターフェイス
 *
 */
public interface ValueSupplier {

	/**
	 * 値を取り出す。
	 * @return このオブジェクトが表現する値
	 */
	public Object supplyValue();
}
