/*
 * Wraps a PrintStream and inserts the current indent before the first output after each line
 * break. The indent is written lazily: a newline only sets atLineStart, and the next print or
 * println writes the padding first, so nothing is indented until more text follows. Strings and
 * char arrays go through print(char) one character at a time so embedded newlines are seen.
 */
package jp.lanlanex.io;

import java.io.PrintStream;

public class IndentPrintStream extends PrintStream{
	/**
	 * Shared by all instances and doubled in place whenever a wider indent is requested.
	 */
	static String padding="                                                                        ";
	PrintStream target;
	String indent="";
	boolean atLineStart;
	public IndentPrintStream(PrintStream target){
		super(target);
		this.target = target;
	}
	/**
	 * Changes the indent relative to its current width: with indent 4, setIndent(2) gives 6 and
	 * setIndent(-8) gives 0, since negative totals clamp to zero.
	 */
	public void setIndent(int charCount){
		
		int cnt = indent.length()+charCount;
		while(cnt>padding.length()){
			// padding を二倍に
			padding += padding;
		}
		if(cnt < 0) cnt = 0;
		indent = padding.substring(0, cnt);
	}
	
	public void print(boolean b) {
		writePendingIndent();
		super.print(b);
	}

	public void print(char c) {
		writePendingIndent();
		super.print(c);
		// A newline written through this method marks the next output for indenting.
		if(c == '\n'){
			atLineStart = true;
		}
	}

	public void print(char[] s) {
		for(int i = 0;i < s.length;i++){
			print(s[i]);
		}
	}

	public void print(double d) {
		writePendingIndent();
		super.print(d);
	}

	public void print(float f) {
		writePendingIndent();
		super.print(f);
	}

	public void print(int i) {
		writePendingIndent();
		super.print(i);
	}

	public void print(long l) {
		writePendingIndent();
		super.print(l);
	}

	public void print(Object obj) {
		writePendingIndent();
		super.print(obj);
	}

	public void print(String s) {
		print((s == null ? "null" : s).toCharArray());
	}
	
	private void writePendingIndent(){
		if(atLineStart){
			super.print(indent);
			atLineStart = false;
		}
	}

	public void println() {
		writePendingIndent();
		super.println();
		atLineStart = true;
	}

	public void println(boolean x) {
		writePendingIndent();
		super.println(x);
		atLineStart = true;
	}

	public void println(char x) {
		writePendingIndent();
		super.println(x);
		atLineStart = true;
	}

	public void println(char[] x) {
		for(int i = 0;i < x.length;i++){
			print(x[i]);
		}
		println();
	}

	public void println(double x) {
		writePendingIndent();
		super.println(x);
		atLineStart = true;
	}

	public void println(float x) {
		writePendingIndent();
		super.println(x);
		atLineStart = true;
	}

	public void println(int x) {
		writePendingIndent();
		super.println(x);
		atLineStart = true;
	}

	public void println(long x) {
		writePendingIndent();
		super.println(x);
		atLineStart = true;
	}

	public void println(Object x) {
		println((x == null ? "null" : x.toString()).toCharArray());
	}

	public void println(String x) {
		println((x == null ? "null" : x).toCharArray());
	}	
	
}
