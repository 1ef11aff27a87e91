/*
 * Draws a narrow vertical gauge running from 0 at the bottom to 1000 at the top, with a tick every
 * 100 and a midline at 500. Each selected DDMorph gets an arrow knob at its current value. Knob
 * positions are read from the model while painting, but MorphDragHandler picks from the entries
 * that MorphSliderController fills. The panel also owns the tooltip window and the snap steps the
 * handler uses.
 */
package jp.telvifen.cubism.view.morph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FontUtil;

/**
 * モーフスライダパネルです。
 *
 */
public class MorphSliderPanel
    extends JPanel
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Keyed by value, so each key has one entry for all draw data sharing that value.
	 */
	HashMap			entries			= new HashMap();		// エントリ Map<Integer(value),MorphEntry>

	final MorphSliderController	owner;

	/**
	 * Set on press and cleared on release by MorphDragHandler; null means no drag is active.
	 */
	MorphEntry		selectedEntry	= null;					// 選択中の描画データのエントリ

	int				topMargin		= 10;
	int				tooltipHeight	= 30;					// ツールチップの高さ

	JWindow			tooltip			= new JWindow();		// ツールチップ
	JLabel			tooltipLabel	= new JLabel();

	int				snapStep		= 100;					// スナップステップ（大）
	int				snapStepFine	= 10;					// スナップステップ（小）

	int				dragStartY		= 0;
	int				dragStartValue	= 0;


	/**
	 * モーフスライダパネルを生成します。
	 *
	 * @param con コントローラー
	 */
	public MorphSliderPanel( MorphSliderController con )
	{
		super();
		owner = con;
		buildUi();
	}

	/**
	 * Sets a 20-pixel preferred width, fills the tooltip window with a centred bordered label, and
	 * attaches MorphDragHandler to this panel through a MouseDispatcher.
	 */
	private void buildUi()
	{
		// パネル本体設定
		setPreferredSize( new Dimension( 20, 0 ) );

		// ツールチップ設定
		tooltip.setSize( 60, tooltipHeight );
		Container cont = tooltip.getContentPane();
		cont.setLayout( new BorderLayout() );
		cont.add( tooltipLabel, BorderLayout.CENTER );
		tooltipLabel.setBorder( BorderUtil.createPaddedLineBorder( Color.black, 1, 5, 5 ) );
		tooltipLabel.setHorizontalAlignment( SwingConstants.CENTER );
		tooltipLabel.setBackground( new Color( 0xFFFFAA ) );

		// マウスイベントハンドラー
		new MouseDispatcher( this, new MorphDragHandler( this ) );
	}

	final String formatValue( int value )
	{
		return String.format( Translator.tr2( "CUBI-1677" ), value, AppPaths.getCommandKeyLabel() );
	}

	@Override
	protected void paintComponent( Graphics g )
	{
		try
		{
			Graphics2D g2 = (Graphics2D) g;

			Model model = CubismApp.documents.getActiveDocument().getModel2();
			int w = getWidth();
			int h = getHeight();

			// 背景
			g2.setColor( getBackground() );
			g2.fillRect( 0, 0, w, h );
			// グリッド
			g2.setColor( Color.GRAY );
			g2.setFont( FontUtil.getDefaultFont( 10 ) );
			for( int i = 0; i <= 1000; i += 100 )
			{
				int y = yForValue( i );
				g2.drawLine( w - 4, y, w, y );
				// The 1000 label would sit at y -3, above the panel, so it is drawn separately
				// near the top instead.
				if( i != 1000 )
				{
					g2.drawString( i + "", 3, y - 3 );
				}
			}
			g2.drawString( 1000 + "", 0, 12 );
			int y = yForValue( 500 );
			g2.drawLine( 0, y, getWidth(), y );
			g2.drawLine( 0, 0, getWidth(), 0 );

			// スライダつまみパス
			GeneralPath tab = new GeneralPath();
			// An arrow centred on y 0, 3 pixels tall, with its tip at w-5. It is translated to
			// each knob's y.
			tab.moveTo( w - 5, 0 );
			tab.lineTo( w - 10, -1.5 );
			tab.lineTo( 0, -1.5 );
			tab.lineTo( 0, 1.5 );
			tab.lineTo( w - 10, 1.5 );
			tab.lineTo( w - 5, 0 );
			tab.closePath();

			GraphicsUtil.applyRenderingHints( g2 );
			AffineTransform tf = g2.getTransform();

			// 選択中の描画データ設定
			ID[] selection = CubismApp.documents.getActiveDocument().getTimeline().getObjects();
			if ( selection != null && selection.length > 0 ) {
				for ( int i = 0; i < selection.length; i++ ) {
					// The last selected item gets a red knob and the rest get blue.
					g2.setColor( i == selection.length - 1 ? Color.RED : Color.blue );

					if ( selection[i] instanceof DrawData ) {
						DrawData id = (DrawData) selection[i];
						IDrawData draw = model.getRuntimeModel().getDrawData( id );
						if ( draw instanceof DDMorph ) {
							int value = ( (DDMorph) draw ).getBarcodeKanojoColor();
							y = yForValue( value );
							// Restoring the saved transform before each translate keeps the
							// offsets from adding up across knobs.
							g2.setTransform( tf );
							g2.translate( 0, y );
							g2.fill( tab );
						}
					}
				}
			}
		} catch ( Exception e ) {
			// Paint errors are silent outside developer mode.
			if ( DebugUtil.isDeveloperMode() ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 値を座標に変換します。
	 * 
	 * @param value
	 *            値
	 * @return 垂直座標
	 */
	int yForValue( int value )
	{
		// Multiplies before dividing so integer division loses little: height 400 and value 250
		// give 400 - 100 = 300. Value 0 maps to the bottom edge and 1000 to y 0.
		return this.getHeight() - this.getHeight() * value / 1000;
	}
}
