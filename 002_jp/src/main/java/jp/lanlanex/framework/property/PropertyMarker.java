/*
 * Declares an interface with no methods, used only as a type.
 */
package jp.lanlanex.framework.property;

public interface PropertyMarker {
}
