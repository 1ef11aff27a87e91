/*
 * Holds a single gradient stop's color source together with the stop list that owns it.
 */
package jp.lanlanex.design.gradient;

public class GradientStop {
    ColorSource  color;
    final GradientStops owner;

    public GradientStop(GradientStops s) {
        owner = s;
    }

}
