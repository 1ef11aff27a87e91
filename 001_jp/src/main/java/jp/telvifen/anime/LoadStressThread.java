/*
 * Background thread that loads the same project file 20 times in a row, requesting garbage
 * collection and printing ModelUtil's summary after each load.
 */
package jp.telvifen.anime;

import java.io.File;

import jp.lanlanex.util.ModelUtil;

class LoadStressThread extends Thread
{
    final L2DAnimeAppCtrl controller;
    private final File file;

    LoadStressThread(L2DAnimeAppCtrl controller, File file)
    {
        this.controller = controller;
        this.file = file;
    }

    @Override
    public void run()
    {
        for (int n = 0; n < 20; n++)
        {
            System.out.printf("load i : %s\t\t\t\t\t" + "@CubismAnimeAppCtrl\n",n);
            try
            {
                controller.loadProjectFile(file, null);
                System.gc();
                System.out.println(ModelUtil.summary());
            }
            catch (Throwable e)
            {
                // Any Throwable, including errors, is printed and the next iteration still runs.
                e.printStackTrace();
            }
        }
    }
}
