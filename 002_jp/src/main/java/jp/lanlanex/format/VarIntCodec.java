/*
 * Converts an int from 0 to 2^28−1 into one to four big-endian bytes of seven value bits each, and
 * reads such a sequence back from a stream.
 */
package jp.lanlanex.format;

import java.io.IOException;
import java.io.InputStream;

/**
 * 可変長整数のエンコーダ・デコーダです。
 * */
public class VarIntCodec {

    /**
     * 整数を指定し、 可変長のバイナリに変換
     * 32bit -> 8bit*4
     * */
    public static byte[] encodeLength(int k) throws IOException {
        byte[] b;
        // Every byte but the last has its high bit set to signal that more follow; 300 encodes as
        // 0x82 0x2C, since 300 >> 7 is 2 and 300 & 0x7f is 44.
        if (k < 128) {
            b = new byte[1];
            b[0] = (byte) k;
        } else if (k < 128 * 128) {
            b = new byte[2];
            b[0] = (byte) (0x80 | ((k >> 7) & 0x7f));
            b[1] = (byte) (0x7f & k);
        } else if (k < 128 * 128 * 128) {
            b = new byte[3];
            b[0] = (byte) (0x80 | ((k >> 14) & 0x7f));
            b[1] = (byte) (0x80 | ((k >> 7) & 0x7f));
            b[2] = (byte) (k & 0x7f);

        } else if (k < 128 * 128 * 128 * 128) {
            b = new byte[4];
            b[0] = (byte) (0x80 | ((k >> 21) & 0x7f));
            b[1] = (byte) (0x80 | ((k >> 14) & 0x7f));
            b[2] = (byte) (0x80 | ((k >> 7) & 0x7f));
            b[3] = (byte) (k & 0x7f);
        } else {
            // 128^4 is 2^28, so values from 2^28 up are refused.
            throw new IOException("Not supported  _" + k);
        }
        return b;
    }

    /**
     * 可変長バイナリから整数値を出力
     */
    public static int decodeLength(InputStream f, int[] cnt) throws Exception {
        int n;
        int r;

        r = f.read();
        // cnt[0] receives how many bytes were consumed so the caller can advance its offset;
        // reading 0x82 then 0x2C sets cnt[0] to 2 and returns (2 << 7) | 44 = 300.
        if ((r & 0x80) == 0) {
            cnt[0] = 1;
            return r & 0xff; // byte unsigned
        } else {
            n = f.read();
            if ((n & 0x80) == 0) {
                cnt[0] = 2;
                return ((r & 0x7f) << 7) | ((n & 0x7f));
            } else {
                int o;
                o = f.read();
                if ((o & 0x80) == 0) {
                    cnt[0] = 3;
                    return ((r & 0x7f) << 14) | ((n & 0x7f) << 7)
                            | ((o & 0xff));
                } else {
                    int p;
                    p = f.read();
                    if ((p & 0x80) == 0) {
                        cnt[0] = 4;
                        return ((r & 0x7f) << 21) | ((n & 0x7f) << 14)
                                | ((o & 0x7f) << 7) | ((p & 0xff));
                    }
                }
            }
        }
        // Reached when a fourth byte still has its high bit set, which encodeLength never writes.
        throw new Exception("Not supported  _");
    }

}
