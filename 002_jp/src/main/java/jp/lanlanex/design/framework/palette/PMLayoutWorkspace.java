/*
 * Holds one palette arrangement: a root container tree for the main panel, plus a list of floating
 * palette frames that each have their own root container. findBox and containsItem search the main
 * root first and then each frame, while findComponentAt searches the frames first and then the
 * main root. The arrangement is saved and loaded either as XML through XmlSerializer or with Java
 * object serialization, chosen by a static flag. Both read paths rebuild the frame list through
 * setPaletteFrames. The palette manager is never written: it comes back from the reader context or
 * from the singleton.
 */
package jp.lanlanex.design.framework.palette;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.design.framework.palette.layout.IPMComponent;
import jp.lanlanex.design.framework.palette.layout.PMPaletteBox;
import jp.lanlanex.design.framework.palette.layout.PMRootContainer;
import jp.lanlanex.design.framework.palette.layout.PMSplitContainer;
import jp.lanlanex.design.framework.palette.ui.PMPaletteFrame;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * パレットの配置設定をファイルに保存し復帰する。また配置設定から所定のパレットを検索するなどの操作を提供する
 */
public class PMLayoutWorkspace implements XmlSerializable, Serializable {
    /**
     * Kept fixed because a different value would make streams written earlier fail to deserialize.
     */
    static final long serialVersionUID = 0L;


	/** 保存形式。trueならXML、falseならJava標準のシリアライズ */
	private static boolean useXmlFormat = true;


	/** セーブデータのバージョンを表す。
		 過去データを読み込むときに、このバージョンを使って前バージョンとの違いを吸収する。 */
	int saveVersion = 2;

	/** ルートコンテナ */
	PMRootContainer rootContainer;

	/**
	 * Restored on read, from the XML reader context under "XSID_PaletteManager" or from
	 * PaletteManager.getInstance() in the Java serialization path.
	 */
	transient PaletteManager paletteManager;

	/** ワークスペースが管理する別ウィンドウとして表示されるパレット */
	ArrayList paletteFrames = new ArrayList();


	/**
	 * Leaves rootContainer null until read or readObject fills it in, so lookups such as findBox
	 * would fail on an instance that is only constructed.
	 */
	public PMLayoutWorkspace() {

	}

	/**
	 * Starts with an empty root container bound to the given manager and no floating frames.
	 */
	public PMLayoutWorkspace(PaletteManager paletteManager) {
		this.paletteManager = paletteManager;

		rootContainer = new PMRootContainer(paletteManager);
	}


	public PMPaletteBox findBox(PaletteItem searchTarget) {
		// A null target gives null without searching; otherwise the first match wins, from the
		// main root first and then the frames in list order.
		if (searchTarget == null)return null;

		// ルートコンテナで探す
		PMPaletteBox box = rootContainer.findBox(searchTarget);

		if (box != null)return box;


		// 別ウィンドウのパレットから探す
		for (Iterator i = paletteFrames.iterator(); i.hasNext();) {
			PMPaletteFrame pf = (PMPaletteFrame) i.next();
			box = pf.getRootContainer().findBox(searchTarget);
			if (box != null)return box;
		}

		return null;
	}

	/**
	 * 指定のアイテムがいずれかの配置に含まれるかを返す */
	public boolean containsItem(PaletteItem item) {
		// Returns true on the first root container, main or floating, whose isSelected accepts the
		// item.
		if (rootContainer.isSelected(item))return true;

		for (Iterator i = paletteFrames.iterator(); i.hasNext();) {
			PMPaletteFrame pf = (PMPaletteFrame) i.next();

			if (pf.getRootContainer().isSelected(item))return true;
		}

		return false;
	}

	/**
	 * 保存
	 * @param file*/
	public void save(File file) throws Exception {
		FileUtil.prepareFile(file);

		if (useXmlFormat) {
			XmlSerializer.setPrettyPrint(true);
			XmlSerializer.writeFile(file, this);
		} else {
			// The object stream invokes the private writeObject hook below, so only its fields in
			// its order reach the file.
			ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			oos.writeObject(this);
			oos.flush();
			oos.close();
		}
	}

	/**
	 * 所定のファイルから読み込み。
	 * @param paletteManager*/
	public static PMLayoutWorkspace load(PaletteManager paletteManager, File file) throws Exception {
		if (useXmlFormat) {
			final HashMap objects = new HashMap();
			// The key must match the one read() passes to reader.getObject, or the loaded
			// workspace gets no manager.
			objects.put("XSID_PaletteManager", paletteManager);

			return (PMLayoutWorkspace) XmlSerializer.readFileWithContext(file, file.toURI().toURL(), null, objects, null, false);
		} else {

			ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));

			// This path ignores the paletteManager argument, because readObject takes the
			// singleton instead.
			PMLayoutWorkspace result = (PMLayoutWorkspace) ois.readObject();
			ois.close();

			return result;
		}
	}

	/******************************************************************************************************************************************************
	 * 																		XmlSerializer用
	 */
	@Override
	public void read(XmlReader reader, Element node) throws XmlSerializeException {
		// Reads the version attribute that write stamps (1001), which decides below whether
		// workspaceSaveVersion is present.
		int version = reader.parseVersion(node);

		paletteManager = (PaletteManager) reader.getObject("XSID_PaletteManager");

		//パレット子コンポーネントの読み込み
		rootContainer = (PMRootContainer) reader.readObject(node, "rootContainer");

		//別ウィンドウのパレットの読込
		ArrayList list = (ArrayList) reader.readObject(node, "paletteFrames");

		// (VER1001)追加情報の読み込み
		if (version >= 1001) {
			// Data whose version is 1001 or higher carries workspaceSaveVersion; anything older
			// predates it and is marked as saveVersion 1.
			this.saveVersion = reader.readInt(node, "workspaceSaveVersion");;

		} else {
			this.saveVersion = 1;
		}


		// Runs last so the frames go into the existing paletteFrames list rather than replacing
		// the field.
		setPaletteFrames(list);
	}

	@Override
	public void write(XsWriter writer, Element node) throws XmlSerializeException {
		// Must stay in step with the version test in read(); raising it without a matching branch
		// there changes how saveVersion is restored.
		writer.setVersionAttribute(node, 1001);


		//パレットの構造体ツリーの保存
		writer.writeObject(node, "rootContainer", rootContainer);

		writer.writeObject(node, "paletteFrames", paletteFrames);

		// (VER1001)追加情報の書き出し
		writer.writeInt(node, "workspaceSaveVersion", this.saveVersion);
	}


	/**
	 * ワークスペースを保存したときのバージョンを返す。
	 * @return
	 */
	public int getSaveVersion()
	{
		return this.saveVersion;
	}


	// ここからシリアライズ
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Fixes the stream order as placeholder int, rootContainer, paletteFrames, which
		// readObject must consume identically; saveVersion is not part of this stream.
		stream.writeInt(0); // 先頭の値。readObjectで読み捨てる
		stream.writeObject(rootContainer);
		stream.writeObject(paletteFrames);
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Field initializers do not run during deserialization, so paletteFrames has to be created
		// here before setPaletteFrames clears and fills it.
		this.paletteManager = PaletteManager.getInstance();
		paletteFrames = new ArrayList();

		stream.readInt(); // 読み捨て
		rootContainer = (PMRootContainer) stream.readObject();
		ArrayList list = (ArrayList) stream.readObject();
		setPaletteFrames(list);
	}


	private void setPaletteFrames(ArrayList list) {
		// Replaces the contents rather than merging, adding each frame through addPaletteFrame in
		// list order.
		paletteFrames.clear();
		for (int i = 0; i < list.size(); i++) {
			addPaletteFrame((PMPaletteFrame) list.get(i));
		}

	}

	public void addPaletteFrame(PMPaletteFrame frame) {
		paletteFrames.add(frame);
	}
	public PMPaletteFrame[] getPaletteFrames() {
		// Returns a snapshot array, so changes to the array do not affect the workspace's list.
		return (PMPaletteFrame[]) paletteFrames.toArray(new PMPaletteFrame[0]);
	}

	// ここまで

	public IPMComponent findComponentAt(Point p) {

		// Frames are checked in list order. A hit in a shown frame is returned at once. When a
		// frame has no hit, its root child is kept as a fallback and is returned directly if p
		// lies in the band between the child's screen bounds and ShapeGeometry.inflate of them by
		// 10 while the frame is shown. After the frames, the main root is searched, then the same
		// band around its child.
		IPMComponent comp = null;




		// Unchecked cast of the raw list; every element added through addPaletteFrame is a
		// PMPaletteFrame.
		for(PMPaletteFrame f : (ArrayList<PMPaletteFrame>)paletteFrames)
		{
	    	PMRootContainer root = f.getRootContainer();

	    	comp = findComponentIn(p, root.getChild());

	    	//ウィンドウが表示されているフレームで見つかったときはそれを採用
	    	if(comp!=null&&f.isWindowShown())return comp;

	    	if(comp==null)
	    	{
	    		//ルートの子コンポーネントを取得する
	    		IPMComponent c= (root.getChild());
	    		Rectangle s = UtGui.getBoundsOnScreen(c.getView());


	    		//枠のすぐ外側にあるとき
	    		if(ShapeGeometry.inflate(s,10).contains(p)&&!s.contains(p)&&f.isWindowShown())return c;

	    		// Overwritten by each later frame, so after the loop comp holds only what the last
	    		// frame produced.
	    		comp = c;
	    	}


		}


    	// 最上位に設定があれば、それを採用
    	IPMComponent found = findComponentIn(p, getRootContainer().getChild());
    	// A hit in the main panel takes precedence over any fallback left by the frames.
    	if(found!=null)return found;


    	//ルートの子コンポーネントを取得する
		IPMComponent c= getRootContainer().getChild();
		Rectangle s = UtGui.getBoundsOnScreen(c.getView());

		if(ShapeGeometry.inflate(s,10).contains(p)&&!s.contains(p) )return c;


		// Null when there are no frames; otherwise the last frame's hidden-window hit or its root
		// child.
		return comp;
	}

	/** 親コンポーネントの中に点pが含まれる場合は、子要素をたどっていって、点pを含む最下層の子を得る。
	 * 親コンポーネントの領域外の場合は処理しない
	 * @param p
	 * @param parent
	 * @return
	 */
	public IPMComponent findComponentIn(final Point p, IPMComponent parent) {
		// Outside the parent's bounds the subtree is skipped entirely, so a child is only reached
		// through an ancestor that contains p.
		if (!isPointInComponent(p, parent)) {
			return null;
		}

		// Only split containers are descended, children in index order with the first hit
		// returned; any other component type counts as the leaf.
		if (parent instanceof PMSplitContainer) {
			ArrayList children = ((PMSplitContainer) parent).getChildren();

			for (int i=0;i<children.size();i++) {
				final IPMComponent child = (IPMComponent) children.get(i);

				final IPMComponent comp = findComponentIn(p, child);
				if (comp != null) {
					return comp;
				}
			}

			//いずれの子にも含まれない
			return null;
		} else {
			return parent;
		}
	}

	/**
	 * 点pが指定されたコンポーネントのなかに含まれるかどうかを返す。
	 * @param p
	 * @param component
	 * @return
	 */
	private boolean isPointInComponent(Point p, IPMComponent component) {

		try {
			Component view = component.getView();

			// A hidden view never matches, which keeps components of hidden frames out of hit
			// testing.
			if (!view.isVisible()) {
				System.out.printf("invisible\t%s\t\t\t\t@@PMWorkspace\n", component);

				return false;
			}

			return UtGui.getBoundsOnScreen(view).contains(p);

		} catch(Exception exc) {
			if (DebugUtil.getDeveloperMode()) {
				exc.printStackTrace();
			}
		}

		return false;
	}

	public PMRootContainer getRootContainer() {
		return rootContainer;
	}
}
