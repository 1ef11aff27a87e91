/*
 * Supplies a java.awt.Shape from whatever implements it.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.Shape;

public interface ShapeProvider {
    
    Shape getShape();
    
}
