/*
 * Reads a whole file into a byte array, and folds a run of bytes into an int in either byte order.
 */
package jp.lanlanex.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ByteUtil {
    public static byte[] readAllBytes(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }

        BufferedInputStream is = null;

        try {
            byte[] bytes = null;

            // The array is sized from the file length up front; the loop ends once read returns 0
            // or less, which also happens when the array is full.
            int total = (int) file.length();
            int offset = 0;
            int n;

            bytes = new byte[total];
            is = new BufferedInputStream(new FileInputStream(file));

            while ((n = is.read(bytes, offset, total - offset)) > 0) {
                offset += n;
            }

            return bytes;
        }
        finally {
            // A failure while closing is only printed, so it does not replace the result or an
            // exception already thrown.
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static int bytesToInt(byte[] b, int offset, int length, boolean bigEndian) {
        int value = 0;

        if (bigEndian) {
            for (int i = offset; i < offset + length; ++i) {
                // Masking with 0xFF keeps each byte unsigned. Example: {0x12, 0x34} gives 0x1234
                // (4660) big-endian and 0x3412 (13330) little-endian.
                value = value * 0x100 + (b[i] & 0xFF);
            }
        }
        else {
            for (int i = offset + length - 1; i >= offset; --i) {
                value = value * 0x100 + (b[i] & 0xFF);
            }
        }

        return value;
    }
}
