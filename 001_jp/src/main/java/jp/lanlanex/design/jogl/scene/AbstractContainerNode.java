/*
 * Base for nodes that own an ordered list of NodeRef children and persist it under the key
 * nodeArray. Copying is refused, because duplicate and copyFrom always throw.
 */
package jp.lanlanex.design.jogl.scene;

import a.DesignStrings;

import java.util.ArrayList;
import java.util.Iterator;

import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class AbstractContainerNode extends AbstractNode implements
		IContainerNode {

	private ArrayList nodes = new ArrayList();

	public AbstractContainerNode() {}

	@Override
	public Object duplicate() {
		throw new RuntimeException(DesignStrings.lookup("DESI-0054"));
	}

	@Override
	public void copyFrom(Object src_) {
		throw new RuntimeException(DesignStrings.lookup("DESI-0055"));
	}

	public NodeRef[] getNodes() {
		// Returns a new array on each call, a snapshot of the current list.
		return (NodeRef[]) nodes.toArray(new NodeRef[0]);
	}

	@Override
	public void read(XsReader reader, Element element)
			throws XsNotFoundException {
		// The superclass state lives in a nested super element, which matches write's use of
		// addSuper.
		super.read(reader, reader.getSuperElement(element));
		nodes = (ArrayList) reader.readObject(element, "nodeArray");
		// 親を再リンク
		Iterator nodeRefs = nodes.iterator();
		while (nodeRefs.hasNext()) {
			NodeRef ref = (NodeRef) nodeRefs.next();
			ref.getNode().setParent(this);
		}
	}

	@Override
	public void write(XsWriter writer, Element element) {
		super.write(writer, writer.addSuper(element));
		writer.writeObject(element, "nodeArray", nodes);
	}

	@Override
	public Box3D getBounds() {
		return new Box3D();
	}
}
