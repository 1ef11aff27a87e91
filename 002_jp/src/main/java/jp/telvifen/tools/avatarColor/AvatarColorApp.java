/*
 * Two screen-sampled colors, a source and a target, are taken by dragging from either swatch panel
 * or by right-button dragging over a loaded image. Each change runs a brute-force search for the
 * hue, saturation and lightness offsets that shift the source closest to the target. The search
 * writes the best offsets to the text field and paints the shifted color in the result panel. When
 * a pick finishes rather than is still changing, the offsets are also appended to the editable
 * log. A single static Robot is shared by every sampler, and a mode flag selects how shiftColorRgb
 * applies the saturation and lightness offsets.
 */
package jp.telvifen.tools.avatarColor;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.color.ExtendedHslColors;
import jp.lanlanex.graphics.imageViewer.ImagePanel;
import jp.lanlanex.graphics.imageViewer.ImageViewerPanel2;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.SwingUtil;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

public class AvatarColorApp {

	/**
	 * Field initializers run before the constructor, so both picker panels exist before
	 * buildWindow lays them out. Each listener repaints its own swatch and reruns the search,
	 * forwarding e.isChanged() as the changing flag: true while dragging, false on release.
	 */
	JPanel sourcePanel = createPickerPanel(new ValueListener() {
		@Override
		public void valueChanged(ValueEvent e) {
			LDColor color = (LDColor) e.getValue();
			sourcePanel.setBackground(color);
			refreshMatch(e.isChanged());
		}});
	JPanel targetPanel = createPickerPanel(new ValueListener() {
		@Override
		public void valueChanged(ValueEvent e) {
			LDColor color = (LDColor) e.getValue();
			targetPanel.setBackground(color);
			refreshMatch(e.isChanged());
		}});
	/**
	 * Painted by searchColorMatch with the source color after the best offsets are applied.
	 */
	JPanel resultPanel = new JPanel();
	/**
	 * Holds the last best offsets as "hue , saturation , lightness" text.
	 */
	JTextField offsetField = new JTextField();
	JTextArea logArea = new JTextArea();
	
	/**
	 * Read by shiftColorRgb on every evaluation. Toggling it does not rerun the search until the
	 * next pick.
	 */
	boolean reverseMode = false;

	public static void main(String[] args) {
		new AvatarColorApp();
	}

	public AvatarColorApp() {
		buildWindow();
	}

	/**
	 * Builds the frame with the image viewer in the center and the swatches plus log on the west.
	 * The north strip holds the open button and the mode radio buttons. Any exception during setup
	 * is only printed.
	 */
	public void buildWindow() {
		
		try {
			final JFrame frame = SwingUtil.createFrame("AvatarColorApp", "Avatar Color Picker", 1280, 960, true);
			
			Container cont0 = frame.getContentPane();
			
			JPanel panel0 = new JPanel(new BorderLayout());
			cont0.add(panel0, BorderLayout.WEST);
			panel0.setBorder(BorderUtil.createBevelBorder(false));
			final ImageViewerPanel2 viewerPanel;
			{
				JPanel panel = new JPanel(new BorderLayout());
				cont0.add(panel, BorderLayout.CENTER);
				
				panel.setBorder(BorderUtil.createPaddedLineBorder(Color.GRAY, 1, 2, 2));
				
				viewerPanel = new ImageViewerPanel2();
				panel.add(viewerPanel);
				
				ImagePanel imagePanel = viewerPanel.getCanvas();
				imagePanel.setPadding(50);
				
				// Right-button picking on the image sets the target swatch directly, bypassing the
				// picker listener. Press and drag pass changing=true, and release passes false so
				// the final result is logged.
				MouseAdapter mouseHandler = new MouseAdapter() {
					protected void handleClick(MouseEvent e, boolean changing) {
						try {
							// During a drag getButton() does not identify the held button, so
							// drags are matched through the BUTTON3 down mask instead.
							if(e.getButton() == MouseEvent.BUTTON3
								|| (e.getID() == MouseEvent.MOUSE_DRAGGED
									&& (e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0))
							{
								// Samples the exact pointer pixel, unlike the swatch panels, which
								// sample 2 pixels up and left.
								Point p = e.getLocationOnScreen();
								Color col = robot.getPixelColor(p.x, p.y);
								targetPanel.setBackground(col);
								refreshMatch(changing);
							}
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					@Override
					public void mousePressed(MouseEvent e) {
						handleClick(e, true);
					}
					@Override
					public void mouseReleased(MouseEvent e) {
						handleClick(e, false);
					}
					@Override
					public void mouseDragged(MouseEvent e) {
						handleClick(e, true);
					}
				};
				imagePanel.addMouseListener(mouseHandler);
				imagePanel.addMouseMotionListener(mouseHandler);
			}
			
			// Label and swatch order is fixed here: source, target, spacer, result, then the
			// offset field.
			JPanel toolBox = new JPanel(new GridFlowLayout());
			panel0.add(toolBox, BorderLayout.NORTH);
			
			toolBox.add(new JLabel(Translator.tr2("CUBI-1068"))); //$NON-NLS-1$
			toolBox.add(sourcePanel);
			toolBox.add(new JLabel(Translator.tr2("CUBI-1069"))); //$NON-NLS-1$
			toolBox.add(targetPanel);
			toolBox.add(Box.createVerticalStrut(10));
			toolBox.add(new JLabel(Translator.tr2("CUBI-1070"))); //$NON-NLS-1$
			toolBox.add(resultPanel);
			toolBox.add(new JLabel(Translator.tr2("CUBI-1071"))); //$NON-NLS-1$
			toolBox.add(offsetField);
			
			{
				// All three swatches get the same 250x50 size and border. Source and target start
				// red without triggering a search.
				int w = 250;
				
				Border border = BorderUtil.createPaddedLineBorder(Color.BLACK, 1, 0, 0);
				sourcePanel.setPreferredSize(new Dimension(w, 50));
				sourcePanel.setBorder(border);
				sourcePanel.setOpaque(true);
				sourcePanel.setBackground(Color.RED);
				targetPanel.setPreferredSize(new Dimension(w, 50));
				targetPanel.setBorder(border);
				targetPanel.setOpaque(true);
				targetPanel.setBackground(Color.RED);
				resultPanel.setPreferredSize(new Dimension(w, 50));
				resultPanel.setBorder(border);
				resultPanel.setOpaque(true);
			}
			
			{
				JPanel logPanel = new JPanel(new BorderLayout());
				logPanel.setBorder(BorderUtil.createEmptyBorder(5, 5));
				logArea.setEditable(true);
				logArea.setFont(FontUtil.getMonospacedFont(14));
				logArea.setBorder(BorderUtil.createEmptyBorder(5, 3));
				JScrollPane scroll = new JScrollPane(logArea);
				logPanel.add(new JLabel(Translator.tr2("CUBI-1072")), BorderLayout.NORTH); //$NON-NLS-1$
				logPanel.add(scroll, BorderLayout.CENTER);
				
				panel0.add(logPanel, BorderLayout.CENTER);
			}
			
			{
				JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				cont0.add(panel, BorderLayout.NORTH);
				
				JButton button = new JButton(Translator.tr2("CUBI-1073")); //$NON-NLS-1$
				panel.add(button);
				// Loads the chosen image into the viewer and writes a header line with the file
				// name to the log. Read errors are printed and the current image is kept.
				button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							JFileChooser chooser = FileChooserUtil.getSharedChooser();
							if(FileChooserUtil.showOpen(frame, chooser) == JFileChooser.APPROVE_OPTION)
							{
								File file = chooser.getSelectedFile();
								BufferedImage image = UtImage.readImage(file);
								viewerPanel.setImage(image);
								ImagePanel imagePanel = viewerPanel.getCanvas();
								imagePanel.refreshLayout();
								imagePanel.revalidate();
								imagePanel.repaint();
								
								appendLog("\n=== " + file.getName() + "===");
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}});
				
				

				// The two buttons are exclusive through the ButtonGroup. rb1 turns on the blend
				// mode in shiftColorRgb and rb2 restores additive offsets.
				JRadioButton rb1 = new JRadioButton(Translator.tr2("CUBI-1074")); //$NON-NLS-1$
				JRadioButton rb2 = new JRadioButton(Translator.tr2("CUBI-1075")); //$NON-NLS-1$
				ButtonGroup group = new ButtonGroup();
				group.add(rb1);
				group.add(rb2);
				rb1.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						appendLog(Translator.tr2("CUBI-1076")); //$NON-NLS-1$
						reverseMode = true;
					}});
				rb2.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						appendLog(Translator.tr2("CUBI-1077")); //$NON-NLS-1$
						reverseMode = false;
					}});
				// setSelected fires no ActionEvent, so the rb2 listener does not log here, and a
				// startup line is appended explicitly.
				rb2.setSelected(true);
				appendLog(Translator.tr2("CUBI-1078")); //$NON-NLS-1$
				
				panel.add(Box.createHorizontalStrut(20));
				panel.add(new JLabel(Translator.tr2("CUBI-0075"))); //$NON-NLS-1$
				panel.add(rb1);
				panel.add(rb2);
			}
			
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void refreshMatch(boolean changing) {
		searchColorMatch(changing);
	}
	
	/**
	 * Reads both swatch backgrounds, searches the offset grid, then publishes the winner.
	 * Exceptions are printed and leave the previous result shown.
	 */
	void searchColorMatch(boolean changing) {
	
		try {
			float range2 = 10;
			float range3 = 2f;
			float range4 = 1f;
			double step3 = 0.01;
			float[] hsb1 = new float[3];
			float[] hsb2 = new float[3];
			float[] hsb3 = new float[3];
			Color color1 = sourcePanel.getBackground();
			Color color2 = targetPanel.getBackground();
			// Despite the hsb names, these arrays hold RGB components in the 0..1 range, which
			// shiftColorRgb and the distance expect.
			color1.getRGBColorComponents(hsb1);
			color2.getRGBColorComponents(hsb2);
			float min = Float.MAX_VALUE;
			float min_h = - 9999, min_s = - 9999, min_l = - 9999;
			
			double[] hsl;
			double[] hsl2;
			hsl = ExtendedHslColors.rgbToHsl(hsb1[0], hsb1[1], hsb1[2], null);
			hsl2 = ExtendedHslColors.rgbToHsl(hsb2[0], hsb2[1], hsb2[2], null);
			
			// brute-force search for the hue/saturation/lightness offsets that best map the source color to the target
			float hc = (float) (hsl2[0] - hsl[0]);
			// The hue offset is searched only within ±10 degrees of the raw hue difference, in
			// 1-degree steps, giving 21 hue values.
			for(float dh = hc-range2; dh <= hc+range2; dh += 1)
			{
				// Wraps once into -180..180. For example, an offset of 190 becomes -170.
				float h = dh;
				if(h < -180f) h += 360f;
				if(h > 180f) h -= 360f;
			// Saturation runs -1..1 and lightness -2..2 in 0.01 float steps, about 201 × 401 pairs
			// per hue, or roughly 1.7 million shiftColorRgb calls per search.
			for(float s = -range4; s <= range4; s += step3)
			for(float l = -range3; l <= range3; l += step3)
			{
				shiftColorRgb(hsb1[0], hsb1[1], hsb1[2], hsb3, h, s, l);
				
				// Squared Euclidean distance in 0..1 RGB units. A square root is unnecessary
				// because only the ordering matters.
				float lenq = 
					 (hsb2[0] - hsb3[0]) * (hsb2[0] - hsb3[0])
					 + (hsb2[1] - hsb3[1]) * (hsb2[1] - hsb3[1])
					 + (hsb2[2] - hsb3[2]) * (hsb2[2] - hsb3[2])
					 ;
				
				// Strict comparison keeps the first candidate found among equal distances, so ties
				// favor the lowest hue, saturation and lightness offsets.
				if(lenq < min)
				{
					min = lenq;
					min_h = h;
					min_s = s;
					min_l = l;
				}
			}
			}
			
			// Three fixed-width values. For example, offsets 12, 0.15 and -0.23 give "  12.000 ,
			// 0.150 ,   -0.230".
			String str = String.format("%8.3f , %8.3f , %8.3f", min_h, min_s, min_l);
			
			offsetField.setText(str);
			shiftColorRgb(hsb1[0], hsb1[1], hsb1[2], hsb3, min_h, min_s, min_l);
			// Casting truncates, so a component of 0.999 becomes 254, not 255.
			resultPanel.setBackground(new LDColor((int)(hsb3[0] * 255), (int)(hsb3[1] * 255), (int)(hsb3[2] * 255)));
	
			// Logs only the final pick, so dragging does not flood the log.
			if( ! changing) appendLog(str);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Rebuilds the whole text on each call, appending the line plus a newline.
	 */
	protected void appendLog(String text) {
		logArea.setText(logArea.getText() + text +"\n");
	}
	
	
	/**
	 * Shared by the image handler and both picker panels. It is reassigned on each
	 * createPickerPanel call.
	 */
	static Robot robot;
	
	static
	{
		try { robot = new Robot(); }
		catch (AWTException e) { e.printStackTrace(); }
	}
	
	/**
	 * Shifts the RGB color by the given hue, saturation and lightness offsets in HSL space
	 * and writes the resulting RGB components to dest.
	 */
	void shiftColorRgb(float r, float g, float b, float[] dest, float degree, float sVal, float lVal)
	{
		// RGB to HSL
		float cmax = (r >= g) ? (r > b) ? r : b : (g > b) ? g : b;
		float cmin = (r <= g) ? (r < b) ? r : b : (g < b) ? g : b;
		
		float x, y, z;
		float h, s, l;
		
		// Lightness is kept in -1..1, where 0 is mid lightness: l = cmax + cmin - 1. Pure orange
		// (1, 0.5, 0) gives l = 0.
		x = cmax + cmin - 1f;
		y = cmax - cmin;
		
		// Grays have no chroma, so hue and saturation are set to 0.
		if(y == 0f)
		{
			h = s = 0;
		}
		else
		{
			// z is the standard HSL saturation, chroma divided by 1 - |x|.
			if(x <= 0) z = y / (cmax + cmin);
			else z = y / (2f - (cmax + cmin));
			// The hue sector comes from which channel is largest, scaled to degrees. For (1, 0.5,
			// 0): (0.5 - 0) / 1 × 60 = 30.
			if(r == cmax) h = (g - b) / y;
			else if(g == cmax) h = 2 + (b - r) / y;
			else h = 4 + (r - g) / y;
			h *= 60f;
			if(h < 0) h += 360f;
			
			// Multiplying back by 1 - |x| makes s equal the chroma y, so the offsets act on chroma
			// rather than on standard saturation.
			s = z * (1f - (x < 0? -x: x));
		}
		l = cmax + cmin - 1f;
		
		float hue2, sat2, light2; // result of update
		// In blend mode, positive values pull saturation and lightness toward 1 and negative
		// values toward 0 and -1. For example, l = 0.2 with lVal = -0.5 gives 0.2 × 0.5 - 0.5 =
		// -0.4.
		if(reverseMode)
		{
			hue2 = h + degree;
			
			if(sVal > 0)
			{
				sat2 = s * (1f-sVal) + 1f * sVal;
			}
			else
			{
				sat2 = s * (1f+sVal);
			}
			
			if(lVal > 0)
			{
				light2 = l * (1f-lVal) + 1f * lVal;
			}
			else
			{
				light2 = l * (1f+lVal) + 1f * lVal;
			}
		}
		else
		{
			// Additive mode, where the offsets are added directly to hue, chroma and lightness.
			hue2 = h + degree;
			sat2 = s + sVal;
			light2 = l + lVal;
		}
		
		// Divides by 1 - |light2| to turn chroma back into saturation. The division is skipped at
		// light2 = ±1, and past ±1 the scale turns negative, so the clamp then forces saturation
		// to 0.
		float lightScale = 1f - (light2 < 0 ? -light2: light2);
		if(lightScale != 0f) sat2 /= lightScale;
		if(light2 < -1) light2 = -1;
		if(light2 > 1) light2 = 1;
		if(sat2 < 0) sat2 = 0;
		if(sat2 > 1) sat2 = 1;
		
		// HSL to RGB
		
		// hue range 0 .. 360
		hue2 = hue2 - (int) (hue2 / 360f) * 360;
		// The int cast truncates toward zero, so negatives remain after the subtraction and are
		// lifted here. For example, -30 becomes 330 and 400 becomes 40.
		if(hue2 < 0)
		{
			hue2 += 360f;
		}
		float c1, c2;
		// c1 and c2 are the smallest and largest RGB components for this lightness and saturation,
		// with (1 + light2) / 2 being the standard 0..1 lightness.
		if(light2 <= 0)
		{
			c1 = (1f+light2) / 2f * (1f - sat2);
			c2 = 1f + light2 - c1;
		}
		else
		{
			c2 = (1f+light2) / 2f * (1f - sat2) + sat2;
			c1 = 1f + light2 - c2;
		}
		
		float hx, hy, hz;
		// Each channel reads the same trapezoid at a shifted hue: red at +120, green at 0, blue at
		// -120. For hue 30 with c1 = 0 and c2 = 1, this yields (1, 0.5, 0).
		hx = hue2 + 120;
		hx = hx - (int) (hx / 360f) * 360;
		if(hx < 0) hx += 360f;
		if(hx < 60)
		{
			hx = c1 + (c2 - c1) * hx / 60;
		}
		else if(hx < 180)
		{
			hx = c2;
		}
		else if(hx < 240)
		{
			hx = c1 + (c2 - c1) * (240 - hx) / 60;
		}
		else
		{
			hx = c1;
		}
		
		hy = hue2;
		hy = hy - (int) (hy / 360f) * 360;
		if(hy < 0) hy += 360f;
		if(hy < 60)
		{
			hy = c1 + (c2 - c1) * hy / 60;
		}
		else if(hy < 180)
		{
			hy = c2;
		}
		else if(hy < 240)
		{
			hy = c1 + (c2 - c1) * (240 - hy) / 60;
		}
		else
		{
			hy = c1;
		}
		
		hz = hue2 - 120;
		hz = hz - (int) (hz / 360f) * 360;
		if(hz < 0) hz += 360f;
		if(hz < 60)
		{
			hz = c1 + (c2 - c1) * hz / 60;
		}
		else if(hz < 180)
		{
			hz = c2;
		}
		else if(hz < 240)
		{
			hz = c1 + (c2 - c1) * (240 - hz) / 60;
		}
		else
		{
			hz = c1;
		}
		
		dest[0] = hx;
		dest[1] = hy;
		dest[2] = hz;
	}
	

	/**
	 * Returns a swatch that samples the screen under the pointer while the mouse is dragged or
	 * released and reports the color through the listener. If no Robot can be created, a bare
	 * panel without listeners is returned.
	 */
	public JPanel createPickerPanel(final ValueListener listener) {
		
		try {
			robot = new Robot();
		} catch (AWTException e1) {
			e1.printStackTrace();
			return new JPanel();
		}
		
		final JPanel panel = new JPanel();
		panel.setFocusable(false);
		
		panel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseClicked(MouseEvent e) {
				// A plain click only shows a message dialog. It does not sample.
				JOptionPane.showMessageDialog(panel, Translator.tr2("CUBI-1079")); //$NON-NLS-1$
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				panel.setCursor(null);

				try {
					if(robot != null)
					{
						// Converts the panel-relative point to screen coordinates, because
						// getPixelColor works on screen positions.
						Point p = e.getPoint();
						Point p2 = panel.getLocationOnScreen();
						p.translate(p2.x, p2.y);
						
						// Subtract small offset to avoid getting mouse pointer color.
						int d = 2;
						LDColor color = new LDColor(robot.getPixelColor(p.x-d, p.y-d));
						// Release reports changing=false, so the search result gets logged.
						listener.valueChanged(new ValueEvent(this, color, color, false));
					}
				} catch (RuntimeException e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void mousePressed(MouseEvent e) {
				// Shows a special cursor while the button is held, and release restores the
				// default cursor.
				panel.setCursor(CursorFactory.getCursor(105));
			}
		});
		
		panel.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {
			}
			@Override
			public void mouseDragged(MouseEvent e) {
				try {
					if(robot != null)
					{
						Point p = e.getPoint();
						Point p2 = panel.getLocationOnScreen();
						p.translate(p2.x, p2.y);
						
						int d = 2;
						LDColor color = new LDColor(robot.getPixelColor(p.x-d, p.y-d));
						// Drag reports changing=true, so the search runs live without logging.
						listener.valueChanged(new ValueEvent(this, color, color, true));
					}
				} catch (RuntimeException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		return panel;
	}

}
