/*
 * Describes one palette entry by its id and label, and holds the Swing component shown for it.
 * getComponent builds an orange placeholder label on first use unless attachComponent has already
 * supplied a real component. Equality and hash code depend only on the palette id.
 */
package jp.lanlanex.design.framework.palette;

import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

import jp.telvifen.type_editor.EditorDimension;

/**
 * 
 * A palette entry with its id, label and component.
 * 
 */
public class PaletteItem {

	PaletteID paletteId;
	String label;
	EditorDimension size = new EditorDimension(200,150);
	EditorDimension minSize = new EditorDimension(100,100);
	JComponent component;
	HashMap properties = new HashMap();
	
	public PaletteItem(PaletteID paletteId_, String label_)
	{
		paletteId = paletteId_;
		label = label_;
	}
	
	public JComponent getComponent()
	{
		// Created lazily only if no component was attached before, sized from the default 200 by
		// 150.
		if(component==null){
			component = new JLabel(label);
			component.setSize(size);
			component.setBackground(Color.ORANGE);
			component.setOpaque(true);
		}
		return component;
	}
	
	public void attachComponent(JComponent component_, int width_, int height_){
		component = component_;
		applySize(component, width_, height_);
	}

    private void applySize(JComponent comp, int width_, int height_){
    	comp.setSize(new Dimension(width_, height_));
    	// Preferred size is set too, because layout managers size from it and would otherwise
    	// ignore the requested width and height.
    	comp.setPreferredSize(new Dimension(width_, height_));
    }
	
	@Override
	public String toString()
	{
		return label;
	}
	
	public PaletteID getPaletteId()
	{
		return paletteId;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public EditorDimension getSize()
	{
		return size;
	}
	
	@Override
	public boolean equals(Object o){
		if(!(o instanceof PaletteItem)) return false;
		// Two items with the same id are equal even when their labels or components differ.
		return ((PaletteItem)o).paletteId.equals(paletteId);
	}

	@Override
	public int hashCode(){
		return paletteId == null ? 0 : paletteId.hashCode();
	}

}
