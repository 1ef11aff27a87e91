/*
 * Layout leaf that wraps the PaletteManager's workspace component in a BorderLayout panel. It
 * holds no palettes, so findBox returns null and both selection queries return false. Its saved
 * state is only the panel's width and height. XML stores them as "w" and "h"; Java serialization
 * writes a version int, then width, then height. On reading, the manager is set first, because
 * building the panel asks it for the workspace component. The panel is created lazily by getView;
 * a later buildView detaches it and fills it again with the current workspace component.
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

public class PMContentsBox extends IPMComponent {

	static final UndoableDimension defaultSize = new UndoableDimension(600, 600);

	/**
	 * Starts as a 600x600 value taken from defaultSize, and is applied to the panel only when the
	 * panel is first created.
	 */
	UndoableDimension size = new UndoableDimension(defaultSize);

	transient JPanel panel;

	/**
	 * コンストラクタ
	 */
	public PMContentsBox() {
	}

	public PMContentsBox(PaletteManager paletteManager) {
		super(paletteManager);
	}

	@Override
	public PMPaletteBox findBox(PaletteItem item) {
		return null;
	}

	@Override
	public void read( XmlReader reader, Element elem )
			throws XmlSerializeException {

		// Must be set before getView below, since buildView calls
		// paletteManager.getWorkspaceComponent().
		paletteManager = (PaletteManager)reader.getObject( "XSID_PaletteManager" );

		int w = reader.readInt(elem, "w");
		int h = reader.readInt(elem, "h");
		// getView builds the panel if needed, so the stored width and height override the initial
		// size.
		getView().setSize(w, h);
	}


	@Override
	public void write( XsWriter w, Element elem )
			throws XmlSerializeException {

		// Size is taken from the live panel, so writing an unbuilt box builds its view first.
		int width = getView().getWidth();
		int height = getView().getHeight();

		w.writeInt(elem, "w", width);
		w.writeInt(elem, "h", height);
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

		// Same size source as the XML write; the order version, width, height must match
		// readObject.
		int width = getView().getWidth();
		int height = getView().getHeight();

		// version No.
		s.writeInt( 0 );

		s.writeInt(width);
		s.writeInt(height);
	}

	/**
	 * 逐次化されたstreamから, このオブジェクトを再構成する.
	 * streamからは, writeObjectによりに供給されたデータのみ読み出されるべきである.
	 */
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {

		// Deserialization leaves transient fields null and runs no constructor of this class, so
		// the manager comes from the singleton before getView needs it.
		paletteManager = PaletteManager.getInstance();

		// version No.
		s.readInt();

		// The version int was read and ignored just above; fields are read in the order
		// writeObject wrote them.
		int width = s.readInt();
		int height = s.readInt();
		size = defaultSize;
		getView().setSize(width, height);
	}

	/**
	 * 現在のコンポーネントの形を構成するViewをかえす.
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

			// A null workspace component leaves the panel empty but still returned.
			JComponent content = paletteManager.getWorkspaceComponent();
			if (content != null) {
				panel.add(content, BorderLayout.CENTER);
			}
			if (size != null) {
				panel.setSize(size);
			}
		} else {
			// replace an existing contents component.
			UtGui.removeFromParent(panel);

			// Old content is removed after detaching so the current workspace component can be
			// added fresh; the size is not reapplied on a rebuild, so the panel keeps its current
			// size.
			panel.removeAll();

			JComponent content = paletteManager.getWorkspaceComponent();
			if (content != null) {
				panel.add(content, BorderLayout.CENTER);
			}
		}
		return panel;
	}

	/**
	 * このコンポーネントの推奨サイズを計算し, 返す.
	 */
	@Override
	public UndoableDimension getSize() {
		return size;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

	@Override
	public boolean selectPalette(PaletteItem item) {
		return false;
	}

	@Override
	public boolean isSelected(PaletteItem item) {
		return false;
	}
}
