/*
 * Kinds of stroke edge, each with its own rule for control points and outline drawing.
 */
package jp.lanlanex.graphics.shape;

enum EdgeType
{
    Line,
    Cubic,
    Quad
}
