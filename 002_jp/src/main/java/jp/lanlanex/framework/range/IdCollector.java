/*
 * Lets a non-Range leaf pivot add its own parameter IDs when Range.collectIds reaches it.
 */
package jp.lanlanex.framework.range;

import java.util.ArrayList;

public interface IdCollector
{
    public void collectIds(ArrayList list);
}
