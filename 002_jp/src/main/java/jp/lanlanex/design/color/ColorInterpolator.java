/*
 * Blends two colors or two filters at ratio r for timeline interpolation, choosing a branch from
 * the concrete types of both ends. Fixed colors blend directly, and parameter colors blend only
 * when their param ids are equal. Variable colors keep the start's base reference and blend their
 * filters through the filter overload, which handles only brightness filters. Any pairing that
 * matches no branch, and any other exception, ends in CannotInterpolateException. copy gives undo
 * snapshots a filter duplicate that keeps null as null.
 */
package jp.lanlanex.design.color;

import i18n.DesignText;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.ui.undo.UndoStateException;

/**
 * 色のタイムライン補間を仕切る<br>
 */
class ColorInterpolator
{
public static IColor interpolate( IColor start, IColor end, double r )
        throws CannotInterpolateException
{
    try
        {
            // ColorXs ignores the resolver, so passing null here is enough to read its stored
            // value.
            if ( ( start instanceof ColorXs ) &&
                 ( end instanceof ColorXs ) )
            {
                UndoableColor startCol =
                    start.evaluate( null );
                UndoableColor endCol = end.evaluate( null );

                UndoableColor c =
                    Interpolator.interpolateColor(
                                         startCol,
                                         endCol,
                                         r
                                );

                return new ColorXs( c );
            }
            else if ( ( start instanceof ColorXsParam ) &&
                      ( end instanceof ColorXsParam ) )
            {
                ColorXsParam cst = (ColorXsParam)start;
                ColorXsParam ced = (ColorXsParam)end;

                // Differing ids throw a RuntimeException, which the generic catch below prints
                // before the type error is thrown.
                if ( cst.getParam(  ).equals( ced.getParam(  ) ) )
                {
                    UndoableColor c =
                        Interpolator.interpolateColor(
                                             cst.color,
                                             ced.color,
                                             r
                                    );

                    return new ColorXsParam( cst.getParam(  ), c );
                }
                else
                {
                    throw new RuntimeException( DesignText.getText( "DESI-0001" ) );
                    // 別IDの ColorXsParam 間に補間不可
                }
            }
            else if ( ( start instanceof ColorVar ) &&
                      ( end instanceof ColorVar ) )
            {
                ColorVar csv = (ColorVar)start;
                ColorVar cev = (ColorVar)end;

                // If the referenced param ids differ, no value is returned and control reaches the
                // CannotInterpolateException at the end.
                if (
                        csv.getBaseColor(  )
                           .getParamId(  )
                           .equals( 
                                cev.getBaseColor(  )
                                   .getParamId(  ) 
                           )
                   )
                {
                    ColorVar cvc = new ColorVar(  );
                    // The base reference is shared with the start rather than duplicated, as in
                    // ColorVar.getValue6.
                    cvc.baseColor = csv.baseColor;
                    cvc.filter =
                        interpolate( 
                            csv.getFilter(  ), cev.getFilter(  ), r 
                        );

                    return (IColor)cvc;
                }
            }
        }
    catch ( CannotInterpolateException ex )
        {
            throw ex;
        }
    catch ( Exception e )
        {
            e.printStackTrace(  );
        }

    throw new CannotInterpolateException(
                                 "Illegal color types : " +
                                     describeType( start ) +
                                     " / " + describeType( end ) 
                         );
}

private static String describeType( IColor c )
{
    return ( c == null ) ? "null" : ( c.getClass(  ) + "" );
}

public static IColorFilter interpolate( IColorFilter start, IColorFilter end, double r )
        throws CannotInterpolateException
{
    // Two absent filters blend to none, while a single null end matches no branch and is rejected.
    if ( ( start == null ) && ( end == null ) )
    {
        return null;
    }

    if ( ( start instanceof ColorFilterBri ) &&
         ( end instanceof ColorFilterBri ) )
    {
        ColorFilterBri ccb = (ColorFilterBri)start;
        ColorFilterBri ccd = (ColorFilterBri)end;

        double c = ccb.getBrightness(  );
        // Linear blend: start 0.2, end 0.6 and r 0.25 give 0.2 + 0.4 * 0.25 = 0.3.
        double d = c + ( ccd.getBrightness(  ) - c ) * r;

        return (IColorFilter)new ColorFilterBri( d );
    }
    else
    {
        throw new CannotInterpolateException( DesignText.getText( "DESI-0002" ) ); // 補間不可
    }
}

public static IColorFilter copy( IColorFilter e )
    throws UndoStateException
{
    // A null filter stays null; otherwise the filter's undo snapshot serves as the copy.
    if ( e == null )
    {
        return null;
    }

    Object c = e.getValue6(  );

    return (IColorFilter)c;
}
}
