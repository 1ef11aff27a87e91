/*
 * Abstract string identifier whose identity is its name alone. Equality, hashing, ordering,
 * cloning, Java serialization and XML and binary output all go through name. Param and Selector
 * are the concrete kinds. Param also supplies shared angle constants and maps model-angle IDs to
 * the plain angle IDs. XML reads trim the element text and, when DebugFlag is on, add to the
 * static totalLength and readCount counters.
 */
package jp.lanlanex.framework;

import a.CoreStrings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.xml.serialize.Marker;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class ID implements Serializable, Cloneable, Comparable, ObjectReader, XsSerializable, Marker {

	private static final long serialVersionUID = 0L;

	/** 識別のための名前 */
	protected String name;

	/** name のハッシュ値のキャッシュ　|0なら未計算　*/
	private transient int cachedHash = 0;

	public static Param angleX = new Param("PARAM_ANGLE_X");

	public static Param angleY = new Param("PARAM_ANGLE_Y");

	public static Param angleZ = new Param("PARAM_ANGLE_Z");

	public static Param modelAngleX = new Param("PARAM_MODEL_ANGLE_X");

	public static Param modelAngleY = new Param("PARAM_MODEL_ANGLE_Y");

	public static Param modelAngleZ = new Param("PARAM_MODEL_ANGLE_Z");

	/**
	 * @param id
	 * @return
	 */
	public static boolean isModelAngle(Param id) {
		// True only for the X and Y model angles; PARAM_MODEL_ANGLE_Z gives false, and
		// toAngleParam likewise has no Z case.
		if (!(id.name.equals("PARAM_MODEL_ANGLE_X") || id.name.equals("PARAM_MODEL_ANGLE_Y")))
			return false;
		return true;
	}

	public static Param toAngleParam(Param id) {
		if (id.name.equals("PARAM_MODEL_ANGLE_X")) {
			return angleX;
		} else if (id.name.equals("PARAM_MODEL_ANGLE_Y")) {
			return angleY;
		}
		throw new RuntimeException(CoreStrings.lookup("CORE-0093") + id);
	}

	/**
	 * Only name is written, so the serialized form is that single string.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(name);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		this.name = (String) in.readObject();
	}

	/**
	 * コンストラクタ.<br>
	 * protectedモードのコンストラクタ.<br>
	 */
	protected ID() {
	}

	/**
	 * コンストラクタ.<br>
	 * @param name
	 */
	protected ID(String name) {
		this.name = name;
	}

	/**
	 * オブジェクトの比較
	 * 
	 * @param obj
	 *            比較対象
	 * @return 名前が同じなら true
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ID)) return false;

		// Any two IDs with the same name are equal, even a Param and a Selector; a null name
		// throws here and in hashCode.
		return name.equals(((ID) obj).name);
	}

	@Override
	public int hashCode() {
		if (cachedHash == 0) {
			cachedHash = name.hashCode();
		}
		return cachedHash;
	}

	/**
	 * オブジェクトの複製を作成する.
	 * 
	 * @return オブジェクトの複製
	 */
	@Override
	protected Object clone() {

		try {
			// Needs a public no-argument constructor in the concrete class, which Param and
			// Selector provide.
			ID id = (ID) this.getClass().newInstance();
			id.name = this.name;
			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new RuntimeException("Illegal State");
	}

	/**
	 * 比較する.<br>
	 */
	@Override
	public int compareTo(Object obj) {
		ID id = (ID) obj;
		// Orders by name only; an argument that is not an ID throws ClassCastException.
		return this.name.compareTo(id.name);
	}

	public static int totalLength = 0;

	public static int readCount = 0;

	// 識別文字列の読み込み
	@Override
	public void read(XsReader forReader, Element element) {
		this.name = element.getText().trim();
		if (DebugFlag.enabled) {
			totalLength += name.length();
			readCount += 1;
		}
	}

	@Override
	public void write(XsWriter forWriter, Element element) {
		element.setText(name);
	}
	
	@Override
	public void readFrom(BinaryWriter forWriter) throws IOException {
		// Writes name to the given BinaryWriter as a string.
		forWriter.writeString(name);
	}

	@Override
	public String toString() {
		return name;
	}


	/** パラメータID識別文字列 */
	public static class Param extends ID {

		public Param() {
		}

		/**
		 * @param name
		 */
		public Param(String name) {
			super(name);
		}

		/* (non-Javadoc)
		 * @see jp.lanlanex.framework.ID#read(jp.lanlanex.xml.serialize.XsReader, org.jdom.Element)
		 */
		@Override
		public void read(XsReader forReader, Element element) {
			this.name = element.getText().trim();
		
			// 旧バージョンの変換
			if(forReader.getDepth() < 1001) {
				// replaceAll takes a regex, but MOUSE has no special characters, so every literal
				// occurrence in the name is replaced.
				name = name.replaceAll("MOUSE", "MOUTH"); // MOUSEをMOUTHに変換
			}

			if (DebugFlag.enabled) {
				totalLength += name.length();
				readCount += 1;
			}
		}
	}

	/** 頂点選択ID */
	public static class Selector extends ID {

		public Selector() {
		}

		/**
		 * @param name
		 */
		public Selector(String name) {
			super(name);
		}
	}
}
