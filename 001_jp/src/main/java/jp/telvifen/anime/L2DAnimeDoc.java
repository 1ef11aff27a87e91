/*
 * Document type of the animation editor. Each constructor registers a fresh resize tool and fresh
 * caret, attribute and curve-point selections in registry, plus an undo listener, so no two
 * documents share them. copy, createEmpty and createFrom build new documents and attach a scene.
 * onActivate points the file controller's undo and redo items at this document's actions, and
 * onDeactivate clears them. Serialization nests the superclass data under a super element, and
 * getApp is narrowed to AnimeAppModel.
 */
package jp.telvifen.anime;

import javax.swing.Action;

import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selection.MvAttrSelection;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.selection.MvCurvePtSelection;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class L2DAnimeDoc extends MvDoc
{
    public L2DAnimeDoc()
    {
        initActions();
    }

    public L2DAnimeDoc( AnimeAppModel app )
    {
        super( app );
        initActions();
    }

    /**
     * Takes only org's app. The scene is attached afterwards by copy().
     */
    L2DAnimeDoc( L2DAnimeDoc org )
    {
        super( org.getAnimeApp() );
        initActions();
    }

    /**
     * Runs in every constructor. The resize tool is set to not keep aspect, and each object is
     * stored in registry under its class's selector key.
     */
    private void initActions()
    {
        ResizeTool aResizeTool = new ResizeTool( this );
        aResizeTool.setKeepAspect( false );
        registry.putState( ResizeTool.layerSelector, aResizeTool );

        MvCaretSelection aCaretSelection = new MvCaretSelection();
        registry.putState( MvCaretSelection.selector, aCaretSelection );

        MvAttrSelection aAttrSelection = new MvAttrSelection();
        registry.putState( MvAttrSelection.selector, aAttrSelection );

        MvCurvePtSelection aCurveSelection = new MvCurvePtSelection();
        registry.putState( MvCurvePtSelection.selector, aCurveSelection );


        // The UndoStateListener receives this document.
        undoManager.addListener( new UndoStateListener(this) );
    }

    @Override
    public void refreshScene()
    {
        super.refreshScene();
    }

    public L2DAnimeDoc copy()
    {
        L2DAnimeDoc copy = new L2DAnimeDoc( this );

        //-- このDocument用のルートトラックをコピー
        MvTrack_Group aTrack = this.getScene().getRootTrack().deepCopy();
        // The scene is copied with MvScene.copy. The separately deep-copied root track is then set
        // on that scene before it is attached. The copy keeps the original's app.
        MvScene aScene = MvScene.copy( getScene() );

        aScene.setRootTrack( aTrack );

        copy.setScene( aScene );

        return copy;
    }

    @Override
    public void setApp( MvApp app )
    {
        super.setApp( app );
    }


    //--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------

    @Override
    public void read( XsReader reader, Element e ) throws XsNotFoundException
    {
        // Reads the superclass data from getSuperElement(e), matching write, which nests that data
        // under addSuper(parent). The two methods must stay paired for documents to read back what
        // they wrote.
        super.read( reader, reader.getSuperElement( e ) );
    }

    @Override
    public void write( XsWriter writer, Element parent )
    {
        super.write( writer, writer.addSuper( parent ) );
    }

    @Override
    public void onActivate()
    {
        // Binds the shared undo and redo menu items to this document's actions, so they act on
        // whichever document was activated last.
        getAnimeApp().getFileController().undoItem.setTarget( undoAction );
        getAnimeApp().getFileController().redoItem.setTarget( redoAction );
    }

    @Override
    public void onDeactivate()
    {
        // With no app, developer mode throws. Otherwise the call returns without unbinding.
        if ( getAnimeApp() == null && DebugUtil.isDeveloperMode() )
        {
            throw new RuntimeException( "Illegal state :_" );
        }
        if ( getAnimeApp() == null )
        {
            return;
        }
        // The cast to Action selects the setTarget overload that takes an Action when passing
        // null.
        getAnimeApp().getFileController().undoItem.setTarget( (Action) null );
        getAnimeApp().getFileController().redoItem.setTarget( (Action) null );
    }

    /**
     * 初期値ファイルを生成します
     */
    static public L2DAnimeDoc createEmpty( AnimeAppModel app )
    {
        // Creates a document holding a new scene from MvScene.newScene.
        L2DAnimeDoc doc = new L2DAnimeDoc( app );

        //-- 現シーンを生成
        MvScene currentScene = MvScene.newScene();


        doc.setScene( currentScene );
        return doc;
    }

    /** コピーを生成します */
    static public L2DAnimeDoc createFrom( AnimeAppModel app, L2DAnimeDoc refDoc )
    {
        // Uses MvScene.copy alone. copy() also swaps in a deep-copied root track.
        L2DAnimeDoc doc = new L2DAnimeDoc( app );

        //-- 現シーンのコピーを生成
        MvScene currentScene = MvScene.copy( refDoc.getScene() );


        doc.setScene( currentScene );
        return doc;
    }

    //--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------
    // Util

    public AnimeAppModel getAnimeApp()
    {
        // The cast fails with ClassCastException if the app set on this document is not an
        // AnimeAppModel. getApp below goes through this method, so it fails the same way.
        return (AnimeAppModel)super.getApp();
    }

    @Override
    public MvApp getApp()
    {
        return getAnimeApp();
    }

}
