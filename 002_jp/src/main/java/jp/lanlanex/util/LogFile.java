/*
 * Sends the process's stdout and stderr into an append-mode log file and keeps recent console text
 * in an in-memory buffer. startLogging trims an oversized file, opens it, hands two copying
 * streams to ConsoleStreams, and registers a shutdown hook that closes the file. Those streams
 * share logBuffer and the static limits. showLogDialog later reads back the file that startLogging
 * recorded, and reports an empty log when startLogging was never called.
 */
package jp.lanlanex.util;

import i18n.CoreText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jp.lanlanex.ui.console.ConsoleStreams;

public class LogFile {
	/**
	 * Log all stdout,stderr to file(append mode)
	 * 
	 */

	static protected StringBuffer logBuffer = new StringBuffer();
	/**
	 * When true, stdout text is copied into logBuffer too; stderr text is always copied.
	 */
	static protected boolean captureEnabled = false;
	/**
	 * Character count above which logBuffer drops its oldest half-limit of characters (262,144 of
	 * 524,288) before the next append.
	 */
	static protected int captureLimit = 512 * 1024;

	static protected int chunkSize = 1024 * 1024; // for log rotation
	/**
	 * Computed once from the field chunkSize at class load as 4,194,304; the chunkSize parameter
	 * of startLogging does not change it.
	 */
	static protected int maxLogSize = 4 * chunkSize; // for log rotation

	public static File getLogFile() {
		return logFile;
	}

	static File logFile = null;
	static Object stdoutLock = new Object();
	static Object stderrLock = new Object();

	/**
	 * log file rotation
	 * 
	 * When the file is larger than chunkSize, only the latest half of chunkSize
	 * is kept; when it is larger than maxLogSize, it is replaced by a notice.
	 * 
	 * @param file log file
	 * @param chunkSize size limit of the log file
	 */
	public static void startLogging(File file, int chunkSize) {

		try {
			LogFile.logFile = file;
			// A small size only prints a warning; logging still starts with that size.
			if (chunkSize <= 100000) {
				System.err.println("log size is to small");
			}
			FileUtil.createParentDirs(file);
			// Example with chunkSize 1,000,000: a 1,500,000-byte file is cut to its last 500,000
			// characters, while a 5,000,000-byte file exceeds maxLogSize and is overwritten by a
			// notice text.
			if (file.exists() && file.length() > chunkSize) {
				System.out.println("-------------------------------------");
				System.out.println("  DELETE OLD LOGS");
				System.out.println("-------------------------------------");
				if (file.length() > maxLogSize) {
					FileUtil.writeText(file, CoreText.getText("CORE-0286"));
				} else {
					// leave latest part
					String txt = FileUtil.readText(file);
					// Math.max keeps the start index from going negative; the cut counts
					// characters, not bytes.
					FileUtil.writeText(file, txt.substring(Math.max(0, txt.length() - chunkSize / 2)));
				}
			}

			// Opened in append mode so new output follows the kept tail or the notice.
			final java.io.OutputStream logStream = new java.io.BufferedOutputStream(new FileOutputStream(file, true));

			redirectConsole(logStream);

			// attach shutdown handler to have the stream closed.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					try {
						logStream.flush();
						logStream.close();
					} catch (java.io.IOException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			// On any failure the console is not redirected, yet logFile may already point at the
			// file set above.
			e.printStackTrace();
		}
	}

	// Redirects stdout and stderr to the log stream; stderr (and stdout while
	// capturing is enabled) is also kept in logBuffer.
	private static void redirectConsole(final OutputStream stream) {
		try {
			// The stdout and stderr streams differ only in isStderr; each write goes to the file
			// and is flushed at once, so the file is current after every write.
			ConsoleStreams.attachStdout(stdoutLock, new java.io.OutputStream() {
				OutputStream targetStream;
				PrintStream echoStream;
				boolean isStderr;

				{ // construct
					targetStream = stream;
					echoStream = null;
					isStderr = false;
				}

				public void write(int c) throws java.io.IOException {
					targetStream.write(c);
					targetStream.flush();
					if (echoStream != null) {
						echoStream.write(c);
					}

					if (captureEnabled || isStderr) {
						// Example: at 524,289 characters the first 262,144 are deleted, leaving
						// 262,145 before the new text is appended.
						if (logBuffer.length() > captureLimit) {
							logBuffer.delete(0, captureLimit / 2); // discard old bufferes
						}
						logBuffer.append((char) c);
					}
				}

				public void write(byte[] bytes, int offset, int len) throws java.io.IOException {
					targetStream.write(bytes, offset, len);
					targetStream.flush();
					if (echoStream != null) {
						echoStream.write(bytes, offset, len);
					}

					if (captureEnabled || isStderr) {
						if (logBuffer.length() > captureLimit) {
							logBuffer.delete(0, captureLimit / 2); // discard old bufferes
						}
						// Bytes are decoded with the platform default charset.
						logBuffer.append(new String(bytes, offset, len));
					}
				}

				public void write(byte[] bytes) throws java.io.IOException {
					targetStream.write(bytes);
					targetStream.flush();
					if (echoStream != null) {
						echoStream.write(bytes);
					}

					if (captureEnabled || isStderr) {
						if (logBuffer.length() > captureLimit) {
							logBuffer.delete(0, captureLimit / 2); // discard old bufferes
						}
						logBuffer.append(new String(bytes));
					}
				}
			});
			ConsoleStreams.attachStderr(stderrLock, new java.io.OutputStream() {
				OutputStream targetStream;
				PrintStream echoStream;
				boolean isStderr;

				{ // construct
					targetStream = stream;
					echoStream = null;
					isStderr = true;
				}

				public void write(int c) throws java.io.IOException {
					targetStream.write(c);
					targetStream.flush();
					if (echoStream != null) {
						echoStream.write(c);
					}

					if (captureEnabled || isStderr) {
						if (logBuffer.length() > captureLimit) {
							logBuffer.delete(0, captureLimit / 2); // discard old bufferes
						}
						logBuffer.append((char) c);
					}
				}

				public void write(byte[] bytes, int offset, int len) throws java.io.IOException {
					targetStream.write(bytes, offset, len);
					targetStream.flush();
					if (echoStream != null) {
						echoStream.write(bytes, offset, len);
					}

					if (captureEnabled || isStderr) {
						if (logBuffer.length() > captureLimit) {
							logBuffer.delete(0, captureLimit / 2); // discard old bufferes
						}
						logBuffer.append(new String(bytes, offset, len));
					}
				}

				public void write(byte[] bytes) throws java.io.IOException {
					targetStream.write(bytes);
					targetStream.flush();
					if (echoStream != null) {
						echoStream.write(bytes);
					}

					if (captureEnabled || isStderr) {
						if (logBuffer.length() > captureLimit) {
							logBuffer.delete(0, captureLimit / 2); // discard old bufferes
						}
						logBuffer.append(new String(bytes));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static JDialog logDialog = null;

	public static void showLogDialog() {
		try {
			File lf = getLogFile();
			// A missing file, or no file at all when startLogging never ran, gives the same
			// empty-log message as an empty file.
			if (lf == null || !lf.exists()) {
				JOptionPane.showMessageDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0287"));
				return;
			}
			String log = TextFiles.read(lf);
			if (log == null || log.length() == 0) {
				JOptionPane.showMessageDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0287"));
				return;
			}
			TextFiles.showText(CoreText.getText("CORE-0288"), log, false);
		} catch (Throwable t) {
			t.printStackTrace();
			JOptionPane.showMessageDialog(UtGui.getLastWindow(), String.valueOf(t));
		}
		return;
	}
}
