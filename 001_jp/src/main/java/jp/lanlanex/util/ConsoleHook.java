/*
 * Redirects standard output through an IndentPrintStream wrapped around the original System.out,
 * installed at most once; writeChar installs it on first use and passes its value to setIndent.
 */
package jp.lanlanex.util;

import jp.lanlanex.io.IndentPrintStream;

public class ConsoleHook {
    static IndentPrintStream consoleWriter = null;

    public static void writeChar(int aChar) {
        if (consoleWriter == null) {
            ConsoleHook.install();
        }
        consoleWriter.setIndent(aChar);
    }

    public static void install() {
        if (consoleWriter == null) {
            consoleWriter = new IndentPrintStream(System.out);
            System.setOut(consoleWriter);
        }
    }
}
