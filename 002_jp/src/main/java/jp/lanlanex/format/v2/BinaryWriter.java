/*
 * Serializes values into an in-memory byte buffer using the same fixed-width, compressed-int,
 * string and bit layouts that BinaryReader decodes. writeObject sends a value through
 * writeObjectRef, which maps each ID to the first equal ID seen, and then through writeObjectBody.
 * That method writes either a back-reference to an instance already written or a ClassTable type
 * code followed by the body from writeValue. writeValue picks a layout by runtime type and
 * recurses through writeObject for list, map and array elements. Single bits gather in bitBuffer
 * until eight are held or a byte-aligned write flushes them. finish, then toByteArray, yields the
 * result.
 */
package jp.lanlanex.format.v2;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.lanlanex.binary.ClassTable;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Region;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.format.VarIntCodec;
import jp.lanlanex.framework.ID;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.binary.ObjectReader;

public class BinaryWriter
{
	
	ByteArrayOutputStream	buffer	= new ByteArrayOutputStream();
	boolean	bigEndian	= true;

	byte[]	scratch	= new byte[8];
	ByteBuffer	scratchBuffer	= ByteBuffer.wrap( scratch );
	int	version;

	/**
	 * Free-form settings that are only stored here; getBoolean falls back to its default when a
	 * name is unset.
	 */
	HashMap	properties	= new HashMap();
	
	ArrayList strings = new ArrayList();

	static boolean	debug	= false;
	/**
	 * Keyed by equals and hashCode. Each entry lists every distinct instance written under that
	 * key, together with its index in objects.
	 */
	HashMap	objectRefs	= new HashMap();

	/**
	 * Holds every registered object; an object's index here is the number its back-references
	 * carry.
	 */
	ArrayList	objects	= new ArrayList();
	/**
	 * Maps an ID to the first equal ID written, so later equal IDs become that same instance and
	 * can be found by identity.
	 */
	HashMap	identityIds	= new HashMap();
	/**
	 * Static, so the per-class counts that writeValue keeps build up across every writer in the
	 * process.
	 */
	public static HashMap	classCounts	= new HashMap();

	static class ObjectRef
	{

		Object	object;
		int	index;

		ObjectRef(Object obj,int index)
		{
			this.object = obj;
			this.index = index;
		}
	}
	public BinaryWriter()
	{
		ClassTable.initialize();
	}
	public BinaryWriter( int version )
	{
		this.version = version;
		ClassTable.initialize();
	}
	public int size()
	{
		return buffer.size();
	}
	/**
	 * Only values encoded through scratchBuffer follow this order. Set it before writing, and read
	 * with the same setting.
	 */
	public void setBigEndian( boolean bigendian )
	{
		this.scratchBuffer.order( bigendian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN );
		this.bigEndian = bigendian;
	}

	/**
	 * Closing a ByteArrayOutputStream has no effect, so the bytes written so far are returned and
	 * further writes still work.
	 */
	public byte[] toByteArray() throws IOException
	{
		buffer.close();
		return buffer.toByteArray();
	}
	public Object getProperty( String name )
	{
		return properties.get( name );
	}
	public void setProperty( String name,Object value )
	{
		properties.put( name,value );
	}
	public boolean getBoolean( String name,boolean defaultValue )
	{
		Boolean value = (Boolean)properties.get( name );
		if ( value == null )
			return defaultValue;
		return value.booleanValue();
	}

	public void writeDouble( double value ) throws IOException
	{
		flushBits();
		scratchBuffer.position( 0 );
		scratchBuffer.putDouble( value );	
		buffer.write( scratch,0,8 );
	}
	public void writeFloat( float value ) throws IOException
	{
		flushBits();
		scratchBuffer.position( 0 );

		scratchBuffer.putFloat( value );

		buffer.write( scratch,0,4 );
	}
	/**
	 * Byte-aligned writes call this first, so pending bits take a byte of their own before the
	 * next value.
	 */
	private void flushBits()
	{
		if ( bitCount > 0 )
		{
			flushBitBuffer();
		}
	}

	public void writeInt( int value )
	{
		flushBits();
		scratchBuffer.position( 0 );

		scratchBuffer.putInt( value );	

		buffer.write( scratch,0,4 );
	}

	public void writeLong( long value )
	{
		flushBits();
		scratchBuffer.position( 0 );

		scratchBuffer.putLong( value );

		buffer.write( scratch,0,8 );
	}

	public void writeShort( short value )
	{
		flushBits();
		scratchBuffer.position( 0 );

		scratchBuffer.putShort( value );

		buffer.write( scratch,0,2 );
	}

	public void writeByte( byte value )
	{
		flushBits();
		scratchBuffer.position( 0 );

		scratchBuffer.put( value );

		buffer.write( scratch,0,1 );
	}

	public void writeBytes( byte value[] )
	{
		flushBits();
		buffer.write( value,0,value.length );
	}
	public void writeCompressedInt( int value ) throws IOException
	{
		buffer.write( VarIntCodec.encodeLength( value ) );
	}
	/**
	 * Takes a whole byte, 1 or 0, rather than a single bit.
	 */
	public void writeBoolean( boolean value ) throws IOException
	{
		flushBits();
		if ( value == true )
		{
			buffer.write( 1 );
		}
		else
		{
			buffer.write( 0 );
		}
	}
	/**
	 * The prefix counts UTF-8 bytes, not chars: "é" is written as length 2 followed by two bytes.
	 */
	public void writeString( String s ) throws IOException
	{
		flushBits();
		byte data[] = s.getBytes( "UTF-8" );
		writeCompressedInt( data.length );
		buffer.write( data );
	}
	/**
	 * Compares by identity, newest entry first, so an equal but distinct object returns -1 and
	 * will be written again in full.
	 */
	public int findObjectIndex( Object value )
	{
		ArrayList l = (ArrayList)objectRefs.get( value );
		if ( l == null )
			return -1;

		for (int i = l.size()-1; i >= 0 ; --i) {
			ObjectRef ref = (ObjectRef)l.get( i );
			if ( ref.object == value )
			{
				return ref.index;
			}
		}
		return -1;
	}
	/**
	 * Appends the value to objects and files it under its equals key. It is called after the body
	 * is written, so objects nested inside a value get lower indexes than the value itself.
	 */
	public void registerObject( Object value )
	{
		ArrayList l = (ArrayList)objectRefs.get( value );
		if ( l == null )
			l = new ArrayList();

		this.objects.add( value );
		int index = objects.size() - 1;
		l.add( new ObjectRef( value,index ) );

		objectRefs.put( value,l );
	}
	public void writeObject( Object value ) throws IOException
	{
		writeObjectRef( value,true );
	}
	/**
	 * After the lookup an ID is replaced by the first equal instance, so the identity check in
	 * findObjectIndex finds it and a back-reference is written.
	 */
	public void writeObjectRef( Object value,boolean returnIndex ) throws IOException
	{
		if ( value instanceof ID )
		{
			ID id = (ID)identityIds.get( value );
			if ( id != null )
			{
				if ( id.equals( value ) == false )
				{
					throw new RuntimeException( "Illegal State" );
				}
				value = id;
			}
			else
			{
				identityIds.put( value,value );
			}
		}
		writeObjectBody( value,returnIndex );
	}
	/**
	 * When returnIndex is false neither the reference code nor the type code is written, so the
	 * caller must know what comes next.
	 */
	public void writeObjectBody( Object value,boolean returnIndex ) throws IOException
	{
		flushBits();
		int index = this.findObjectIndex( value );
		if ( index >= 0 )
		{
			if ( returnIndex )
			{
				// A back-reference is the compressed code 33 followed by the object's index as a
				// fixed 4-byte int.
				this.writeCompressedInt( 33 ); //Ref Code 
			}
			this.writeInt( index );
		}
		else
		{
			try
			{
				if ( returnIndex )
				{
					int id = ClassTable.codeOf( value );
					this.writeCompressedInt( id );
				}
				this.writeValue( value );
				registerObject( value );
			}
			catch ( Exception e )
			{
				if ( DebugUtil.isDeveloperMode() == false ) throw e;
				e.printStackTrace();
			}
		}
	}
	private void writeValue( Object value ) throws IOException
	{
		if ( value != null )
		{
			// Tallies how many values of each runtime class reach this method.
			Integer cn = (Integer)classCounts.get( value.getClass() );
			if ( cn == null )
			{
				classCounts.put( value.getClass(),1 );
			}
			else
			{
				classCounts.put( value.getClass(),cn.intValue() + 1 );
			}
		}

		// null has no body. Because it is still registered, later nulls are written as references
		// to the first one. ObjectReader is tested first, so a class with its own readFrom takes
		// precedence over the built-in cases below.
		if ( value == null )
		{
			return;
		}
		else if ( value instanceof ObjectReader )
		{
			((ObjectReader)value).readFrom( this );
		}
		else if ( value instanceof Integer )
		{
			this.writeInt( ((Integer)value).intValue() );
		}
		else if ( value instanceof java.lang.Boolean )
		{
			this.writeBoolean( ((Boolean)value).booleanValue() );
		}
		else if ( value instanceof Float )
		{
			this.writeFloat( ((Float)value).floatValue() );
		}
		else if ( value instanceof Double )
		{
			this.writeDouble( ((Double)value).doubleValue() );
		}
		else if ( value instanceof Long )
		{
			this.writeLong( ((Long)value).longValue() );
		}
		else if ( value instanceof Short )
		{
			this.writeShort( ((Short)value).shortValue() );
		}
		else if ( value instanceof Character )
		{
			// A Character is written as a one-character string, not as a two-byte value.
			this.writeString( value.toString() );
		}
		else if ( value instanceof Byte )
		{
			this.writeByte( ((Byte)value).byteValue() );
		}
		else if ( value instanceof LDColor )
		{
			this.writeInt( ((LDColor)value).getRGB() );
		}
		else if ( value instanceof String )
		{
			this.writeString( (String)value );
		}
		else if ( value instanceof File )
		{
			// Both the path as given and its absolute form are written, each as a length-prefixed
			// string.
			this.writeString( ((File)value).getPath() );
			this.writeString( ((File)value).getAbsolutePath() );
		}
		else if ( value instanceof Bounds )
		{
			// The fields are cast to int, so any fractional part is dropped.
			writeInt( (int)((Bounds)value).x );
			writeInt( (int)((Bounds)value).y );
			writeInt( (int)((Bounds)value).width );
			writeInt( (int)((Bounds)value).height );
		}
		else if ( value instanceof Rectangle2D.Float )
		{
			writeFloat( ((Rectangle2D.Float)value).x );
			writeFloat( ((Rectangle2D.Float)value).y );
			writeFloat( ((Rectangle2D.Float)value).width );
			writeFloat( ((Rectangle2D.Float)value).height );
		}
		else if ( value instanceof LDRect )
		{
			writeInt( ((LDRect)value).x );
			writeInt( ((LDRect)value).y );
			writeInt( ((LDRect)value).width );
			writeInt( ((LDRect)value).height );
		}
		else if ( value instanceof Point2 )
		{
			writeDouble( ((Point2)value).x );
			writeDouble( ((Point2)value).y );
		}
		else if ( value instanceof Point2D.Float )
		{
			writeFloat( ((Point2D.Float)value).x );
			writeFloat( ((Point2D.Float)value).y );
		}
		else if ( value instanceof Region )
		{
			writeInt( ((Region)value).x );
			writeInt( ((Region)value).y );
		}
		else if ( value instanceof List )
		{
			List l = (List)value;
			writeCompressedInt( l.size() );
			for (int i = 0; i < l.size() ; ++i) {
				writeObject( l.get( i ) );
			}
		}
		else if ( value instanceof Map )
		{
			// Writes the entry count and then each key and its value through writeObject, in the
			// map's iteration order.
			HashMap map = (HashMap)value;
			Set keySet = map.keySet();
			writeCompressedInt( keySet.size() );
			Iterator it = keySet.iterator();
			while(it.hasNext())
			{
				Object key = it.next();
				Object v = map.get( key );
				writeObject( key );
				writeObject( v );
			}
		}
		else if ( value instanceof AffineMatrix )
		{
			AffineMatrix transform = (AffineMatrix)value;
			double[] m = new double[6];
			transform.getMatrix( m );
			writeDouble( m[0] );
			writeDouble( m[1] );
			writeDouble( m[2] );
			writeDouble( m[3] );
			writeDouble( m[4] );
			writeDouble( m[5] );
		}
		else if ( value instanceof Font )
		{
			Font font = (Font)value;
			writeString( font.getFontName() );
			writeInt( font.getStyle() );
			writeFloat( font.getSize2D() );
		}
		else if ( value instanceof int[] )
		{
			writeIntArray( (int[])value );
		}
		else if ( value instanceof float[] )
		{
			writeFloatArray( (float[])value );
		}
		else if ( value instanceof double[] )
		{
			writeDoubleArray( (double[])value );
		}
		else if ( value instanceof Object[] )
		{
			//Rank 判定
			int rank = 1;
			Object[] arr = (Object[])value;
			Class klass = value.getClass();
			// Finds the nesting depth and the innermost element type. For a String[][] the
			// component String[] is an array, so rank becomes 2; then String is not, so rank 2 and
			// the code of String are written before the elements.
			for (;; ++rank) {
				Class elemType = klass.getComponentType();
				if ( elemType.isArray() == false )
				{
					int typeId = ClassTable.codeOf( elemType );
					//Rank, Type
					writeCompressedInt( rank );
					writeCompressedInt( typeId );
					writeObjectArray( arr,rank );
					break;
				}
				klass = elemType;
			}
		}
		else if ( value.getClass().equals( Object.class ) )
		{
			throw new RuntimeException( "Illegal State : " );
		}
		else if ( value instanceof Shape )
		{
			throw new RuntimeException( "Not Implemented " );
		}
		else if ( value instanceof BufferedImage )
		{
			throw new RuntimeException( "Not Implemented " );

		}
		else
		{
			throw new RuntimeException( "Not supported class " + value.getClass().getName() );
		}
	}

	/**
	 * Each array level starts with its compressed length.
	 */
	private void writeObjectArray( Object[] arr,int rank ) throws IOException
	{
		writeCompressedInt( arr.length );
		// Elements of the innermost Object array go through writeObject, so they carry type codes
		// and can become back-references.
		if ( rank == 1 )
		{
			for (int i = 0; i < arr.length ; ++i) {
				this.writeObject( arr[i] );
			}
		}
		else
		{
			if ( debug )
			{
				System.out.printf( "rea %s\t\t\t\t\t@@BReaderV1\n",arr[0].toString() );
			}
			// Inner arrays are written inline by their own layout, with no type code and no
			// reference tracking.
			for (int i = 0; i < arr.length ; ++i) {
				if ( arr[i] instanceof double[] )
				{
					this.writeDoubleArray( (double[])arr[i] );
				}
				else if ( arr[i] instanceof Object[] )
				{
					this.writeObjectArray( (Object[])arr[i],rank - 1 );
				}
				else if ( arr[i] instanceof float[] )
				{
					this.writeFloatArray( (float[])arr[i] );
				}
				else if ( arr[i] instanceof int[] )
				{
					this.writeIntArray( (int[])arr[i] );
				}
				else if ( arr[i] instanceof byte[] )
				{
					throw new RuntimeException( "Not Implemented " );
				}
				else
				{
					throw new RuntimeException( "Not Implemented " + arr[i] );
				}
			}
		}
	}
	
	/**
	 * A compressed count followed by 4-byte ints in the current byte order; the float and double
	 * versions below use 4 and 8 bytes.
	 */
	public void writeIntArray( int[] array ) throws IOException
	{
		flushBits();
		int len = array.length;
		writeCompressedInt( len );
		for (int i = 0; i < len ; ++i) {
			writeInt( array[i] );
		}
	}
	public void writeFloatArray( float[] array ) throws IOException
	{
		flushBits();
		int len = array.length;
		writeCompressedInt( len );
		for (int i = 0; i < len ; ++i) {
			writeFloat( array[i] );
		}
	}
	public void writeDoubleArray( double[] array ) throws IOException
	{
		flushBits();
		int len = array.length;
		writeCompressedInt( len );
		for (int i = 0; i < len ; ++i) {
			writeDouble( array[i] );
		}
	}


	/**
	 * Writes any pending bits as a last partial byte, with the unused low bits left zero.
	 */
	public void finish() throws IOException
	{
		if ( bitCount > 8 )
		{
			throw new RuntimeException( "Illegal State : " + bitCount );
		}
		flushBits(); 
		buffer.flush();
		buffer.close();
	}
	int bitCount	= 0;
	int bitBuffer	= 0;
	/**
	 * Bits fill from the most significant end: true, true, true and then a flush writes 0xE0. The
	 * eighth bit writes the byte at once.
	 */
	public void writeBit( boolean bit ) throws IOException
	{
		bitBuffer = bitBuffer | ((bit == true ? 1 : 0) << (7 - bitCount) );
		++bitCount;
		if ( bitCount == 8 )
		{
			//バッファを吐き出す
			flushBitBuffer();
		}
	}
	private void flushBitBuffer()
	{
		buffer.write( bitBuffer );
		bitCount = 0;
		bitBuffer = 0;
	}
	public int getVersion()
	{
		return this.version;
	}
	/**
	 * Adds the string only if no equal string is present yet, keeping the order in which strings
	 * first arrive.
	 */
	public void addString( String string )
	{
		if ( strings.contains( string ) )
			return;
		
		this.strings.add( string );
	}
	/**
	 * Returns the collected strings in the order they were first added.
	 */
	public String[] getStrings()
	{
		return (String[])this.strings.toArray( new String[0] );
	}
}
