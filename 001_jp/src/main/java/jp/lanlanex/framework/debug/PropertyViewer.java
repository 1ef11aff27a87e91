/*
 * Table panel that lists an object's JavaBean properties as name and value rows. inspect
 * introspects the object's class, calls the getter of each readable property and replaces the
 * table data in one step. DebugFrame registers one viewer as the shared instance returned by
 * getInstance.
 */
package jp.lanlanex.framework.debug;

import java.awt.BorderLayout;
import java.beans.BeanInfo;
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
 * <p>オブジェクトの値を表示するためのJPanel.
 */
public class PropertyViewer extends JPanel {
	static String[] columnNames = new String[] { "name", "value" }; //$NON-NLS-1$ //$NON-NLS-2$
	DefaultTableModel tableModel = new DefaultTableModel();
	JTable table = new JTable(tableModel);
	JScrollPane tableScroll = new JScrollPane(table);

	Object inspected;

	static PropertyViewer instance;

	public static PropertyViewer getInstance() {
		return instance;
	}

	public static void setInstance(PropertyViewer instance) {
		PropertyViewer.instance = instance;
	}

	public PropertyViewer() {
		buildLayout();
	}

	private void buildLayout() {
		ComponentSetup.setup("jp.lanlanex.framework.debug.PropertyViewer", "COLUMN", table);

		this.setLayout(new BorderLayout());
		this.add(tableScroll, BorderLayout.CENTER);
	}

	public void inspect(Object obj) {
		try {
			// This is set first, so it changes even when building the rows fails below.
			inspected = obj;
			Object[][] newdata;

			if (obj != null) {
				BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
				PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
				newdata = new Object[props.length][2];

				for (int i = 0; i < props.length; i++) {
					String propName = props[i].getDisplayName();
					newdata[i][0] = propName;

					Method m = props[i].getReadMethod();
					try {
						// A property without a getter shows an empty value. A getter that throws
						// shows a marker instead of stopping the whole table.
						newdata[i][1] = m == null ? "" : m.invoke(obj, null); //$NON-NLS-1$
					} catch (InvocationTargetException e) {
						newdata[i][1] = "#InvocationTargetException#"; //$NON-NLS-1$
					}
				}
			} else {
				// Null clears the table to zero rows.
				newdata = new Object[0][2];
			}
			// Column names are passed on every update because setDataVector replaces the columns
			// as well as the rows. Other failures leave the previous table in place.
			tableModel.setDataVector(newdata, columnNames);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
