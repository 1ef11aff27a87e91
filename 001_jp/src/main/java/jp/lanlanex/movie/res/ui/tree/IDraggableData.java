/*
 * Abstract resource tree node used for display, drag and drop, and XML serialisation. The name is
 * the only state this class reads and writes, and toString returns it so tree labels show the
 * name. getIcon is chosen from isParent, and structural edits go through the subclass's
 * insertChild and removeChild.
 */
package jp.lanlanex.movie.res.ui.tree;

import javax.swing.Icon;

import org.jdom.Element;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.track.resource.listeners.ResourceListener;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

/**
 * Base for resource tree nodes. Subclasses supply children, parent link and equality; indexOfChild
 * and appendChild are built on them.
 */
public abstract class IDraggableData
	implements ResourceListener,
	XsSerializable
{
	protected String name;

	protected boolean parent = false;

	public IDraggableData()
	{
		name = "untitled";
	}

	public IDraggableData(String name)
	{
		this.name = name;
	}

	public Icon getIcon()
	{
		System.out.printf("isParent() : %s\t\t\t\t\t@IDraggableData\n", isParent());

		if (isParent())
		{
			return IconFactory.getFolderIcon();
		}

		return IconFactory.getFileIcon();
	}

	abstract public boolean isSaved();

	// /////////////////////////////////////////////////////////////////// read/write
	@Override
	public void read(XsReader reader, Element element)
		throws XsNotFoundException
	{
		// The version is read and discarded before the name, matching the order in write, so read
		// and write must keep the same sequence of entries.
		reader.readVersion(element); // version
		name = (String) reader.readObject(element, "name");
	}

	@Override
	public void write(XsWriter writer, Element element)
	{
		writer.writeVersion(element, 1001); // version
		writer.writeObject(element, "name", name);
	}

	// ///////////////////////////////////////////////////////////////// treenode impl
	public String getName()
	{
		return name;
	}

	public abstract IDraggableData getParent();

	// ///////////////////////////////////////////////////////// mutable treenode impl
	public abstract boolean isParent();

	public abstract void setParent(IDraggableData parent);

	public abstract IDraggableData[] getChildren();

	/**
	 * Matching uses equals, so a distinct object that is equal to ch also matches, and the first
	 * match wins. For children [a, b, c], indexOfChild(b) is 1, and a node that is not a child
	 * gives -1.
	 */
	public int indexOfChild(IDraggableData ch)
	{
		IDraggableData[] children = getChildren();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].equals(ch))
			{
				return i;
			}
		}
		return -1;
	}

	public boolean appendChild(IDraggableData ch)
	{
		// Inserting at the current child count puts ch last; with three children it goes to
		// position 3.
		return insertChild(ch, getChildren().length);
	}

	@Override
	public String toString()
	{
		return getName();
	}

	public abstract boolean insertChild(IDraggableData ch, int pos);

	public abstract boolean removeChild(IDraggableData ch);

	@Override
	public abstract boolean equals(Object o);

	public abstract String getKey();
}
