/*
 * Two-column table listing the JavaBeans properties of one object with their current values.
 * showProperties introspects the object's class, calls each readable property's getter and
 * replaces the whole table model. A shared viewer can be stored through setInstance so other code
 * can reach it.
 */
package jp.lanlanex.framework.debug;

import java.awt.BorderLayout;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jp.lanlanex.util.ComponentSetup;

/**
 * プロパティビューア
 */
public class PropertyViewer extends JPanel {

	// コンストラクタ

	/**
	 * コンストラクタ
	 */
	public PropertyViewer() {
		initComponents();

	}

	// メソッド

	private void initComponents() {
		// Column setup is delegated to ComponentSetup, keyed by this class's name and "COLUMN".
		ComponentSetup.bindTableColumns("jp.lanlanex.framework.debug.PropertyViewer", "COLUMN", this.table);

		setLayout(new BorderLayout());
		add(this.tableScroll, BorderLayout.CENTER);
	}

	public static void setInstance(PropertyViewer instance) {
		PropertyViewer.instance = instance;
	}

	public static PropertyViewer getInstance() {
		return instance;
	}

	public void showProperties(Object bean) {
		try {
			this.bean = bean;
			Object[][] data;
			if (bean != null) {
				// Introspector also reports the class property inherited from Object, so a
				// non-null bean always yields at least that row.
				PropertyDescriptor[] props = Introspector.getBeanInfo(
						bean.getClass()).getPropertyDescriptors();
				data = new Object[props.length][2];
				for (int i = 0; i < props.length; i++) {
					String name = props[i].getDisplayName();
					data[i][0] = name;
					// A write-only property shows an empty string, and a getter that throws shows
					// a marker text instead of stopping the loop; other failures land in the outer
					// catch and keep the previous rows, while bean already refers to the new
					// object.
					Method m = props[i].getReadMethod();
					try {
						data[i][1] = ((m == null) ? "" : (m.invoke(bean, null)));
					} catch (InvocationTargetException ite) {
						data[i][1] = "#InvocationTargetException#";
					}
				}
			} else {
				// A null bean gives an empty table that still has the name and value columns.
				data = new Object[0][2];
			}
			this.tableModel.setDataVector(data, columnNames);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// フィールド

	static PropertyViewer instance;

	/**
	 * Last object passed to showProperties, stored before introspection starts.
	 */
	Object bean;

	static String[] columnNames = new String[] { "name", "value" };

	DefaultTableModel tableModel = new DefaultTableModel();

	JTable table = new JTable(this.tableModel);

	JScrollPane tableScroll = new JScrollPane(this.table);

}
