/*
 * Color that refers to a color parameter by id and resolves it through a ParamResolver on each
 * evaluation. When no resolver is given or no parameter is found, it logs and returns LD_RED_ALIAS
 * instead of failing, so a broken reference shows up as that color. Kind matching compares ids,
 * undo snapshots copy only the id reference, and read refuses elements without a usable id.
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorXsParamRef implements IColor
{
ID$Param paramId;

public ColorXsParamRef(  )
{
    super();
}

public ColorXsParamRef( ID$Param param )
{
    paramId = param;
}

public ID$Param getParamId(  )
{
    return paramId;
}

@Override
public UndoableColor evaluate( ParamResolver irg )
{
    // Without a resolver there is nothing to look up, so the fallback color is returned; the
    // message prints only in developer mode.
    if ( irg == null )
    {
        if ( DebugUtil.getDeveloperMode(  ) )
        {
            System.err.println( "Illegal State 2 : jp.lanlanex.design.color.ColorXsParam#getColor( ) : " +
                paramId );
        }

        return UndoableColor.LD_RED_ALIAS;
    }

    // The found parameter must be a ColorXsParam or the cast throws ClassCastException; a null
    // result goes to the fallback below.
    ColorXsParam cv =
        (ColorXsParam)( ( (ParamResolver)irg ).findParam( paramId ) );

    if ( cv != null )
    {
        return cv.evaluate( irg );
    }

    // Report the missing color; dump resolver details only when the message is reported
    if (
            DebugUtil.errorOnce(
                                "color not found :: id = " + paramId +
                                    " @@ColorXsParamRef\n"
                           ) )
    {
        irg.dumpDebugInfo(  );
    }

    return UndoableColor.LD_RED_ALIAS;
}

@Override
public boolean matchesKind( jp.lanlanex.design.color.IColor a )
{
    if ( a instanceof ColorXsParamRef )
    {
        ColorXsParamRef e = (ColorXsParamRef)a;
        // Throws NullPointerException when this reference has no id.
        return this.getParamId(  ).equals( e.getParamId(  ) );
    }

    return false;
}

@Override
public Object getValue6(  ) throws UndoStateException
{
    ColorXsParamRef e = new ColorXsParamRef(  );
    e.paramId = this.paramId;

    return e;
}

@Override
public void setValue( Object a7 ) throws UndoStateException
{
    ColorXsParamRef e = (ColorXsParamRef)a7;
    this.paramId = e.paramId;
}

@Override
public IInterpolatable interpolate( IInterpolatable end, double r )
        throws CannotInterpolateException
{
    throw new RuntimeException( "Not Implemented" );
}

@Override
public void read( XmlReader d, Element e ) throws XmlSerializeException
{
    paramId = (ID$Param)d.readObject( e, "id" );

    // An absent id, or one whose text form is empty, stops loading with a RuntimeException.
    if (
            ( this.paramId == null ) ||
                this.paramId.toString(  ).equals( "" )
       )
    {
        throw new RuntimeException( "Illegal State : " + paramId );
    }
}

@Override
public void write( XsWriter p, Element e ) throws XmlSerializeException
{
    p.writeObject( e, "id", paramId );
}
}
