/*
 * Accumulates output in an in-memory byte buffer, mixing whole-byte writes with runs of bit-packed
 * data. Byte-level writes (writeByte, writeShort, writeString, writeBytes) are allowed only while
 * no bit run is open. Bits go between beginBits and endBits, and endBits pads and writes any
 * partial byte. Every byte that reaches the buffer, by either path, is counted through advance.
 * endBits must come before toByteArray, or toByteArray throws.
 */
package jp.lanlanex.io;

import a.CoreStrings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ビットパターン書き込み
 */
public class BitWriter {
    protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Non-null only between beginBits and endBits; while it is set, byte-level writes and a second
     * beginBits throw.
     */
    protected BitState bitState;

    /** 書き込んだバイト数 */
    protected int bitCount;

    protected interface BitState {
        //---抽象メソッド---//
        /**
         * 指定量のビットを書き込みます。
         * 
         * @param bits
         * @param num_bits
         */
        void writeBits(int bits, int num_bits) throws IOException;

        /**
         * 現在のバイトを書き込み、次のバイトへ進みます。
         */
        void flushByte() throws IOException;

        /**
         * 全てのビットを出力し、現在のバイトを書き込みます。
         */
        void flush() throws IOException;
    }

    /**
     * バイト配列を取得します。
     * 
     * @return 全ビットを出力したバイト配列
     */
    public byte[] toByteArray() throws IOException {
        flushBytes();
        return buffer.toByteArray();
    }

    public void flush() throws IOException {
        flushBytes();
    }

    /**
     * Throws while a bit run is open, so unfinished bits never end up between bytes; otherwise it
     * only flushes the byte stream and does not close a bit run.
     */
    public void flushBytes() throws IOException {
        if (bitState != null)
            throw new RuntimeException(CoreStrings.lookup("CORE-0195"));

        buffer.flush();
    }

    public void writeString(String s) throws IOException {
        flushBytes();
        // Uses the platform default charset and writes no length prefix or terminator.
        byte[] bytes = s.getBytes();
        buffer.write(bytes);
        advance(bytes.length);
    }

    public void writeByte(int b) throws IOException {
        flushBytes();
        buffer.write((byte) (b & 0xFF));
        advance(1);
    }

    /**
     * Low byte first: 0x1234 writes 0x34 then 0x12; any bits above 16 are dropped.
     */
    public void writeShort(int s) throws IOException {
        flushBytes();
        buffer.write((byte) (s & 0xFF));
        buffer.write((byte) ((s >> 8) & 0xFF));
        advance(2);
    }

    public void writeBytes(byte[] b) throws IOException {
        flushBytes();
        buffer.write(b);
        advance(b.length);
    }

    public void beginBits() throws IOException {
        if (bitState != null)
            throw new RuntimeException(CoreStrings.lookup("CORE-0196"));

        bitState = new BitState() {
            byte pending = 0;

            int freeBits = 8;

            // Packs the low num_bits of bits, most significant first, into the free positions from
            // high to low. Example on a fresh byte: writeBits(0b101, 3) gives pending 0xA0 with 5
            // bits free; writeBits(0b110011, 6) then places the top five bits 11001 to make 0xB9,
            // writes that byte, and puts the last bit at 0x80.
            public void writeBits(int bits, int num_bits) throws IOException {
                while (num_bits > 0) {
                    int use_bits = (num_bits < freeBits) ? num_bits : freeBits;

                    // Mask of use_bits ones; pad shifts away from the right the bits that a later
                    // pass of the loop will write.
                    int used = 0xFF >>> (8 - use_bits);
                    int pad = num_bits - use_bits;
                    int value = (used & (bits >>> pad)) << (freeBits - use_bits);
                    pending |= value;

                    freeBits -= use_bits;
                    num_bits -= use_bits;

                    if (freeBits == 0)
                        flushByte();
                }
            }

            public void flushByte() throws IOException {
                buffer.write(pending);
                freeBits = 8;
                pending = 0;

                advance(1);
            }

            // Pads an unfinished byte with zero low bits; writes nothing when the current byte is
            // still empty.
            public void flush() throws IOException {
                if (freeBits != 8)
                    flushByte();
            }
        };
    }

    public void writeBits(int bits, int num_bits) throws IOException {
        if (bitState == null) {
            throw new RuntimeException(CoreStrings.lookup("CORE-0197") + CoreStrings.lookup("CORE-0198"));
        }
        bitState.writeBits(bits, num_bits);
    }

    public void endBits() throws IOException {
        if (bitState == null) {
            throw new RuntimeException(CoreStrings.lookup("CORE-0199"));
        }
        bitState.flush();
        bitState = null;
    }

    /**
     * Returns the count before the increase, which is the offset where the just-written data
     * starts.
     */
    protected int advance(int amount) {
        int pos = bitCount;
        bitCount += amount;
        return pos;
    }
}
