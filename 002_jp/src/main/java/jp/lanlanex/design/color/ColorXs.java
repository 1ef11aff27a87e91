/*
 * Fixed color holding one UndoableColor, which it returns for any resolver. All fixed colors count
 * as the same kind, undo snapshots duplicate the color through Interpolator.copyColor, and XML
 * stores it under "color".
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorXs implements IColor
{
/**
 * Null after the no-argument constructor until read or setValue fills it.
 */
UndoableColor value;

public ColorXs( UndoableColor aColor )
{
    this.value = aColor;
}

public ColorXs(  )
{
    super();
}

@Override
public UndoableColor evaluate( ParamResolver irg )
{
    return value;
}

@Override
public boolean matchesKind( jp.lanlanex.design.color.IColor a )
{
    // Any two fixed colors can be interpolated, so only the class is compared.
    if ( a instanceof ColorXs )
    {
        return true;
    }

    return false;
}

@Override
public Object getValue6(  ) throws UndoStateException
{
    ColorXs e = new ColorXs(  );
    e.value = Interpolator.copyColor( value );

    return e;
}

@Override
public void setValue( Object a7 ) throws UndoStateException
{
    this.value = Interpolator.copyColor( ( (ColorXs)a7 ).value );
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
    value = (UndoableColor)d.readObject( e, "color" );
}

@Override
public void write( XsWriter p, Element e ) throws XmlSerializeException
{
    p.writeObject( e, "color", value );
}

/**
 * Shared fallback instance; LD_RED_ALIAS is the same value ColorXsParamRef returns when a
 * parameter cannot be resolved.
 */
public static ColorXs DEFAULT = new ColorXs( UndoableColor.LD_RED_ALIAS );
}
