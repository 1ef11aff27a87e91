/*
 * Project holding the animation editor's documents. It narrows the current document and the
 * document list to L2DAnimeDoc, and wraps serialization the same way the document class does.
 */
package jp.telvifen.anime;

import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvProject;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class L2DAnimeProject extends MvProject implements XsSerializable
{
    //--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------

    @Override
    public void setApp( MvApp app )
    {
        super.setApp( app );
    }

    //--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------

    @Override
    public void refresh()
    {
        super.refresh();
    }

    @Override
    public void read( XsReader reader, Element e ) throws XsNotFoundException
    {
        // Documents are sorted right after reading, so the order loaded from the file is not kept
        // as is.
        super.read( reader, reader.getSuperElement( e ) );

        sortDocs();
    }

    @Override
    public void write( XsWriter writer, Element parent )
    {
        super.write( writer, writer.addSuper( parent ) );
    }

    //--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------

    public L2DAnimeDoc getDocument()
    {
        return (L2DAnimeDoc)super.getCurrentDoc();
    }

    public L2DAnimeDoc[] getDocuments()
    {
        // Returns a new array typed as L2DAnimeDoc[], built through copyAsTypeOf from the
        // superclass list.
        return (L2DAnimeDoc[])ArrayUtil.copyAsTypeOf( super.getDocs(), new L2DAnimeDoc[0] );
    }

    @Override
    public MvDoc getCurrentDoc()
    {
        // Both overrides return the narrowed values, so callers using the MvProject type also get
        // L2DAnimeDoc instances.
        return getDocument();
    }

    @Override
    public MvDoc[] getDocs()
    {
        return getDocuments();
    }
}
