/*
 * Holds a query split into body, condition and order text, each with a companion item list, and
 * saves and restores all six through XsWriter and XsReader under fixed element names. read must
 * use the same names that write uses, because each field is looked up by its name.
 */
package jp.lanlanex.db.ui;

import java.util.ArrayList;
import java.util.List;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class SQLCommand implements XsSerializable {

    public static int limit = 40;

    protected String body;

    protected String condition;

    protected String order;

    protected final List bodyItems      = new ArrayList();

    protected final List conditionItems = new ArrayList();

    protected final List orderItems     = new ArrayList();

    /**
     * @see jp.lanlanex.xml.serialize.XsSerializable#read(jp.lanlanex.xml.serialize.XsReader, org.jdom.Element)
     */
    @Override
    public void read(XsReader reader, Element e) {
        body = (String) reader.readObject(e, "body");
        condition = (String) reader.readObject(e, "condition");
        order = (String) reader.readObject(e, "order");
        copyList(bodyItems, (List) reader.readObject(e, "bodyList"));
        copyList(conditionItems, (List) reader.readObject(e, "conditionList"));
        copyList(orderItems, (List) reader.readObject(e, "orderList"));
    }

    /**
     * @see jp.lanlanex.xml.serialize.XsSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
     */
    @Override
    public void write(XsWriter writer, Element e) {
        writer.writeObject(e, "body", body);
        writer.writeObject(e, "condition", condition);
        writer.writeObject(e, "order", order);
        writer.writeObject(e, "bodyList", bodyItems);
        writer.writeObject(e, "conditionList", conditionItems);
        writer.writeObject(e, "orderList", orderItems);
    }

    /**
     * Replaces the contents of dest with those of src but keeps the same list object, as the final
     * list fields require. A null src leaves the current items in dest untouched instead of
     * clearing them.
     */
    void copyList(List dest, List src) {
        if (src == null) return;
        dest.clear();
        dest.addAll(src);
    }

}
