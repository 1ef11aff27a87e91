/*
 * Builds a zoomable, pannable image viewer around a LogicalUnitPanel canvas inside a scroll pane.
 * init wires the toolbar buttons, drag panning, wheel zoom near the pointer and click probing. It
 * also wires a status line that shows logical coordinates, optionally with the screen pixel
 * colour. Zoom steps come from the zoomLevels table divided by the canvas DPI scale. The zooming
 * flag keeps the scale listener quiet while a button handler updates the label itself. Drag and
 * wheel changes are copied to panels in linkedViewers, and a listener that keeps the centre on
 * resize is installed one second after construction.
 */
package jp.lanlanex.graphics.imageViewer;

import i18n.CoreText;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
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
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.EventListenerList;

import jp.telvifen.cubism.ctrl.RestorableState;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.memory.MemoryMonitorPanel;
import jp.lanlanex.framework.property.CheckBoxProperty;
import jp.lanlanex.framework.property.PropertyFrame;
import jp.lanlanex.graphics.imageViewer.debug.PointInspector;
import jp.lanlanex.graphics.imageViewer.listener.ImageViewerEvent;
import jp.lanlanex.graphics.imageViewer.listener.ImageViewerListener;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.ComponentUtil2;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.StringUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.thread.ThreadUtil;

public class ImageViewerPanel extends JPanel {
/**
 * Also used by ToolButton for its rounded border.
 */
static final Color borderColor = new Color(0xa0a0a0);
private static final Color labelColor = new Color(0x606060);

/**
 * ズームレベルの段階配列（0.01 = 1%, 1.0 = 100%)
 */
final double zoomLevels[]= { 0.01,0.02,0.05,0.1,0.25,0.5,0.75,1,1.5,2,3,4,8,16,32 };

	/**
	 * ドラッグ操作で画像を移動する
	 */
	int dragMode = 1;
	
	boolean rotateEnabled = false;

	PointInspector pointProbe = null;
	
	/**
	 * Records press and drag positions; its deltas drive panning and are corrected after clamping.
	 */
	ClickTarget dragHandler;
	public final LogicalUnitPanel canvas;
	public JScrollPane scrollPane = new JScrollPane();
	
	JLabel statusLabel = new JLabel(" ");

	/**
	 * Reads the screen pixel under the pointer for the status line; stays null if creation fails.
	 */
	Robot robot;

	final ColorButton backgroundButton = new ColorButton();
	/**
	 * When true, background colour changes also set the canvas border (see BackgroundColorAction
	 * and setBackgroundSynced).
	 */
	boolean backgroundSynced = false;
	
	boolean zooming = false;
	
	/**
	 * 色情報を表示するか、しないか。
	 */
	static boolean showPixelColor = false;

	static{
		// Runs once when the class loads and adds one checkbox to the shared property frame.
		// Because showPixelColor is static, toggling it affects every viewer panel at once.
		final PropertyFrame propertyFrame=PropertyFrame.getInstance();
		CheckBoxProperty cbp=new CheckBoxProperty(CoreText.getText("CORE-0161"),showPixelColor, new ValueListener(){
			@Override
			public void valueChanged(ValueEvent aEvent) {
				showPixelColor=(Boolean)aEvent.getValue();
				}
		});
		propertyFrame.add(cbp);
	}
	
	
	/**
	 * ズーム率表示
	 */
	final JLabel zoomLabel = new JLabel();
	
	/**
	 * Other ImageViewerPanel instances that follow this one. A drag gives them the same viewport
	 * position, and wheel zoom gives them the same zoom point and scale.
	 */
	ArrayList linkedViewers = new ArrayList();
	
	EventListenerList listenerList = new EventListenerList();

	public ImageViewerPanel(LogicalUnitPanel aPanel) {
		canvas = aPanel;
		this.dragHandler = new ClickTarget(canvas);
		scrollPane.setViewportView(canvas);
		// Default setup: toolbar shown, no memory monitor.
		init(true,false);
	}
	
	public ImageViewerPanel(LogicalUnitPanel aPanel,boolean sBtn,boolean sMem) {
		canvas = aPanel;
		this.dragHandler = new ClickTarget(canvas);
		scrollPane.setViewportView(canvas);
		init(sBtn, sMem);
	}
	
	public void setButtonVisible(boolean v){
		backgroundButton.setVisible(v);
	}
	public void setRotateEnabled(boolean v){
		rotateEnabled = v;
	}
	
	ToolButton _createToolButton(final String text){
		final ToolButton result = new ToolButton(this, text);
		return result;
	}
	
	/**
	 * 初期化
	 */
	private void init(final boolean hasButtons,final boolean withMem) {
		// With both scroll bars always present, the viewport size stays the same whether the
		// zoomed content fits or overflows.
		scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		
		canvas.addScaleListener(new ScaleListener() {
			
			@Override
			public void onScaleChanged(double aScale) {
				// Button handlers set zooming and refresh the label once when they finish, so this
				// listener only reacts to scale changes made while no button handler is running.
				if(zooming)
					return;
				updateZoomLabel(canvas,zoomLabel);
			}
		});
		
		canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		JPanel panel = null;
		// The south panel exists only when buttons or the memory monitor are requested; otherwise
		// only the scroll pane is added.
		if(hasButtons || withMem) panel = new JPanel(new BorderLayout());
		
		// A saved back_color setting takes precedence over white, and the resulting colour also
		// seeds the colour button.
		Color c = setBackgroundColor(Color.WHITE);

		if(hasButtons){
			final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
			panel.add(buttonPanel, "Center");
			
			buttonPanel.add(backgroundButton );
			final ToolButton btnMinus,btnPlus,btnFit,btnOrg,btnCenter,btnRotCW,btnRotCCW;
			btnPlus = _createToolButton(CoreText.getText("CORE-0146"));
			btnMinus = _createToolButton(CoreText.getText("CORE-0147"));
			btnFit = _createToolButton(CoreText.getText("CORE-0154"));
			btnCenter = _createToolButton(CoreText.getText("CORE-0153"));
			btnOrg = _createToolButton(CoreText.getText("CORE-0155"));
			btnRotCW = _createToolButton(CoreText.getText("CORE-0163"));
			btnRotCCW = _createToolButton(CoreText.getText("CORE-0164"));

			backgroundButton.setFocusable(false);
			backgroundButton.setRequestFocusEnabled(false);
			backgroundButton.setColor(c);
			
			Font f = FontUtil.getMonospacedFont(12);
			statusLabel.setFont(f);
			zoomLabel.setFont(f);
			zoomLabel.setForeground(labelColor);
			statusLabel.setForeground(labelColor);
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(zoomLabel);
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(btnPlus);
			buttonPanel.add(btnMinus);
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(btnFit);
			buttonPanel.add(btnCenter );
			buttonPanel.add(btnOrg);
			if(rotateEnabled){
				buttonPanel.add(btnRotCW);
				buttonPanel.add(btnRotCCW);
			}
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(statusLabel);
			backgroundButton.addActionListener(new BackgroundColorAction(this));
			// The background colour button is visible only alongside the memory monitor;
			// setButtonVisible can change this later.
			if(withMem){
				MemoryMonitorPanel mmp = new MemoryMonitorPanel();
				final JPanel eastPanel = mmp;
				panel.add(eastPanel,"East");
				backgroundButton.setVisible(true);
			}else{
				backgroundButton.setVisible(false);
			}
			
			btnPlus.setClickAction(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					zooming = true;
					// The view centre is captured before rescaling and restored with centerAt
					// after updateLayout, so the same point stays in the middle after zooming.
					final Point2D.Double p = canvas.getViewCenter();
					// A delta of +1 steps to the next larger table level; at DPI scale 1, 1.0
					// becomes 1.5.
					final double scale = nextZoom(canvas.getScale(),1);
					canvas.setScale(scale);
					canvas.updateLayout();
					canvas.centerAt(p);
					canvas.repaint();
					updateZoomLabel(canvas,zoomLabel);
					zooming = false;
				}
			});
	
			btnMinus.setClickAction(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					zooming = true;
					final Point2D.Double p = canvas.getViewCenter();
					// A delta of -1 steps down one level; at DPI scale 1, 1.0 becomes 0.75.
					final double scale = nextZoom(canvas.getScale(),-1);
					canvas.setScale(scale);
					canvas.updateLayout();
					canvas.centerAt(p);
					canvas.repaint();
					updateZoomLabel(canvas,zoomLabel);
					zooming = false;
				}
			});
			
			btnFit.setClickAction(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					zooming = true;
					canvas.fitToView();
					updateZoomLabel(canvas,zoomLabel);
					zooming = false;
				}
			});
			
			btnOrg.setClickAction(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					zooming = true;
					// 実際の倍率に合わせる
					final Point2D.Double p = canvas.getViewCenter();
					// A scale of 1 / dpi makes dpi × scale equal 1, so the label reads 100
					// percent; for example, a DPI scale of 1.25 gives scale 0.8.
					final double dpiScale = canvas.getDpiScale();
					canvas.setScale(1.0 / dpiScale);
					canvas.updateLayout();
					canvas.centerAt(p);
					updateZoomLabel(canvas,zoomLabel);
					zooming = false;
				}
			});
			
			btnCenter.setClickAction(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					canvas.centerContent();
					canvas.repaint();
				}
			});
			
			if(rotateEnabled){
				// 30度
				final double ribPerSec=0.5235987755982988;
				
				// Each click shifts the canvas rotation by ribPerSec, one way or the other, then
				// notifies the registered ImageViewerListeners through fireViewChanged.
				btnRotCW.setClickAction(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						canvas.setRotation(canvas.getRotation()+ribPerSec);
						fireViewChanged();
					}
				});
				btnRotCCW.setClickAction(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						canvas.setRotation(canvas.getRotation()-ribPerSec);
						fireViewChanged();
					}
				});
				
			}
		}
		
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			@Override
			public void mousePressed(MouseEvent e) {
				// The press sets the drag start that mouseDragged later reads deltas from.
				dragHandler.press(e);
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks are converted from view to logical coordinates and passed to the probe;
				// with no probe, clicks do nothing.
				if (pointProbe != null) {
					
					final Point2D pointOnView = e.getPoint();
					Point2D.Double pointOnLogical = canvas.viewToLogical(pointOnView);
					pointProbe.inspect(pointOnLogical.x, pointOnLogical.y);
				}
			}
		});
		
		try{
			robot = new Robot();
		}catch (final java.awt.AWTException ex){
			ex.printStackTrace();
		}
		canvas.addMouseMotionListener(new MouseMotionAdapter() {
			
			@Override
			public void mouseMoved(MouseEvent e) {
				updateStatus(e);
			}

			private void updateStatus(final MouseEvent e) {
				try {
					Point2D pointOnView = e.getPoint();
					Point2D.Double pointOnLogical = canvas.viewToLogical(pointOnView);
					// The canvas's screen location plus the event offset gives the screen pixel
					// that the Robot reads.
					Point loc = canvas.getLocationOnScreen();
					String s = "";
					final double dpi = canvas.getDpiScale();
					String locationText;
					// With any DPI scale other than 1, logical coordinates are divided by it; for
					// example, logical x 300 at scale 1.5 shows as 200.00.
					if(dpi==1){
						locationText= String.format( " [% 8.2f ,% 8.2f ]",  pointOnLogical.x, pointOnLogical.y); 
					}else{
						locationText= String.format( " [% 8.2f ,% 8.2f ]",  pointOnLogical.x/dpi, pointOnLogical.y/dpi); // 実際のピクセル位置に変換しておく。
					}
					
					// When colour display is on but no Robot exists, s stays empty and the status
					// line is blanked.
					if (showPixelColor) {
						if (robot != null) {
							Color c = robot.getPixelColor(loc.x + e.getX(),
									loc.y + e.getY());
							s = String.format(" #%s  %s",
									StringUtil.toHexString(c.getRGB()),
									locationText);
						}
					}else
						s=locationText;
					statusLabel.setText(s);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			@Override
			public void mouseDragged(MouseEvent e) {
				try {
					// The drag handler and status line update before the mode checks, so
					// coordinates keep tracking even when panning is off.
					dragHandler.drag(e);
					updateStatus(e);
	
					if(dragMode == 2) return;
					
					if(dragHandler.state.getButton() != MouseEvent.BUTTON1) return;
					
					if(dragMode != 1 && !UtGui.isKeyPressed(KeyEvent.VK_SPACE))
						return;
					
					JViewport vp = scrollPane.getViewport();
					Dimension sz = vp.getSize();
					Point p = vp.getViewPosition();
					// The handler's delta is subtracted from the current viewport position to get
					// the new one.
					int newX = p.x - dragHandler.getDeltaX();
					int newY = p.y - dragHandler.getDeltaY();
	
					// Keeps the view inside the canvas; for example, p.x 50 with delta 80 gives
					// -30, which is clamped to 0.
					if(newX < 0)
						newX = 0;
					else if(newX + sz.width > canvas.getWidth())
						newX = canvas.getWidth() - sz.width;
					
					if(newY < 0)
						newY = 0;
					else if(newY + sz.height > canvas.getHeight())
						newY = canvas.getHeight() - sz.height;
					
					// The clamped position is also what linked viewers receive. The handler is
					// then given the shift actually applied, -(old - new); in the example above
					// that is -50 rather than the raw 80.
					final Point newPos = new Point(newX, newY);
					vp.setViewPosition(newPos);
					
					// deltaの補正
					dragHandler.adjustDelta(-(p.x - newX), -(p.y - newY));
					
					repaint();
					
					for(int i=0; i<linkedViewers.size(); ++i) {
						final ImageViewerPanel pi = (ImageViewerPanel)linkedViewers.get(i);
						
						pi.scrollPane.getViewport().setViewPosition(newPos);
						pi.scrollPane.repaint();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		canvas.addMouseWheelListener(new MouseWheelListener() {
			
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				try {
					// Wheel events with Alt, Ctrl or Shift held are ignored here.
					if(e.isAltDown() || e.isControlDown() || e.isShiftDown())
						return;
					int scrollAmount = e.getWheelRotation();
					if(scrollAmount == 0)
						return;
					
					// Rotations beyond ±3 become ±1, while 2 and 3 pass through unchanged. Only
					// the sign is used below, so each event moves the zoom by exactly one table
					// step.
					if(scrollAmount > 3)
						scrollAmount = 1;
					else if(scrollAmount < -3)
						scrollAmount = -1;
					
					Point pos = e.getPoint();
					Point pos2 = new Point();
					
					final double scale = canvas.getScale();
					// Negative rotation, with the wheel turned away from the user, gives a
					// positive delta and zooms in.
					final double scale2 = nextZoom(scale,-scrollAmount);
					double scaleDiv = scale2 / scale;
	
					Rectangle rc = canvas.getVisibleRect();
					int centerX = rc.x + rc.width / 2;
					int centerY = rc.y + rc.height / 2;
					// The zoom anchor is nudged from the pointer by its distance to the view
					// centre, divided by 30 when zooming in and by 15 when zooming out. With
					// centre x 400 and pointer x 100, zooming in moves the anchor 10 away from the
					// centre (to 90), and zooming out moves it 20 toward the centre (to 120).
					int moveDiv = scrollAmount < 0 ? 30 : 15;
					
					int moveX = (centerX - pos.x) / moveDiv;
					int moveY = (centerY - pos.y) / moveDiv;
					
					try {
						// The real mouse pointer is moved by moveX × scaleDiv / 2, using moveX
						// before its sign flip; if the Robot cannot be created, only this step is
						// skipped.
						Point fixPointOnScreen = canvas.getLocationOnScreen();
						
						new Robot().mouseMove(
								fixPointOnScreen.x + pos.x + (int)(moveX * scaleDiv / 2),
								fixPointOnScreen.y + pos.y + (int)(moveY * scaleDiv / 2)
								);
					} catch (AWTException e1) {
						e1.printStackTrace();
					}
					
					if(scrollAmount < 0) {
						moveX = -moveX;
						moveY = -moveY;
					}
					
					pos2.x = pos.x + moveX;
					pos2.y = pos.y + moveY;	// 中心点へ移動した位置

					
					final double newScale = scale2;
					
					canvas.zoomAt(pos2, newScale);
					updateZoomLabel(canvas, zoomLabel);
					
					// Linked viewers get the same anchor point, in this canvas's coordinates, and
					// the same scale.
					for(int i=0; i<linkedViewers.size(); ++i) {
						final ImageViewerPanel pi = (ImageViewerPanel)linkedViewers.get(i);
						
						pi.canvas.zoomAt(pos2,  newScale);
						pi.scrollPane.repaint();
					}
				}catch (final Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
		
		
		// ウインドウクリック時にフォーカス
		setFocusable(true);

		
		setLayout(new BorderLayout());
		add(scrollPane,BorderLayout.CENTER);
		if(panel!=null)
			add(panel,BorderLayout.SOUTH);

					// Initial layout, centring and the first zoom label run last, after every
					// listener is attached.
					canvas.updateLayout();
					canvas.centerContent();
					updateZoomLabel(canvas,zoomLabel);
			
			// 少し待ってから、リサイズ時に中央を保つリスナーを登録する
			ThreadUtil.runAfterDelay(1000L, new ResizeListenerInstaller(this));
	}
	/**
	 * 背景色を設定する
	 * @param aColor 色
	 */
	public Color setBackgroundColor(Color aColor){
		// Returns the stored back_color setting, falling back to aColor, and applies it to the
		// canvas.
		Color c;
		c =  (Color)SettingsStore.getObjectOrDefault("jp.lanlanex.graphics.imageViewer.SimpleViewer", "back_color", aColor);
		canvas.setBackground(c);
		return c;
	}

	/**
	 * ズーム率表示を更新する
	 */
	private void updateZoomLabel(final LogicalUnitPanel aPanel,final JLabel aLabel){
		final double dpi = aPanel.getDpiScale();
		// The displayed percent is DPI scale × scale × 100, truncated; for example, DPI 2 with
		// scale 0.5 shows 100.
		final int ds = (int)((dpi * aPanel.getScale()) * 100);
		aLabel.setText(String.format(CoreText.getText("CORE-0165"), ds));
	}

	/**
	 * With 1, a left-button drag pans. With 2, dragging never pans. Any other value pans only
	 * while the space key is held.
	 */
	public void setDragMode(int v){dragMode = v;}

	public void fit() {
		canvas.fitToView();
	}
	/**
	 * Returns the next zoomLevels entry above the current scale (delta > 0) or below it (delta ≤
	 * 0), with each entry divided by the DPI scale, so the table must stay ascending. At DPI 1,
	 * scale 1.2 gives 1.5 up and 1.0 down. When no such level exists, the scale comes back
	 * unchanged: at or above 32 going up, at or below 0.01 going down, and also below 0.01 going
	 * up or above 32 going down.
	 */
	double nextZoom(final double scale,final int delta){
		final double dpi = canvas.getDpiScale();
		int i;
		final int len=zoomLevels.length;
		if(delta > 0) {
			for(i=len-1; i>=0; --i) {
				if(zoomLevels[i]/dpi <= scale) {
					i++;
					if(i>=len)
						return scale;
					break;
				}
			}
			if(i < 0)
				return scale;
		} else {
			for(i=0; i<len; ++i) {
				if(zoomLevels[i]/dpi >= scale) {
					i--;
					if(i<0)
						return scale;
					break;
				}
			}
			if(i >= len)
				return scale;
		}
		return zoomLevels[i]/dpi;
	}
	
	public void setScrollable(boolean aSwitch){
		ComponentUtil2.setScrollable(scrollPane, aSwitch);
	}

	/**
	 * Either way, the border is set to the current background at once.
	 */
	public void setBackgroundSynced(boolean aSwitch) {
		this.backgroundSynced = aSwitch;
		canvas.setBorderColor(canvas.getBackground());
	}
	
	public void addViewChangeListener(final ImageViewerListener aListener) {
		listenerList.add(ImageViewerListener.class, aListener);
	}
	
	protected void fireViewChanged() {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event

		ImageViewerEvent e = new ImageViewerEvent(this);
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==ImageViewerListener.class) {
				((ImageViewerListener)listeners[i+1]).handleEvent(e);
			}
		}
	}
	/**
	 * このPanelの状態を保存する
	 */
	public RestorableState saveViewState(){
		// The snapshot holds the scroll bar values and the scale as they are when this method is
		// called. restore sets the scale and updates the layout before setting the scroll bars, so
		// those values apply to the layout at the restored scale.
		return new RestorableState(){
			int hScroll, vScroll;
			double scale;
			{
				hScroll = scrollPane.getHorizontalScrollBar().getValue(); 
				vScroll = scrollPane.getVerticalScrollBar().getValue();
				scale = canvas.getScale();
			}
			public void restore(){
				canvas.setScale(scale);				
				canvas.updateLayout();
				scrollPane.getHorizontalScrollBar().setValue(hScroll);
				scrollPane.getVerticalScrollBar().setValue(vScroll);				
			}
		};
	}
}
