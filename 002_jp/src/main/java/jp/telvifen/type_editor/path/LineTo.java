/*
 * Straight-line element to the inherited end point x, y, with depth z; its type ID is 1.
 */
package jp.telvifen.type_editor.path;

public class LineTo extends PathSegment {

    // --- Constructor ---
    public LineTo(double x, double y, double z)
    {
        super(x, y, z);
    }

    @Override
    public String toString()
    {
        // Prints only x and y, to two decimals; z is not shown.
        return String.format("line  %4.2f ,  %4.2f ", x, y);
    }


    // --- Clone ---
    @Override
    public Object clone()
    {
        return new LineTo(x, y, z);
    }

    // --- Getter/Setter ---

    @Override
    public int getType() {
        return 1;
    }
}
