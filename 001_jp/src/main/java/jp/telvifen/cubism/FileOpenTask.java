/*
 * Deferred open of a dropped file: calls the main frame's openFile on the first array element.
 * FileDropHandler only creates this task for a one-element array.
 */
package jp.telvifen.cubism;

import java.io.File;

class FileOpenTask implements Runnable
{
    @Override
    public void run()
    {
        CubismApp.mainFrame.openFile(files[0]);
    }

    final FileDropHandler owner ;
    private final File[] files ;
    FileOpenTask( FileDropHandler f , File[] a_files )
    {
        super();
        this.owner = f ;
        files = a_files ;
    } // constructor
}
