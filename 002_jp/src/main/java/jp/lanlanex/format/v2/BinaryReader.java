/*
 * Decodes a byte stream into fixed-width numbers, length-prefixed UTF-8 strings, zero-terminated
 * strings, primitive arrays and single bits, and counts every byte it consumes in position.
 * Fixed-width values are read into an 8-byte scratch array and decoded through a ByteBuffer
 * wrapped around it, so setBigEndian decides their byte order. String and array lengths come first
 * as compressed ints decoded by VarIntCodec. Every byte-aligned read first drops the rest of any
 * byte partly used by readBit, so bits and other data never share a byte.
 */
package jp.lanlanex.format.v2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import jp.lanlanex.binary.ClassTable;
import jp.lanlanex.format.VarIntCodec;

public class BinaryReader
{

	InputStream	input;
	byte scratch[] = new byte[8];
	/**
	 * Each fixed-width read fills scratch and then decodes from index 0 of this view, so both
	 * always refer to the same bytes.
	 */
	ByteBuffer	scratchBuffer	= ByteBuffer.wrap(scratch);
	/**
	 * Reused by every readString call and only ever enlarged, so a long string keeps its larger
	 * buffer for later reads.
	 */
	byte[]	stringBuffer= new byte[100_000]; //100k 程度?
	boolean	bigEndian	= true;
	int unusedMark = 0;
	/**
	 * Counts bytes consumed through this reader since construction, not the offset of the
	 * underlying stream.
	 */
	int position = 0;
	ArrayList strings = new ArrayList();
	public BinaryReader(InputStream stream)
	{
		ClassTable.initialize();
		this.input = stream;
	}
	/**
	 * Only values decoded through scratchBuffer follow this order; compressed ints and string
	 * bytes are read the same way either way.
	 */
	public void setBigEndian( boolean v )
	{
		if ( v == false )
		{
			this.scratchBuffer.order( ByteOrder.LITTLE_ENDIAN );
		}
		else
		{
			this.scratchBuffer.order( ByteOrder.BIG_ENDIAN );
		}
		this.bigEndian = v;
	}
	public int getPosition()
	{
		return this.position;
	}
	int[] lengthHolder = new int[1];
	private static final int INITIAL_ARRAY_CAPACITY = 4096;
	/**
	 * InputStream.read may return fewer bytes than asked for, so the loop keeps reading until len
	 * bytes have arrived or the stream ends.
	 */
	private void readFully( byte[] dest,int offset,int len ) throws IOException
	{
		while ( len > 0 )
		{
			int n = input.read( dest,offset,len );
			if ( n < 0 ) throw new EOFException();
			offset += n;
			len -= n;
		}
	}
	private int readLength() throws Exception
	{
		int len = readCompressedInt();
		if ( len < 0 ) throw new IOException( "Invalid length : " + len );
		return len;
	}
	/**
	 * Doubles the capacity but never past len; the long product avoids int overflow. With current
	 * 4096 and len 10000 the steps are 8192, then 10000.
	 */
	private static int grow( int current,int len )
	{
		return (int)Math.min( len,(long)current * 2 );
	}
	public double readDouble() throws Exception
	{
		resetBitReader();
		readFully( scratch,0,8 );
		position += 8;
		scratchBuffer.position( 0 );
		return scratchBuffer.getDouble();
	}
	public float readFloat() throws Exception
	{
		resetBitReader();
		readFully( scratch,0,4 );
		position += 4;
		scratchBuffer.position( 0 );
		return scratchBuffer.getFloat();
	}
	public int readInt() throws Exception
	{
		resetBitReader();
		readFully( scratch,0,4 );
		position += 4;
		scratchBuffer.position( 0 );
		return scratchBuffer.getInt();
	}
	public byte readByte() throws Exception
	{
		resetBitReader();
		position++;
		return (byte)input.read();
	}
	public void readBytes( byte[] dest, int offset, int len) throws Exception
	{
		resetBitReader();
		readFully( dest,offset,len );
		this.position += len;
	}
	
	/**
	 * Reads bytes up to a zero byte and turns each one into a char by itself. The zero is consumed
	 * and counted in position but is left out of the result.
	 */
	public String readCString() throws Exception
	{
		resetBitReader();
		String buffer = "";
		for(;;)
		{
			int r = input.read();
			if ( r < 0 ) throw new EOFException();
			byte b = (byte)r;
			this.position += 1;
			if ( b == 0 )
			{
				break;
			}
			buffer += (char)b;
		}
		return buffer;
	}
	public short readShort() throws Exception
	{
		resetBitReader();
		readFully( scratch,0,2 );
		position += 2;
		scratchBuffer.position( 0 );
		return scratchBuffer.getShort();
	}
	/**
	 * Decodes a compressed byte count and then that many UTF-8 bytes. For len 250000 the
	 * 100000-byte buffer fills, grows to 200000, fills again and grows to exactly 250000 for the
	 * last 50000 bytes.
	 */
	public String readString() throws Exception
	{
		resetBitReader();
		int len = readLength();
		int read = 0;
		while ( read < len )
		{
			if ( stringBuffer.length == read )
			{
				stringBuffer = Arrays.copyOf( stringBuffer,grow( stringBuffer.length,len ) );
			}
			int n = Math.min( len - read,stringBuffer.length - read );
			readFully( stringBuffer,read,n );
			read += n;
		}
		position += len;

		return new String( stringBuffer,0,len,"UTF-8" );
	}

	public int[] readIntArray() throws Exception
	{
		resetBitReader();
		int len = readLength();
		// The first allocation is capped at 4096 slots so that a large declared length costs
		// memory only as elements actually arrive; growth stops at len, so the returned array
		// holds exactly len elements.
		int[] array = new int[Math.min( len,INITIAL_ARRAY_CAPACITY )];
		for (int i = 0; i < len ; ++i) {
			if ( i == array.length )
			{
				array = Arrays.copyOf( array,grow( array.length,len ) );
			}
			array[i] = readInt();
		}
		return array;
	}
	public float[] readFloatArray() throws Exception
	{
		resetBitReader();
		int len = readLength();
		float[] array = new float[Math.min( len,INITIAL_ARRAY_CAPACITY )];
		for (int i = 0; i < len ; ++i) {
			if ( i == array.length )
			{
				array = Arrays.copyOf( array,grow( array.length,len ) );
			}
			array[i] = readFloat();
		}
		return array;
	}
	public double[] readDoubleArray() throws Exception
	{
		resetBitReader();
		int len = readLength();
		double[] array = new double[Math.min( len,INITIAL_ARRAY_CAPACITY )];
		for (int i = 0; i < len ; ++i) {
			if ( i == array.length )
			{
				array = Arrays.copyOf( array,grow( array.length,len ) );
			}
			array[i] = readDouble();
		}
		return array;
	}
	public int readCompressedInt() throws Exception {
        // VarIntCodec reports how many bytes the encoding used in lengthHolder[0], which keeps
        // position exact.
        int value = VarIntCodec.decodeLength( this.input, lengthHolder);
        this.position += lengthHolder[0];
        return value;
    }
	int	bitIndex	= 0;
	int currentByte = 0;
	/**
	 * Bits come most significant first. bitIndex 0 means no byte is loaded and 8 means the loaded
	 * byte is used up; either way a new byte is fetched.
	 */
	public boolean readBit() throws Exception
	{
		if ( bitIndex == 0 )
		{
			currentByte = this.input.read();
			position += 1;
		}
		else if ( bitIndex == 8 )
		{
			currentByte = this.input.read();
			position += 1;
			bitIndex = 0;
		}
		int bit =  ( currentByte >> ( 7 - (bitIndex++) )) & 0x01;
		if ( bit == 1 )
			return true;
		else
			return false;
	}
	/**
	 * Any bits left in the current byte are dropped, so the next readBit starts on a fresh byte.
	 */
	private void resetBitReader()
	{
		if ( bitIndex != 0)
		{
			bitIndex = 0;
		}
	}
}
