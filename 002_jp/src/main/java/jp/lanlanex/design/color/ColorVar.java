/*
 * Color defined as a reference to a color parameter plus an optional filter; evaluation resolves
 * the parameter through the given resolver and then applies the filter. Kind matching and
 * interpolation both require the two variables to reference the same param id. Undo snapshots
 * share the reference object but duplicate the filter, and XML stores both parts under "baseColor"
 * and "filter".
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorVar implements IColor
{
/**
 * Required by evaluate, which throws when it is null.
 */
ColorXsParamRef baseColor;

/**
 * May be null, in which case the resolved base color is used as is.
 */
IColorFilter filter;

public ColorXsParamRef getBaseColor(  )
{
    return baseColor;
}

public void setBaseColor( ColorXsParamRef baseColor )
{
    this.baseColor = baseColor;
}

public IColorFilter getFilter(  )
{
    return filter;
}

public void setFilter( IColorFilter filter )
{
    this.filter = filter;
}

//オーバーライド//

@Override
public boolean matchesKind( jp.lanlanex.design.color.IColor a )
{
    if ( a instanceof ColorVar )
    {
        ColorVar e = (ColorVar)a;
        // Throws NullPointerException when either base or its id is null.
        return getBaseColor(  ).getParamId(  ).equals( e.getBaseColor(  )
                                                   .getParamId(  ) );
    }

    return false;
}

@Override
public Object getValue6(  ) throws UndoStateException
{
    ColorVar c = new ColorVar(  );
    c.baseColor = this.baseColor;
    // The filter is duplicated so undo state and the live object do not share one filter.
    c.filter = ColorInterpolator.copy( this.filter );

    return c;
}

@Override
public void setValue( Object a7 ) throws UndoStateException
{
    ColorVar e = (ColorVar)a7;
    this.baseColor = e.baseColor;
    this.filter = ColorInterpolator.copy( e.filter );
}

@Override
public IInterpolatable interpolate( IInterpolatable end, double r )
        throws CannotInterpolateException
{
    return ColorInterpolator.interpolate( this, (IColor)end, r );
}

@Override
public void read( XmlReader d, Element e ) throws XmlSerializeException
{
    baseColor = (ColorXsParamRef)d.readObject( e, "baseColor" );
    filter = (IColorFilter)d.readObject( e, "filter" );
}

@Override
public void write( XsWriter p, Element e ) throws XmlSerializeException
{
    p.writeObject( e, "baseColor", baseColor );
    p.writeObject( e, "filter", filter );
}

@Override
public UndoableColor evaluate( ParamResolver irg )
{
    if ( this.baseColor == null )
    {
        throw new RuntimeException( "Illegal State" );
    }

    UndoableColor c = baseColor.evaluate( irg );

    if ( filter != null )
    {
        c = filter.apply( c );
    }

    return c;
}
}
