/*
 * Marker interface with no methods, usable only as a type tag.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

public interface DrawDataTag {
    
}
