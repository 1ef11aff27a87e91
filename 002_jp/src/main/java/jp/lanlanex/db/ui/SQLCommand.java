/*
 * Holds three SQL text parts, body, condition and order, together with three lists, and moves them
 * to and from an XML element through the XsSerializable read and write hooks. Each field is stored
 * under a child name equal to the field's name.
 */
package jp.lanlanex.db.ui;

import java.util.ArrayList;
import java.util.List;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class SQLCommand implements XsSerializable
{
	protected String body;

	protected String condition;

	protected String order;

	public static int defaultWidth = 40;

	/**
	 * The lists are final, so read replaces their contents and never the list objects themselves.
	 */
	protected final List bodyList = new ArrayList();

	protected final List conditionList = new ArrayList();

	protected final List orderList = new ArrayList();

	public SQLCommand()
	{
	}

    @Override
    public void read(XsReader reader, Element root) throws XmlSerializeException
    {
       body = (String)reader.readObject(root, "body");
       condition = (String)reader.readObject(root, "condition");
       order = (String)reader.readObject(root, "order");

       copyInto(bodyList, (List)reader.readObject(root, "bodyList"));
       copyInto(conditionList, (List)reader.readObject(root, "conditionList"));
       copyInto(orderList, (List)reader.readObject(root, "orderList"));
    }

    /**
     * A null src leaves dst as it was. Otherwise dst is cleared and refilled, so anyone holding a
     * reference to dst sees the new contents.
     */
    void copyInto(List dst, List src)
    {
        if(src == null)
            return;

        dst.clear();
        dst.addAll(src);
    }

    @Override
    public void write(XsWriter writer, Element root) throws XmlSerializeException
    {
       writer.writeObject(root, "body", body);
       writer.writeObject(root, "condition", condition);
       writer.writeObject(root, "order", order);

       writer.writeObject(root, "bodyList", bodyList);
       writer.writeObject(root, "conditionList", conditionList);
       writer.writeObject(root, "orderList", orderList);
    }

}
