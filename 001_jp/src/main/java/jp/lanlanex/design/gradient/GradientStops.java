/*
 * Parses the stop children of an SVG gradient element into an ordered list of stops, and presents
 * the whole gradient as one color by averaging the stop colors. parse walks the element's
 * children, reads each stop's color from its stop-color attribute, and lets a stop color in its
 * style attribute take precedence. getColor hands off to blend.
 */
package jp.lanlanex.design.gradient;

import a.DesignStrings;

import java.util.ArrayList;
import java.util.List;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.SvgParser;
import jp.lanlanex.design.svg.SvgPaint;
import jp.lanlanex.design.svg.SvgStyle;
import jp.lanlanex.graphics.colorpicker.ColorUtils;

import org.jdom.Element;

public class GradientStops implements SvgPaint, ColorSource {
    ArrayList              stops = new ArrayList();
    int                    opacity;

    /**
     * Keeps a running average. The k-th stop that has a color is mixed into the accumulated result
     * with factor 1-1/k, which is 0.5 for the second and about 0.667 for the third. Stops without
     * a color are skipped, and the result is null when no stop has one.
     */
    public LDColor blend() {
        int           count = 0;
        LDColor result = null;
        for (int i = 0; i < stops.size(); i++) {
            GradientStop stop = (GradientStop)stops.get(i);
            ColorSource  c    = stop.color;
            if (c != null) {
                count++;
                if (result == null)
                    result = c.getColor();
                else
                    result = ColorUtils.mix(result, c.getColor(), 1.-1./(double)count);
            }
        }

        return result;
    }

    @Override
    public LDColor getColor() {
        return blend();
    }

    public static GradientStops parse(Element el, SvgContext state) {
        try {
            GradientStops result = new GradientStops();
            List   lst    = el.getChildren();
            for (int i = 0; i < lst.size(); i++) {
                Element e = (Element)lst.get(i);
                if ("stop".equals(e.getName())) {
                    GradientStop stop = new GradientStop(result);
                    String       c = e.getAttributeValue("stop-color");
                    // The color is parsed against the context, so the context must already be set
                    // up when parse runs.
                    if (c != null)
                        stop.color = SvgParser.parseColor(c, state);
                    String style = e.getAttributeValue("style");
                    if (style != null) {
                        SvgStyle s = new SvgStyle();
                        SvgParser.parseStyle(s, style, state);
                        // A stop color from the style attribute overrides the one from the
                        // stop-color attribute.
                        if (s.stopColor != null)
                            stop.color = s.stopColor;
                    }
                    result.stops.add(stop);
                }
            }
            return result;
        } catch (Exception e) {
            // Any failure is reported to the context as a message and makes parse return null, so
            // callers must handle a null result.
            e.printStackTrace();
            state.addMessage(DesignStrings.lookup("DESI-0156")+e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }


}
