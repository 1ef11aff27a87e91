/*
 * Single-method predicate that decides whether a parameter passes a filter.
 */
package jp.telvifen.cubism.ui.param;

import jp.lanlanex.framework.ID;

public interface ParamFilter {

    public boolean matches(ID.Param param);
}
