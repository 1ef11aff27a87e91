/*
 * Deferred palette refresh queued by CubismUpdater.updatePalette; exceptions are printed, not
 * propagated.
 */
package jp.telvifen.cubism;

class PaletteUpdateTask implements Runnable
{
    @Override
    public void run()
    {
        try{
            CubismUpdater.applyPalette() ;
        }catch( Exception ex ){
            ex.printStackTrace() ;
        }
    }

}
