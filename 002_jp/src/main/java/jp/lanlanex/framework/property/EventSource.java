package jp.lanlanex.framework.property;

import jp.lanlanex.value.event.ValueListener;

/**
 * リスナを保持するイベントのソースを表すインタフェース。
 */
public interface EventSource {
    /**
     * フラグの状態を返す。
     *
     * @return フラグの状態。
     */
    boolean isEnabledFlag();

    /**
     * 管理されているリスナの配列を返す。
     *
     * @return 管理されているリスナの配列。
     */
    ValueListener[] getListeners();
}
