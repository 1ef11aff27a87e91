/*
 * Marker type for anything SvgContext can store and look up by id.
 */
package jp.lanlanex.design.svg;

public interface SvgObject {
}
