/*
 * Layout leaf that keeps an ordered list of palette items and shows them as tabs of a
 * PaletteTabbedPane inside a BorderLayout panel. The list is the model. Add, insert and remove
 * change the list first, and once the panel exists they mirror the change in the tabs. buildView
 * recreates the tabs from the list and chooses the selection. When the pane's tab changes, its
 * TabListener stores selectedId and passes the item to the PaletteManager. Saving writes palette
 * ids, panel size and the selected id; reading maps ids back to items through the manager. The
 * panel can also be folded to a short height and restored.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.telvifen.type_editor.UndoableDimension;
import jp.lanlanex.design.framework.palette.PMLayoutWorkspace;
import jp.lanlanex.design.framework.palette.PaletteID;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.design.framework.palette.tab.PaletteTabbedPane;
import jp.lanlanex.design.framework.palette.tab.TabEvent;
import jp.lanlanex.design.framework.palette.tab.TabListener;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PMPaletteBox
	extends IPMComponent {

	/**
	 * Returned by getSize when the tab pane has no selected palette; static, so every box shares
	 * it.
	 */
	static UndoableDimension defaultSize = new UndoableDimension(200, 200);

	PMLayoutWorkspace workspace;

	/**
	 * Raw list of PaletteItem whose order is the tab order; findBox, selectPalette and
	 * containsPalette compare entries by identity (==).
	 */
	ArrayList palettes = new ArrayList();

	/**
	 * Updated by setSelectedId and by the tab listener; saved so the selected tab can be shown
	 * again after reading.
	 */
	PaletteID selectedId = null;

	static int tabBarHeight = 3;
	/**
	 * 3 + 24 = 27 pixels, the panel height while folded.
	 */
	static int foldedHeight = tabBarHeight + 24;

	transient JPanel panel = null;

	transient PaletteTabbedPane tabs;

	transient boolean folded = false;
	/**
	 * -1 means no unfolded height has been recorded yet; toggleFold then falls back to the
	 * preferred size.
	 */
	transient int unfoldedHeight = -1;

	public PMPaletteBox() {
	}

	/**
	 * 空のパレットボックスを生成する.
	 * @param workspace 所属するワークスペース
	 */
	public PMPaletteBox(
		PaletteManager paletteManager,
		PMLayoutWorkspace workspace) {

		super(paletteManager);
		this.workspace = workspace;
	}

	public PMPaletteBox(
		PaletteManager paletteManager,
		PMLayoutWorkspace workspace,
		PaletteItem[] items) {

		super(paletteManager);

		this.workspace = workspace;
		// Before the view exists, addPalette only appends to the list; buildView creates the tabs
		// later.
		this.addPalettes(items);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PMPaletteBox findBox(PaletteItem item) {
		for (Iterator it = palettes.iterator(); it.hasNext(); ) {
			PaletteItem tmpItem = (PaletteItem) it.next();
			if (tmpItem == item) {
				return this;
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean selectPalette(PaletteItem item) {
		// パレットボックスに存在するかを取得する
		for (Iterator it = palettes.iterator(); it.hasNext(); ) {
			PaletteItem tmpItem = (PaletteItem) it.next();
			if (tmpItem == item) {
				// Returns true even when setSelectedId ignores the id because the tab pane is not
				// built yet.
				setSelectedId(item.getPaletteId());
				return true;
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSelected(PaletteItem item) {

		// Asks the tab pane for its current selection instead of using selectedId, so an unbuilt
		// box reports false.
		if ((tabs != null) && (tabs.getSelectedPalette() == item)) {
			return true;
		}

		return false;
	}

	public PMLayoutWorkspace getWorkspace() {
		return workspace;
	}

	public boolean containsPalette(PaletteItem targetItem) {
		for (Iterator it = palettes.iterator(); it.hasNext(); ) {
			PaletteItem item = (PaletteItem) it.next();
			if (item == targetItem) {
				return true;
			}
		}
		return false;
	}

	/**
	 * (モデルの)内容を読み込み, 自身の状態に配備する.
	 */
	@Override
	public void read( XmlReader reader, Element elem )
			throws XmlSerializeException {

		paletteManager = (PaletteManager)reader.getObject( "XSID_PaletteManager" );

		// 所属するワークスペースを知っていなければならない.
		workspace = (PMLayoutWorkspace) reader.readObject(elem, "workspace");

		// The list of palettes is stored as an array of PaletteID and turned back into items
		// below.
		PaletteID[] ids = (PaletteID[]) reader.readObject(elem, "idList");

		int w = reader.readInt(elem, "w");
		int h = reader.readInt(elem, "h");

		PaletteID id = (PaletteID) reader.readObject(elem, "selectedID");

		// 個々の構成パレットを処理する.
		for (int i = 0; i < ids.length; i++) {
			// Ids the manager cannot resolve are skipped, so the box can come back with fewer
			// palettes than were written; the message appears only in developer mode.
			PaletteItem item = paletteManager.findItem(ids[i]);
			if (item != null) {
				addPalette(item);
			} else {
				if (DebugUtil.getDeveloperMode()) {
					System.err.printf("Not available palette :: %s\t\t\t\t\t@@PMPaletteBox\n", ids[i]);
				}
			}
		}

		// Called after all palettes are added, so a first build creates a tab for each; the stored
		// size then overrides the size chosen during the build.
		getView().setSize(w, h);
		// Selection is applied only after getView, because setSelectedId does nothing while tabs
		// is null.
		if (id != null) {
			setSelectedId(id);
		}
	}

	/**
	 * モデルの内容をxmlストリームに書き出す.
	 */
	@Override
	public void write( XsWriter w, Element elem )
			throws XmlSerializeException {

		w.writeObject(elem, "workspace", workspace);

		// Items are saved as their PaletteID, not as objects.
		PaletteID[] ids = new PaletteID[palettes.size()];
		for (int i = 0; i < palettes.size(); i++) {
			PaletteItem item = (PaletteItem) palettes.get(i);
			ids[i] = item.getPaletteId();
		}

		int width = getView().getWidth();
		int height = getView().getHeight();

		w.writeObject(elem, "idList", ids);
		w.writeInt(elem, "w", width);
		w.writeInt(elem, "h", height);
		w.writeObject(elem, "selectedID", selectedId);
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
		// Written in the order version, ids, width, height, selected id, which readObject reads
		// back the same way.
		PaletteID[] ids = new PaletteID[palettes.size()];
		for (int i = 0; i < palettes.size(); i++) {
			PaletteItem item = (PaletteItem) palettes.get(i);
			ids[i] = item.getPaletteId();
		}

		int width = getView().getWidth();
		int height = getView().getHeight();

		// version No.
		s.writeInt( 0 );

		s.writeObject(ids);
		s.writeInt(width);
		s.writeInt(height);
		s.writeObject(selectedId);
	}

	/**
	 * 逐次化されたstreamから, このオブジェクトを再構成する.
	 * streamからは, writeObjectによりに供給されたデータのみ読み出されるべきである.
	 */
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {

		paletteManager = PaletteManager.getInstance();
		// The custom writeObject does not write this field and deserialization skips its
		// initializer, so the list must be created here before addPalette runs.
		palettes = new ArrayList();

		// version No.
		s.readInt();

		PaletteID[] ids = (PaletteID[]) s.readObject();
		int width = s.readInt();
		int height = s.readInt();

		PaletteID id = (PaletteID) s.readObject();

		// 個々の構成パレットを処理する.
		for (int i = 0; i < ids.length; i++) {
			PaletteItem item = paletteManager.findItem(ids[i]);
			if (item != null) {
				addPalette(item);
			} else {
				if (DebugUtil.getDeveloperMode()) {
					System.err.printf("Not available palette :: %s\t\t\t\t\t@@PMPaletteBox\n", ids[i]);
				}
			}
		}

		getView().setSize(width, height);
		if (id != null) {
			setSelectedId(id);
		}
	}

	public void addPalettes(PaletteItem[] items) {
		for (int i = 0; i < items.length; i++) {
			addPalette(items[i]);
		}
	}

	public void setSelectedId(PaletteID id) {
		// Both a non-null id and a built tab pane are needed; otherwise selectedId stays as it
		// was.
		if ((id != null) && (tabs != null)) {
			selectedId = id;
			tabs.showTab(id);
		} else {
			if (DebugUtil.getDeveloperMode()) {
				System.err.printf("Illegal State :_%s   @@PMPaletteBox", id);
			}
		}
	}

	public void addPalette(PaletteItem item) {

		// The list changes first; a tab is added only when the panel exists, otherwise buildView
		// adds it later.
		palettes.add(item);

		if (panel != null) {
			tabs.addTab(item);
		}
	}

	public void insertPalette(PaletteItem item, int pos) {

		// pos must lie between 0 and the list size, or ArrayList throws IndexOutOfBoundsException.
		palettes.add(pos, item);

		if (panel != null) {
			// Tabs from pos on are added again so the tab order follows the list.
			PaletteID sel = selectedId;
			// Example: list [A,B,C], insert X at 1 gives [A,X,B,C]; tabs B and C are removed, then
			// X, B and C are added, giving tab order A,X,B,C.
			for (int i = pos + 1; i < palettes.size(); i++) {
				tabs.removeTab((PaletteItem) palettes.get(i));
			}
			for (int i = pos; i < palettes.size(); i++) {
				tabs.addTab((PaletteItem) palettes.get(i));
			}
			// sel was saved before the tab removals, so the selection from before the insert is
			// applied again.
			if (sel != null) {
				setSelectedId(sel);
			}
		}
	}

	public void removePalette(PaletteItem item) {
		// Removes the first entry equal to item, and the tab too once the panel exists.
		palettes.remove(item);

		if (panel != null) {
			tabs.removeTab(item);
		}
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
		// Marks a first build, the only case in which a size is set below.
		boolean builtNew = false;

		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			builtNew = true;
		} else {
			// replace an existing contents component.
			panel.removeAll();
			// Contents are cleared before the panel is detached from its parent, so the rebuild
			// starts from an empty, unattached panel.
			UtGui.removeFromParent(panel);
		}

		// Each build makes a new tab pane and listener; the old pane is no longer referenced by
		// this box.
		tabs = new PaletteTabbedPane(paletteManager, this);
		tabs.addTabListener(
			new TabListener() {

				@Override
				public void onTabChanged(TabEvent event) {
					PaletteItem item = event.getPalette();

					// Keeps selectedId in step with tab changes and passes the item to the
					// manager's firePaletteEvent.
					selectedId = item.getPaletteId();
					paletteManager.firePaletteEvent(item);
				}
			});

		for (Iterator it = palettes.iterator(); it.hasNext(); ) {
			PaletteItem item = (PaletteItem) it.next();
			tabs.addTab(item);
		}

		panel.add(tabs.getPanel(), BorderLayout.CENTER);

		// An empty box gets an empty tab pane, with no size or selection set.
		if (palettes.size() == 0) {
			return panel;
		}

		if (builtNew) {
			Dimension size = getSize(); // 新規構築時のみサイズを設定する
			// Height is tab-pane preferred height plus palette height; for a 200x200 palette and a
			// 20-pixel tab pane this gives 200x220.
			panel.setSize(size.width, tabs.getPanel().getPreferredSize().height + size.height);
		}

		// A previously chosen id is shown again; otherwise the first palette in the list is
		// selected.
		if (selectedId != null) {
			setSelectedId(selectedId);
		} else {
			setSelectedId(((PaletteItem) palettes.get(0)).getPaletteId());
		}
		return panel;
	}

	@Override
	public UndoableDimension getSize() {
		// Depends on tabs, so the view must have been built before this is called.
		PaletteItem item = tabs.getSelectedPalette();

		if (item == null) {
			return defaultSize;
		}

		UndoableDimension size = item.getPreferredSize();
		// The result is a new UndoableDimension built from the selected palette's preferred size.
		return new UndoableDimension(size);
	}

	public ArrayList getPalettes() {
		return palettes;
	}

	@Override
	public String toString() {
		// Example result for labels A and B: "PMPaletteBox palette[ A , B ]".
		String string = "";

		for (int i = 0; i < palettes.size(); i++) {
			PaletteItem item = (PaletteItem) palettes.get(i);

			if (i > 0) {
				string += " , ";
			}
			string += item.getLabel();
		}

		return getClass().getSimpleName() + " palette[ " + string + " ]";
	}

	public boolean isFolded() {
		// If the panel grew taller than 27 pixels while flagged folded, for example by a resize,
		// the flag is cleared and the box counts as unfolded.
		if (folded && (panel.getHeight() > foldedHeight)) {
			folded = false;
		}

		return folded;
	}

	public void toggleFold() {
		System.out.printf("fold\t\t\t\t\t@@PMPaletteBox\n");

		if (folded) {
			// A remembered height of 27 or less, including the initial -1, cannot be restored, so
			// the preferred height is used.
			if (unfoldedHeight <= foldedHeight) {
				unfoldedHeight = getSize().height;
			}

			int splitHeight = panel.getParent().getHeight();
			int boxHeight = panel.getHeight();

			if (splitHeight - unfoldedHeight != 0) {

				// Keeps the box-to-rest ratio of the unfolded state: with split 600, folded box 27
				// and unfolded 200, the height becomes 200*573/400 = 286 in integer arithmetic.
				int boxNewHeight = unfoldedHeight * (splitHeight - boxHeight) / (splitHeight - unfoldedHeight);
				panel.setSize(panel.getWidth(), boxNewHeight);

			} else {

				// Reached when unfoldedHeight equals the parent height, which would make the
				// divisor above zero.
				panel.setSize(panel.getWidth(), unfoldedHeight);
			}

			folded = false;
		} else {
			// The current height is remembered so the next toggle can restore it.
			unfoldedHeight = panel.getHeight();
			panel.setSize(panel.getWidth(), foldedHeight);

			folded = true;
		}

		// Revalidates so the layout picks up the new panel height.
		panel.revalidate();
	}
}
