/*
 * Deferred handling of dropped text: passes the text, as received from the drop, to
 * CubismCtrlUtil.pasteParamValues.
 */
package jp.telvifen.cubism;

import jp.telvifen.cubism.backup.CubismCtrlUtil;

class StringOpenTask implements Runnable
{
    @Override
    public void run()
    {
        CubismCtrlUtil.pasteParamValues( path ) ;
    }

    final FileDropHandler owner ;
    private final String path ;
    StringOpenTask( FileDropHandler f , String p )
    {
        super();
        this.owner = f ;
        path = p;
    } // constructor
}
