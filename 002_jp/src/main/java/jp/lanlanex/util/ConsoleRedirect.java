/*
 * Swaps System.out, at most once, for an IndentPrintStream wrapping the previous stream,
 * installing it lazily before setting an indent level.
 */
package jp.lanlanex.util;

import jp.lanlanex.io.IndentPrintStream;

public class ConsoleRedirect{

  static IndentPrintStream redirect = null;

  public static void write( int indentLevel ){
    if( redirect == null ){
      install();
    }
    redirect.setIndent( indentLevel );
  }

  public static void install(){
    if( redirect == null ){
      redirect = new IndentPrintStream( System.out  );
      System.setOut( redirect );
    }
  }
}
