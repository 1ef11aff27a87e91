package jp.lanlanex.framework.property;

/**
 * 値を取得するインタフェース。
 */
public interface ValueSupplier {
    /**
     * 値を返す。
     *
     * @return 値。
     * @throws Exception エラーが発生した場合。
     */
    Object get() throws Exception;
}
