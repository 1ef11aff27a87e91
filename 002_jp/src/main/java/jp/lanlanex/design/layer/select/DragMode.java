/*
 * Lists the three drag operations a selection handler performs.
 */
package jp.lanlanex.design.layer.select;

public enum DragMode
{
    MOVE, ROTATE, RESIZE
}
