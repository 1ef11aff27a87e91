/*
 * Holds a Font together with an ID$Param and a last-modified time, copies itself through getValue
 * and setValue, and saves both fields through the XsReader/XsWriter pair. Every constructor ends
 * in the two-argument one, which takes a per-instance number from a static counter for toString.
 * touch records System.currentTimeMillis whenever setValue, read or setFont replaces the font, but
 * only setFont also calls fireChange with the old and new font.
 */
package jp.lanlanex.framework.param;

import java.awt.Font;

import jp.lanlanex.framework.AbstractVarParam;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * フォント受け渡し用Var。
 */
@SuppressWarnings({"nls","serial"})
public class FontVar extends AbstractVarParam {

    protected Font font;

    protected ID$Param paramId;

    protected long lastModified=0L;

	static transient int instanceCount=0;

	transient int instanceNo ;

    public FontVar() {
        this(null, null);
    }

    /**
     * @param font
     */
    public FontVar(Font font) {
        this(null, font);
	}

    /**
     * @param paramId
     * @param font
     */
    public FontVar(ID$Param paramId, Font font) {
        this.paramId = paramId;
        this.font = font;
		instanceNo = instanceCount++;
    }

	/**
	 * @see jp.lanlanex.framework.Param#getValue()
	 */
	@Override
	public Object getValue() {
        // The copy is a new instance, so it gets its own instanceNo and a fresh lastModified
        // rather than this object's.
        FontVar fv = new FontVar();
        fv.setValue(this);
        return fv;
	}

	/**
	 * @see jp.lanlanex.framework.Param#setValue(Object)
	 */
	@Override
	public void setValue(Object paramValue) {
        FontVar t = (FontVar)paramValue;
        this.font = t.font;
        this.paramId =t.paramId;
        touch();
	}
	/**
	 * @see jp.lanlanex.framework.Param#getParamId()
	 */
	@Override
	public ID$Param getParamId() {
		return paramId;
	}

	@Override
	public void read(XsReader reader, Element e) {
		// Version 1001 data carries the id; older data has only the font, so paramId keeps its
		// current value.
		int version = reader.readVersion(e);
        if (version >= 1001) {
        	paramId = (ID$Param) reader.readObject(e, "id");
        }
        font = (Font)reader.readObject(e, "font");
        touch();
	}

	@Override
	public void write(XsWriter writer, Element e) {
        // Always written as 1001, so read restores the id from any data written here.
        writer.writeVersion(e, 1001);
		writer.writeObject(e, "id", paramId);
		writer.writeObject(e, "font", font);
	}

	/**
	 * @return font
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * @param font
	 */
	public void setFont(Font font) {
        Font prev = this.font;
		this.font = font;
        touch();
		fireChange(prev, font);
	}

	@Override
	public String toString() {
		return paramId + " / " + font + " (instanceNo :" + instanceNo + ")";
	}
	
	public void touch() {
		lastModified = System.currentTimeMillis();
	}
	
	public long getLastModified() {
		return lastModified;
	}

}
