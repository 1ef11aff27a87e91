package jp.lanlanex.ui.console;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * Fans every write out to each attached stream and then to the fallback stream, so output reaches
 * every attached target and the original console alike. attach keys streams by an id, so attaching
 * again with the same id replaces that stream. Writes iterate a copied array without locking,
 * while attach is synchronized and swaps in a fresh copy.
 */
class ConsoleStreamMux extends OutputStream {

  HashMap targets = new HashMap(); // 同期には注意
  
  PrintStream fallback;
  
  public ConsoleStreamMux(PrintStream ps) {
    fallback = ps;
  }
  
  /** Copy of targets.values(), replaced on every attach, so writes read it without a lock. */
  private volatile OutputStream[] snapshot = new OutputStream[0];
  
  public synchronized void attach(Object id, OutputStream out) {
    targets.put(id, out);
    snapshot = (OutputStream[]) targets.values().toArray(new OutputStream[0]);
  }
  
  @Override
  public void write(int b) throws IOException {
    
    for (OutputStream os: snapshot) {
      if (os != null) { os.write(b); }
    }
    
    if (fallback != null) { fallback.write(b); }
    
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {

    for (OutputStream os: snapshot) {
      if (os != null) { os.write(b, off, len); }
    }
    
    if (fallback != null) { fallback.write(b, off, len); }
    
  }

  @Override
  public void write(byte[] b) throws IOException {

    for (OutputStream os: snapshot) {
      if (os != null) { os.write(b); }
    }
    
    if (fallback != null) { fallback.write(b); }
    
  }

}
