package jp.lanlanex.designPattern.onDemandBuilder;

/**
 * Part を作成するクラス。
 * create メソッドは getOutputIds の id のデータがすべて揃った状態で builder から呼ばれる。
 * 
 */
public interface Creator {

    /**
     * この Creator が登録され、要求に応じる id の列を返す
     * 
     */
    public Object[] getInputIds();

    /**
     * create の前に生成されている必要がある id の列を返す。
     * 
     */
    public Object[] getOutputIds();

    /**
     * 実際に 作成する。
     * 
     * @param bld
     *            このビルド処理全体を管理している builder
     * @return 作成した Part
     * @throws BuildException
     * @throws ValueException
     *            値が制限にかかって除外する場合
     */
    public Identified[] create(OnDemandBuilder bld) throws BuildException, ValueException;

}
