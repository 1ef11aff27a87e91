package jp.lanlanex.ondemand;

/**
 * インスタンスの生成機能を提供します。
 * 
 */
public interface Buildable {

	/**
	 * このBuilderが構築できるIdentifiedの配列を返します。
	 * 
	 * @return 構築できるIdentifiedの識別子の配列
	 */
	public Object[] getProvides();

	/**
	 * このBuilderがIdentifiedを生成するために必要な識別子の配列を返します。
	 * 
	 * @return 必要なIdentifiedの識別子の配列
	 */
	public Object[] getNeeds();

	/**
	 * 指定されたmanagerを参照しIdentifiedの配列を構築します。
	 * 
	 * @param manager
	 *            参照するOnDemandBuilder
	 * @return 生成されたIdentifiedの配列
	 * @throws MissingIdException
	 *             構築に失敗したとき
	 */
	public Identified[] create(OnDemandBuilder manager)
			throws MissingIdException, BuildException;
}
