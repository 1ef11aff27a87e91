/*
 * Shows a 3D view on a GLJPanel and lets the user steer its camera with the mouse and with a
 * property window. Two camera models sit side by side. The simple one is made of offsets and
 * rotation angles, and the look-at one is made of eye, target and up vectors. The static
 * simpleCamera flag picks which model the wheel handler changes and which sliders are shown. Mouse
 * handlers change the camera fields, push the new values into the matching SliderProperty objects
 * and then ask for a repaint, while the slider listeners write slider values back into the same
 * fields.
 */
package jp.lanlanex.design.jogl;

import i18n.DesignText;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.NoninvertibleTransformException;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLJPanel;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.design.jogl.scene.INode3D;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.property.ButtonProperty;
import jp.lanlanex.framework.property.CheckBoxProperty;
import jp.lanlanex.framework.property.ColorProperty;
import jp.lanlanex.framework.property.PropertyFrame;
import jp.lanlanex.framework.property.SliderProperty;
import jp.lanlanex.graphics.geom.Point3d;
import jp.lanlanex.graphics.geom.Vector3d;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * The simpleCamera flag is static, so switching camera models affects every viewer at once, not
 * just one instance.
 */
public class JoglViewer {
	/**
	 * シンプルカメラならtrueを設定する。
	 */
	protected static boolean simpleCamera = true;

	/**
	 * マウス操作の速度を補正する値。
	 */
	protected double sensitivity = 0.005f;

	/**
	 * The OpenGL panel that every listener, repaint and background change in this class goes
	 * through; it is created once in the constructor.
	 */
	protected GLJPanel canvas;

	/**
	 * Multiplies the pan step and the cursor-directed wheel step; at 1 both keep their base size.
	 */
	protected double zoomScale = 1;

	protected boolean multisample = false;

	/**
	 * Simple-camera rotation angles, changed by handleMove and by the angle sliders. The sliders
	 * bring a value past ±180 back by one turn of 360.
	 */
	protected double angleX = 0;
	protected double angleY = 0;
	protected double angleZ = 0;

	/**
	 * Simple-camera translation. offsetZ starts at -2, and the constructor sets offsetY to -0.5
	 * only after all field initializers have run.
	 */
	protected double offsetZ = -2;
	protected double offsetX = 0;
	protected double offsetY = 0;

	/**
	 * The look-at eye starts at (0,2,0) and looks at (0,2,-2), that is along -z with +y up.
	 */
	protected Vector3d cameraPos = new Vector3d(0, 2, 0);
	protected Vector3d targetPos = new Vector3d(0, 2, -2);
	protected Vector3d upVector = new Vector3d(0, 1, 0);

	/**
	 * Running totals of mouse deltas from shift-modified drags; which pair of totals grows depends
	 * on the mouse button.
	 */
	protected double accumX = 0;
	protected double accumY = 0;
	protected double accumZ = 0;

	protected double zoom = 1;
	protected double fieldOfView = 50;

	protected boolean showAxes = true;
	protected boolean showGrid = true;

	/**
	 * Keeps mouse state between events. Each handler calls update before reading getDeltaX and
	 * getDeltaY, so the deltas describe the event just received.
	 */
	protected ClickTarget mouse = new ClickTarget();

	/**
	 * Adds its own controls to the property window in buildProperties and repaints through the
	 * callback it is given there.
	 */
	protected ShadingSettings cameraController = new ShadingSettings();
	private PropertyFrame propertyWindow;

	/**
	 * Set only on the deferred path of requestRepaint; nothing in this class clears it.
	 */
	protected boolean needsRepaint = true;

	/**
	 * Starts as white; the colour property replaces this object rather than editing it.
	 */
	protected UndoableColor backgroundColor = new UndoableColor(Color.WHITE);
	protected boolean debugMode = false;

	/**
	 * Viewport rectangle in pixels, plus frustum bounds and depth. handleWheel maps the cursor
	 * through these, so they must describe the current view when the wheel turns.
	 */
	protected int viewWidth;
	protected int viewHeight;
	protected int viewX;
	protected int viewY;
	protected double viewDepth;
	protected double minX;
	protected double maxX;
	protected double minY;
	protected double maxY;

	protected boolean showHelpers = true;

	/**
	 * When true, the simple-camera wheel moves straight along Z instead of toward the cursor.
	 */
	protected boolean dollyMode = false;

	protected boolean repaintOnChange = true;

	/**
	 * With the default true, shift keeps its plain meaning in the drag handlers; false swaps the
	 * shifted and unshifted behaviour.
	 */
	protected boolean invertDrag = true;

	/**
	 * Defaults to multisampling on, an alpha channel on and the property window shown.
	 */
	public JoglViewer(String nodeName) {
		this(nodeName, true, true);
	}
	public JoglViewer(String nodeName, boolean multisample,
			boolean isAlphaRequired) {
		this(nodeName, multisample, isAlphaRequired, true);
	}
	public JoglViewer(String nodeName, boolean multisample,
			boolean isAlphaRequired, boolean showPropertyWindow) {
		UtGui.init();

		this.offsetY = -0.5;
		this.multisample = multisample;
		this.nodeName = nodeName;

		// Four samples per pixel and eight alpha bits are requested only when the matching flag is
		// true.
		GLCapabilities capabilities = new GLCapabilities(JoglUtil.getProfile());
		if (multisample) {
			capabilities.setSampleBuffers(true);
			capabilities.setNumSamples(4); // ピクセル単位多重サンプリングの回数
		}
		if (isAlphaRequired) {
			capabilities.setAlphaBits(8);
		}
		this.canvas = new GLJPanel(capabilities);
		this.canvas.setOpaque(true);
		// Listeners are attached on the Swing event thread, and the first repaint is requested
		// only once they are in place.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				canvas.addMouseListener(new MousePressHandler(JoglViewer.this));
				canvas.addMouseMotionListener(new MouseDragHandler(JoglViewer.this));
				canvas.addMouseWheelListener(new MouseWheelListener() {
					// 目的：マウスホイール操作で奥行き変更（ズーム）
					@Override
					public void mouseWheelMoved(MouseWheelEvent e) {
						try {
							handleWheel(e);
						} catch (NoninvertibleTransformException e1) {
							e1.printStackTrace();
						}
					}
				});
				canvas.addGLEventListener((GLEventListener) (Object) JoglViewer.this);
				requestRepaint(false);
			}
		});

		// This is queued after the listener setup, so it runs after it on the event thread; if the
		// canvas has no frame yet, it retries by itself.
		if (showPropertyWindow) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					showPropertyWindow();
				}
			});			
		}
	}

	/**
	 * Look-at mode moves eye and target together by 0.5 per click along the normalized view
	 * direction, so the direction stays the same. With eye (0,2,0), target (0,2,-2) and a rotation
	 * of 1, both move by (0,0,0.5). The eye and target sliders are then set to the new
	 * coordinates.
	 */
	private void handleWheel(MouseWheelEvent e) throws NoninvertibleTransformException {
		if (!simpleCamera) {
			int numClicks = e.getWheelRotation();
			
			Vector3d diff = targetPos.subtract(cameraPos).normalize();
			Vector3d relativeMovement = diff.scale(-0.5 * numClicks); // マウスホイールの回転数（符号付き）を使う
			
			cameraPos.add(relativeMovement);
			targetPos.add(relativeMovement);

			targetXProperty.setValue(targetPos.x);
			targetYProperty.setValue(targetPos.y);
			targetZProperty.setValue(targetPos.z);
			eyeXProperty.setValue(cameraPos.x);
			eyeYProperty.setValue(cameraPos.y);
			eyeZProperty.setValue(cameraPos.z);
		} else {
			// Dolly moves offsetZ by 0.2 per click; a rotation of 1 takes -2 to about -2.2, since
			// 0.2f is a float.
			if (dollyMode) {
				// マウス移動なしに前後移動
				offsetZ -= (e.getWheelRotation() * 0.2f);
				offsetZProperty.setValue(offsetZ);
			} else {
				// ビューポートの座標
				Point m = e.getPoint();

				// ビューポート座標を視錐台上の座標に変換
				UndoablePoint p = new UndoablePoint(
						(this.minX + (this.maxX - this.minX)
								* (m.x - this.viewX) / this.viewWidth),
						(this.minY + (this.maxY - this.minY)
								* (this.viewY + this.viewHeight - m.y) / this.viewHeight));
				// The point p above maps the cursor pixel linearly onto the frustum window. The
				// double factor is multiplied first, so there is no integer division. With viewX
				// 0, viewWidth 800, minX -1 and maxX 1, a cursor x of 400 gives 0. y is measured
				// up from the bottom edge because AWT y grows downward, so a cursor y of 0 gives
				// maxY.
				Point3d pos = new Point3d(p.x, p.y, -this.viewDepth);
				// 移動方向の基準（原点）
				Point3d moveTo = new Point3d(0, 0, 0);
				// 移動量（マウスホイールで）
				double moveQuantity = 0.2f * e.getWheelRotation()
						* this.zoomScale;
				// 動かす
				Vector3d relativeMovement = new Vector3d(moveTo, pos).normalize().scale(moveQuantity);
				// The step points from the origin toward that point and has length 0.2 × clicks ×
				// zoomScale. With the cursor centred and a positive viewDepth, one click of
				// rotation 1 at zoomScale 1 lowers offsetZ by 0.2.
				this.offsetX += relativeMovement.x;
				this.offsetY += relativeMovement.y;
				this.offsetZ += relativeMovement.z;
				offsetXProperty.setValue(offsetX);
				offsetYProperty.setValue(offsetY);
				offsetZProperty.setValue(offsetZ);
			}
		}
		requestRepaint(false);
	}

	/**
	 * With doLater true, needsRepaint is set and the repaint goes through ThreadUtil.scheduleKeyed
	 * with a delay of 10, keyed on this viewer. With false, canvas.repaint() is called at once,
	 * which in Swing only queues a paint on the event thread.
	 */
	public void requestRepaint(boolean doLater) {
		if (doLater) {
			needsRepaint = true;
		}
		if (doLater) {
			ThreadUtil.scheduleKeyed(10, this, new Runnable() {
				@Override
				public void run() {
					canvas.repaint();
				}
			});
		} else {
			canvas.repaint();
		}
	}

	/**
	 * While the canvas has no enclosing Frame, this schedules itself again after 100 ms and
	 * returns, so it keeps trying until the canvas is placed in a frame. The PropertyFrame is
	 * created once and then reused. Any Throwable is printed, not thrown.
	 */
	private void showPropertyWindow() {
		try {
			Frame frame = UtGui.getFrameOf(this.getCanvas());
			if (frame == null) {
				ThreadUtil.runAfterDelay(100, new Runnable() {
					@Override
					public void run() {
						showPropertyWindow();
					}
				});
				return;
			}
			
			if (this.propertyWindow == null) {
				this.propertyWindow = PropertyFrame.create(frame, "JOGL Property");
			}
			this.buildProperties(this.propertyWindow);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Forms the storage key for saveProperties and loadProperties, so viewers with the same name
	 * share their saved settings.
	 */
	String nodeName;
	/**
	 * A null frame adds nothing. All additions sit between setUpdating(true) and
	 * setUpdating(false). Each listener stores its value in a field and repaints at once, except
	 * the repaintOnChange box, which uses the deferred repaint.
	 */
	public void buildProperties(PropertyFrame frame) {
		if (frame != null) {
			frame.setUpdating(true);
			frame.addProperty(new ButtonProperty(DesignText.getText("DESI-0065"), new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					loadProperties();
				}
			}));

			frame.addProperty(new ButtonProperty(DesignText.getText("DESI-0066"), new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					saveProperties();
				}
			}));

			frame.addProperty(new CheckBoxProperty(DesignText.getText("DESI-0067"), showAxes, new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					showAxes = (Boolean) e.getValue();
					requestRepaint(false);
				}
			}));
			frame.addProperty(new CheckBoxProperty(DesignText.getText("DESI-0068"), showGrid, new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					showGrid = (Boolean) e.getValue();
					requestRepaint(false);
				}
			}));
			frame.addProperty(new CheckBoxProperty(DesignText.getText("DESI-0069"), dollyMode, new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					dollyMode = (Boolean) e.getValue();
					requestRepaint(false);
				}
			}));
			 frame.addProperty(new SliderProperty(DesignText.getText("DESI-0070"), fieldOfView, 1.0, 180.0, new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					fieldOfView = f;
					requestRepaint(false);
				}
			}));

			cameraController.addProperties(canvas, frame, new Runnable() {
				@Override
				public void run() {
					requestRepaint(false);
				}
			});

			// The chosen colour becomes backgroundColor and is also set as the canvas background.
			frame.addProperty(new ColorProperty(DesignText.getText("DESI-0071"), backgroundColor,
					new ValueListener() {
						@Override
						public void valueChanged(ValueEvent e) {
							backgroundColor = (UndoableColor) e.getValue();
							canvas.setBackground(backgroundColor);
							requestRepaint(false);
						}
					}));

			frame.addProperty(new CheckBoxProperty(DesignText.getText("DESI-0072"), debugMode, new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					debugMode = (Boolean) e.getValue();
					requestRepaint(false);
				}
			}));

			// These are the same slider objects the mouse handlers update, so a drag moves the
			// visible sliders. The static flag chooses offsets and angles, or eye, target and up.
			if (simpleCamera) {

				frame.addProperty(this.offsetXProperty);
				frame.addProperty(this.offsetYProperty);
				frame.addProperty(this.offsetZProperty);

				frame.addProperty(this.angleXProperty);
				frame.addProperty(this.angleYProperty);
				frame.addProperty(this.angleZProperty);

			} else {
				frame.addProperty(this.eyeXProperty);
				frame.addProperty(this.eyeYProperty);
				frame.addProperty(this.eyeZProperty);

				frame.addProperty(this.targetXProperty);
				frame.addProperty(this.targetYProperty);
				frame.addProperty(this.targetZProperty);

				frame.addProperty(this.upXProperty);
				frame.addProperty(this.upYProperty);
				frame.addProperty(this.upZProperty);
			}

			frame.addProperty(new CheckBoxProperty(DesignText.getText("DESI-0073"), repaintOnChange,
					new ValueListener() {
						@Override
						public void valueChanged(ValueEvent e) {
							repaintOnChange = (Boolean) e.getValue();
							requestRepaint(true);
						}
					}
			));
			frame.addProperty(this.zoomProperty);

			frame.setUpdating(false);
		}

	}

	/**
	 * The window's values are stored under a fixed class-name string and "properties_" plus
	 * nodeName; any exception is printed and swallowed.
	 */
	public void saveProperties() {
		try {
			this.propertyWindow.save("jp.lanlanex.design.jogl.SimpleJoglViewer2",
					"properties_" + this.nodeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back what saveProperties stored under the same key; failures are only printed.
	 */
	public void loadProperties() {
		try {
			this.propertyWindow.load("jp.lanlanex.design.jogl.SimpleJoglViewer2",
					"properties_" + this.nodeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a viewer named Node3D, adds its canvas to an 800 by 600 frame from UtGui and shows
	 * it. The property window queued by the constructor then finds this frame, either at once or
	 * through its 100 ms retry.
	 */
	public static JoglViewer createViewer(INode3D node) {
		JoglViewer viewer = new JoglViewer("Node3D") {
		};
		JFrame frame = UtGui.createFrame("jp.lanlanex.design.jogl.SimpleJoglViewer2",
				"Node3D", 800, 600, true);
		frame.getContentPane().add(viewer.getCanvas());
		frame.setVisible(true);
		return viewer;
	}

	public GLJPanel getCanvas() {
		return canvas;
	}

	/**
	 * Field initializers run before the constructor body, so each slider starts from its field's
	 * declared value. Each listener writes the slider value back into the camera field and
	 * repaints.
	 */
	SliderProperty eyeXProperty = new SliderProperty(
			DesignText.getText("DESI-0074"), cameraPos.x, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					cameraPos.x = f;
					requestRepaint(false);
				}
			});
	SliderProperty eyeYProperty = new SliderProperty(
			DesignText.getText("DESI-0075"), cameraPos.y, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					cameraPos.y = f;
					requestRepaint(false);
				}
			});
	SliderProperty eyeZProperty = new SliderProperty(
			DesignText.getText("DESI-0076"), cameraPos.z, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					cameraPos.z = f;
					requestRepaint(false);
				}
			});

	SliderProperty targetXProperty = new SliderProperty(
			DesignText.getText("DESI-0077"), targetPos.x, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					targetPos.x = f;
					requestRepaint(false);
				}
			});
	SliderProperty targetYProperty = new SliderProperty(
			DesignText.getText("DESI-0078"), targetPos.y, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					targetPos.y = f;
					requestRepaint(false);
				}
			});
	SliderProperty targetZProperty = new SliderProperty(
			DesignText.getText("DESI-0079"), targetPos.z, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					targetPos.z = f;
					requestRepaint(false);
				}
			});

	SliderProperty offsetXProperty = new SliderProperty(
			DesignText.getText("DESI-0080"), offsetX, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					offsetX = f;
					requestRepaint(false);
				}
			});
	SliderProperty offsetYProperty = new SliderProperty(
			DesignText.getText("DESI-0081"), offsetY, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					offsetY = f;
					requestRepaint(false);
				}
			});
	SliderProperty offsetZProperty = new SliderProperty(
			DesignText.getText("DESI-0082"), offsetZ, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					offsetZ = f;
					requestRepaint(false);
				}
			});

	SliderProperty angleXProperty = new SliderProperty(
			DesignText.getText("DESI-0083"), angleX, -180, 180,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = ( (Double) e.getValue()).doubleValue();
					angleX = f;
					// A value past ±180 is moved by one turn and written back to the slider, so
					// 190 becomes -170 and -200 becomes 160.
					if (angleX < -180 || angleX > 180) {
						angleX += angleX < 0 ? 360 : -360;
						angleXProperty.setValue(new Double(angleX));
					}
					requestRepaint(false);
				}
			});
	SliderProperty angleYProperty = new SliderProperty(
			DesignText.getText("DESI-0084"), angleY, -180, 180,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					angleY = f;
					// Same single wrap by 360 as angleX.
					if (angleY < -180 || angleY > 180) {
						angleY += angleY < 0 ? 360 : -360;
						angleYProperty.setValue(new Double(angleY));
					}
					requestRepaint(false);
				}
			});
	SliderProperty angleZProperty = new SliderProperty(
			DesignText.getText("DESI-0085"), angleZ, -180, 180,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					angleZ = f;
					// Same single wrap by 360 as angleX.
					if (angleZ < -180 || angleZ > 180) {
						angleZ += angleZ < 0 ? 360 : -360;
						angleZProperty.setValue(new Double(angleZ));
					}
					requestRepaint(false);
				}
			});

	SliderProperty upXProperty = new SliderProperty(
			DesignText.getText("DESI-0086"), upVector.x, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					upVector.x = f;
					requestRepaint(false);
				}
			});
	SliderProperty upYProperty = new SliderProperty(
			DesignText.getText("DESI-0087"), upVector.y, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					upVector.y = f;
					requestRepaint(false);
				}
			});
	SliderProperty upZProperty = new SliderProperty(
			DesignText.getText("DESI-0088"), upVector.z, -2.0, 2.0,
			new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					upVector.z = f;
					requestRepaint(false);
				}
			});

	SliderProperty zoomProperty = new SliderProperty(
			DesignText.getText("DESI-0089"), zoom, -10.0, 10.0, new ValueListener() {
				@Override
				public void valueChanged(ValueEvent e) {
					double f = (Double) e.getValue();
					zoom = f;
					requestRepaint(false);
				}
			});

	/** マウス操作を処理 */
	private void handleDrag(MouseEvent e) {
		// This is the look-at counterpart of handleMove; it changes eye, target and up instead of
		// offsets and angles.
		this.mouse.update(e);
		// With invertDrag true, !invertDrag is false and the XOR leaves shift as pressed; with
		// invertDrag false the result is flipped.
		final boolean isShiftKey = this.mouse.keyState.isShiftDown() ^ (!this.invertDrag);

		// コントロールキーかスペースキーが押されていたらパン
		if (e.isControlDown() || UtGui.isKeyPressed(KeyEvent.VK_SPACE)) {
			// The pan step is 0.002 per pixel at zoomScale 1, so a 100-pixel drag to the right
			// moves eye and target x by 0.2. y is subtracted because screen y grows downward.
			// Moving both points keeps the view direction.
			double PAN_MOVE = 2 * 0.001f * this.zoomScale;
			cameraPos.x += this.mouse.getDeltaX() * PAN_MOVE;
			cameraPos.y -= this.mouse.getDeltaY() * PAN_MOVE;
			targetPos.x += this.mouse.getDeltaX() * PAN_MOVE;
			targetPos.y -= this.mouse.getDeltaY() * PAN_MOVE;
			
			eyeXProperty.setValue(cameraPos.x);
			eyeYProperty.setValue(cameraPos.y);
			targetXProperty.setValue(targetPos.x);
			targetYProperty.setValue(targetPos.y);
		} else {
			// 通常はオービット処理
			if (this.mouse.buttonState.getButton() == 1) {
				// Shift with button 1 only adds the deltas to accumX and accumY; the camera does
				// not move.
				if (isShiftKey) {
					accumX += this.mouse.getDeltaY();
					accumY += this.mouse.getDeltaX();
				} else {
					double dragX = this.mouse.getDeltaX();
					double dragY = this.mouse.getDeltaY();

					targetPos.subtract(cameraPos);

					// 注視点を中心にカメラ位置を回転
					CameraTransform ct = new CameraTransform();
					// Translating to the target, rotating, then translating back makes the
					// rotation pivot on the target, so the eye orbits it. The rotation amounts are
					// the negated raw pixel deltas.
					ct.translate(targetPos);
					ct.rotateY(-dragX);
					ct.rotateX(-dragY);
					ct.translate(targetPos.scaled(-1));
					ct.transform(cameraPos, cameraPos);

					// 上方向ベクトルも同じだけ回転
					CameraTransform ctUp = new CameraTransform();
					// The up vector is a direction, so it gets the same rotations without the
					// translations.
					ctUp.rotateY(-dragX);
					ctUp.rotateX(-dragY);
					ctUp.transform(upVector, upVector);
					
					eyeXProperty.setValue(cameraPos.x);
					eyeYProperty.setValue(cameraPos.y);
					eyeZProperty.setValue(cameraPos.z);
					upXProperty.setValue(upVector.x);
					upYProperty.setValue(upVector.y);
					upZProperty.setValue(upVector.z);
				}
			} else {
				// それ以外のボタンでのドラッグ
				if (isShiftKey) {
					accumX += this.mouse.getDeltaY();
					accumZ += this.mouse.getDeltaX();
				} else {
					double dragX = this.mouse.getDeltaX();
					double dragY = this.mouse.getDeltaY();

					// 視線方向を軸に上方向ベクトルを回転
					Vector3d viewDirection = targetPos.subtract(cameraPos).normalize();
					// Roll turns the up vector about the normalized view direction by the negated
					// horizontal delta; the vertical delta is not used here.
					CameraTransform ct = new CameraTransform();
					ct.rotate(-dragX, viewDirection);
					ct.transform(upVector, upVector);
					
					upXProperty.setValue(upVector.x);
					upYProperty.setValue(upVector.y);
					upZProperty.setValue(upVector.z);
				}
			}
		}
		requestRepaint(false);
	}

	int lastMouseX = -1;
	int lastMouseY = -1;
	/**
	 * This is the simple-camera drag handler. Pan changes offsetX and offsetY with the same
	 * 0.002-per-pixel step at zoomScale 1. Button 1 turns angleX and angleY, and other buttons
	 * turn angleX and angleZ, each by the raw pixel delta. Shift sends the deltas into the accum
	 * totals instead.
	 */
	final void handleMove(MouseEvent e) {
		this.mouse.update(e);
		final boolean isShiftKey = this.mouse.keyState.isShiftDown() ^ (!this.invertDrag);

		// コントロールキーかスペースキーが押されていたらパン
		if (e.isControlDown() || UtGui.isKeyPressed(KeyEvent.VK_SPACE)) {
			double PAN_MOVE = 2 * 0.001f * this.zoomScale;
			offsetX += this.mouse.getDeltaX() * PAN_MOVE;
			offsetY -= this.mouse.getDeltaY() * PAN_MOVE;
			
			offsetXProperty.setValue(offsetX);
			offsetYProperty.setValue(offsetY);
		} else {
			// 通常はオービット処理
			if (this.mouse.buttonState.getButton() == 1) {
				if (isShiftKey) {
					accumX += this.mouse.getDeltaY();
					accumY += this.mouse.getDeltaX();
				} else {
					angleX += this.mouse.getDeltaY();
					angleY += this.mouse.getDeltaX();
					
					// Setting the sliders keeps the property window in step with the new angles.
					angleXProperty.setValue(angleX);
					angleYProperty.setValue(angleY);
				}
			} else {
				// それ以外のボタンでのドラッグ
				if (isShiftKey) {
					accumX += this.mouse.getDeltaY();
					accumZ += this.mouse.getDeltaX();
				} else {
					angleX += this.mouse.getDeltaY();
					angleZ += this.mouse.getDeltaX();
					
					angleXProperty.setValue(angleX);
					angleZProperty.setValue(angleZ);
				}
			}
		}
		requestRepaint(false);
	}

}
