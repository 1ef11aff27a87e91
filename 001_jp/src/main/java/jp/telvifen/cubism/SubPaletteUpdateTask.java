/*
 * Deferred sub-palette refresh queued by CubismUpdater.updateSubPalette; exceptions are printed,
 * not propagated.
 */
package jp.telvifen.cubism;

class SubPaletteUpdateTask implements Runnable
{
    @Override
    public void run()
    {
        try{
            CubismUpdater.applySubPalette() ;
        }catch( Exception ex ){
            ex.printStackTrace() ;
        }
    }

}
