/*
 * Owns one floating palette: its root container of palette content, the Swing window built lazily
 * around it, and saving and loading both. buildWindow wraps a bordered panel in a JWindowPalette,
 * or a JDialogPalette in debug mode; the panel holds a title bar, the root container's panel and a
 * resize handle. Mouse events go to a FrameResizeHandler that relies on the hitTest and
 * cursorCodes kept here. State travels through XML, where version 1001 adds the window bounds, or
 * through Java serialization, which carries only the root container. All frames share one static
 * WindowRegistry, and outside debug mode a one-second timer hides every registered palette when
 * the active window is not active.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.design.framework.palette.layout.PMRootContainer;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import a.DesignStrings;

import org.jdom.Element;

public class PMPaletteFrame implements Serializable, XsSerializable {
	static final long serialVersionUID = 0;

	public static final boolean debugMode = AppPaths.isDebugMode();
	PMRootContainer rootContainer;

	/**
	 * Null until getWindow or buildWindow creates it; not restored by deserialization.
	 */
	transient PaletteWindow paletteWindow;

	transient Window owner;

	transient PaletteManager paletteManager;

	JPanel panel = new JPanel();

	NoOpMouseHandler resizeListener = new FrameResizeHandler(this);

	private static final WindowRegistry windowManager = new WindowRegistry();

	/**
	 * Created and started only outside debug mode; it fires IdleHideListener every 1000 ms on the
	 * Swing event thread.
	 */
	private static Timer _hideWindows;

	static {
		if (!debugMode ) {
			_hideWindows = new Timer(1000, new IdleHideListener());
			_hideWindows.start();
		}
	}
	/**
	 * Leaves the manager, owner and root container null until read fills them in.
	 */
	public PMPaletteFrame() {
	}

	public void disposeWindow() {
		// Call only after the window is built, since it uses paletteWindow directly.
		paletteWindow.dispose();
	}

	public PMPaletteFrame(PaletteManager paletteManager, Window owner) {
		this.owner = owner;
		this.paletteManager = paletteManager;
		rootContainer = new PMRootContainer(paletteManager, this);
	}

	/**
	 * @see jp.lanlanex.xml.serialize.XsSerializable#read(jp.lanlanex.xml.serialize.XsReader,
	 *      org.jdom.Element)
	 */
	@Override
	public void read(XsReader r, Element e) throws XmlSerializeException {

		// The reader must carry the PaletteManager under this key, and the manager must have a
		// host window; otherwise loading throws XmlSerializeException.
		paletteManager = (PaletteManager) r.getObject("XSID_PaletteManager");
		// A manager without a host window makes loading fail.
		owner = paletteManager.getHostWindow();
		if (owner == null) {
			throw new XmlSerializeException(DesignStrings.lookup("DESI-0009"));
		}

		int version = r.readVersion(e);
		rootContainer = (PMRootContainer) r.readObject(e, "rootContainer");

		// Only data of version 1001 or later carries bounds. Older data leaves the window unbuilt
		// here.
		if (version >= 1001) {
			LDRect newBounds = (LDRect) r.readObject(e, "bounds");
			// Builds the window if needed, then sizes and shows it. The same bounds are applied
			// again later through UtThread.invokeLater.
			Window wnd = getWindow();
			wnd.setBounds(newBounds);
			wnd.setVisible(true);
			UtThread.invokeLater(new BoundsApplier(this,wnd , newBounds));
		}

	}

	/**
	 * @see jp.lanlanex.xml.serialize.XsSerializable#write(jp.lanlanex.xml.serialize.XsWriter,
	 *      org.jdom.Element)
	 */
	@Override
	public void write(XsWriter w, Element e) {
		// The version written here must stay in step with the check in read.
		w.writeVersion(e, 1001);
		w.writeObject(e, "rootContainer", rootContainer);
		// Writing requires a built window, since its current bounds are saved.
		Window wnd = paletteWindow.getWindow();
		w.writeObject(e, "bounds", new LDRect(wnd.getBounds()));

	}

	/**
	 * Stream format is an int marker of 0 followed by the root container; readObject must read
	 * them in this order.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeInt(0);
		out.writeObject(rootContainer);
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The manager comes from the singleton rather than the stream. The panel and resize
		// handler are recreated because they are not written.
		paletteManager = PaletteManager.getInstance();
		owner = paletteManager.getHostWindow();
		panel = new JPanel();
		resizeListener = new FrameResizeHandler(this);
		in.readInt();
		rootContainer = (PMRootContainer) in.readObject();
	}

	public Window getWindow() {
		if (paletteWindow == null) {
			buildWindow();
		}
		return paletteWindow.getWindow();
	}

	/**
	 * The first call creates and fills the window; the window's bounds start at 300 by 300 at the
	 * origin. Every call, not only the first, adds the root container's refreshed panel in the
	 * CENTER slot and revalidates.
	 */
	public Window buildWindow() {
		if (paletteWindow == null) {
			paletteWindow = createWindowWrapper(this, owner);
			paletteWindow.getWindow().setBounds(0, 0, 300, 300);
			Container content = findContentPane(paletteWindow);
			// Clears whatever the new content pane held before the panel is added.
			content.removeAll();

			panel.setBorder(new EtchedBorder());
			panel.setLayout(new BorderLayout());

			ResizeHandle handle = new ResizeHandle(paletteWindow.getWindow());
			PaletteTitleBar title = new PaletteTitleBar(paletteWindow
					.getWindow());

			panel.add(title.getPanel(), BorderLayout.NORTH);
			panel.add(handle.getPanel(), BorderLayout.SOUTH);

			content.setLayout(new BorderLayout());
			content.add(panel, BorderLayout.CENTER);

			// Hands the window and resizeListener to a MouseDispatcher; the dispatcher instance is
			// not kept.
			new MouseDispatcher(paletteWindow.getWindow(), resizeListener);
		}
		panel.add(getRootContainer().refreshPanel(), BorderLayout.CENTER);

		panel.revalidate();
		return paletteWindow.getWindow();
	}

	private static PaletteWindow createWindowWrapper(PMPaletteFrame pmPaletteFrame,
			Window owner) {
		// Debug mode gets a dialog, which the registry's focus hiding ignores.
		if (debugMode) {
			return new JDialogPalette(pmPaletteFrame, owner);
		}
		return new JWindowPalette(pmPaletteFrame, owner);
	}

	// cursor ids indexed by edge mask (1: left, 2: right, 4: top, 8: bottom)
	final static int[] cursorCodes;
	static {
		// One entry for each of the 16 edge masks. Index 0 stays 0 and the combinations 3, 7 and
		// 11 to 15 are -1, so only single edges and the four corners get a cursor.
		cursorCodes = new int[1 << 4];
		cursorCodes[1] = 307;
		cursorCodes[2] = 305;
		cursorCodes[3] = -1;
		cursorCodes[4] = 304;
		cursorCodes[5] = 300;
		cursorCodes[6] = 301;
		cursorCodes[7] = -1;
		cursorCodes[8] = 306;
		cursorCodes[9] = 303;
		cursorCodes[10] = 302;
		cursorCodes[11] = -1;
		cursorCodes[12] = -1;
		cursorCodes[13] = -1;
		cursorCodes[14] = -1;
		cursorCodes[15] = -1;
	}

	/**
	 * Returns 0 for points outside the window. Example: bounds x=100, width=200; x=103 is below
	 * 106 and sets the left bit, and x=297 is above 294 and sets the right bit. A window 12 pixels
	 * wide or less can get both bits, giving mask 3 and no cursor.
	 */
	int hitTest(Point pos) {
		int edge = 0;

		Rectangle bounds = paletteWindow.getWindow().getBounds();
		if (bounds.contains(pos)) {
			if (pos.x < bounds.x + 6) {
				edge |= 1;
			}
			if (pos.x > bounds.x + bounds.width - 6) {
				edge |= 2;
			}
			if (pos.y < bounds.y + 6) {
				edge |= 4;
			}
			if (pos.y > bounds.y + bounds.height - 6) {
				edge |= 8;
			}
		}

		assert (edge >= 0 && edge <= 15);
		return edge;
	}

	/**
	 * Palette windows extend JDialog or JWindow, so one of these branches finds the content pane;
	 * any other type throws.
	 */
	private Container findContentPane(PaletteWindow wnd) {
		Container place;
		if (wnd instanceof JDialog) {
			place = ((JDialog) wnd).getContentPane();
		} else if (wnd instanceof JFrame) {
			place = ((JFrame) wnd).getContentPane();
		} else if (wnd instanceof JWindow) {
			place = ((JWindow) wnd).getContentPane();
		} else {
			throw new RuntimeException("Illegal state :" + "_" + wnd);
		}
		return place;
	}

	public PMRootContainer getRootContainer() {
		return rootContainer;
	}

	// ===============================================
	// Object

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "PMPaletteFrame (" + paletteWindow + ")";
	}

	/**
	 * Shared by every frame and by both palette window classes.
	 */
	public static WindowRegistry getWindowManager() {
		return windowManager;
	}
}
