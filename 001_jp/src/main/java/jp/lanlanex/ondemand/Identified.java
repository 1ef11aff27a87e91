package jp.lanlanex.ondemand;

/**
 * Stored by OnDemandBuilder under getId2(); duplicates replace earlier entries.
 */
public interface Identified {

	/**
	 * このIdentifiedに対する識別子を返す。<br>
	 * Identifiedに対する識別子は原則一意でなければならない。
	 *
	 * @return このIdentifiedの識別子
	 */
	public Object getId2();

}
