/*
 * Kinds of segment that can link two neighbouring stroke nodes.
 */
package jp.lanlanex.graphics.path;

enum HandleType {
	Line, Cubic, Quad;
}
