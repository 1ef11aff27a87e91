/*
 * Named color parameter that pairs a param id with a stored color; references look it up by that
 * id and evaluate to its color. Two parameters match in kind and interpolate only when their ids
 * are equal, and the interpolated result keeps the start's id. Written XML carries a version
 * number, and an element below that version loads its color without an id.
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ColorFormat;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Parameter(Color)
 */
public class ColorXsParam implements IColor, IParam
{
/**
 * Compared with equals by matchesKind and ColorInterpolator, so it must be non-null there.
 */
ID$Param paramId;

UndoableColor color;

public ColorXsParam(  )
{
    super();
}

public ColorXsParam( ID$Param pid, UndoableColor color )
{
    this.paramId = pid;
    this.color = color;
}

@Override
public UndoableColor evaluate( ParamResolver irg )
{
    return this.color;
}

@Override
public ID$Param getParam(  )
{
    return paramId;
}

//タイムライン状態に対応する Color を提供
public Object colorAt( int objectTime )
{
    return this.color;
}

@Override
public boolean matchesKind( jp.lanlanex.design.color.IColor a )
{
    if ( a instanceof ColorXsParam )
    {
        ColorXsParam e = (ColorXsParam)a;
        // Throws NullPointerException when this parameter has no id.
        return this.getParam(  ).equals( e.getParam(  ) );
    }

    return false;
}

@Override
public Object getValue6(  ) throws UndoStateException
{
    ColorXsParam e = new ColorXsParam(  );
    e.color = Interpolator.copyColor( this.color );
    // The id object is shared; only the color is duplicated.
    e.paramId = this.paramId;

    return e;
}

@Override
public void setValue( Object a7 ) throws UndoStateException
{
    ColorXsParam e = (ColorXsParam)a7;
    this.color = Interpolator.copyColor( e.color );
    this.paramId = e.paramId;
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
    int version = d.parseVersion( e );

    color = (UndoableColor)d.readObject( e, "color" );

    // Elements below version 1000 carry no id, so paramId keeps whatever value it already had.
    if ( version >= 1000 )
    {
        paramId = (ID$Param)d.readObject( e, "id" );
    }
}

@Override
public void write( XsWriter p, Element e ) throws XmlSerializeException
{
    // Always stamps version 1000 so read knows to expect the id.
    p.setVersionAttribute( e, 1000 );

    p.writeObject( e, "color", color );
    p.writeObject( e, "id", paramId );
}

@Override
public String toString(  )
{
    return "" + ColorFormat.format( color );
}
}
