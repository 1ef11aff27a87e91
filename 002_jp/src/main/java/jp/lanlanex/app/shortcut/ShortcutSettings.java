/*
 * Holds every ActionGroup and moves their keys between objects, files and URLs. Keys are saved as
 * XML with one element per group, named after the group, each holding one element per non-simple
 * command; loading matches elements back by these names. copy gives separate key storage, and
 * mergeFrom copies keys back by group and command name.
 */
package jp.lanlanex.app.shortcut;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

import jp.lanlanex.xml.XmlUtil;
import a.CoreStrings;

/**
 * すべてのグループを含む。設定のロード/セーブに使用可能。
 */
public class ShortcutSettings {


	ArrayList groups = new ArrayList();
	URL url;

	public ShortcutSettings copy() {
		ShortcutSettings copy = new ShortcutSettings();

		// The URL is shared, so reload on the copy reads the same source.
		copy.url = this.url;

		Iterator i = groups.iterator();
		while (i.hasNext()) {
			ActionGroup g = ((ActionGroup)i.next()).copy();
			copy.addGroup(g);
		}
		return copy;
	}

	/**
	 * other から cmd の key をコピー
	 */
	public void mergeFrom(ShortcutSettings other) {

		// other のグループを一通りチェック
		Iterator it = other.groups.iterator();
		while (it.hasNext()) {
			ActionGroup otherGroup = (ActionGroup)it.next();
			// Expects each group of other to exist here under the same name; otherwise findGroup
			// returns null.
			ActionGroup thisGroup = this.findGroup(otherGroup.getName());
			thisGroup.mergeFrom(otherGroup);
		}
	}

	public void addGroup(ActionGroup group) {
		groups.add(group);
	}

	public ActionGroup[] getGroups() {
		return (ActionGroup[])groups.toArray(new ActionGroup[0]);
	}

	public ActionGroup findGroup(String name) {
		Iterator i = groups.iterator();
		while (i.hasNext()) {
			ActionGroup g = (ActionGroup)i.next();
			if (g.getName().equals(name)) {
				return g;
			}
		}
		return null;
	}

	//==============================================
	public void saveToFile(File f) throws Exception {
		Element root = new Element("ShortcutSetting");
		root.setAttribute("version", "1");

		Iterator i = groups.iterator();
		while (i.hasNext()) {
			ActionGroup g = (ActionGroup)i.next();

			Element gelm = new Element(g.getName());
			root.addContent(gelm);

			ShortcutCommand[] cs = g.getCommands();
			for (int k = 0; k < cs.length; k++) {
				ShortcutCommand c = cs[k];
				if ((c instanceof SimpleShortcutCommand)) {
					continue;
				}

				String cname = c.getName().toLowerCase();
				// Drops the first four characters of the lower-cased name, and applyXml restores
				// them as cmd_. For example, cmd_Copy is saved as copy and loaded back through
				// findCommand("cmd_copy"), which matches case-insensitively.
				Element celm = new Element(cname.substring(4));
				gelm.addContent(celm);
				// An empty key writes no v attribute, which readXml loads back as an empty key.
				c.getKey().writeXml(celm);
			}
		}

		XmlUtil.save(f, root);

	}

	//==============================================
	public void loadFromFile(File f) {
		try {
			// Failures are logged rather than thrown, and any keys already applied stay set.
			Element root = XmlUtil.loadFile(f);
			this.applyXml(root);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//==============================================
	public void setUrl(URL url) {
		this.url = url;
	}
	//==============================================

	public void reload() {
		loadFromUrl(url);
	}

	public void loadFromUrl(URL url) {
		try {
			Element root = XmlUtil.loadUrl(url);
			this.applyXml(root);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//==============================================
	public void applyXml(Element root) {
		try {

			Iterator ig = root.getChildren().iterator();
			while (ig.hasNext()) {
				Element gelm = (Element)ig.next();
				String gname = gelm.getName();
				ActionGroup g = this.findGroup(gname);
				if (g == null) {
					// Unknown groups are reported through a looked-up format string and then
					// skipped.
					System.out.printf(CoreStrings.lookup("CORE-0011"), gname);
					continue;
				}

				// commands
				Iterator ie = gelm.getChildren().iterator();
				while (ie.hasNext()) {
					Element celm = (Element)ie.next();
					String celmName = celm.getName();
					ShortcutCommand cmd = g.findCommand("cmd_" + celmName);
					// Unknown command names are skipped, and commands with no element keep their
					// current key.
					if (cmd != null) {
						ShortcutKey key = new ShortcutKey();
						key.readXml(celm);
						cmd.setKey(key.getKeyCode(), key.getModifiers());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void resetAll() {
		Iterator ig = groups.iterator();
		while (ig.hasNext()) {
			ActionGroup g = (ActionGroup)ig.next();
			g.resetAll();
		}

	}







}
