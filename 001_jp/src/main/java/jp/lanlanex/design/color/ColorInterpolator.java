/*
 * Blends two colours or two filters at fraction t, choosing the path from their concrete types.
 * Both colours must be of the same class. Two ColorXs blend their fixed values, and two
 * ColorXsParam blend colours under one shared id. Two ColorVar with equal base ids keep the first
 * base reference and blend their filters. Any other pairing ends in InterpolateException.
 */
package jp.lanlanex.design.color;

import a.DesignStrings;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.ui.errors.CloneException;

class ColorInterpolator {

	public static IColor interpolate(IColor color1, IColor color2, double t) throws InterpolateException {

		try {
			if (color1 instanceof ColorXs && color2 instanceof ColorXs) {
				// ColorXs ignores the lookup, so passing null still yields its stored value.
				LDColor color = jp.lanlanex.graphics.interpolate.ColorInterpolator.interpolateColor(color1.resolve((ParamLookup) null), color2.resolve((ParamLookup) null), t);
				return new ColorXs(color);
			} else if (color1 instanceof ColorXsParam && color2 instanceof ColorXsParam) {
				ColorXsParam colorx1 = (ColorXsParam) color1;
				ColorXsParam colorx2 = (ColorXsParam) color2;
				if (colorx1.getParamId().equals(colorx2.getParamId())) {
					LDColor color = jp.lanlanex.graphics.interpolate.ColorInterpolator.interpolateColor(colorx1.color, colorx2.color, t);
					return new ColorXsParam(colorx1.getParamId(), color);
				} else {
					// This exception is caught below, printed, and replaced by the generic
					// InterpolateException.
					throw new RuntimeException(DesignStrings.lookup("DESI-0001"));
				}
			} else if (color1 instanceof ColorVar && color2 instanceof ColorVar) {

				ColorVar colorx1 = (ColorVar) color1;
				ColorVar colorx2 = (ColorVar) color2;
				// Different base ids skip the return and fall through to the final throw.
				if (colorx1.getBaseColor().getId().equals(colorx2.getBaseColor().getId())) {
					ColorVar colorx0 = new ColorVar();
					colorx0.baseColor = colorx1.baseColor;
					colorx0.filter = interpolateFilter(colorx1.getFilter(), colorx2.getFilter(), t);
					return colorx0;
				}
			}
		} catch (InterpolateException e1) {
			throw e1;
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		throw new InterpolateException("Illegal color types : " + describe(color1) + " / " + describe(color2));
	}

	private static String describe(IColor colorx1) {
		if (colorx1 == null) {
			return "null";
		} else {
			return "" + colorx1.getClass();
		}
	}

	public static IColorFilter interpolateFilter(IColorFilter filter1, IColorFilter filter2, double t) throws InterpolateException {
		if (filter1 == null && filter2 == null) {
			return null;
		} else if (filter1 instanceof ColorFilterBri && filter2 instanceof ColorFilterBri) {
			ColorFilterBri filterx1 = (ColorFilterBri) filter1;
			ColorFilterBri filterx2 = (ColorFilterBri) filter2;
			// Linear blend: -0.4 and 0.6 at t = 0.25 gives -0.4 + 1.0 * 0.25 = -0.15. A t outside
			// 0..1 can leave [-1, 1] and make the constructor throw.
			double dbrightness = filterx1.getBrightness() + (filterx2.getBrightness() - filterx1.getBrightness()) * t;
			return new ColorFilterBri(dbrightness);
		} else {
			// Reached when only one filter is null or either one is another filter type.
			throw new InterpolateException(DesignStrings.lookup("DESI-0002"));
		}
	}

	public static IColorFilter copyFilter(IColorFilter filter) throws CloneException {
		if (filter == null) {
			return null;
		} else {
			return (IColorFilter) filter.getValue();
		}
	}
}
