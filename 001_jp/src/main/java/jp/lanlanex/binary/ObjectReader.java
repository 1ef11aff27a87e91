package jp.lanlanex.binary;

import java.io.IOException;

/**
 * Single-method contract; any IOException from readFrom goes to its caller.
 */
public interface ObjectReader {
    void readFrom(BinaryWriter binaryWriter) throws IOException;
}
