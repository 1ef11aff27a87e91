package jp.lanlanex.framework;

/**
 * double値をあつかう、パラメータです。
 */
public interface IDoubleParam extends IParam {
	/**
	 * 指定したタイムラインでのパラメータ値を取得します。
	 */
	abstract public double getValue(int timelineID);
}
