/*
 * Runs a Swing window that loads one image, keeps it untouched as the source, and edits a working
 * copy with two filters. The first is a spiral of shifted redraws that spreads colour from
 * non-transparent pixels into neighbouring fully transparent ones. The second is a median pass
 * whose result is blended back by alpha. Loading and each filter end by rebuilding the display
 * image from the source or working copy and repainting the canvas, which paints only that display
 * image. Hovering reports both images' colours under the cursor, and dropping several files runs
 * both filters over each file in a background task, overwriting it. Filters, resets, saving and
 * hovering all expect an image to be loaded first.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.ColorEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.property.TextEditor;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.ImageViewerPanel;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.image.filter.MedianFilter;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.dnd.FileDropTargetListener;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.MenuUtil;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 *
 * 画像エディタの本体
 */
public class TextureEditor
{

	/**
	 * Paints, in order, the underlay, the background colour, the border, the display image under
	 * the view transform, and the black frame; any exception is printed rather than thrown out of
	 * painting.
	 */
	LogicalUnitPanel canvas = new LogicalUnitPanel()
	{
		/**
		 * グラフィクス描画
		 *
		 */
		protected void paintComponent(Graphics g)
		{
			try
			{
				paintUnderlay(g);
				Graphics2D g2d = (Graphics2D) g;

				// 背景色描画
				if(backgroundColor.getAlpha()<255)
				{
					// A partly transparent background is laid over white, so it shows as a tint of
					// white rather than of whatever the underlay drew.
					g2d.setColor(Color.WHITE);
					g2d.fillRect(0, 0, getWidth(), getHeight());
				}
				g2d.setColor(backgroundColor);
				g2d.fillRect(0, 0, getWidth(), getHeight());

				// 枠描画
				g2d.setColor(getBorderColor());
				super.paintBorder(g2d);

				GraphicsUtil.setHighQuality(g2d);
				// The transform is saved so that after the image is drawn in logical coordinates
				// the frame is drawn in plain component coordinates again.
				AffineTransform	tMem	= g2d.getTransform();

				// イメージ描画
				g2d.transform(getViewTransform());
				g2d.drawImage(displayImage, 0, 0, null);

				g2d.setTransform(tMem);

				// 黒フレーム描画
				g2d.setColor(Color.black);
				super.paintFrame(g2d);

			}
			catch(Exception err)
			{
				err.printStackTrace();
			}

		}
	};

	// データ
	BufferedImage sourceImage;
	/**
	 * sourceImage holds the file as read and is never written afterward, only read by reset, hover
	 * and display; currentImage is the working copy that each filter replaces.
	 */
	BufferedImage currentImage;
	/**
	 * Rebuilt by updateDisplayImage from whichever image sourceMode selects; it is the only image
	 * the canvas paints, and it keeps its allocation while the size stays the same.
	 */
	BufferedImage displayImage;

	// 設定
	LDColor	backgroundColor = LDColor.LD_WHITE_ALIAS;
	/**
	 * RGB put into fully transparent display pixels when useTransparentColor is set; its own alpha
	 * is dropped.
	 */
	LDColor	transparentColor = LDColor.LD_GREEN_ALIAS;
	/**
	 * When true the display keeps each pixel's alpha, otherwise every display pixel is made
	 * opaque; it is also passed on when building the hover colours.
	 */
	boolean			keepAlpha = true;
	boolean			useTransparentColor = false;
	/**
	 * Starts on the working copy, matching the toggle selected at start in initViewOptions.
	 */
	ImageSource		sourceMode = ImageSource.CUR_IMAGE;

	TextEditor	statusProperty = new TextEditor( Translator.tr2("CUBI-1080"), "--");
	ColorEditor	sourcePixelColor = new ColorEditor(Translator.tr2("CUBI-1081"), LDColor.LD_GRAY_ALIAS);
	ColorEditor	currentPixelColor = new ColorEditor( Translator.tr2("CUBI-1082"), LDColor.LD_GRAY_ALIAS);

	/**
	 * Blur radius in pixels for the spiral pass, kept in step with radiusCombo, whose choices are
	 * 1 to 6; it is read again at each blur, including each file of a batch.
	 */
	int filterRadius = 3;
	JComboBox		radiusCombo = new JComboBox(
		new Integer[]{
			new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(5), new Integer(6)});

	/**
	 * Opens the editor and loads an image from a path relative to the working directory.
	 */
	public static void main(String[] args)
	{
		TextureEditor	editor = new TextureEditor();
		editor.loadImage(new File("../_exec_data_/imageEditor/shizuku_texture_00.png"));
	}



	/**
	 * Wraps the canvas; loadImage calls fit on it after resizing the canvas.
	 */
	ImageViewerPanel scrollPane
		= new ImageViewerPanel(canvas);


	File imageFile = null;
	/**
	 * Last file passed to loadImage; it is set before the read, so it changes even when reading
	 * fails.
	 */
	File currentFile = null;


	/**
	 * Builds and shows the whole window; no image exists until loadImage runs.
	 */
	public TextureEditor()
	{
		initGui();
	}// ctor

	private void initGui()
	{
		final JFrame	frame = GuiUtils.createFrame( "CubismImageEditor2", Translator.tr2("CUBI-0249"), 1200, 1000, true);

		// Each setting writes its field in its listener and repaints; the two transparency
		// settings also rebuild the display image because they change its pixels, while the
		// background colour only affects painting.
		final PropertyEditor	prop = new PropertyEditor();
		prop.addProperty( new ColorEditor( Translator.tr2("CUBI-0310"), backgroundColor, new ValueListener()
		{
			public void valueChanged(ValueEvent e)
			{
				backgroundColor = (LDColor) e.getValue();
				canvas.repaint();
			}

		}));

		prop.addProperty( new CheckBoxEditor( Translator.tr2("CUBI-1083"), useTransparentColor, new ValueListener()
		{
			public void valueChanged(ValueEvent e)
			{
				useTransparentColor = ((Boolean) e.getValue()).booleanValue();
				updateDisplayImage();
				canvas.repaint();
			}
		}));

		prop.addProperty( new ColorEditor( Translator.tr2("CUBI-1084"), transparentColor, new ValueListener()
		{
			public void valueChanged(ValueEvent e)
			{
				transparentColor = (LDColor) e.getValue();
				updateDisplayImage();
				canvas.repaint();
			}

		}));

		prop.addTitle( Translator.tr2( "CUBI-1085"));
		prop.addProperty( statusProperty);
		prop.addProperty( sourcePixelColor);
		prop.addProperty( currentPixelColor);

		new DropTarget( canvas, new FileDropTargetListener()
		{
			public void onFiles( File[] files)
			{
				// Exactly one existing file is opened for editing; any other drop, including
				// several files, asks for confirmation and then overwrites each dropped file with
				// the filtered result.
				if( files != null && files.length == 1 && files[0].exists())
				{
					loadImage( files[0]);
				}
				else if( JOptionPane.showConfirmDialog(
						GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1086"), Translator.tr2("CUBI-0003"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					batchConvert( files);
				}
			}

			public void onText( String text)
			{
			}
		});

		new MouseDispatcher( canvas, new NoOpMouseHandler() {

			@Override
			public void mouseMoved(MouseEvent e, DragController target) {
				try{
					// Logical coordinates are rounded by adding 0.5 and truncating, so 2.6 becomes
					// 3; truncation goes toward zero, so a value such as -1.2 also becomes 0 and
					// passes the check.
					int x = (int)(target.getCurrentX()+0.5) , y = (int)(target.getCurrentY()+0.5);

					// The bounds are the logical size set from the source image in loadImage,
					// which the working copy is expected to share, keeping both getRGB calls in
					// range.
					if( x < 0 || y < 0 || x >= canvas.getLogicalWidth() || y >= canvas.getLogicalHeight())
					{
						return;
					}

					int	srcCol = sourceImage.getRGB(x,y);
					int	curCol = currentImage.getRGB( x, y);

					sourcePixelColor.setColor( new LDColor( srcCol, keepAlpha));
					currentPixelColor.setColor( new LDColor( curCol, keepAlpha));
				}catch(Exception e2){ e2.printStackTrace(); }

			}
		});


		Container	mainPane	= frame.getContentPane();
		mainPane.setLayout( new BorderLayout() );

		// メニュー
		frame.setJMenuBar( createMenuBar() );

		JPanel	propPanel	= prop.getPanel();
		// Its preferred width of 400 matches the width subtracted from the frame when the divider
		// position is restored.
		propPanel.setPreferredSize( new Dimension( 400, 0) );

		// コントロールパネル
		JPanel ctrlPane = new JPanel( new FlowLayout( FlowLayout.LEFT));
		initActionButtons( ctrlPane);

		JPanel canvasPanel = new JPanel( new BorderLayout( 0, 0));
		canvasPanel.add( scrollPane, BorderLayout.CENTER);
		canvasPanel.setBorder( BorderUtil.createBevelBorder( false));

		// ビューオプション
		JPanel viewOptions = new JPanel( new FlowLayout( FlowLayout.LEFT, 2, 2));
		canvasPanel.add( viewOptions, BorderLayout.NORTH);
		initViewOptions( viewOptions);

		// The resize weight of 1.0 set below gives all extra width to the canvas side.
		JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT,
			canvasPanel, propPanel);
		// コンポ系
		splitPane.setResizeWeight( 1.0);

		ComponentSetup.restoreDividerLocation(
			"jp.telvifen.tools.imageEditor.CubismImageEditor", "split5", splitPane, frame.getWidth() - 400);

		mainPane.add( splitPane,BorderLayout.CENTER);
		mainPane.add( ctrlPane,BorderLayout.NORTH);

		// 表示
		frame.setVisible( true);

	}

	private void initViewOptions( JPanel p)
	{
		{

			ButtonGroup group = new ButtonGroup();

			// The two toggles share a ButtonGroup, so one of source or working image is shown;
			// each rebuilds the display image because the pixels it copies from change.
			SimpleToggleButton	chgSrc = new SimpleToggleButton( Translator.tr2("CUBI-1087"));
			group.add( chgSrc);
			p.add( chgSrc);
			chgSrc.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						sourceMode = ImageSource.SRC_IMAGE;
						updateDisplayImage();
						canvas.repaint();
					}
				});

			SimpleToggleButton	chgCur = new SimpleToggleButton( Translator.tr2("CUBI-1088"));
			chgCur.setSelected( true);
			group.add( chgCur);
			p.add( chgCur);
			chgCur.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						sourceMode = ImageSource.CUR_IMAGE;
						updateDisplayImage();
						canvas.repaint();
					}
				});

			p.add( Box.createHorizontalStrut( 10));

			SimpleToggleButton	alphaResQ = new SimpleToggleButton( Translator.tr2("CUBI-1089"));
			// Selected at start to match keepAlpha's initial true value.
			alphaResQ.setSelected( true);
			p.add( alphaResQ);
			alphaResQ.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						keepAlpha = alphaResQ.isSelected();
						updateDisplayImage();
						canvas.repaint();
					}
				});
		}
	}




	private void initActionButtons( JPanel p)
	{
		{
			JButton	declareImage = new JButton( Translator.tr2( "CUBI-0354"));
			p.add( declareImage);
			declareImage.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e) { openImage(); }
				} );

			JButton	writeImage = new JButton( Translator.tr2( "CUBI-0332"));
			p.add( writeImage);
			writeImage.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e) { saveImage(); }
				} );

			p.add( Box.createHorizontalStrut(  5));

			JButton	resetImage = new JButton( Translator.tr2( "CUBI-1090"));
			p.add( resetImage);
			resetImage.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Copies the source pixels into the existing working image rather than
						// replacing it, undoing every earlier filter.
						ImageUtil.copyPixels( sourceImage, currentImage);
						updateDisplayImage();
						canvas.repaint();
					}
				} );

			p.add( Box.createHorizontalStrut( 20));

			JButton applyAll = new JButton( Translator.tr2( "CUBI-1091"));
			applyAll.setToolTipText( Translator.tr2( "CUBI-1092"));
			p.add( applyAll);
			applyAll.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e) { applyAllFilters(); }
				} );

			p.add( Box.createHorizontalStrut( 40));

			JButton applyRadius = new JButton( Translator.tr2( "CUBI-1093"));
			applyRadius.setToolTipText( Translator.tr2( "CUBI-1094"));
			p.add( applyRadius);
			applyRadius.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e) { applyRadiusFilter(); }
				} );

			p.add( new JLabel( Translator.tr2( "CUBI-1095")));
			p.add( radiusCombo);
			// setSelectedItem matches entries by equals, so a fresh Integer(3) selects the listed
			// 3.
			radiusCombo.setSelectedItem( new Integer( filterRadius));
			radiusCombo.setPreferredSize( new Dimension( 50, 19));
			radiusCombo.setOpaque( false);

			radiusCombo.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try{
						// Only the radius is stored; nothing is refiltered until an apply button
						// is pressed.
						int val = ((Integer) radiusCombo.getSelectedItem()).intValue();
						filterRadius = val;
					}catch(Exception e2){e2.printStackTrace();}
				}
			});

			JButton applyFilter = new JButton( Translator.tr2( "CUBI-1096"));
			applyFilter.setToolTipText( Translator.tr2( "CUBI-1097"));
			p.add( applyFilter);
			applyFilter.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e) { applyFilter(); }
				} );
		}

	}

	/**
	 * Builds a File menu with Save As, Open and Exit bound to Ctrl+S, Ctrl+O and Ctrl+Q.
	 */
	private JMenuBar createMenuBar()
	{
		JMenuBar	menuTab = new JMenuBar();

		{


			JMenu menu = new JMenu( "File");
			menuTab.add( menu );
			{

				{
					JMenuItem	menuItem = MenuUtil.createLabelMenuItem(
						"Save As...", KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK);
					menu.add( menuItem);
					menuItem.addActionListener( new ActionListener()
						{
							public void actionPerformed( ActionEvent e) { saveImage(); }
						} );
				}
				{
					JMenuItem	menuItem = MenuUtil.createLabelMenuItem(
						"Open...", KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK);
					menu.add( menuItem);
					menuItem.addActionListener( new ActionListener()
						{
							public void actionPerformed( ActionEvent e) { openImage(); }
						} );
				}

				menu.addSeparator();

				// Exit
				{
					JMenuItem	menuItem = MenuUtil.createLabelMenuItem(
						"Exit", KeyEvent.VK_Q, KeyEvent.CTRL_DOWN_MASK);
					menu.add( menuItem);
					menuItem.addActionListener( new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							// Ends the process at once without asking to save the working image.
							System.exit( 0);
						}
					} );
				}
			}
		}

		return menuTab;

	}


	/**
	 * Asks for a .png path and writes the working image, not the display image, so display-only
	 * settings such as keepAlpha or the transparent colour never reach the file; a cancelled
	 * chooser gives null and nothing is written.
	 */
	public void saveImage()
	{
		try
		{
			File	file = FileChooserUtil.openFileWithExtensions(
				"image.png", new String[]{".png"});

			if( file == null) return;
			UtImage.writeImage(
				currentImage, file, 1.0f, true, null);
		}
		catch(Exception err)
		{
			err.printStackTrace();
			// Any exception from choosing or writing is shown in an error dialog.
			JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(),
				"Could not save the image.\n" + err, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}


	public void openImage()
	{
		ExtensionFileFilter[] filters = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".jpg", Translator.tr2("CUBI-0239") ),
			new ExtensionFileFilter(".png", Translator.tr2("CUBI-0034") ),
			new ExtensionFileFilter(".gif", Translator.tr2("CUBI-0025") )
			};

		// Uses the shared chooser with jpg, png and gif filters; the selected file is loaded only
		// if it exists.
		JFileChooser chooser = FileChooserUtil.getSharedChooser();
		FileChooserUtil.setupChooser( chooser, filters, "image.png");
		if( chooser.showOpenDialog( GuiUtils.getActiveFrame() ) == JFileChooser.APPROVE_OPTION )
		{
			File file = chooser.getSelectedFile();

			if( file.exists())
			{
				loadImage( file);
			}

		}
	} // openImage

	/**
	 * Reads the file as ARGB into sourceImage, copies it as the working image, rebuilds the
	 * display, then sizes the canvas to the image and fits it to the view; only IOException is
	 * caught.
	 */
	public void loadImage( File file)
	{
		try{
			this.currentFile = file;
			sourceImage = UtImage.readImage( file, BufferedImage.TYPE_INT_ARGB);
			currentImage = ImageUtil.copyImage( sourceImage);

			System.out.printf("image.isAlphaPremultiplied() : %s\t\t\t\t\t@CubismImageEditor\n", sourceImage.isAlphaPremultiplied());
			// Must follow both assignments, since it reads the working image's size and the
			// selected image's pixels.
			updateDisplayImage();

			PerfTimer.printElapsed( "alpha convert");

			canvas.setLogicalSize( sourceImage.getWidth(), sourceImage.getHeight());

			canvas.updateLayout();
			canvas.fitToView();

			scrollPane.fit();
			scrollPane.revalidate();
			scrollPane.repaint();

		}
		catch( IOException err)
		{
			err.printStackTrace();
		}

	}

	/**
	 * Static wrapper used by filterImage to reach the ARGB ints of an image.
	 */
	public static int[]	getPixels( BufferedImage image)
	{
		return ImageUtil.getIntPixels( image);
	}

	/**
	 * Runs the spiral blur first and the median pass on its result, the same order batchConvert
	 * uses.
	 */
	protected void applyAllFilters()
	{
		applyRadiusFilter();
		applyFilter();
	}

	/**
 * 中央値フィルタをかける
  */
	public void applyFilter()
	{
		// The new image is built from the current one before the swap; the old one is flushed once
		// nothing here refers to it, and the display is rebuilt from the new working image.
		BufferedImage	newImage = filterImage( currentImage);
		BufferedImage	oldImage = currentImage;

		currentImage = newImage;
		oldImage.flush();

		updateDisplayImage();
		canvas.repaint();

	}// applyFilter

	/**
	 * Median-filters source into a blank image from createBlankImage, then blendPixels restores
	 * source pixels by alpha: alpha 0 keeps the median colour at zero alpha, alpha 64 or more
	 * keeps the source pixel, and alpha 1 to 63 mixes the two.
	 */
	protected static BufferedImage filterImage( BufferedImage source)
	{
		MedianFilter filter = new MedianFilter();
		BufferedImage	result = ImageUtil.createBlankImage( source);
		filter.medianFilter( source, result);
		blendPixels( getPixels( source), getPixels( result));
		return result;
	}


	/**
	 * 境界をぼかす
	 */
	protected void applyRadiusFilter()
	{
		// Same swap as applyFilter, using the spiral blur at the current filterRadius.
		BufferedImage newImage = blurImage( currentImage, filterRadius);
		BufferedImage oldImage = currentImage;

		currentImage = newImage;
		oldImage.flush();

		updateDisplayImage();
		canvas.repaint();
	}

	/**
	 * Draws the source onto a transparent result at every offset in the square from -filterRadius
	 * to filterRadius on both axes, walking a spiral inward from the top-left corner, with later
	 * copies drawn over earlier ones; copyOpaquePixels then restores the source where it has any
	 * alpha.
	 */
	protected static BufferedImage blurImage( BufferedImage source, int filterRadius)
	{
		// 元画像を渦巻き状にずらしながら重ね描きする
		int[] pixels = ImageUtil.getIntPixels( source);
		BufferedImage	result = new BufferedImage( source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
		final int[] dstPixels = ImageUtil.getIntPixels( result);

		// 0xffffff has zero alpha, so the result starts as fully transparent white and the first
		// draws land on nothing visible.
		ImageUtil.fillImage( result, 0xffffff);

		Graphics2D	g = result.createGraphics();

		PerfTimer.start( "filter @CubismImageEditor");

		// The four bounds are the edges of the ring still to draw; each leg draws one edge, steps
		// back inside, and shrinks the matching bound.
		int left = -filterRadius;
		int right = filterRadius;
		int top = -filterRadius;
		int bottom = filterRadius;

		int x = left;
		int y = top;

		// The top row is drawn by the first leg, so top moves down before the loop starts.
		++top;

		// For radius 1 the offsets come out as (-1,-1), (0,-1), (1,-1), (1,0), (1,1), (0,1),
		// (-1,1), (-1,0) and last (0,0), all nine once, with the unshifted copy on top; after it
		// top is 1 and bottom 0, so the next check breaks.
		for(;;)
		{
			for( ; x<=right; ++x)
			{ // 右へ
				drawAt( source, g, x, y);
			}
			// The leg overshoots by one, so x steps back onto the last column and y moves to the
			// next undrawn row.
			--x; ++y;

			// The loop ends once the bounds have crossed, when every offset has been drawn.
			if(top>bottom || left>right) break;
			--right;

			for( ; y<=bottom; ++y)
			{ // 下へ
				drawAt( source, g, x, y);
			}
			--y; --x;

			if(top>bottom || left>right) break;
			--bottom;

			for( ; x>=left; --x)
			{ // 左へ
				drawAt( source, g, x, y);
			}
			++x; --y;

			if(top>bottom || left>right) break;
			++left;

			for( ; y>=top; --y)
			{ // 上へ
				drawAt( source, g, x, y);
			}
			++y; ++x;

			if(top>bottom || left>right) break;
			++top;
		}

		PerfTimer.printElapsed("filter @CubismImageEditor");

		PerfTimer.start( "filter2 @CubismImageEditor");

		copyOpaquePixels( pixels, dstPixels);

		PerfTimer.printElapsed( "filter2 @CubismImageEditor");

		return result;
	}

	/**
	 * Draws the whole image with its top-left at the offset and prints the offset to standard
	 * output.
	 */
	protected static void drawAt( BufferedImage image, Graphics2D g, int x, int y)
	{
		g.drawImage( image, x, y, null);
		System.out.printf( "( %2d , %2d )\t\t\t\t\t\t@@TextureEditor", x, y);
	}

	/**
	 * Copies every source pixel whose alpha is non-zero, whatever its level; where the source
	 * alpha is zero only the alpha byte of dst is cleared, keeping the colour spread there by the
	 * blur.
	 */
	protected static void copyOpaquePixels( int[] src, int[] dst)
	{
		int totalPixels = src.length;
		int a;
		for( int i = 0; i<totalPixels; ++i)
		{
			a = src[i]>>>24&0xff;

			if( a==0)
			{ // 透明なので、色をなくして透明フィルタの色と同じにする
				dst[i] &= 0xffffff;
			}
			else
			{
				dst[i] = src[i];
			}
		}
	}

	protected static void blendPixels( int[] src, int[] dst)
	{
		int totalPixels = src.length;
		int a,r,g,b;
		int Ar,Ag,Ab;

		// K is the alpha below which a pixel is mixed; f = a/64, so alpha 32 gives f 0.5 and a red
		// of 200 over a median red of 100 becomes 200*0.5 + 100*0.5 + 0.5 = 150.5, truncated to
		// 150, with alpha kept at 32.
		final int K = 64;
		final float ACONST = 1.0f / K;

		for( int i = 0; i<totalPixels; ++i)
		{
			a = src[i]>>>24&0xff;

			if( a==0)
			{ // 透明なので、色をなくして透明フィルタの色と同じにする
				dst[i] &= 0xffffff;
			}
			else if( a>=K )
			{ // 不透明なので、カラーをそのまま使う
				dst[i] = src[i];
			}
			else
			{ // 半透明部分なので、境界線の色と混ぜ合わせる
				r = (src[i]>>>16)&0xff; g = (src[i]>>>8)&0xff; b = (src[i])&0xff;

				Ar = (dst[i]>>>16)&0xff; Ag = (dst[i]>>>8)&0xff; Ab = (dst[i])&0xff;

				float f = ACONST*a;
				int NowA = a;
				dst[i] =
					((NowA&0xff)<<24)|
					((((int)((r*f + Ar*(1-f) + 0.5f))& 0xff)<<16))|
					((((int)((g*f + Ag*(1-f) + 0.5f))& 0xff)<<8))|
					((((int)((b*f + Ab*(1-f) + 0.5f))& 0xff)<<0));

			}


		}
	}


	/**
	 * Reallocates the display image only when it is missing or its size differs from the working
	 * image, then rewrites every pixel from the selected image.
	 */
	protected void updateDisplayImage()
	{
		if( displayImage == null ||
			displayImage.getWidth() != currentImage.getWidth() ||
			displayImage.getHeight() != currentImage.getHeight())
		{
			displayImage = new BufferedImage( currentImage.getWidth(), currentImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
		}

		int[] dstPixels = ImageUtil.getIntPixels( displayImage);

		BufferedImage	srcImage = (sourceMode==ImageSource.SRC_IMAGE) ?
			sourceImage : currentImage;
		final int[] srcPixels = ImageUtil.getIntPixels( srcImage);

		PerfTimer.start( "alpha convert");

		{ // アルファ抜け
			// dstPixels and srcPixels are indexed together, so the selected image must have the
			// working image's size.
			for( int i = 0; i<dstPixels.length; ++i)
			{
				// With keepAlpha false every pixel becomes opaque, so 0x00123456 shows as
				// 0xff123456, or as opaque transparentColor when useTransparentColor is on; with
				// keepAlpha true the replacement colour is written at zero alpha.
				int alpha = keepAlpha ? srcPixels[i]&0xff000000 : 0xff000000;
				if( useTransparentColor && srcPixels[i]>>>24==0)
				{
					dstPixels[i] = alpha | 0xffffff&transparentColor.getRGB();
				}
				else
				{
					dstPixels[i] = alpha |  0xffffff&srcPixels[i];
				}
			}
		}

		PerfTimer.printElapsed( "alpha convert");

	}

	/**
	 * Runs in a progress task: each file is read as ARGB, blurred at the current filterRadius,
	 * median-filtered and written back over itself, leaving the editor's own images unchanged. A
	 * failing file is printed and skipped but still counts one step, and a CancelException ends
	 * the whole batch.
	 */
	protected void batchConvert( final File[] files)
	{
		System.out.printf( "convert\t\t\t\t\t@@TextureEditor.initGui().new AbstractDnDListener() {...}\n");

		Progress.run( new AsyncTask()
			{
				public void execute(ProgressHandler reporter)
				{
					try{
						reporter.setStep(
							files.length,
							Translator.tr2( "CUBI-0867"),
							true);


						for( int i =0; i<files.length; ++i)
						{
							try{
								File file = files[i];
								// blurImage
								UtImage.writeImage(
									filterImage( blurImage( UtImage.readImage( file, BufferedImage.TYPE_INT_ARGB), filterRadius)),
																													file, 1.0f, true, null);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}

							reporter.advance( 1);
						}
						reporter.reset();
					}catch( CancelException e) {e.printStackTrace(); }

				}
			}
		);

	}

}
