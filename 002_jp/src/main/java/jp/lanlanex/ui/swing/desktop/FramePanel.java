/*
 * Builds a lightweight in-panel window: a title label above a JRootPane, framed by eight invisible
 * resize handles, with RootPaneContainer methods delegated to that root pane. Dragging the title
 * moves the panel inside its parent. Double-clicking the title switches between saved bounds and
 * bounds fitted around the title label. A press on the title, the body or any handle raises the
 * panel within a JDesktopPane. A static initializer also registers a toolkit-wide mouse listener,
 * so a click on any descendant raises the nearest enclosing FramePanel. Every add overload throws,
 * so content must go through getContentPane.
 */
package jp.lanlanex.ui.swing.desktop;

import a.CoreStrings;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.ui.swing.border.ImageBorder;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.UtURL;

public class FramePanel extends JPanel implements RootPaneContainer
{
	/**
	 * Title background for the SILVER style; the black one below is used for DARK_GRAY.
	 */
	private static final Color labelBackground = new Color( 0xff606060 );
	private static final Color darkLabelBackground = new Color( 0xff000000 );
	
	/**
	 * Per-frame fields: each constructor sets them for its own instance, and paint reads
	 * frameColor.
	 */
	private Color	frameColor	= Color.LIGHT_GRAY;
	/**
	 * Fill color for the inner panels; initComponents overwrites this default before it is used.
	 */
	private Color	panelColor	= Color.DARK_GRAY;
	final int	margin		= 3;
	// handle position for each cell of a 3x3 grid, row by row; -1 for the center
	final int[]	handleDirections = {0, 4, 1, 7, -1, 5, 3, 6, 2};

	/**
	 * Read only by initComponents, so the constructor must set it before that call.
	 */
	FrameStyle	style;
	
	JRootPane	rootPane = new JRootPane();
	/**
	 * Besides normal label painting, the title text is drawn again at x 5 with its baseline 3
	 * pixels above the bottom.
	 */
	JLabel		titleLabel
			= new JLabel()
			{

					public void		paint( Graphics g )
				{
					super.paint( g );
					g.drawString( getText(), 5, getHeight() - 3 );
				}
			};
	/**
	 * Tracks the pointer for title-bar moves; each ResizeHandle has its own controller.
	 */
	DragController	dragHandler = new DragController();
	/**
	 * maximized is true while the frame has the title-fitted bounds from a double-click;
	 * restoreBounds keeps the bounds to return to.
	 */
	boolean		maximized	= false;
	Rectangle	restoreBounds;

	/**
	 * Runs once per class load; each further call to installEventListener registers another
	 * listener.
	 */
	static
	{
		installEventListener();
	}
	
	public FramePanel( String _title )
	{
		this( _title, FrameStyle.SILVER );
	}
	/**
	 * Any Throwable from setup is printed rather than thrown, so a failed font or image load
	 * leaves a partly built panel instead of no panel.
	 */
	public FramePanel( String _title, FrameStyle _style )
	{
		try
		{
			style = _style;
			titleLabel.setText( _title );
			setName( _title );
			initComponents();
		}
		catch( Throwable t )
		{
			t.printStackTrace();
		}
	}
	
	private void	initComponents()
	{
		titleLabel.setOpaque( true );
		Color	titleBackground = labelBackground,
				titleForeground = Color.BLACK;
		// The style chooses the image resource and colors; the assignments here replace the field
		// defaults for both styles.
		String image = "palette_frame.png";
		frameColor = new Color( 0xffb0b0b0 );
		panelColor  = new Color( 0xffd0d0d0 );
		if( style == FrameStyle.DARK_GRAY )
		{
			titleBackground = darkLabelBackground;
			image = "palette_frame_dark.png";
			frameColor = Color.GRAY;
			titleForeground = new Color( 0xffd0d0d0 );
		}
		
		titleLabel.setForeground( titleForeground );
		titleLabel.setBackground( titleBackground );		
		setBackground( Color.BLACK );
		setOpaque( true );
	
		titleLabel.setFont( AppPaths.getDefaultFont(12) );
		// If the image fails to load, the title label is left without its ImageBorder and setup
		// continues.
		try
		{
			ImageBorder	border = ImageBorder.create( UtImage.loadImageFromUrl( UtURL.getResource( FramePanel.class, image ) ), 2, 2, 2, 2 );
			
			titleLabel.setBorder( border );
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
		
		titleLabel.addMouseListener(
			new MouseAdapter()
			{
				public void mouseReleased( MouseEvent _e )
				{
					dragHandler.onRelease( _e );
				}
	
				public void mousePressed( MouseEvent e )
				{
					dragHandler.onPress( e );
					bringToFront();
				}
		
				public void mouseClicked( MouseEvent e )
				{
					try
					{
						// Only even click counts toggle: counts 2 and 4 switch the state, count 3
						// does nothing.
						if( e.getClickCount() > 0 && e.getClickCount() % 2 == 0 )
						{
							FramePanel frame = FramePanel.this;
							if( maximized )
							{
								frame.setBounds( restoreBounds );
								frame.revalidate();
							}
							else
							{
								restoreBounds = frame.getBounds();
								Rectangle bounds = titleLabel.getBounds();
								
								// The label's bounds are relative to the contents panel, which
								// sits 3 pixels (margin, equal to contentsGap) inside the frame.
								// With the frame at (100,50) and the label at (0,0,200,15), the
								// result is (103,53,200,15) in parent coordinates, before
								// CircleSolver.inflate is applied with 3.
								bounds.translate( frame.getX() + margin, 
										frame.getY() + margin );
								frame.setBounds( CircleSolver.inflate( bounds, 3 ) );
							}
							
							maximized = !maximized;
							frame.revalidate();
						}
					}
					catch( Throwable t )
					{
						t.printStackTrace();
					}
				}
			}
		);
		titleLabel.addMouseMotionListener(
			new MouseMotionAdapter()
			{
				public void mouseMoved(MouseEvent _e)
				{
					dragHandler.onMove(_e);
				}

				public void mouseDragged(MouseEvent e)
				{
					try
					{
						dragHandler.onDrag( e );
						// The pointer location is offset by the frame's position and tested
						// against a 5-pixel band along the parent's edges; inside that band,
						// movement on that axis is dropped. With a parent width of 800 and p.x at
						// 797, x stays fixed while y can still follow the pointer.
						Region p = new Region( dragHandler.currentPointer.location );
						p.translate( getX(), getY() );
						Dimension size = getParent().getSize();

						int newX, newY;
						int needTranslate_x, needTranslate_y;
						if( p.x < 5 || p.x > size.width - 5 )
							needTranslate_x = 0;
						else 
							needTranslate_x = dragHandler.getDeltaX();
						if( p.y < 5 || p.y > size.height - 5 )
							needTranslate_y = 0;
						else
							needTranslate_y = dragHandler.getDeltaY();

						newX = getX() + needTranslate_x;
						newY = getY() + needTranslate_y;
						FramePanel.this.setLocation( newX, newY );
						// The applied shift is passed back to dragHandler negated, since the label
						// under the pointer moved by that amount along with the frame.
						dragHandler.moveBy( -needTranslate_x, -needTranslate_y );
					}
					catch( Throwable t )
					{
						t.printStackTrace();
					}
				}
			}
		);
		
		// A press on the frame's own area, outside any child that takes the event, also raises it.
		addMouseListener(
				new MouseAdapter()
			{
				public void mousePressed(MouseEvent _e)
				{
					bringToFront();
				}
			}
		);

		// panel holds the handle strips; createBorderPanel returns the inner contents panel, which
		// receives the title and root pane. Only panel is added to this frame.
		JPanel panel = new JPanel();
		JPanel borderPanel = createBorderPanel( panel );

		panel.setBackground( panelColor );
		borderPanel.setBackground( panelColor );
		borderPanel.setLayout( new BorderLayout() );
		titleLabel.setPreferredSize( new Dimension( 100, 15 ) );
		borderPanel.add( titleLabel, BorderLayout.NORTH );
		borderPanel.add( rootPane, BorderLayout.CENTER );

		setLayout( new BorderLayout() );
		// Calls super.add because this class's add overloads all throw.
		super.add( panel, BorderLayout.CENTER );
	}
		
	/**
	 * After the children paint, the outer pixel ring is redrawn in the background color and then
	 * overdrawn with a rounded rectangle in frameColor, so the background shows at the corners
	 * outside the 3-pixel arc.
	 */
	public void paint( Graphics _g )
	{
		super.paint( _g );

		int 
			arc = 3;
		
		_g.setColor( getBackground() );
		_g.drawRect( 0, 0, getWidth() - 1, getHeight() - 1 );

		_g.setColor( frameColor );
		_g.drawRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, arc, arc );
	}
	
	/**
	 * North and south are 3-pixel rows with 13-pixel corner handles and a stretching middle
	 * handle. West and east are 3-pixel columns with 10-pixel corner pieces at the top and bottom
	 * and a stretching middle.
	 */
	private JPanel	createBorderPanel( JPanel panel )
	{
		int contentsGap = 3;
		JPanel north, center, south;
		north = new JPanel();
		north.setOpaque( false );
		JPanel northWest 
				= createHandle( 0 );
		northWest.setPreferredSize( new Dimension( 13, contentsGap ) );
		JPanel north_ = createHandle( 4 );
		north_.setPreferredSize( new Dimension( 0, contentsGap ) ); 
		north_.setOpaque( true );
		JPanel northEast 
				= createHandle( 1 );
		northEast.setPreferredSize( new Dimension( 13, contentsGap ) );
		
		north.setLayout( new BorderLayout() );
		north.add( northWest, BorderLayout.WEST );
		north.add( north_, BorderLayout.CENTER );
		north.add( northEast, BorderLayout.EAST );
		
		south = new JPanel();
		south.setOpaque( false );
		JPanel southWest
				= createHandle( 3 );
		southWest.setPreferredSize( new Dimension( 13, contentsGap ) );
		JPanel south_
				= createHandle( 6 );
		south_.setPreferredSize( new Dimension( 0, contentsGap ) ); 
		south_.setOpaque( true );
		JPanel southEast
				= createHandle( 2 );
		southEast.setPreferredSize( new Dimension( 13, contentsGap ) );
		
		south.setLayout( new BorderLayout() );
		south.add( southWest, BorderLayout.WEST );
		south.add( south_, BorderLayout.CENTER );
		south.add( southEast, BorderLayout.EAST );
		
		center = new JPanel();
		JPanel contents = new JPanel( new BorderLayout() );
		center.setOpaque( false );
		contents.setOpaque( false );
		
		// The west column's top and bottom pieces reuse the corner positions 0 and 3, so the
		// diagonal grip reaches 10 pixels down the side; the east column does the same with 1 and
		// 2.
		JPanel w = createHandle( 0 );
		w.setPreferredSize( new Dimension( contentsGap,10 ) );
		JPanel w_ = createHandle( 7 );
		w_.setPreferredSize( new Dimension( contentsGap, contentsGap ) );
		
		JPanel s = createHandle( 3 );
		s.setPreferredSize( new Dimension( contentsGap, 10 ) );
		
		JPanel west = new JPanel( new BorderLayout() );
		west.setOpaque( false );
		west.add( w, BorderLayout.NORTH );
		west.add( w_, BorderLayout.CENTER );
		west.add( s, BorderLayout.SOUTH );
		
		JPanel e = createHandle( 1 );
		e.setPreferredSize( new Dimension( contentsGap, 10 ) );
		JPanel e_ = createHandle( 5 );
		e_.setPreferredSize( new Dimension( contentsGap, contentsGap ) );
		
		JPanel f = createHandle( 2 );
		f.setPreferredSize( new Dimension( contentsGap, 10 ) );
		
		JPanel east = new JPanel( new BorderLayout() );
		east.setOpaque( false );
		east.add( e, BorderLayout.NORTH );
		east.add( e_, BorderLayout.CENTER );
		east.add( f, BorderLayout.SOUTH );
		center.setLayout( new BorderLayout() );
		center.add( west, BorderLayout.WEST );
		center.add( contents, BorderLayout.CENTER );
		center.add( east, BorderLayout.EAST );
		panel.setLayout( new BorderLayout() );
		panel.add( north, BorderLayout.NORTH );
		panel.add( center, BorderLayout.CENTER );
		panel.add( south, BorderLayout.SOUTH );
		
		return contents;
	}
	
	/**
	 * The position number sets both the resize direction inside ResizeHandle and the cursor shown
	 * over the handle.
	 */
	public ResizeHandle		createHandle(int _position)
	{
		ResizeHandle	h = new ResizeHandle(this,_position);
		h.setCursor(CursorFactory.getResizeCursor( _position ));
		return	(h);
	}
	
	/**
	 * A null icon is ignored, so an icon that is already set cannot be cleared here.
	 */
	public void		setIcon(Icon image)
	{
		if(image != null)
			titleLabel.setIcon(image);
	}
	/**
	 * This and the methods below forward to the single rootPane made at construction.
	 */
	public Container		getContentPane()
	{
		return(rootPane.getContentPane());
	}
	
	public Component		getGlassPane()
	{
		return (rootPane.getGlassPane());
	}
	
	public JLayeredPane		getLayeredPane()
	{
		return (rootPane.getLayeredPane());
	}
	

	public JRootPane		getRootPane()
	{
		return (rootPane);
	}
	
	public void		setContentPane(Container c)
	{
		rootPane.setContentPane(c);
	}
	
	public void		setGlassPane(Component c)
	{
		rootPane.setGlassPane(c);
	}
	
	public void		setLayeredPane(JLayeredPane c)
	{
		rootPane.setLayeredPane(c);
	}
	
	/**
	 * Position 0 in setLayer moves the frame to the front of its current layer. With any parent
	 * other than a JDesktopPane this does nothing.
	 */
	public void		bringToFront()
	{
		Container frameOwner = getParent();
		
		if(frameOwner instanceof JDesktopPane)
		{
			JDesktopPane jdp = (JDesktopPane)frameOwner;
			jdp.setLayer(this, JDesktopPane.getLayer(this), 0);
		}
	}
	
	public String	getTitle()
	{
		return (titleLabel.getText());
	}
	/**
	 * All five add overloads throw with a message from CoreStrings; children belong in
	 * getContentPane().
	 */
	public Component	add( Component c, int i)
	{
		throw new RuntimeException( CoreStrings.lookup( "CORE-0250" ) );
	}
	public void		add(Component c, Object o, int i)
	{
		throw new RuntimeException( CoreStrings.lookup( "CORE-0250" ) );
	}
	
	public void		add(Component c, Object o)
	{
		throw new RuntimeException( CoreStrings.lookup( "CORE-0250" ) );
	}
	
	public Component	add(Component c)
	{
		throw new RuntimeException( CoreStrings.lookup( "CORE-0250" ) );
	}
	
	public Component	add(String s, Component c)
	{
		throw new RuntimeException( CoreStrings.lookup( "CORE-0250" ) );
	}

	/**
	 * Handles only clicks. It walks up from the source's parent and raises the nearest FramePanel
	 * ancestor, then stops, and it also stops when the chain ends at a null parent.
	 */
	private	static void	onGlobalMouseEvent( AWTEvent e )
	{
		try
		{
			if( !( e instanceof MouseEvent ))
				return;
			
			if( e.getID() == MouseEvent.MOUSE_CLICKED )
			{
				Component p = ( Component )e.getSource();
				do
				{
					Component parent = p.getParent();
					
					if( parent == null )
						break;
					
					if( parent instanceof FramePanel )
					{
						FramePanel panel = ( FramePanel )parent;
						panel.bringToFront();
						break;
					}
					
					p = parent;
				}
				while( true );
			}
		}
		catch( Throwable t )
		{
			t.printStackTrace();	
		}
	}
	
	public static void		installEventListener()
	{
		try
		{
			try
			{
				AWTEventListener listener = new AWTEventListener(){
						public void eventDispatched( AWTEvent event )
						{
							onGlobalMouseEvent( event );
						}
					};
				
				// MOUSE_EVENT_MASK covers press, release, click, enter and exit but not motion;
				// onGlobalMouseEvent then keeps only clicks.
				long mask = AWTEvent.MOUSE_EVENT_MASK;
				Toolkit.getDefaultToolkit().addAWTEventListener( listener, mask );
			}
			catch( Throwable t )
			{
				t.printStackTrace();
			}
		}
		catch( Throwable t )
		{
			t.printStackTrace();
		}
	}
}
