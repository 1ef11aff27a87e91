/*
 * Lifecycle whose clean methods each refresh one part of the model's frame: panel refresh, view
 * repaint, revalidation, dock model reset, resource panel reload, parameter panel reset or
 * template panel init. Every method catches and prints its own exception, so one failing step does
 * not stop the rest of cleanAll. start runs cleanAll, and stop only repaints the view.
 */
package jp.telvifen.anime;

import javax.swing.SwingUtilities;

import a.Translator;
import jp.lanlanex.movie.core.Lifecycle;
import jp.lanlanex.util.DebugUtil;

public class AppCleaner extends Lifecycle
{
    AnimeAppModel model;

    public AppCleaner(AnimeAppModel model)
    {
        this.model = model;
    }

    @Override
    public void start()
    {
        cleanAll();
    }

    @Override
    public void stop()
    {
        cleanUndo();
    }

    /**
     * オールクリーン
     */
    public void cleanAll()
    {
        try
        {

            // In developer mode, a call from outside the Swing event thread prints a translated
            // warning and a stack trace; the cleanup still goes ahead.
            if (DebugUtil.isDeveloperMode())
            {
                if (!SwingUtilities.isEventDispatchThread())
                {
                    System.err.printf(Translator.tr2("CUBI-1440"));
                    Thread.dumpStack();
                }
            }

            // Order used here: refresh panels, revalidate, reload resources, reset parameters,
            // repaint, then request garbage collection. cleanMovie, cleanHistory and cleanRender
            // are not part of it.
            cleanDocs();

            cleanCache();


            cleanLibrary();
            cleanTracks();
            cleanUndo();
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * キャッシュクリーン
     */
    public void cleanDocs()
    {
        try
        {
            model.getDocController().refreshPanels();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Undoクリーン
     */
    public void cleanUndo()
    {
        try
        {
            model.getDocController().repaintView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * キャッシュクリーン
     */
    public void cleanCache()
    {
        try
        {
            model.getDocController().revalidatePanels();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * ムービークリーン
     */
    public void cleanMovie()
    {
        try
        {
            // Performs the same revalidation as cleanCache.
            model.getDocController().revalidatePanels();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * ドックのヒストリをクリーンアップ
     */
    public void cleanHistory()
    {
        try
        {
            model.getDocController().dockHolder.resetModel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * リソースパネルをクリーナ
     */
    public void cleanLibrary()
    {
        try
        {
            model.getDocController().resourcePanel.reload();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * タイムラインをクリーナ
     */
    public void cleanTracks()
    {
        try
        {
            model.getDocController().paramPanel.reset();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void cleanRender()
    {
        try
        {
            model.getDocController().templatePanel.initialize();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
