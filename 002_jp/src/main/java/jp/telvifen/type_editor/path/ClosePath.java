/*
 * Ends the current subpath in a path; it has no point of its own, so all three coordinates are
 * negative infinity, and clone builds a new instance.
 */
package jp.telvifen.type_editor.path;

/**
 * 闭合路径（闭合当前子路径）。
 * 
 *
 * 
 *
 */
public class ClosePath extends PathSegment {

    // -- Constructor ----
    public ClosePath()
    {
        super(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY,
                        Float.NEGATIVE_INFINITY);
    }

    @Override
    public String toString()
    {
        return "close";
    }

    // --- Clone ---
    @Override
    public Object clone()
    {
        return new ClosePath();
    }


    // --- Getter/Setter ---
    /**
     * 返回元素的类型ID。
     */
    @Override
    public int getType()
    {
        // Type ID 4; the others are 0 move, 1 line, 2 quad and 3 cubic.
        return 4;
    }
}
