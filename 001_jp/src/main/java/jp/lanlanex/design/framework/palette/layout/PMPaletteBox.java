/*
 * Layout leaf that shows an ordered list of PaletteItems as tabs in a PaletteTabbedPane. The list
 * and selectedID are the persistent state. The panel and view are transient and are rebuilt by
 * refreshPanel, which restores the saved selection or falls back to the first palette. Tab clicks
 * write back into selectedID through PaletteSelectionListener. Both serial forms store palette
 * ids, the panel size and the selected id; on reading, the ids are resolved through the manager,
 * so the manager must be set first. The box can also fold down to a strip of foldHeight and unfold
 * again.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.telvifen.type_editor.EditorDimension;
import jp.lanlanex.design.framework.palette.PMLayoutWorkspace;
import jp.lanlanex.design.framework.palette.PaletteID;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.design.framework.palette.tabs.PaletteTabbedPane;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PMPaletteBox extends IPMComponent {
	static final long serialVersionUID = 0;

	/**
	 * Returned by getSize when no palette is selected in the view.
	 */
	static EditorDimension defaultSize = new EditorDimension(200, 200);

	static int borderWidth = 3;
	/**
	 * Height of a folded box: 3 + 24 = 27. PMSplitContainer also reuses it as minSize.
	 */
	static int foldHeight = borderWidth + 24;

	/**
	 * Kept across panel rebuilds and written by both serial forms.
	 */
	PaletteID selectedID = null;
	/**
	 * PaletteItem entries in tab order.
	 */
	ArrayList palettes = new ArrayList();
	PMLayoutWorkspace workspace;

	transient JPanel panel = null;
	transient PaletteTabbedPane view;

	transient boolean folded = false;
	/**
	 * After deserialisation this is 0 rather than -1, because initialisers are skipped. Either
	 * value is at most foldHeight, so toggleFold falls back to getSize.
	 */
	transient int savedHeight = -1;

	public PMPaletteBox() {
		super();
	}

	public PMPaletteBox(PaletteManager paletteManager,
			PMLayoutWorkspace workspace) {
		super(paletteManager);
		this.workspace = workspace;
	}

	public PMPaletteBox(PaletteManager paletteManager,
			PMLayoutWorkspace workspace, PaletteItem[] palettes) {
		super(paletteManager);
		this.workspace = workspace;
		addPalettes(palettes);
	}

	@Override
	public boolean selectPalette(PaletteItem item) {
		// The match is by identity, and selection only succeeds for an item held by this box.
		for (Iterator iterator = palettes.iterator(); iterator.hasNext();) {
			PaletteItem palette = (PaletteItem) iterator.next();
			if (palette == item) {
				setSelectedID(item.getPaletteId());
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isPaletteActive(PaletteItem item) {
		// Active means currently selected in the tab view; this is always false before a view
		// exists.
		if (view != null && view.getSelectedPalette() == item) {
			return true;
		}
		return false;
	}

	public PMLayoutWorkspace getWorkspace() {
		return workspace;
	}

	@Override
	public void read(XsReader reader, Element elm) throws XmlSerializeException {
		// The manager comes first, because findItem below depends on it.
		this.paletteManager = (PaletteManager) reader.getObject("XSID_PaletteManager");

		this.workspace = (PMLayoutWorkspace) reader.readObject( elm , "workspace" );
		
		PaletteID[] idList = (PaletteID[]) reader.readObject( elm , "idList" );
		int width = reader.readInt( elm , "w" );
		int height = reader.readInt( elm , "h" );
		
		// This local shadows the field until it is applied at the end.
		PaletteID selectedID = (PaletteID) reader.readObject( elm , "selectedID" );

		for (int i = 0; i < idList.length; i++) {
			PaletteItem pitem = paletteManager.findItem( idList[i] );
			// Ids the manager cannot resolve are dropped; only developer mode reports them.
			if (pitem != null) {
				addPalette(pitem);

			} else {
				if( DebugUtil.isDeveloperMode() )
				{
					System.err.printf( "Not available palette :: %s\t\t\t\t\t@@PMPaletteBox\n" , idList[i] );
				}
			}
		}

		// getPanel builds the view from the palettes just added, then the saved size replaces the
		// computed one.
		getPanel().setSize(width, height);

		// Applied after the panel exists, because setSelectedID does nothing without a view.
		if (selectedID != null) {
			setSelectedID(selectedID);
		}
	}

	@Override
	public void write(XsWriter writer, Element elm) {
		writer.writeObject( elm , "workspace" , this.workspace );

		// Palettes are stored as ids and resolved again through the manager on read.
		PaletteID[] idList = new PaletteID[palettes.size()];

		for (int i = 0; i < palettes.size(); i++) {
			idList[i] = ((PaletteItem) palettes.get(i)).getPaletteId();
		}

		int width = getPanel().getWidth();
		int height = getPanel().getHeight();

		writer.writeObject( elm , "idList" , idList );
		writer.writeInt( elm , "w" , width );
		writer.writeInt( elm , "h" , height );
		writer.writeObject( elm , "selectedID" , this.selectedID );
	}

	/**
	 * Java Object Serialize のための実装。
	 * defaultRead/Writeは使用せずに、このメソッドを使用する。
	 * 
	 * @param strm
	 *            ストリーム
	 * @throws IOException
	 *             I/O例外
	 */
	private void writeObject(java.io.ObjectOutputStream strm)
			throws IOException {
		// Stream layout: int 0, id array, width, height, selected id. readObject reads in the same
		// order.
		PaletteID[] idList = new PaletteID[palettes.size()];

		for (int i = 0; i < palettes.size(); i++) {
			idList[i] = ((PaletteItem) palettes.get(i)).getPaletteId();
		}

		int width = getPanel().getWidth();
		int height = getPanel().getHeight();
		strm.writeInt(0);

		strm.writeObject(idList);
		strm.writeInt(width);
		strm.writeInt(height);

		strm.writeObject(selectedID);
	}

	/**
	 * Java Object Serialize のための実装。 defaultRead/Writeは使用せずに、このメソッドを使用する。
	 * 
	 * @param strm
	 *            ストリーム
	 * @throws IOException
	 *             I/O例外
	 */
	private void readObject(java.io.ObjectInputStream strm)
			throws IOException, ClassNotFoundException {
		paletteManager = PaletteManager.getInstance();
		// Deserialisation skips field initialisers, so the list must be created before addPalette
		// uses it.
		this.palettes = new ArrayList();

		int version = strm.readInt();

		PaletteID[] idList = (PaletteID[]) strm.readObject();
		int width = strm.readInt();
		int height = strm.readInt();

		PaletteID selectedID = (PaletteID) strm.readObject();

		for (int i = 0; i < idList.length; i++) {
			PaletteItem pitem = paletteManager.findItem( idList[i] );
			if (pitem != null) {
				addPalette(pitem);

			} else {
				if( DebugUtil.isDeveloperMode() )
				{
					System.err.printf( "Not available palette :: %s\t\t\t\t\t@@PMPaletteBox\n" , idList[i] );
				}
			}
		}

		getPanel().setSize(width, height);

		if (selectedID != null) {
			setSelectedID(selectedID);
		}
	}

	public void addPalettes(PaletteItem[] pitems) {
		for (int i = 0; i < pitems.length; i++) {
			addPalette(pitems[i]);
		}
	}

	public void setSelectedID(PaletteID paletteID) {
		// An id given while there is no view is not stored. refreshPanel calls this again once the
		// view exists.
		if (paletteID == null || view == null) {
			if (DebugUtil.isDeveloperMode()) {
				System.err.printf("Illegal State :_%s   @@PMPaletteBox",
						paletteID );
			}

			return;
		}
		this.selectedID = paletteID;
		view.selectTab(paletteID);
	}

	public void addPalette(PaletteItem item) {
		// Without a panel, only the list changes; refreshPanel later adds every listed palette to
		// a new view.
		palettes.add(item);

		if (panel != null) {
			boolean createdView = false;
			// The first palette added to a panel without tabs creates the view, gets selected, and
			// triggers a relayout.
			if (view == null) {
				createdView = true;
				view = new PaletteTabbedPane(paletteManager,this);
				view.addTabListener(new PaletteSelectionListener(this));
				panel.add(view.getPanel(), BorderLayout.CENTER);
			}
			view.addPalette(item);
			if (createdView) {
				setSelectedID(item.getPaletteId());
				panel.revalidate();
			}
		}
	}

	public void removePalette(PaletteItem item) {
		palettes.remove(item);

		// Only the list changes until a panel exists.
		if (panel != null) {
			view.removePalette(item);
		}
	}

	public JComponent getPanel() {
		if (panel == null) {
			refreshPanel();
		}
		return panel;
	}

	public JComponent refreshPanel() {
		boolean created = false;
		if (panel == null) {
			created = true;
			this.panel = new JPanel(new BorderLayout());
		} else {
			// The reused panel is emptied before a fresh view is built, so old tabs and listeners
			// are dropped.
			panel.removeAll();
			GuiUtils.removeFromParent(panel);
		}

		// With no palettes, the panel stays empty and no view is created.
		if (palettes.size() == 0) {
			return panel;
		}

		view = new PaletteTabbedPane(paletteManager,this);
		view.addTabListener(new PaletteSelectionListener(this));

		for (Iterator iterator = palettes.iterator(); iterator.hasNext();) {
			PaletteItem pitem = (PaletteItem) iterator.next();

			view.addPalette(pitem);
		}

		panel.add(view.getPanel(), BorderLayout.CENTER);

		// Only on first build: width comes from getSize, and height is the tab strip plus the
		// palette height. With no selection, that is 200 wide and preferred height + 200 tall,
		// e.g. 224 for a 24-pixel strip.
		if (created) {
			EditorDimension size = getSize();
			panel.setSize(size.width, view.getPanel().getPreferredSize().height
					+ size.height);
		}

		// Restores the remembered tab, otherwise selects the first palette; the list is non-empty
		// here.
		if (selectedID != null) {
			setSelectedID(selectedID);
		} else {
			setSelectedID(((PaletteItem) palettes.get(0)).getPaletteId());
		}

		return panel;
	}

	public EditorDimension getSize() {
		// Returns a new EditorDimension built from the selected palette's size. Otherwise it
		// returns the shared static defaultSize.
		PaletteItem paletteItem = view != null ? view.getSelectedPalette() : null;

		if (paletteItem == null) {
			return defaultSize;
		}

		EditorDimension size = paletteItem.getSize();
		return new EditorDimension(size);
	}

	/**
	 * This is the live list; changing it directly does not update the view.
	 */
	public ArrayList getPalettes() {
		return this.palettes;
	}

	@Override
	public String toString() {
		String palettes = "";

		for (int i = 0; i < this.palettes.size(); i++) {
			PaletteItem paletteItem = (PaletteItem) this.palettes.get(i);

			if (i > 0) {
				palettes = palettes + " , ";
			}

			palettes = palettes + paletteItem.getLabel();
		}

		String superString = getClass().getSimpleName();
		return superString + " palette[ " + palettes + " ]";
	}

	public boolean isFolded() {
		// If the panel was resized taller than foldHeight after folding, it no longer counts as
		// folded.
		if (this.folded && this.panel.getHeight() > foldHeight) {
			this.folded = false;
		}

		return this.folded;
	}

	public void toggleFold() {
		System.out.printf( "fold\t\t\t\t\t@@PMPaletteBox\n" );

		if (this.folded) {
			// When no usable height was saved, the selected palette's size (or the default) is
			// used instead.
			if (this.savedHeight <= foldHeight) {
				this.savedHeight = getSize().height;
			}

			int parentHeight = this.panel.getParent().getHeight();
			int currentHeight = this.panel.getHeight();

			if (parentHeight - this.savedHeight != 0) {
				// Example: parent 400, current 27, saved 200 gives (400 - 27) * 200 / (400 - 200)
				// = 373. The branch guards against a zero divisor when the saved height equals the
				// parent's height.
				int height = (parentHeight - currentHeight) * this.savedHeight
						/ (parentHeight - this.savedHeight);
				this.panel.setSize(this.panel.getWidth(), height);
			} else {
				this.panel.setSize(this.panel.getWidth(), this.savedHeight);
			}

			this.folded = false;

		} else {
			// Folding remembers the current height, then shrinks the panel to foldHeight.
			this.savedHeight = this.panel.getHeight();
			this.panel.setSize(this.panel.getWidth(), foldHeight);

			this.folded = true;
		}

		this.panel.revalidate();
	}

	@Override
	public int countPalettes() {
		return palettes.size();
	}
}
