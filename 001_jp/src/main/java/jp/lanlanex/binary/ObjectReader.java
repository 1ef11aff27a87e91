/*
 * Declares one callback that takes a BinaryWriter and may throw IOException.
 */
package jp.lanlanex.binary;

import java.io.IOException;

import jp.lanlanex.format.v2.BinaryWriter;

public interface ObjectReader {
    void readFrom(BinaryWriter binaryWriter) throws IOException;
}
