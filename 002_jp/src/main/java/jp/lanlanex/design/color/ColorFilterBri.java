/*
 * Brightness filter that converts a color to HSL, moves its lightness toward black or white,
 * lowers saturation by the same factor, and rebuilds the color. The single brightness value is
 * copied for undo, interpolated through ColorInterpolator, and stored in XML under "bri".
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.color.HslColors;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorFilterBri implements IColorFilter
{
/**
 * Kept in -1..1 by the checking constructor; a negative value darkens, a positive one lightens,
 * and 0 leaves lightness unchanged.
 */
double brightness;

@Override
public UndoableColor apply( UndoableColor color )
{
    return applyBrightness( color );
}

public double getBrightness(  )
{
    return brightness;
}

public ColorFilterBri(  )
{
    super();
}

public ColorFilterBri( double bri )
{
    this(  );

    // Rejects values outside -1..1, which also catches interpolated results when the ratio lies
    // outside 0..1.
    if ( bri < -1 || 1 < bri )
    {
        throw new RuntimeException( "Illegal State" + bri );
    };

    brightness = bri;
}

public void setBrightness( double brightness )
{
    this.brightness = brightness;
}

public UndoableColor applyBrightness( UndoableColor color )
{
    double[] rgb = HslColors.colorToHsl( color, null );
    // Index 2 is treated as lightness in -1..1, mapped to 0..1 here, and mapped back before
    // conversion.
    double l = ( rgb[2] + 1.0 ) * 0.5; // l

    // Example: l 0.4 with brightness -0.5 gives 0.2, and with 0.5 gives 0.4*0.5+0.5 = 0.7;
    // saturation is halved in both cases, and ±1 gives black or white with zero saturation.
    if ( brightness < 0 )
    {
        l = l * ( 1.0 + brightness );
        rgb[1] *= ( 1.0 + brightness );
    }
    else
    {
        l = l * ( 1.0 - brightness ) + brightness;
        rgb[1] *= ( 1.0 - brightness );
    }

    rgb[2] = l * 2.0 - 1.0;
    int rgbInt = HslColors.hslToRgbInt( rgb[0], rgb[1], rgb[2] );
    UndoableColor uColor = new UndoableColor( rgbInt );

    return uColor;
}

@Override
public Object getValue6(  ) throws UndoStateException
{
    return new ColorFilterBri( brightness );
}

@Override
public void setValue( Object e ) throws UndoStateException
{
    ColorFilterBri tar = (ColorFilterBri)e;
    brightness = tar.brightness;
}

@Override
public IInterpolatable interpolate( IInterpolatable end, double r )
        throws CannotInterpolateException
{
    return ColorInterpolator.interpolate( this, (IColorFilter)end, r );
}

@Override
public void read( XmlReader d, Element e ) throws XmlSerializeException
{
    brightness = d.readDouble( e, "bri" );
}

@Override
public void write( XsWriter p, Element e ) throws XmlSerializeException
{
    p.writeDouble( e, "bri", brightness );
}
}
