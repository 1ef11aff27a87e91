/*
 * Starts a new subpath at the inherited point x, y, with depth z; its type ID is 0.
 */
package jp.telvifen.type_editor.path;

public class MoveTo extends PathSegment {

    // --- Constructor ---
    public MoveTo(double x, double y, double z) {
        super(x, y, z);
    }

    @Override
    public String toString()
    {
        return String.format("move  %4.2f ,  %4.2f ", x, y);
    }

    //--- Clone ---
    @Override
    public Object clone()
    {
        // Builds a new MoveTo from the same three values, so edits to the copy do not affect this
        // one.
        return new MoveTo(x, y, z);
    }

    //--- Getter/Setter ---
    /**
     * 返回元素的类型ID。
     */
    @Override
    public int getType() {
        return 0;
    }
}
