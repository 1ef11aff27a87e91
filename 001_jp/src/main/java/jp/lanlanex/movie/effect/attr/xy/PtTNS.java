package jp.lanlanex.movie.effect.attr.xy;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.effect.attr.KeyedItem;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Point keyed by a position in time
 */
public class PtTNS extends Point2 implements KeyedItem , Duplicable , XsSerializable{
	/**
	 * whether this point is a corner of the path
	 */
	boolean isCorner = false;
	/**
	 * position for Time
	 */
	public int pos ;
	
	public PtTNS() {
		super();
	}
	/**
	 * isCorner is left false. The copy constructor, and so copy() and duplicate(), and copyFrom
	 * carry isCorner across.
	 */
	public PtTNS(double x, double y, int pos_in_time) {
		super();
		this.x  =x;
		this.y  =y;
		this.pos=pos_in_time;
	}
	public PtTNS(PtTNS point) {
		this(point.x,point.y,point.pos);
		this.isCorner=point.isCorner;
	}
	
	@Override
	public int getKey() {
		return pos;
	}
	@Override
	public void setLocation(double x,double y){
		this.x=x;
		this.y=y;
	}
	@Override
	public void read(XsReader reader, Element parent) throws XmlSerializeException{
		this.x=reader.readDouble(parent,"x");
		this.y=reader.readDouble(parent,"y");
		this.isCorner=reader.readBoolean(parent,"isCorner");
		this.pos=reader.readInt(parent, "pos");
	}
	@Override
	public void write(XsWriter writer, Element parent){
		writer.writeDouble(parent, "x", this.x);
		writer.writeDouble(parent, "y", this.y);
		writer.writeBoolean(parent, "isCorner", this.isCorner);
		writer.writeInt(parent, "pos", this.pos);
	}
	@Override
	public Point2 copy(){
		return new PtTNS(this);
	}
	public void copyFrom(Object value) {
		// Throws ClassCastException unless value is a PtTNS.
		PtTNS p=(PtTNS)value;
		this.x=p.x;
		this.y=p.y;
		this.pos=p.pos;
		this.isCorner=p.isCorner;
	}
	@Override
	public void setKey(int newkey) {
		pos=newkey;
	}
	public Object duplicate() {
		return copy();
	}

	/** Duplicable: the value is a copy of this object (duplicate). */
	@Override
	public Point2 getValue() throws CloneException {
		return (Point2) duplicate();
	}

	/** Duplicable: takes over the content of the given copy (copyFrom). */
	@Override
	public void setValue(Object value) throws CloneException {
		copyFrom(value);
	}
}
