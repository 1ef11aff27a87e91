/*
 * Turns the bytes of an exported model back into objects. readObject reads a compressed type id
 * and passes it to readBody, which reads plain values, lists, maps, arrays and interned ids
 * itself. For any other id it builds the class from the type table and lets that object read its
 * own fields through this stream. Every object read, null included, takes the next index in
 * objects once its body is done, so nested values are numbered before the container that holds
 * them. Fixed-size numbers go through an 8-byte scratch buffer, and single bits share a byte until
 * an aligned read starts.
 */
package jp.telvifen.io;

import java.io.EOFException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import jp.lanlanex.format.VarIntCodec;
import jp.telvifen.avatar.AvatarData;
import jp.telvifen.base.WarpDeformer;
import jp.telvifen.draw.TextureData;
import jp.telvifen.id.DeformerId;
import jp.telvifen.id.ModelPartId;
import jp.telvifen.id.ParamId;
import jp.telvifen.model.AffineEntry;
import jp.telvifen.model.AffineGroupBase;
import jp.telvifen.model.ModelData;
import jp.telvifen.model.ModelDraw;
import jp.telvifen.model.ModelPart;
import jp.telvifen.param.ParamEntry;
import jp.telvifen.param.ParamPivots;
import jp.telvifen.param.ParamSet;
import jp.telvifen.param.PivotEntry;

/**
 * Reads back what BinaryWriter writes: big-endian numbers, compressed lengths, bits and
 * type-tagged objects. A type id is followed by the body, and type 33 by the index of an object
 * read before; objects are numbered when their body is complete, as the writer numbers them.
 */
public class ReadStream
{
	/**
	 * After this id comes a 4-byte index into objects instead of a body.
	 */
	static final int TYPE_REF = 33;

	/**
	 * Runtime class of each editor type id of the exported model (the writer's type table):
	 * 50 draw data id, 51 base data id, 60 parameter id, 134 parts id; 65 box grid, 66 pivot
	 * manager, 67 parameter pivots, 68 affine, 69 affine entry, 70 texture; 131 parameter
	 * definition, 133 parts, 136 model, 137 parameter definition set, 142 avatar parts.
	 */
	static Class[] types = new Class[145];
	static {
		// Entries 1 to 31 are used only as element classes in readArray; readBody handles those
		// ids in its switch before it looks at the table.
		types[1] = String.class;
		types[2] = Integer.class;
		types[3] = Boolean.class;
		types[4] = Float.class;
		types[5] = Double.class;
		types[6] = Long.class;
		types[7] = Short.class;
		types[8] = Character.class;
		types[9] = Byte.class;
		types[15] = ArrayList.class;
		types[16] = HashMap.class;
		types[29] = int.class;
		types[30] = double.class;
		types[31] = float.class;
		types[50] = ModelDraw.class;
		types[51] = DeformerId.class;
		types[60] = ParamId.class;
		types[65] = WarpDeformer.class;
		types[66] = ParamPivots.class;
		types[67] = PivotEntry.class;
		types[68] = AffineGroupBase.class;
		types[69] = AffineEntry.class;
		types[70] = TextureData.class;
		types[131] = ParamEntry.class;
		types[133] = ModelPart.class;
		types[134] = ModelPartId.class;
		types[136] = ModelData.class;
		types[137] = ParamSet.class;
		types[142] = AvatarData.class;
	}

	InputStream in;
	int version;
	/**
	 * A list of two strings, for example, numbers the strings 0 and 1 and the list 2.
	 */
	ArrayList objects = new ArrayList();
	/**
	 * Eight bytes fit the widest fixed value, a double or a long.
	 */
	byte[] scratch = new byte[8];
	ByteBuffer scratchBuffer = ByteBuffer.wrap(scratch);
	int[] lengthHolder = new int[1];
	int bitIndex = 0;
	int currentByte = 0;

	public ReadStream(InputStream in)
	{
		this.in = in;
	}

	/**
	 * Format version from the file header; some fields exist only from a version on.
	 */
	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	private void readFully(int len) throws Exception
	{
		// Any byte-aligned read drops the bits left over in a partly read byte.
		bitIndex = 0;
		int offset = 0;
		while (offset < len) {
			// read may return fewer bytes than asked, so the loop repeats; -1 before len bytes
			// arrive raises EOFException.
			int n = in.read(scratch, offset, len - offset);
			if (n < 0) throw new EOFException();
			offset += n;
		}
		// Rewinding makes the get calls start at the first byte; a ByteBuffer's default order is
		// big-endian.
		scratchBuffer.position(0);
	}

	public byte readByte() throws Exception
	{
		readFully(1);
		return scratch[0];
	}

	public boolean readBoolean() throws Exception
	{
		return readByte() != 0;
	}

	public int readInt() throws Exception
	{
		readFully(4);
		return scratchBuffer.getInt();
	}

	public float readFloat() throws Exception
	{
		readFully(4);
		return scratchBuffer.getFloat();
	}

	public int readCompressedInt() throws Exception
	{
		bitIndex = 0;
		return VarIntCodec.decodeLength(in, lengthHolder);
	}

	/**
	 * Bits are packed most significant first; the next aligned read drops the rest of the byte.
	 */
	public boolean readBit() throws Exception
	{
		if (bitIndex == 0) {
			currentByte = in.read();
			if (currentByte < 0) throw new EOFException();
		}
		// For the byte 10100000, successive calls give true, false, true, then false.
		boolean bit = ((currentByte >> (7 - bitIndex)) & 1) == 1;
		// After the eighth bit the index wraps to 0, so the next call reads a fresh byte.
		bitIndex = (bitIndex + 1) % 8;
		return bit;
	}

	public String readString() throws Exception
	{
		// The length counts UTF-8 bytes, not characters.
		int len = readCompressedInt();
		byte[] data = new byte[len];
		int offset = 0;
		while (offset < len) {
			int n = in.read(data, offset, len - offset);
			if (n < 0) throw new EOFException();
			offset += n;
		}
		return new String(data, "UTF-8");
	}

	public int[] readIntArray() throws Exception
	{
		int[] array = new int[readCompressedInt()];
		for (int i = 0; i < array.length; i++) {
			array[i] = readInt();
		}
		return array;
	}

	public float[] readFloatArray() throws Exception
	{
		float[] array = new float[readCompressedInt()];
		for (int i = 0; i < array.length; i++) {
			array[i] = readFloat();
		}
		return array;
	}

	public double[] readDoubleArray() throws Exception
	{
		double[] array = new double[readCompressedInt()];
		for (int i = 0; i < array.length; i++) {
			readFully(8);
			array[i] = scratchBuffer.getDouble();
		}
		return array;
	}

	public Object readObject() throws Exception
	{
		int type = readCompressedInt();
		if (type == TYPE_REF) {
			// The index must name an object whose body is already complete, or ArrayList.get
			// throws IndexOutOfBoundsException.
			return objects.get(readInt());
		}
		Object value = readBody(type);
		// The object is added only after readBody returns, so its own children are numbered first.
		objects.add(value);
		return value;
	}

	private Object readBody(int type) throws Exception
	{
		switch (type) {
		case 0:
			return null;
		case 1:
			return readString();
		case 8:
			// A character is stored as a one-character string.
			return Character.valueOf(readString().charAt(0));
		case 2:
			return Integer.valueOf(readInt());
		case 3:
			return Boolean.valueOf(readBoolean());
		case 4:
			return Float.valueOf(readFloat());
		case 5:
			readFully(8);
			return Double.valueOf(scratchBuffer.getDouble());
		case 6:
			readFully(8);
			return Long.valueOf(scratchBuffer.getLong());
		case 7:
			readFully(2);
			return Short.valueOf(scratchBuffer.getShort());
		case 9:
			return Byte.valueOf(readByte());
		case 15: {
			int size = readCompressedInt();
			ArrayList list = new ArrayList(size);
			for (int i = 0; i < size; i++) {
				list.add(readObject());
			}
			return list;
		}
		case 16: {
			int size = readCompressedInt();
			HashMap map = new HashMap();
			for (int i = 0; i < size; i++) {
				Object key = readObject();
				map.put(key, readObject());
			}
			return map;
		}
		case 23: {
			int rank = readCompressedInt();
			int elementType = readCompressedInt();
			return readArray(rank, elementType);
		}
		case 25:
			return readIntArray();
		case 26:
			return readDoubleArray();
		case 27:
			return readFloatArray();
		case 50:
			// These ids are interned by name, so a repeated name yields the same instance.
			return ModelDraw.create(readString());
		case 51:
			return DeformerId.create(readString());
		case 60:
			return ParamId.getInstance(readString());
		case 134:
			return ModelPartId.getInstance(readString());
		}
		Class c = (type > 0 && type < types.length) ? types[type] : null;
		// A type id with no table entry, or whose class does not implement ISerializable, stops
		// the read here.
		if (c == null || !ISerializable.class.isAssignableFrom(c)) {
			throw new Exception("Not supported type id : " + type);
		}
		// The class needs a public no-argument constructor; the new object then reads its fields
		// from this stream, which may recurse into readObject.
		ISerializable o = (ISerializable)c.newInstance();
		o.read(this);
		return o;
	}

	/**
	 * Rank 1 holds tagged objects; a deeper rank holds untagged inner arrays, primitive ones at
	 * rank 2 when the element type is a primitive.
	 */
	private Object readArray(int rank, int elementType) throws Exception
	{
		int len = readCompressedInt();
		Class element = (elementType > 0 && elementType < types.length && types[elementType] != null)
				? types[elementType] : Object.class;
		// For rank 3 and element type 31 the component is float[][], and each element is read by
		// readArray at rank 2, which reads float arrays.
		Class component = (rank == 1) ? element : Array.newInstance(element, new int[rank - 1]).getClass();
		Object[] array = (Object[])Array.newInstance(component, len);
		for (int i = 0; i < len; i++) {
			if (rank == 1) {
				// Only elements at rank 1 carry their own type id.
				array[i] = readObject();
			}
			else if (rank == 2 && elementType == 29) {
				array[i] = readIntArray();
			}
			else if (rank == 2 && elementType == 30) {
				array[i] = readDoubleArray();
			}
			else if (rank == 2 && elementType == 31) {
				array[i] = readFloatArray();
			}
			else {
				array[i] = readArray(rank - 1, elementType);
			}
		}
		return array;
	}
}
