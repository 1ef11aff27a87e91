/*
 * Builds the strip shown at a palette's bottom: a transparent panel with a one-pixel empty border,
 * an empty transparent area in the centre and an icon button at the east. Through
 * WindowDragUtil.installResizeHandler, the button resizes the target component. A click on the
 * panel passes the target to WindowDragUtil.bringToFront.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import resources.DesignLibRes;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UtURL;

public class ResizeHandle {


	HandlePanel handlePanel;

	JPanel contentPanel = new JPanel();

	/**
	 * Window the handle resizes and raises.
	 */
	Component target;

	public ResizeHandle(Component target) {
		this.target = target;
		// Target must be set before initialize, which hands it to the resize handler.
		initialize();
	}

	private void initialize() {
		handlePanel = new HandlePanel(this);
		handlePanel.addMouseListener(new HandleClickListener(this));

		JButton resizePanel = GuiUtils
				.createIconButton(new ImageIcon(
						UtURL
								.getResource(
										DesignLibRes.getResourceBase(),
										"jp_lanlanex_design_framework_palette_ui_picts/resize_corner_small.png")));
		WindowDragUtil.installResizeHandler(resizePanel, target);
		resizePanel.setCursor(CursorFactory
				.getCursor(2));

		contentPanel.setOpaque(false);
		handlePanel.setOpaque(false);

		handlePanel.setBorder(new EmptyBorder(
				InsetsUtil.uniformInsets(1)));

		handlePanel.setLayout(new BorderLayout());
		handlePanel.add(resizePanel, BorderLayout.EAST);
		handlePanel.add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * @return リサイズ ハンドルを含む UIコンポーネントを返す。
	 */
	public JPanel getPanel() {
		return handlePanel;
	}
}
