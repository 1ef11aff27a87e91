/*
 * Holds one texture page of the mesh editor: its image, the layers placed on it, a layouter that
 * renders them, and a copy of the image made when first needed. create builds a blank square
 * image, attaches to each PSD-backed layer the mesh labels drawn from the model's morphs, and only
 * then builds the LayerLayouter, which receives the finished page. addDrawable and removeDrawable
 * reassign the drawables array, and dispose flushes the copy and releases every drawable.
 * markUpdated stamps a time that getLastUpdated reads back; setSize stamps it when the image is
 * replaced.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.Color;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;
import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.fill.MeshSource;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.util.ArrayUtil;

public class TexturePage
{
	

	public final static Color[] palette = new Color[]
	{
    	new Color(0xffa00000),
    	new Color(0xff00a000),
    	new Color(0xff0000a0),
    	new Color(0xffa000a0),
    	new Color(0xffa0a000),
    	new Color(0xff00a0a0)
	};
	
	/**
	 * Shared by all pages: each new page takes the current value as its index and advances it, so
	 * indices follow creation order starting at 0.
	 */
	static int idCounter = 0;
	

    private String name;
    
    private LDImage ldImage;
    private double scale;

    private LayerWrapper[] drawables;

    private LayerLayouter renderer;

    /**
     * Copy of the image, made by getCache and dropped by clearCache.
     */
    private BufferedImage cache;

	/**
	 * Stays 0 until markUpdated is first called.
	 */
	private long lastUpdated = 0;

	private int index = idCounter++;
	private TextureImage source;
	private Color tint;
    
    
	/**
	 * Private so that pages come only from create, which fills name, image, source, drawables and
	 * renderer.
	 */
	private TexturePage()
	{
		
	}

    public static TexturePage create(
    		PsdImportModel editor, 
    		String name, 
    		ArrayList layers, 
    		TextureImage source,
    		boolean drawContour, 
    		boolean drawText, 
    		int size)
	throws NoninvertibleTransformException
	{
    	Model model = editor.getModel();
    	SourceImage_PSD doc = editor.getPsdImage();
    	
    	TexturePage texture = new TexturePage();
    	
        texture.name = name;

        // Starts blank and square at size by size; setSize can change it later.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        texture.ldImage = new LDImage(image);

        texture.source = source;

        // Labels are added only when the model has a PSD document with layers; otherwise the
        // layers are used as they are.
        if ( (doc == null ? null : doc.getLayers()) != null )
        {
            for ( int i=0; i < layers.size(); i++ )
            {
                LayerWrapper layer = (LayerWrapper)layers.get(i);

                SourceRegion_PSDLayer region = layer .getRegion();
                // Layers without a PSD region get no labels and keep their visible and selected
                // flags.
                if ( region == null )
                {
                	continue;
                }
                
                applyLayer(model, layer, source, region );
                
                // The contour and text flags are copied onto each layer that has a region.
                layer.setVisible(drawContour);
                layer.setSelected(drawText);
            }
        }

        // All layers go into the array, whether or not they have a region.
        texture.drawables = (LayerWrapper[]) layers.toArray( new LayerWrapper[0]);
        // Created last because it is handed the page, which by now has its image and drawables.
        texture.renderer = new LayerLayouter(editor, texture, drawContour);

        return texture;
    }


    
    /**
     * Adds one mesh label to the layer for each morph creator found for the region, so no creators
     * means no labels; an exception from the extraction propagates out of create.
     */
    private static void applyLayer(Model model, LayerWrapper drawable, TextureImage source, SourceRegion_PSDLayer region)
    throws NoninvertibleTransformException
	{
        ArrayList creators = MorphUtils.findMorphCreators(model, region);
        
        for( int i=0; i < creators.size(); i++)
        {
            DrawDataCreator creator = (DrawDataCreator)creators.get(i);
            
            DDMorph merged = (DDMorph)creator.getMerged();
            
            MeshSource shape = MorphUtils.extractMeshFromMorph(
                    creator, 
                    drawable, 
                    region, 
                    source, 
                    merged.getSrcMapping());
            
            drawable.addLabel(shape);
        }
	}



	/**
	 * Flushes the cached copy if there is one and releases each drawable; the cache reference
	 * itself is kept.
	 */
	public void dispose()
    {
        if ( cache != null )
        {
            cache.flush();
        }

        for( int i=0; i < drawables.length; i++ )
        {
            drawables[i].release();
        }
    }

    
    public void setSize(int extentWidth, int extentHeight)
    {
        // Only a size change replaces the image: the new one is blank, so earlier pixels are lost,
        // and the update time is stamped. The same size leaves everything unchanged, including the
        // timestamp.
        if ( ldImage.getWidth() != extentWidth || ldImage.getHeight() != extentHeight)
        {
            BufferedImage image = new BufferedImage(extentWidth, extentHeight, BufferedImage.TYPE_INT_ARGB);

            this.ldImage = new LDImage(image);

            markUpdated();
        }
    }

    
    public int getWidth()
    {
        return ldImage.getWidth();
    }

    public int getHeight()
    {
        return ldImage.getHeight();
    }



	public void markUpdated()
	{
		this.lastUpdated = System.currentTimeMillis();
	}

    
    public long getLastUpdated()
    {
    	return lastUpdated;
    }



	public LDImage getLdImage()
	{
		return ldImage;
	}



	/**
	 * The next call to getCache copies the current image again.
	 */
	public void clearCache()
	{
		this.cache = null;
	}



	/**
	 * A copy of the rendered page image, made on first use after clearCache.
	 */
	public BufferedImage getCache()
	{
		if ( cache == null )
		{
			cache = ImageUtil.copyImage( ldImage.getImage() );
		}
		return cache;
	}



	public LayerLayouter getRenderer()
	{
		return renderer;
	}



	public LayerWrapper[] getDrawables()
	{
		return drawables;
	}



	/**
	 * The field is reassigned to the array that ArrayUtil returns, so callers should fetch
	 * getDrawables again afterwards.
	 */
	public void addDrawable(LayerWrapper drawable)
	{
		drawables = (LayerWrapper[]) ArrayUtil.appendElement(drawables, drawable);
	}



	public void removeDrawable(LayerWrapper drawable)
	{
		drawables = (LayerWrapper[]) ArrayUtil.removeElement(drawables, drawable);
	}
	
	public BufferedImage getRenderedImage()
	{
		return renderer.getPreview();
	}



	public int getDrawableCount()
	{
		return drawables.length;
	}



	public TextureImage getSource()
	{
		return source;
	}



	public double getScale()
	{
		// Stays 0.0 until setScale is called.
		return scale;
	}



	public void setScale(double scale)
	{
		this.scale = scale;
	}



	public String getName()
	{
		return name;
	}



	/**
	 * Null until setTint is called; refreshTextureButtons builds each button's icon from it.
	 */
	public Color getTint()
	{
		return tint;
	}



	public void setTint(Color tint)
	{
		this.tint = tint;
	}
    

}
