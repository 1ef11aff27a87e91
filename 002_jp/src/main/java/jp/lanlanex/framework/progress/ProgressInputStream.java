/*
 * Wraps an InputStream and keeps a running count of the bytes consumed through read, skip and
 * reset, passing that count to a ProgressHandler. The constructor needs a handler, since it opens
 * a subtask and sets the step on it there, and close ends that subtask before closing the wrapped
 * stream.
 */
package jp.lanlanex.framework.progress;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Reports the cumulative bytes read to a ProgressHandler. An abort surfaces to readers as
 * InterruptedIOException.
 */
public class ProgressInputStream
  extends FilterInputStream{

  private int  bytesRead = 0;
  private int  totalBytes = 0;
  ProgressHandler  reporter;

  public ProgressInputStream(
    ProgressHandler notifier,
    int               start,
    String            label,
    boolean           indeterminate,
    InputStream       in
  ) throws CancelException
  {
    super(in);
    try {
      // available() only estimates what can be read without blocking; when it answers 0 or fails,
      // the step is given as -1.
      totalBytes = in.available();
    } catch (IOException e) {
      totalBytes = 0;
    }
    this.reporter = notifier;
    notifier.beginSubtask(start);
    notifier.setStep((totalBytes == 0)? -1: totalBytes, label, indeterminate);
  }

  @Override
  public int read() throws IOException {
    int x = in.read();
    try {
      // A result of -1 means end of stream and is not counted.
      if (x >= 0)
        reporter.setProgress(++bytesRead);
    }
    catch (CancelException abort) {
      abort.printStackTrace();
      InterruptedIOException ex =
        new InterruptedIOException("progress");
      // Carries the count so far, so the caller learns how far reading got before the
      // cancellation.
      ex.bytesTransferred = bytesRead;
      throw ex;
    }
    return x;
  }

  @Override
  public int read(byte[] b) throws IOException {
    int  nr = in.read(b);
    try {
      if (nr > 0) {
        bytesRead += nr;
        reporter.setProgress(bytesRead);
      }
    }
    catch (CancelException abort) {
      abort.printStackTrace();
      InterruptedIOException ex =
        new InterruptedIOException("progress");
      ex.bytesTransferred = bytesRead;
      throw ex;
    }
    return nr;
  }

  @Override
  public int read(byte[] b, int off, int len)
    throws IOException
  {
    int  nr = in.read(b, off, len);
    try {
      if (nr > 0) {
        bytesRead += nr;
        reporter.setProgress(bytesRead);
      }
    }
    catch (CancelException abort) {
      abort.printStackTrace();
      InterruptedIOException ex =
        new InterruptedIOException("progress");
      ex.bytesTransferred = bytesRead;
      throw ex;
    }
    return nr;
  }

  @Override
  public long skip(long n) throws IOException {
    long nr = in.skip(n);
    try {
      if (nr > 0) {
        // The skipped length is narrowed to int to match the counter.
        bytesRead += (int) nr;
        reporter.setProgress(bytesRead);
      }
    }
    catch (CancelException abort) {
      abort.printStackTrace();
      InterruptedIOException ex =
        new InterruptedIOException("progress");
      ex.bytesTransferred = bytesRead;
      throw ex;
    }
    return nr;
  }

  @Override
  public void close() throws IOException {

    // A cancellation here is only printed, so the wrapped stream is still closed.
    try {
      reporter.reset();
      reporter.endSubtask();
    }
    catch (CancelException abort) {
      abort.printStackTrace();
    }

    super.close();
  }

  @Override
  public synchronized void reset() throws IOException {
    in.reset();
    // Recomputes the count from what remains after the reset: with 1000 bytes available at
    // construction and 700 now, the count becomes 300.
    bytesRead = totalBytes - in.available();
    try {
      reporter.setProgress(bytesRead);
    }
    catch (CancelException abort) {
      abort.printStackTrace();
      InterruptedIOException ex =
        new InterruptedIOException("progress");
      ex.bytesTransferred = bytesRead;
      throw ex;
    }
  }
}
