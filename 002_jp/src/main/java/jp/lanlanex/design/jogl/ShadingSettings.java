/*
 * Holds lighting and color values for shading and adds slider and color editors for them to a
 * PropertyEditor. Each editor's listener writes the new value into this object's fields and then
 * runs the optional onChange callback, so a caller can redraw after every edit. Most sliders drive
 * a gray level by setting the red, green and blue entries of one array to the same value. The
 * ambient color is never edited directly; it is recomputed from color and brightness whenever
 * either of them changes.
 */
package jp.lanlanex.design.jogl;

import a.DesignStrings;

import java.awt.Color;
import java.awt.Component;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.property.ColorEditor;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * Shading parameters edited through a PropertyEditor. Listeners write into the existing arrays in
 * place and never replace them.
 */
public class ShadingSettings {
	LDColor		color = new LDColor( Color.ORANGE );
	/**
	 * Each light slider edits one of the first three entries; the editors never change the fourth.
	 */
	private float[]	lightPosition	= new float[]{ -2.0f, 2.0f, 5.0f, 0.0f };
	private float	sharpness = 1;
	private float	softness = 1;
	private float	threshold = 1;
	private float	edgeWidth = 0.5f;
	private float	outlineWidth = 0.2f;
	private float	rimStrength = 1;
	private float[]	shadowColor = new float[]{ 0.5f, 0.5f, 0.5f, 1.0f };
	private float	shadowLevel = 1.0f;
	/**
	 * Built from shadowLevel, which must stay declared above it: field initializers run in text
	 * order, and moving this line above shadowLevel would give {0, 0, 0, 1}.
	 */
	private float[]	shadowTint = new float[] { shadowLevel, shadowLevel, shadowLevel, 1.0f };
	private float[]	highlightColor = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };
	private float[]	bodyColor = new float[]{ 0.4f, 0.4f, 0.4f, 1.0f };
	float brightness = 1.0f;
	/**
	 * Filled by updateAmbient in the constructor and again whenever color or brightness changes.
	 */
	private float[]	ambientColor = new float[4];
	private float[] rimColor = new float[] { 0.2f, 0.2f, 0.2f, 1.0f };
	private float shininess = 10;

	public ShadingSettings() {
		updateAmbient();
	}
	
	// color と brightness から環境光の色を計算する
	private void updateAmbient() {
		// Each channel is brightness times the 0-255 channel value divided by 255; for example,
		// color (255, 128, 0) at brightness 0.5 gives (0.5, 0.251, 0, 1).
		ambientColor[0] = brightness * color.getRed() / 255f;
		ambientColor[1] = brightness * color.getGreen() / 255f;
		ambientColor[2] = brightness * color.getBlue() / 255f;
		ambientColor[3] = 1f;
	}
	
	public void addProperties(Component comp, PropertyEditor frame, Runnable onChange) {
		// Adds the full set of editors, including the body-color group.
		addPropertiesOpt(comp, frame, true, onChange);
	}
	
	public void addPropertiesOpt(Component comp, PropertyEditor frame, boolean showBodyColor, Runnable onChange) {
		// The editor's suspended flag is saved here and restored at the end rather than cleared,
		// so a caller that had already suspended the editor still has it suspended afterwards.
		final boolean bch = frame.isSuspended();
		frame.setSuspended(true);
		
		frame.addProperty(
			new DoubleSliderEditor( DesignStrings.lookup("DESI-0041"), lightPosition[0], -10, 10, new ValueListener(){
				@Override
				public void valueChanged(ValueEvent event) {
					// The event value is unboxed as a Double, so the slider must deliver that
					// type; it is narrowed to float when stored.
					double x = (Double)event.getValue();
					lightPosition[0] = (float)x;
					if( onChange != null ) {
						onChange.run();
					}
				}
			} )
		);
		
		frame.addProperty(
			new DoubleSliderEditor( DesignStrings.lookup("DESI-0042"), lightPosition[1], -10, 10, new ValueListener(){
				@Override
				public void valueChanged(ValueEvent event) {
					double y = (Double)event.getValue();
					lightPosition[1] = (float)y;
					if( onChange != null ) {
						onChange.run();
					}
				}
			} )
		);
		
		frame.addProperty(
			new DoubleSliderEditor( DesignStrings.lookup("DESI-0043"), lightPosition[2], -10, 10, new ValueListener(){
				@Override
				public void valueChanged(ValueEvent event) {
					double z = (Double)event.getValue();
					lightPosition[2] = (float)z;
					if( onChange != null ) {
						onChange.run();
					}
				}
			} )
		);
		
		frame.addProperty(
			new DoubleSliderEditor( DesignStrings.lookup("DESI-0044"), shadowLevel, 0, 1, new ValueListener(){
				@Override
				public void valueChanged(ValueEvent event) {
					double a = (Double)event.getValue();
					// Red, green and blue take the same value, and alpha at index 3 keeps its
					// value of 1.
					shadowTint[2] = shadowTint[1] = shadowTint[0] = (float)a;
					if( onChange != null ) {
						onChange.run();
					}
				}
			} )
		);
		
		frame.addProperty(
			new DoubleSliderEditor( DesignStrings.lookup("DESI-0045"), shadowColor[0], 0, 1, new ValueListener(){
				@Override
				public void valueChanged(ValueEvent event) {
					double a = (Double)event.getValue();
					shadowColor[2] = shadowColor[1] = shadowColor[0] = (float)a;
					if( onChange != null ) {
						onChange.run();
					}
				}
			} )
		);
		
		frame.addProperty(
			new DoubleSliderEditor( DesignStrings.lookup("DESI-0046"), highlightColor[0], 0, 1, new ValueListener(){
				@Override
				public void valueChanged(ValueEvent event) {
					double a = (Double)event.getValue();
					highlightColor[2] = highlightColor[1] = highlightColor[0] = (float)a;
					if( onChange != null ) {
						onChange.run();
					}
				}
			} )
		);
		
		// When showBodyColor is false, the color, body, brightness, rim and shininess editors are
		// not added, and those fields keep their current values.
		if( showBodyColor ) {
			
			frame.addProperty(
				new ColorEditor(
					DesignStrings.lookup("DESI-0047"),
					color,
					new ValueListener() {
						@Override
						public void valueChanged(ValueEvent event) {
							// The color reference is replaced with the editor's value, and the
							// ambient color is recomputed from it.
							color = (LDColor)event.getValue();
							updateAmbient();
							if( onChange != null ) {
								onChange.run();
							}
						}
					}
				)
			);
			
			frame.addProperty(
				new DoubleSliderEditor( DesignStrings.lookup("DESI-0048"), bodyColor[0], 0, 1, new ValueListener(){
					@Override
					public void valueChanged(ValueEvent event) {
						double a = (Double)event.getValue();
						bodyColor[2] = bodyColor[1] = bodyColor[0] = (float)a;
						if( onChange != null ) {
							onChange.run();
						}
					}
				} )
			);
			
			frame.addProperty(
				new DoubleSliderEditor( DesignStrings.lookup("DESI-0049"), brightness, 0, 1, new ValueListener(){
					@Override
					public void valueChanged(ValueEvent event) {
						// Brightness scales only the ambient color; bodyColor is a separate gray
						// level set by its own slider.
						brightness = (float)((Double)event.getValue()).doubleValue();
						updateAmbient();
						if( onChange != null ) {
							onChange.run();
						}
					}
				} )
			);
			
			frame.addProperty(
				new DoubleSliderEditor( DesignStrings.lookup("DESI-0050"), rimColor[0], 0, 1, new ValueListener(){
					@Override
					public void valueChanged(ValueEvent event) {
						double a = (Double)event.getValue();
						rimColor[2] = rimColor[1] = rimColor[0] = (float)a;
						if( onChange != null ) {
							onChange.run();
						}
					}
				} )
			);

			frame.addProperty(
				new DoubleSliderEditor( DesignStrings.lookup("DESI-0051"), shininess, 0, 20, new ValueListener(){
					@Override
					public void valueChanged(ValueEvent event) {
						double x = (Double)event.getValue();
						shininess = (float)x;
						if( onChange != null ) {
							onChange.run();
						}
					}
				} )
			);
		}
		
		frame.setSuspended(bch);
	}
	
}
