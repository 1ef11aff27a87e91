/*
 * Prefixes each output line with the current indent. A newline character or println marks a line
 * start, and the next print writes the indent first. Strings and char arrays go character by
 * character so embedded newlines are seen. Other values, print(Object) included, are written
 * whole, and the flag starts false, so the first line has no indent.
 */
package jp.lanlanex.filechooser;

import java.io.PrintStream;

public class IndentPrintStream extends PrintStream {

  /**
   * A pool of spaces shared by all instances, which setIndent doubles until it is long enough.
   */
  static String spaces = "                                                                        ";

  PrintStream target;
  String indent = "";
  boolean atLineStart;

  public IndentPrintStream(PrintStream s) {
    super(s);
    target = s;
  }

  /**
   * Changes the indent relative to its current width, never below zero. An indent of 4 followed by
   * setIndent(-6) gives 0.
   */
  public void setIndent(int amount) {
    amount = indent.length() + amount;
    while (amount > spaces.length()) {
      spaces = spaces + spaces;
    }
    if (amount < 0) {
      amount = 0;
    }
    indent = spaces.substring(0, amount);
  }

  @Override
  public void print(boolean b) {
    writeIndentIfNeeded();
    super.print(b);
  }

  @Override
  public void print(char c) {
    writeIndentIfNeeded();
    super.print(c);
    // When the flag is set, the indent is written even before a bare newline, so blank lines carry
    // indent spaces.
    if (c == '\n') {
      atLineStart = true;
    }
  }

  @Override
  public void print(char[] s) {
    for (int i = 0; i < s.length; i++) {
      print(s[i]);
    }
  }

  @Override
  public void print(double d) {
    writeIndentIfNeeded();
    super.print(d);
  }

  @Override
  public void print(float f) {
    writeIndentIfNeeded();
    super.print(f);
  }

  @Override
  public void print(int i) {
    writeIndentIfNeeded();
    super.print(i);
  }

  @Override
  public void print(long l) {
    writeIndentIfNeeded();
    super.print(l);
  }

  @Override
  public void print(Object obj) {
    writeIndentIfNeeded();
    super.print(obj);
  }

  @Override
  public void print(String s) {
    print((s == null ? "null" : s).toCharArray());
  }

  private void writeIndentIfNeeded() {
    if (atLineStart) {
      super.print(indent);
      atLineStart = false;
    }
  }

  @Override
  public void println() {
    writeIndentIfNeeded();
    super.println();
    atLineStart = true;
  }

  @Override
  public void println(boolean x) {
    writeIndentIfNeeded();
    super.println(x);
    atLineStart = true;
  }

  @Override
  public void println(char x) {
    writeIndentIfNeeded();
    super.println(x);
    atLineStart = true;
  }

  @Override
  public void println(char[] x) {
    for (int i = 0; i < x.length; i++) {
      print(x[i]);
    }
    println();
  }

  @Override
  public void println(double x) {
    writeIndentIfNeeded();
    super.println(x);
    atLineStart = true;
  }

  @Override
  public void println(float x) {
    writeIndentIfNeeded();
    super.println(x);
    atLineStart = true;
  }

  @Override
  public void println(int x) {
    writeIndentIfNeeded();
    super.println(x);
    atLineStart = true;
  }

  @Override
  public void println(long x) {
    writeIndentIfNeeded();
    super.println(x);
    atLineStart = true;
  }

  /**
   * Object text goes through the char path, so unlike print(Object) its embedded newlines are
   * indented.
   */
  @Override
  public void println(Object x) {
    String s = x == null ? "null" : x.toString();
    println(s.toCharArray());
  }

  @Override
  public void println(String x) {
    println((x == null ? "null" : x).toCharArray());
  }

}
