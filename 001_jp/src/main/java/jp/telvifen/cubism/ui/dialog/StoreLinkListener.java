/*
 * Opens one of two fixed store pages in the browser, chosen by whether AppPaths reports an English
 * setting. A failed browser call is printed and otherwise ignored.
 */
package jp.telvifen.cubism.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.UtBrowser;

class StoreLinkListener implements ActionListener {
    StoreLinkListener(){
    }

    /**
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
    @Override
    public void actionPerformed(ActionEvent event) {
        try	{

            // Non-English settings get the first page and English settings the second.
            if (!AppPaths.isEnglish()) {
                UtBrowser.browse("http://www.amazon.co.jp/gp/product/4797376201");

            } else {
                UtBrowser.browse("http://www.sbcr.jp/products/4797376203.html");
            }
         }
         catch(Exception e){
            e.printStackTrace();
         }
    }
}
