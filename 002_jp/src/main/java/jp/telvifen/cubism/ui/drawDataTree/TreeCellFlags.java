/*
 * Process-wide store of named boolean flags, each with an overridden mark, reached through
 * getInstance. Entries are created on first access with both values false, so an unknown key reads
 * false. setFlag sets both the value and the mark; clearOverride drops only the mark and keeps the
 * value.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.util.HashMap;

public class TreeCellFlags
{
    HashMap flags                = new HashMap();
    private static TreeCellFlags instance = new TreeCellFlags();

    private static class FlagState
    {

        boolean flag;
        boolean overridden = false;

    }

    private TreeCellFlags()
    {
    }

    public static TreeCellFlags getInstance()
    {
        return instance;
    }

    public boolean isOverridden(String key)
    {
        return getEntry(key).overridden;
    }

    public boolean getFlag(String key)
    {
        return getEntry(key).flag;
    }

    public void setFlag(String key, boolean isFlag)
    {
        FlagState entry = getEntry(key);
        entry.flag = isFlag;
        entry.overridden = true;
    }

    private FlagState getEntry(String key)
    {
        FlagState entry = (FlagState) flags.get(key);
        if (entry == null)
        {
            entry = new FlagState();
            flags.put(key, entry);
        }
        return entry;
    }

    public void clearOverride(String key)
    {
        getEntry(key).overridden = false;
    }
}
