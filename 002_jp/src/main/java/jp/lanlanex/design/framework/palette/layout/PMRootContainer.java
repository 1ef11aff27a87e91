/*
 * Top node of the layout tree, holding one child and handing findBox, selection and size to it.
 * Its panel wraps the child's view. setChild links the child back to this container and replaces
 * the view when the panel exists. Saving stores only the child, as the XML field "child" or, in
 * Java serialization, a version int followed by the child. Reading goes through setChild, so the
 * parent link is set again.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.telvifen.type_editor.UndoableDimension;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PMRootContainer
	extends IPMContainer {

	protected IPMComponent child;

	transient JPanel panel;

	/**
	 * コンストラクタ
	 */
	public PMRootContainer() {
	}

	public PMRootContainer(PaletteManager paletteManager) {
		super(paletteManager);
	}

	@Override
	public PMPaletteBox findBox(PaletteItem item) {
		// Pure delegation, so a child must be set before this, selectPalette, isSelected, getSize
		// or buildView is used.
		return child.findBox(item);
	}

	@Override
	public void read( XmlReader reader, Element elem )
			throws XmlSerializeException {

		// The manager comes from the reader's object "XSID_PaletteManager" before the child is
		// attached.
		paletteManager = (PaletteManager)reader.getObject( "XSID_PaletteManager" );

		// Uses setChild instead of assigning the field, so the child's parent points back to this
		// container.
		setChild( (IPMComponent)reader.readObject(elem, "child") );
	}


	@Override
	public void write( XsWriter w, Element elem )
			throws XmlSerializeException {

		w.writeObject(elem, "child", child);
	}

	/**
	 * Serializes this object into the provided stream..
	 * writeObjectが書かれていないクラスはデフォルトのメソッドで逐次化される.
	 * (transientな変数は逐次化されないので注意).
	 * Java VMは,writeObjectメソッドの存在の有無を, Reflectionによりチェックして
	 * 決めるので, オーバライドで記述する場合の引数は, かならず以下である必要がある.
	 * private void writeObject(java.io.ObjectOutputStream out) throws IOException
	 */
	private void writeObject(ObjectOutputStream s)
			 throws IOException {

		// version No.
		s.writeInt( 0 );

		s.writeObject(child);
	}

	/**
	 * 逐次化されたstreamから, このオブジェクトを再構成する.
	 * streamからは, writeObjectによりに供給されたデータのみ読み出されるべきである.
	 */
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {

		// Deserialization leaves the transient manager null, so the singleton is used.
		paletteManager = PaletteManager.getInstance();

		// version No.
		s.readInt();

		// The transient panel is null here, so setChild only stores the child and sets its parent.
		setChild( (IPMComponent)s.readObject() );
	}

	@Override
	public boolean selectPalette(PaletteItem item) {
		return child.selectPalette(item);
	}

	@Override
	public boolean isSelected(PaletteItem item) {
		return child.isSelected(item);
	}


	public void setChild(IPMComponent child) {
		this.child = child;
		child.setParent(this);

		// Once built, the panel is emptied and filled with the new child's freshly built view,
		// then revalidated and repainted so the swap shows at once.
		if (panel != null) {
			panel.removeAll();
			panel.add(this.child.buildView(), BorderLayout.CENTER);
			panel.revalidate();
			panel.repaint();
		}
	}

	public IPMComponent getChild() {
		return this.child;
	}


	/**
	 * 現在のコンポーネントの形を構成する Componentをかえす.
	 */
	@Override
	public JComponent getView() {
		if (panel == null) {
			buildView();
		}
		return panel;
	}

	@Override
	public JComponent buildView() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
		} else {
			// replace an existing contents component.
			panel.removeAll();
			// Contents are cleared, then the panel is detached from its parent before the child's
			// view is added again.
			UtGui.removeFromParent(panel);
		}

		// Calls the child's buildView rather than getView, so the whole subtree is rebuilt each
		// time.
		panel.add(child.buildView(), BorderLayout.CENTER);

		return panel;
	}

	@Override
	public UndoableDimension getSize() {
		// The root has no size of its own and reports its child's size.
		return child.getSize();
	}
}
