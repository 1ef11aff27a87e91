/*
 * Base for scene nodes. It holds the serialized clientProperties map plus transient state that is
 * never written: the parent container and a per-instance id.
 */
package jp.lanlanex.design.jogl.scene;

import java.util.HashMap;

import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class AbstractNode implements INode3D {

	protected HashMap clientProperties = new HashMap();

	static transient int instanceCounter = 0;

	/**
	 * Each construction takes the next value of the shared static counter, so ids count up from 0
	 * in creation order.
	 */
	transient int instanceId = instanceCounter++;

	protected transient IContainerNode parent;

	public AbstractNode() {}

	@Override
	public void setParent(IContainerNode parent_) {
		parent = parent_;
	}

	@Override
	public void read(XsReader reader, Element element)
			throws XsNotFoundException {
		clientProperties = (HashMap) reader.readObject(element,
				"clientProperty");
	}

	@Override
	public void write(XsWriter writer, Element element) {
		writer.writeObject(element, "clientProperty", clientProperties);
	}

}
