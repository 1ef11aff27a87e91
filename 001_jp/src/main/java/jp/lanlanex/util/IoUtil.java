/*
 * Reads a whole file into a byte array and decodes a run of unsigned bytes into an int.
 */
package jp.lanlanex.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class IoUtil {
	public static byte[] readAllBytes(File f) throws IOException {
		if (f.exists() == false) {
			throw new FileNotFoundException(f.getAbsolutePath());
		}
		BufferedInputStream stream = null;
		try {
			// The buffer is sized from f.length() up front. The loop ends when the buffer is full,
			// because a zero-length read returns 0, or at end of stream, in which case any unread
			// tail stays zero.
			int flen = (int)f.length();
			byte[] buff = new byte[flen];
			stream = new BufferedInputStream(new FileInputStream(f));
			
			int offset = 0;
			int n = 0;
			while( ( n = stream.read(buff, offset, flen-offset) ) > 0 ) {
				offset += n;
			}
			return buff;
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}		
	
	public static int readInteger(byte[] buffer, int offset, int length, boolean bigEndian) {
        int num = 0;
        if (bigEndian) {
            for (int i = offset; i < (offset + length); i++) {
                // Each byte is masked to 0..255 and shifted in: bytes 01 02 give 258 big-endian
                // and 513 little-endian, and more than four bytes push the earliest ones out of
                // the int.
                num = 256 * num + (0xff & buffer[i]);
            }
        } else {
            for (int i = offset + length - 1; i >= offset; i--) {
                num = 256 * num + (0xff & buffer[i]);
            }
        }
        return num;
    }
	
	
}
