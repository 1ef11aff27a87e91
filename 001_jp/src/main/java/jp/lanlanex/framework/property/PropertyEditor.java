/*
 * Owns a PropertyPanel and the shared settings it draws with, and offers factories that put a new
 * editor into a non-modal JDialog. Properties are added, replaced or listed through the panel, and
 * their values can be saved to and loaded from ComponentSetup as a map keyed by property name. The
 * panel reads the suspended flag to skip painting and rebuilding, and clearing it queues a
 * repaint.
 */
package jp.lanlanex.framework.property;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

public class PropertyEditor {

	/**
	 * These statics are read by PropertyPanel and SeparatorBorder, so changing one affects every
	 * editor drawn afterwards.
	 */
	static Color panelBackground = Color.white;
	static Color labelBackground = new Color(0xDDDDDD);
	static Color borderColor = new Color(0xDDDDDD);
	static int indentWidth = 20;
	static Color headerBackground = new Color(0xFFFCFC);

	/**
	 * Created lazily by getInstance; setVisibleByDefault only has an effect if it is called before
	 * that first call.
	 */
	static PropertyEditor defaultInstance=null;
	static boolean visibleByDefault = true;

	boolean suspended = false;
	
	//
	// Instance Fields
	//
	PropertyPanel panel;


	/**
	 * Maps a group's path label, built by PropertyPanel.buildTree, to a Boolean; a missing entry
	 * means collapsed. It lives here rather than in the panel, so open and closed states survive
	 * each rebuild.
	 */
	HashMap expandedStates = new HashMap();

	//
	// Constructors
	//
	public PropertyEditor() {
		panel = new PropertyPanel(this);
		panel.setOpaque(true);
		panel.setBackground(Color.pink);
	}


	/**
	 *
	 * @param property
	 */
	public void addProperty(CustomPropertyEditor property) {
		panel.addProperty(property);
	}

	public void addTitle(String text) {
		panel.addProperty(new PlaceholderEditor(text));
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
		if(suspended) {
		} else {
			// Queued under the key "propertyEditorUpdate", the same key PropertyPanel.addProperty
			// uses for its own repaint task.
			UtThread.invokeLaterOnce(100, "propertyEditorUpdate", new RepaintTask(this));
		}
	}

	public boolean isSuspended() {
		return suspended;
	}


	public CustomPropertyEditor[] getProperties() {
		return panel.properties;
	}

	public void refresh() {
		panel.scheduleRebuild();
	}

	public void setProperties(CustomPropertyEditor[] list) {
		panel.setProperties(list);
	}

	public JPanel getPanel() {
		return panel;
	}


	public void saveProperties(String section, String file) {
		CustomPropertyEditor[] properties = getProperties();
		HashMap vals = new HashMap();
		// Values are keyed by getName, so when two properties share a name only the later one's
		// value is kept.
		for(int i=0; i < properties.length; i++) {
			Object o = properties[i].getValue();
			vals.put(properties[i].getName(), o);
		}
		ComponentSetup.putValue(section, file, vals);
	}


	public void loadProperties(String section, String file) {

		try {
			if(panel.needsRebuild) {
				refresh();
			}
			HashMap vals = (HashMap)ComponentSetup.getValue(section, file);
			if(vals ==null) {
				return;
			}
			CustomPropertyEditor[] properties = getProperties();
			for(int i=0; i < properties.length; i++) {
				String name = properties[i].getName();
				if(name!=null) {
					Object o = vals.get(name);
					if(o!=null) {
						// Values are applied with fire set to true, so each loaded property
						// notifies its listeners; names absent from the map keep their current
						// values.
						properties[i].setValue(o, true);
					}
				}

			}
		} catch(Exception ex) {
			// Any failure is printed and swallowed, so properties handled before it keep their
			// loaded values.
			ex.printStackTrace();
		}
	}


	public static PropertyEditor getInstance() {
		if(defaultInstance==null) {
			defaultInstance = createDefault(visibleByDefault);
		}
		return defaultInstance;
	}


	public static PropertyEditor createDefault(boolean show) {
		return createInMainFrame(CoreStrings.lookup("CORE-0104"), show);
	}


	/**
	 * 直接親をメインフレームとするダイアログで <code>PropertyEditor</code> を作成する。
	 *
	 * @param title
	 * @param show
	 */
	public static PropertyEditor createInMainFrame(String title, boolean show) {
		return createDialog(GuiUtils.getActiveFrame(), title, show);
	}

	/**
	 * 可視状態のダイアログで <code>PropertyEditor</code> を作成する。
	 *
	 * @param parent
	 * @param title
	 */
	public static PropertyEditor create(Frame parent, String title) {
		return createDialog(parent, title, true);
	}

	/**
	 * 指定フレームを親とするダイアログで <code>PropertyEditor</code> を作成する。
	 *
	 * @param parent
	 * @param title
	 * @param show
	 */
	public static PropertyEditor createDialog(Frame parent, String title, boolean show) {
		GuiUtils.initDefaults();
		JDialog dialog = new JDialog(parent, title, false);
		ComponentSetup.restoreBounds("jp.lanlanex.framework.property.PropertyEditorPanel", title, dialog, -200, 100, 300, 400);
		Container content = dialog.getContentPane();
		PropertyEditor eidt = new PropertyEditor();
		content.add(eidt.getPanel());
		dialog.setVisible(show);
		return eidt;
	}

	/**
	 *
	 * @param show
	 */
	public static void setVisibleByDefault(boolean show) {
		visibleByDefault = show;
	}


}
