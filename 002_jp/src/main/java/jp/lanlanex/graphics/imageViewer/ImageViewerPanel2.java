/*
 * Builds an image viewer from three parts: a scrollable ImagePanel canvas, a toolbar above it, and
 * a status bar below that shows zoom and pointer readouts. The canvas holds the image list, and
 * ImageListModel exposes canvas.images to imageCombo. Selecting a combo entry sets the canvas's
 * current index. Every mouse event on the canvas is first recorded in mouseTracker. With Alt,
 * Shift or Ctrl held, the event is forwarded to mouseHandler; otherwise the panel pans, reports
 * coordinates and pixel color, or cycles images. Each setImage overload hands the image to the
 * canvas and then refreshes the model.
 */
package jp.lanlanex.graphics.imageViewer;

import i18n.CoreText;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.MouseCommandListener;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.debug.PointInspector;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.ColorFormat;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.StringUtil;
import jp.lanlanex.util.UtGui;

public class ImageViewerPanel2 extends JPanel {
	/**
	 * Holds the images, scale and current index that every toolbar and mouse handler acts on;
	 * scrollPane wraps this same instance as its view.
	 */
	ImagePanel canvas = new ImagePanel();
	ClickTarget mouseTracker = new ClickTarget(canvas);
	JScrollPane scrollPane = new JScrollPane(canvas);
	JLabel statusLabel = new JLabel(" ");
	/**
	 * Samples on-screen pixel colors for the status bar; stays null if creation fails, and the
	 * color readout is then left out.
	 */
	Robot robot;

	public ImageViewerPanel2() {
		probe = null;
		buildUi();
	}

	public void setProbe(PointInspector probe) {
		this.probe = probe;
	}

	public ImageViewerPanel2(PointInspector probe) {
		this.probe = probe;
		buildUi();
	}

	/**
	 * Receives mouse events only while Alt, Shift or Ctrl is held; while it is null those events
	 * are only recorded in mouseTracker.
	 */
	MouseCommandListener mouseHandler;

	/**
	 * Advances the combo selection cyclically, and the combo's action listener then shows that
	 * image. With 3 items, index 2 goes to (2+1)%3 = 0; with no selection, -1 becomes 0. An empty
	 * list returns early, which also avoids a modulo by zero.
	 */
	private void selectNextImage() {
		if (imageCombo.getItemCount() == 0) {
			return;
		}
		imageCombo.setSelectedIndex((imageCombo.getSelectedIndex() + 1) % imageCombo.getItemCount());
	}

	private static void updateZoomLabel(ImagePanel imagePanel, final JLabel label) {
		// Shows the scale as a truncated percentage: 0.5 gives "50% " and 0.333 gives "33% ".
		label.setText((int) (100.0 * imagePanel.getScale()) + "% ");
	}

	static JButton createButton(String name) {
		JButton button = UtGui.newNamedButton(name);
		button.setMargin(InsetsUtil.symmetricInsets(5, 1));
		button.setFont(FontUtil.getDefaultFont(12));
		return button;
	}

	// 画面構成を組み立てる
	private void buildUi() {
		ImagePanel panel = this.canvas;

		final ImagePanel imagePanel = panel;

		imageCombo.setPreferredSize(new Dimension(100, 16));

		imagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		//倍率表示用のラベル
		final JLabel zoomLabel = new JLabel();
		final JCheckBox bicubicBox = new JCheckBox("Bicubic");

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		JButton zoomInButton = createButton(CoreText.getText("CORE-0146"));
		final JButton zoomOutButton = createButton(CoreText.getText("CORE-0147"));
		JButton centerButton = createButton(CoreText.getText("CORE-0153"));

		JButton fitButton = createButton(CoreText.getText("CORE-0154"));
		JButton actualSizeButton = createButton(CoreText.getText("CORE-0155"));

		JButton copyButton = createButton("Copy");
		JButton saveButton = createButton(CoreText.getText("CORE-0009"));

		final ColorButton colorButton = new ColorButton();

		// Restores the saved background color, falling back to UndoableColor.LD_WHITE_ALIAS when
		// none is stored, and shows the same color on the button.
		UndoableColor color = (UndoableColor) SettingsStore.getObject(
				"jp.lanlanex.graphics.imageViewer.ImageViewerPanel", "back_color2");
		if (color == null) {
			color = UndoableColor.LD_WHITE_ALIAS;
		}
		imagePanel.setBackground(color);
		colorButton.setColor(color);

		colorButton.addActionListener(new ColorPickAction(this, colorButton));

		//拡大操作
		zoomInButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Remembers the logical point at the view center, doubles the scale and lays out
				// again for the new size. It then recenters on that point, so the zoom stays
				// anchored on what was in the middle.
				Point2D.Double old = imagePanel.getViewCenter();
				imagePanel.setScale(imagePanel.getScale() * 2);
				imagePanel.updateLayout();
				imagePanel.centerAt(old);
				imagePanel.repaint();
				updateZoomLabel(imagePanel, zoomLabel);
			}
		});
		zoomOutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Point2D.Double old = imagePanel.getViewCenter();
				// Same steps as zooming in, but halving the scale: 1.0 becomes 0.5 and the label
				// reads "50% ".
				imagePanel.setScale(imagePanel.getScale() / 2);
				imagePanel.updateLayout();
				imagePanel.centerAt(old);
				imagePanel.repaint();
				updateZoomLabel(imagePanel, zoomLabel);
			}
		});

		fitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.fitToView();
				updateZoomLabel(imagePanel, zoomLabel);
			}
		});

		actualSizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Point2D.Double old = imagePanel.getViewCenter();
				imagePanel.setScale(1.0);
				imagePanel.updateLayout();
				imagePanel.centerAt(old);
				updateZoomLabel(imagePanel, zoomLabel);
			}
		});

		centerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.centerContent();
				imagePanel.repaint();
			}
		});

		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					System.out.println("copy image");
					// Copies the image at the combo's selected index; any exception while copying
					// is printed and the viewer carries on.
					int c = imageCombo.getSelectedIndex();
					ImageUtil.setClipboardImage(imagePanel.getImage(c));

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("save image");
				ImageUtil.saveImageWithDialog(imagePanel.getImage(imageCombo.getSelectedIndex()));
			}
		});

		imagePanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				mouseTracker.release(e);
				// With a modifier held, the event already recorded in mouseTracker is passed to
				// mouseHandler and no built-in behavior runs.
				if (e.isAltDown() || e.isShiftDown() || e.isControlDown()) {
					if (mouseHandler != null) mouseHandler.mouseReleased(e, mouseTracker);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				mouseTracker.press(e);
				if (e.isAltDown() || e.isShiftDown() || e.isControlDown()) {
					if (DebugUtil.getDeveloperMode()) {
						System.err.printf("Test ( ImageViewerPanel) \t\t\t\t\t@@\n");
					}
					if (mouseHandler != null) mouseHandler.mousePressed(e, mouseTracker);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// A left click with a probe set sends the clicked point, converted to logical
				// coordinates, to the probe. Any other click, or any click without a probe, moves
				// to the next image.
				if (probe != null && e.getButton() == MouseEvent.BUTTON1) {
					Point2D.Double p = imagePanel.viewToLogical(e.getPoint());
					probe.setPoint(p.x, p.y);
				} else {
					selectNextImage();
				}
			}
		});

		try {
			// Created once here; on AWTException the trace is printed and robot stays null.
			robot = new Robot();
		} catch (AWTException e) {
			e.printStackTrace();
		}

		imagePanel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				mouseTracker.move(e);
				if (e.isAltDown() || e.isShiftDown() || e.isControlDown()) {
					if (mouseHandler != null) mouseHandler.mouseMoved(e, mouseTracker);
				} else {
					// Builds the status text in order: integer logical coordinates padded to 14
					// characters, the same values to two decimals padded to 24, then the pixel
					// color and the probe's description when available.
					Point2D.Double p = imagePanel.viewToLogical(e.getPoint());
					Point panelPosition = imagePanel.getLocationOnScreen();
					String message = StringUtil.pad(" " + (int) p.x + " , " + (int) p.y, 14)
							+ StringUtil.pad(" ( " + StringUtil.formatDouble(p.x, 2) + " , "
									+ StringUtil.formatDouble(p.y, 2) + " )", 24);
					if (robot != null) {
						// Adds the panel's screen origin to the event point, so the color is what
						// the screen shows under the cursor, including scaling and background, not
						// the source pixel.
						Color color = robot.getPixelColor(panelPosition.x + e.getX(), panelPosition.y + e.getY());
						message += " " + ColorFormat.format(color) + " ";
					}
					if (probe != null) {
						String description = probe.describePoint(p.x, p.y);
						if (description != null) {
							message += description;
						}
					}
					statusLabel.setText(message);
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				mouseTracker.drag(e);
				if (e.isAltDown() || e.isShiftDown() || e.isControlDown()) {
					if (mouseHandler != null) mouseHandler.mouseDragged(e, mouseTracker);
				} else {
					JViewport scrollView = scrollPane.getViewport();
					Dimension viewSize = scrollView.getSize();
					Point position = scrollView.getViewPosition();

					// Moves the view origin by the tracker's last position and clamps it to the
					// range 0 to canvas size minus viewport size. Example: with canvas width 800
					// and viewport width 300, a proposed tx of 600 gives 600+300 > 800, so tx
					// becomes 500.
					int tx = position.x - mouseTracker.getLastX();
					int ty = position.y - mouseTracker.getLastY();

					if (tx < 0) {
						tx = 0;
					} else if (tx + viewSize.width > canvas.getWidth()) {
						tx = canvas.getWidth() - viewSize.width;
					}
					if (ty < 0) {
						ty = 0;
					} else if (ty + viewSize.height > canvas.getHeight()) {
						ty = canvas.getHeight() - viewSize.height;
					}

					scrollView.setViewPosition(new Point(tx, ty));

					// Shifts the tracker by the distance the view actually moved after clamping.
					// With position.x 450 and tx 500 that shift is +50, which keeps the tracker
					// aligned with the scrolled canvas.
					mouseTracker.translate(-(position.x - tx), -(position.y - ty));
					ImageViewerPanel2.this.repaint();
				}
			}
		});
		imagePanel.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				int notches = e.getWheelRotation();
				Point point = e.getPoint();
				// Each notch halves or doubles the scale: from 1.0, a rotation of 1 gives 0.5 and
				// a rotation of -2 gives 4.0. The cursor point is passed to zoomAt together with
				// the new scale.
				double newScale = canvas.getScale() * Math.pow(2, -notches);

				canvas.zoomAt(point, newScale);
				updateZoomLabel(imagePanel, zoomLabel);
			}
		});

		bicubicBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.setSmoothing(bicubicBox.isSelected());
			}
		});
		// Any selection change, including those made by selectNextImage and refresh, switches the
		// canvas to that index.
		imageCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.setCurrentIndex(imageCombo.getSelectedIndex());
				imagePanel.repaint();
			}
		});

		addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				// Space or the full-width space U+3000 advances to the next image; this needs
				// keyboard focus, which setFocusable below permits.
				if (e.getKeyChar() == ' ' || e.getKeyChar() == '\u3000') {
					selectNextImage();
				}
			}

			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}
		});

		setFocusable(true);

		//panelにコントロールを追加

		buttonPanel.add(colorButton);
		buttonPanel.add(zoomInButton);
		buttonPanel.add(zoomOutButton);
		buttonPanel.add(fitButton);
		buttonPanel.add(centerButton);
		buttonPanel.add(actualSizeButton);

		buttonPanel.add(copyButton);
		buttonPanel.add(saveButton);

		buttonPanel.add(bicubicBox);
		buttonPanel.add(zoomLabel);
		buttonPanel.add(imageCombo);

		setLayout(new BorderLayout());

		//一番下にpanel
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Adding zoomLabel here moves it out of buttonPanel, since a Swing component has only one
		// parent, so the zoom readout sits in the bottom bar.
		bottomPanel.add(zoomLabel);
		bottomPanel.add(Box.createHorizontalStrut(10));
		bottomPanel.add(statusLabel);
		statusLabel.setFont(Platform.getDefaultFont(12));

		add(scrollPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.NORTH);
		add(bottomPanel, BorderLayout.SOUTH);
		// Lays out and centers the canvas once at startup and shows the initial scale.
		imagePanel.updateLayout();
		imagePanel.centerContent();
		updateZoomLabel(imagePanel, zoomLabel);

	}

	// 表示中の画像一覧をコンボボックスに渡すモデル
	class ImageListModel extends DefaultComboBoxModel {

		public void refresh() {
			// Tells the combo the whole list may have changed. If nothing is selected, it then
			// selects the first entry, and the combo's listener shows image 0.
			fireContentsChanged(this, 0, canvas.images.size());
			if (imageCombo.getItemCount() > 0 && imageCombo.getSelectedIndex() < 0) {
				imageCombo.setSelectedIndex(0);
			}
		}

		@Override
		public Object getElementAt(int index) {
			return canvas.images.get(index);
		}

		@Override
		public int getSize() {
			return canvas.images.size();
		}
	}
	/**
	 * Declared after the constructors but initialized before their bodies run, so buildUi can
	 * already attach listeners to the combo.
	 */
	ImageListModel imageListModel = new ImageListModel();
	JComboBox imageCombo = new JComboBox(imageListModel);

	public void setImage(Image image) {
		canvas.setImage(image);
		imageListModel.refresh();
	}

	public void setImage(Image image, String title) {
		canvas.setImage(image, title);
		imageListModel.refresh();

	}

	public void setImage(Image image, String title, boolean isUpdate) {
		canvas.setImage(image, title, isUpdate);
		imageListModel.refresh();

	}

	/**
	 * Optional inspector for clicks and status text; while it is null, clicks only cycle images
	 * and no description is appended.
	 */
	PointInspector probe;

	public ImagePanel getCanvas() {
		return canvas;
	}

	/**
	 * Passes the size and position values to the canvas's addImage instead of setImage, then
	 * refreshes the list.
	 */
	public void setImage(Image image, String title, double w, double h, double x, double y) {
		canvas.addImage(image, title, w, h, x, y);
		imageListModel.refresh();
	}

}
