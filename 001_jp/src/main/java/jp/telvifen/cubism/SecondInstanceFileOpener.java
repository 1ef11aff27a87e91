/*
 * Callback for a later launch of the application: logs the activation and passes its arguments to
 * CubismApp.openFileArg. Any Throwable is printed rather than allowed to escape.
 */
package jp.telvifen.cubism;

import jp.lanlanex.platform.webstart.SingleInstanceCallback;

class SecondInstanceFileOpener implements SingleInstanceCallback {

    @Override
    public void onActivation( String[] args ) {

        try{
            System.out.printf( "SingleInstanceService#newActivation()" );

            CubismApp.openFileArg( args ) ;
        }catch( Throwable th ){
            th.printStackTrace() ;
        }
    } // void onActivation(java.lang.String[]args)



}
