package jp.lanlanex.format.v2;

/**
 * 書き出し可能なオブジェクトのインターフェース。
 */
public interface Writer {
    /**
     * 書き込みの方法
     * @param f
     * @throws Exception
     */
    public void write2(BinaryWriter f) throws Exception;

}
