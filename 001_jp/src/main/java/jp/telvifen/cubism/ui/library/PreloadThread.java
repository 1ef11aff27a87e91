/*
 * Reads the preload file at its index from its URL, discarding the text, then increments the
 * counter shared by all sibling threads; the one reaching the file count prints the initialization
 * message. Failures are printed, not counted.
 */
package jp.telvifen.cubism.ui.library;

import java.net.URL;

import jp.lanlanex.util.PathTemplate;

class PreloadThread extends Thread {
    private final String[] preloadFileNames;
    private final int index;
    private final int[] completed;

    PreloadThread(String[] preloadFileNames, int index, int[] completed) {
        super();
        this.preloadFileNames = preloadFileNames;
        this.index = index;
        this.completed = completed;
    }

    @Override
    public void run() {
        try {
            PathTemplate.readText(new URL(preloadFileNames[index]));

            if (++completed[0] == preloadFileNames.length) {
                System.out.printf("Library Initialized.\n");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
