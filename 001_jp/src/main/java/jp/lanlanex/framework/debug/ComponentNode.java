/*
 * Holds the data for one tree node, and the JTree shows its label through toString. The label is
 * the DebugName client property when set. Otherwise it is the component name, or an unnamed
 * button's text, followed by the class in brackets. With neither, it is just the class name.
 */
package jp.lanlanex.framework.debug;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import jp.lanlanex.util.ReflectUtil2;

class ComponentNode {
	Component component;
	String label;
	final ComponentTreePanel owner;

	ComponentNode(ComponentTreePanel owner, Component component) {
		super();
		this.owner = owner;
		this.component = component;

		if (component == null) {
			// A null child still gets a node, with a placeholder label.
			this.label = "NULL!"; //$NON-NLS-1$
		} else {
			String name = component.getName();
			if (name == null && (component instanceof AbstractButton)) {
				name = ((AbstractButton) component).getText();
			}

			// DebugNameプロパティを評価する
			String debugName = null;
			if (component instanceof JComponent) {
				debugName = (String) ((JComponent) component).getClientProperty("DebugName"); //$NON-NLS-1$
			}

			String classname = ReflectUtil2.simpleName(component.getClass());

			// ラベルを設定する
			if (debugName != null) {
				label = debugName;
			} else if (name == null) {
				label = classname;
			} else {
				// For example, an unnamed button with text OK gives OK followed by its simple
				// class name in brackets.
				label = name + " [ " + classname + " ]"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	public String toString() {
		return label;
	}

	/**
	 * @return Returns the component.
	 */
	public Component getComponent() {
		return component;
	}

}
