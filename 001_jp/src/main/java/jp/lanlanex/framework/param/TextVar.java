/*
 * Holds a String together with an ID$Param and a last-modified time, copies itself through
 * getValue and setValue, and saves both fields through XsReader and XsWriter. Each constructor
 * funnels into the two-argument one, which numbers the instance from a static counter shown by
 * toString. Every change of text stamps lastModified through touch, and setValue goes through
 * setText, so copying one TextVar into another also calls fireChange with the old and new text.
 */
package jp.lanlanex.framework.param;

import jp.lanlanex.framework.AbstractVarParam;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 文字列受け渡し用Var。
 */
@SuppressWarnings({"nls","serial"})
public class TextVar extends AbstractVarParam {

    protected String text;

    protected ID$Param paramId;

    protected long lastModified=0L;

	static transient int instanceCount=0;

	transient int instanceNo ;

    public TextVar() {
        this(null, null);
    }

    /**
     * @param text
     */
    public TextVar(String text) {
        this(null, text);
	}

    /**
     * @param paramId
     * @param text
     */
    public TextVar(ID$Param paramId, String text) {
        this.paramId = paramId;
        this.text = text;
		instanceNo = instanceCount++;
    }

	/**
	 * @see jp.lanlanex.framework.Param#getValue()
	 */
	@Override
	public Object getValue() {
        // The returned copy is a separate instance with its own instanceNo, and building it fires
        // a change on that copy through setText.
        TextVar tv = new TextVar();
        tv.setValue(this);
        return tv;
	}

	/**
	 * @see jp.lanlanex.framework.Param#setValue(Object)
	 */
	@Override
	public void setValue(Object paramValue) {
        TextVar t = (TextVar)paramValue;
        this.paramId =t.paramId;
        setText(t.text);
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
		int version = reader.readVersion(e);
        // Data below version 1001 holds no id, so paramId stays as it was.
        if (version >= 1001) {
        	paramId = (ID$Param) reader.readObject(e, "id");
        }
        // Unlike setText, reading replaces the text without calling fireChange.
        text = (String)reader.readObject(e, "text");
        touch();
	}

	@Override
	public void write(XsWriter writer, Element e) {
        writer.writeVersion(e, 1001);
		writer.writeObject(e, "id", paramId);
		writer.writeObject(e, "text", text);
	}

	/**
	 * @return text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text textを設定する。
	 */
	public void setText(String text) {
        String prev = this.text;
		this.text = text;
        touch();
		fireChange(prev, text);
	}

	@Override
	public String toString() {
		return paramId + " / " + text + " (instanceNo :" + instanceNo + ")";
	}
	
	public void touch() {
		lastModified = System.currentTimeMillis();
	}
	
	public long getLastModified() {
		return lastModified;
	}

}
