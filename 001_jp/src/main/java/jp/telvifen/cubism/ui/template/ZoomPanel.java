/*
 * Layered pane that sets up zooming and panning for the editor's draw and texture views. It sets
 * the wheel and drag modes of both wrappers and attaches one shared press/release listener, one
 * motion listener and one wheel listener to both views. It places the two wrappers side by side in
 * a one-row grid panel. The press listener sets dragStart, and findZoomStep steps through the zoom
 * presets in ascending order.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import jp.lanlanex.util.GuiUtils;

class ZoomPanel extends JLayeredPane
{
	private static final long serialVersionUID = 1L;

	//----------
	// フィールド
	//----------
	Point dragStart;
	
	JLabel label = new JLabel(); 
	
	boolean active = false;
	
	//-----------
	//プリセット
	//-----------
	double [] presets = new double[] {
		1/64.0,
		1/32.0,
		1/16.0,
		1/8.0,
		1/4.0,
		1/2.0,
		1,
		1.5,
		2,
		4,
		8,
		16,
		32,
		64,
		128,
		256,
		512,
		1024,
		2048,
		4096,
		8192,
		16384,
		32768
	};
	
	final TemplatePanel editor;
	
	public ZoomPanel( TemplatePanel editor_in )
	{
		super();
		
		editor = editor_in;
		
		this.setupLayout();
	}
	
	private void setupLayout()
	{
		editor.drawViewWrapper.setWheelMode( 2 );
		editor.textureViewWrapper.setWheelMode( 2 );
		
		//キャンバスのスクロールを行う
		editor.drawViewWrapper.setDragMode( 1 );
		editor.textureViewWrapper.setDragMode( 1 );
		
		/////////
		// スクロールパン
		/////////////////
		
		//マウスリスナー
		ZoomMouseListener listener = new ZoomMouseListener( this );
		editor.drawView.addMouseListener( listener );
		editor.textureView.addMouseListener( listener );
		
		//モーション
		ScrollPanMotionHandler motionListener = new ScrollPanMotionHandler( this );
		editor.drawView.addMouseMotionListener( motionListener );
		editor.textureView.addMouseMotionListener( motionListener );

		//スクロールイベント
		MouseWheelZoomHandler wheelListener = new MouseWheelZoomHandler( this );
		
		editor.textureView.addMouseWheelListener( wheelListener );
		editor.drawView.addMouseWheelListener( wheelListener );
		
		JPanel rightPanel = new JPanel();
		
		rightPanel.setLayout( new GridLayout( 1, 2 ) );
		rightPanel.add( editor.drawViewWrapper );
		rightPanel.add( editor.textureViewWrapper );
		
		// JLayeredPane has no layout manager by default, so the grid panel gets its size from the
		// resize hook registered here.
		GuiUtils.addResizeListener( this, rightPanel );
		
		this.add( rightPanel, JLayeredPane.DEFAULT_LAYER );
	}
	
	/**
	 * 最も近いものから、ステップ距離-distanceだけ離れた数字を選ぶ。
	 * @param distance_in
	 * @param current_in
	 */
	final int findZoomStep( int distance_in, double current_in )
	{
		int index;
		// A negative distance finds the first preset at or above current and moves up by
		// -distance; otherwise it finds the last preset at or below current and moves down. For
		// current 3 and distance -1, preset 4 sits at index 9, so 10 is returned (8); for distance
		// 1, preset 2 sits at index 8, so 7 is returned (1.5). The result can be below 0 or at
		// least presets.length, so callers must bound it.
		if ( distance_in < 0 ) {
			for ( index = 0; index < presets.length; ++index ) {
				if ( current_in <= presets[index] ) {
					break;
				}
			}
			
			index -= distance_in;
		} else {
			for ( index = presets.length-1; index >= 0; --index ) {
				if ( current_in >= presets[index] ) {
					break;
				}
			}
			
			index -= distance_in;
		}
		
		return index;
	}
}
