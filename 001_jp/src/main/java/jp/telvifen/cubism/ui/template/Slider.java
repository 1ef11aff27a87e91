/*
 * Horizontal gradient slider holding an int value between min and max. Painting fills the
 * background, draws a startColor-to-endColor gradient in a box inset by marginX and marginY with a
 * black border, and marks the value with a black bar 4 pixels wide. valueToPixel and pixelToValue
 * convert between a value and an x position across the inset width, and both clamp to the range.
 * Mouse input comes through an AlphaSliderMouseHandler installed at construction. Listeners added
 * with addSliderListener receive a ValueEvent carrying the current value whenever fireSliderEvent
 * runs.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.util.MathUtil;

public class Slider extends JPanel
{
	private static final long serialVersionUID = 1L;

	Color startColor = Color.white;
	
	Color endColor = Color.red;
	
	int value = 0;
	
	int min = 0;
	
	int max = 100;
	
	int marginX = 5;
	
	int marginY = 5;
	
	EventListenerList listeners = new EventListenerList();
	
	public Slider( int min_in, int max_in, int initialValue_in )
	{
		super();
		
		// The initial value is stored as given; only drawing clamps it.
		this.value = initialValue_in;
		this.min = min_in;
		this.max = max_in;
		
		addMouseHandler();
	}
	
	public int getValue()
	{
		return value;
	}
	
	/**
	 * Stores the value without clamping and without notifying listeners; it only repaints.
	 */
	public void setValue( int value_in )
	{
		value = value_in;
		
		repaint();
	}
	
	private void addMouseHandler()
	{
		new MouseDispatcher( this, new AlphaSliderMouseHandler( this ) );
	}
	

	
	protected void paintComponent( Graphics graphics_in )
	{
		final int width = this.getWidth();
		final int height = this.getHeight();
		
		Graphics2D g2 = (Graphics2D)graphics_in;
		
		graphics_in.setColor( this.getBackground() );
		
		graphics_in.fillRect( 0, 0, width, height );
		
		final GradientPaint g = new GradientPaint(
				this.marginX, 0,startColor,
				width - this.marginX, 0, this.endColor );
		
		//グラデーションオブジェクト
		final Paint p = g2.getPaint();
		// The previous paint is saved and put back after the gradient fill, so the border and
		// value bar are drawn in plain colours.
		g2.setPaint( g );
		

		g2.fillRect( marginX, this.marginY, width -2 * this.marginX,
					height - 2 * this.marginY );
		
		
		g2.setPaint( p );
		

		graphics_in.setColor( Color.black );
			
		graphics_in.drawRect( marginX, marginY, width - 2 * marginX,
					height - 2 * marginY );
		
		final int posx = this.valueToPixel( value );
		final int rw = 4;
		graphics_in.fillRect( posx - rw / 2, 0, rw, height );

	}
	
	/**
	 * With width 110, margins 5, range 0 to 100 and value 50: pixelWidth is 100 and d is 0.5, so
	 * the result is 5 + 50 = 55. Values outside the range are clamped before mapping.
	 */
	private int valueToPixel( int value_in )
	{
		int value = MathUtil.clamp( value_in, this.min, this.max );
		
		int pixelWidth = this.getWidth() - this.marginX * 2;
		
		float d = (float)(value - min) / (float)(max - min );
		
		return this.marginX + (int)( pixelWidth * d + 0.5 );
	}
	
	final int pixelToValue( int pixel_in )
	{
		int pixelWidth = this.getWidth() - this.marginX * 2;
		
		// Rounds by adding 0.5 before the int cast. With the same setup, pixel 55 gives 100 * 50 /
		// 100 + 0 + 0.5 = 50.5, which becomes 50. Pixels left of the margin give values below min,
		// which the clamp raises back to min.
		int v = (int)( ( (max - min) * (pixel_in - this.marginX ) ) / (float)pixelWidth
					+ min + 0.5 );
		
		return MathUtil.clamp( v, this.min, this.max );
	}	//--------------------------
	// イベントリスナー
	//--------------------------
	/**
	 * イベントリスナーを追加します。
	 * @param listener_in
	 */
	public void addSliderListener( ValueListener listener_in  )
	{
		listeners.add( ValueListener.class, listener_in );
	}
	
	protected void fireSliderEvent( int id_in, boolean changing_in )
	{
		Object[]  listener = listeners.getListenerList();
		
		ValueEvent e = new ValueEvent( this, this.value, id_in, changing_in );
		
		//listenerにレポーティングする
		for ( int i = listener.length - 2; i >= 0; i -= 2 ) {
			// EventListenerList keeps class/listener pairs in one flat array, so the loop steps by
			// two from the end and notifies listeners in reverse order of registration.
			if (listener[i] == ValueListener.class  ) {
				((ValueListener)listener[i + 1]).valueChanged( e );
			}
		}
	}
}
