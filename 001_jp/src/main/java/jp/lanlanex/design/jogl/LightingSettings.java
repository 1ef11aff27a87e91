/*
 * Keeps light 0 and the material as float arrays that applyLighting hands to GL; draw only calls
 * applyLighting. materialDiffuse is derived: the constructor and updateMaterialColor compute it
 * from materialColor scaled by intensity. After either input changes, updateMaterialColor must run
 * before the next apply, or GL gets the old colour. registerProperties builds editors whose
 * listeners receive this object and the callback.
 */
package jp.lanlanex.design.jogl;

import a.DesignStrings;

import java.awt.Color;
import java.awt.Component;

import javax.media.opengl.GL2;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.property.ColorEditor;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;

/**
 * JoglViewer のライティング (光源0とマテリアル) の設定です。値はリスナが配列の中を書き換えます。
 */
public class LightingSettings {
	LDColor materialColor = new LDColor(Color.ORANGE);
	float intensity = 1.0f;
	/**
	 * A w of 0 makes GL treat this as a directional light along (-2, 2, 5). GL transforms the
	 * position by the modelview that is current when applyLighting runs.
	 */
	float[] lightPosition = new float[] { -2.0f, 2.0f, 5.0f, 0.0f };
	float[] lightAmbient = new float[] { 0.2f, 0.2f, 0.2f, 1.0f };
	float[] lightDiffuse = new float[] { 0.8f, 0.8f, 0.8f, 1.0f };
	float[] lightSpecular = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };
	float[] materialSpecular = new float[] { 0.3f, 0.3f, 0.3f, 1.0f };
	/** materialColor と intensity から updateMaterialColor が求める。 */
	float[] materialDiffuse = new float[4];

	public LightingSettings() {
		updateMaterialColor();
	}

	/** materialColor と intensity からマテリアルの色を求めます。 */
	void updateMaterialColor() {
		// Each channel is scaled from 0 to 255 down to 0 to 1 and multiplied by intensity.
		// Example: (255, 128, 0) at intensity 0.5 gives (0.5, 0.251, 0, 1).
		materialDiffuse[0] = intensity * materialColor.getRed() / 255f;
		materialDiffuse[1] = intensity * materialColor.getGreen() / 255f;
		materialDiffuse[2] = intensity * materialColor.getBlue() / 255f;
		// Alpha is always 1, whatever the colour.
		materialDiffuse[3] = 1f;
	}

	/** 光源0とマテリアルを GL に設定し、ライティングを有効にします。 */
	public void applyLighting(GL2 gl) {
		gl.glEnable(GL2.GL_LIGHTING);
		gl.glEnable(GL2.GL_LIGHT0);
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, lightPosition, 0);
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_AMBIENT, lightAmbient, 0);
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_DIFFUSE, lightDiffuse, 0);
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_SPECULAR, lightSpecular, 0);
		// One array serves as both the ambient and the diffuse colour, for both front and back
		// faces.
		gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE, materialDiffuse, 0);
		gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, materialSpecular, 0);
	}

	/** 次に描くモデルのために光源とマテリアルを設定します (NodeViewer が描画前に呼びます)。 */
	public void draw(GL2 gl) {
		applyLighting(gl);
	}

	/** 設定の編集項目を追加します。値が変わると callback が呼ばれます。 */
	public void registerProperties(Component panel, PropertyEditor p, Runnable callback) {
		// Each editor starts at the current value. Light position y and z use [-10, 10]. Intensity
		// and the first component of the ambient, diffuse and two specular arrays use [0, 1].
		p.addProperty(new DoubleSliderEditor(DesignStrings.lookup("DESI-0042"), lightPosition[1], -10, 10, new LightPositionYListener(this, callback)));
		p.addProperty(new DoubleSliderEditor(DesignStrings.lookup("DESI-0043"), lightPosition[2], -10, 10, new LightPositionZListener(this, callback)));
		p.addProperty(new ColorEditor(DesignStrings.lookup("DESI-0047"), materialColor, new ColorListener(this, callback)));
		p.addProperty(new DoubleSliderEditor(DesignStrings.lookup("DESI-0049"), intensity, 0, 1, new IntensityListener(this, callback)));
		p.addProperty(new DoubleSliderEditor(DesignStrings.lookup("DESI-0058"), lightAmbient[0], 0, 1, new LightAmbientListener(this, callback)));
		p.addProperty(new DoubleSliderEditor(DesignStrings.lookup("DESI-0059"), lightDiffuse[0], 0, 1, new LightDiffuseListener(this, callback)));
		p.addProperty(new DoubleSliderEditor(DesignStrings.lookup("DESI-0060"), lightSpecular[0], 0, 1, new LightSpecularListener(this, callback)));
		p.addProperty(new DoubleSliderEditor(DesignStrings.lookup("DESI-0061"), materialSpecular[0], 0, 1, new MaterialSpecularListener(this, callback)));
	}
}
