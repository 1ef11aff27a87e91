/*
 * A single debug window holding two internal frames, the component tree and a property viewer.
 * showDebugFrame creates it on first use, only when DebugUtil.hasWorkspace() is true, and just
 * shows it again after that. Building the layout makes its viewer the shared PropertyViewer
 * instance. Creating the componentViewer field makes that panel the instance
 * ComponentTreePanel.revealComponent uses.
 */
package jp.lanlanex.framework.debug;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

/**
 * <p>ユーティリティとしてデバッグウィンドウを表示させるためのFrame.
 */
public class DebugFrame extends JFrame {

	JDesktopPane desktop = new JDesktopPane();
	PropertyViewer propertyViewer = new PropertyViewer();
	ComponentTreePanel componentViewer = new ComponentTreePanel();
	static DebugFrame instance;

	public static void showDebugFrame() {
		try {
			// Without a workspace, nothing is created or shown.
			if (!DebugUtil.hasWorkspace()) {
				return;
			}
			// Bounds are restored and the frame is centered only on first creation; later calls
			// only make it visible.
			if (instance == null) {
				instance = create(null);
				ComponentSetup.restoreDefaultBounds("jp.lanlanex.framework.debug.DebugFrame", "DebugDialog_bounds2",
						instance);
				GuiUtils.centerOnScreen(instance);
			}
			instance.setVisible(true);
		} catch (Throwable e) {
			// Any failure, including errors, is only printed, so callers never see an exception.
			e.printStackTrace();
		}
	}

	private DebugFrame() {
		buildLayout();
	}

	private void buildLayout() {
		this.setTitle("Debug Frame"); //$NON-NLS-1$
		desktop.setName("debug desktop"); //$NON-NLS-1$

		JInternalFrame leftFrm = new JInternalFrame("Component Tree"); //$NON-NLS-1$
		ComponentSetup.restoreBounds("jp.lanlanex.framework.debug.DebugFrame", "CompTreeFrame", //$NON-NLS-1$ //$NON-NLS-2$
				leftFrm, 0, 0, 250, 300);
		leftFrm.setResizable(true);
		leftFrm.setClosable(true);
		leftFrm.setIconifiable(true);
		leftFrm.getContentPane().add(componentViewer);

		JInternalFrame topRightFrm = new JInternalFrame("Property Viewer"); //$NON-NLS-1$
		ComponentSetup.restoreBounds("jp.lanlanex.framework.debug.DebugFrame", "PropertyEditor", //$NON-NLS-1$ //$NON-NLS-2$
				topRightFrm, 250, 0, 250, 100);
		topRightFrm.setResizable(true);
		topRightFrm.setClosable(true);
		topRightFrm.setIconifiable(true);
		topRightFrm.getContentPane().add(propertyViewer);
		// From here on, PropertyViewer.getInstance returns this frame's viewer.
		PropertyViewer.setInstance(propertyViewer);

		desktop.add(leftFrm);
		desktop.add(topRightFrm);

		leftFrm.setVisible(true);
		topRightFrm.setVisible(true);

		this.getContentPane().add(desktop, BorderLayout.CENTER);
	}

	public static DebugFrame create(Component parent) {
		return new DebugFrame();
	}
}
