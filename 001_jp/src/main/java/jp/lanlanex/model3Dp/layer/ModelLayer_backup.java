/*
 * Renders a model as a layer. update copies the layer reference's parameters into the model's
 * runtime draw context, draw paints the model's draw data directly or through an off-screen
 * PreviewImageCache image, and hitTest checks a point against the layer rect and then against fill
 * and morph draw data. needsUpdate combines the dirty flag with a comparison of lastUpdateTime
 * against the ModelVar timestamp. The static COLOR_PARAM_MODE must be set to 0 or above before
 * update runs. A static WeakHashMap from Model to ModelVar lets layers loaded from the older XML
 * layout share one ModelVar per model.
 */
package jp.lanlanex.model3Dp.layer;

import a.Translator;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.WeakHashMap;

import jp.telvifen.cubism.UiColors;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.design.layer.core.AbstractLayer;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.model3Dp.parts.range.ColorRangeParam;
import jp.lanlanex.model3Dp.parts.range.DoubleRangeParam;
import jp.lanlanex.model3Dp.parts.range.RangeParam;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ModelLayer_backup extends AbstractLayer implements UiColors, ParamIds
{
    /**
     * DEBUG フラグ。
     * ビルド前に false に設定すること。
     */
    private static boolean debug = false;
    static {
        if ( debug ) System.out.println( " < DEBUG : jp.lanlanex.model3Dp.layer.ModelLayer > " );
    }


    /**
     * キャッシュ有効フラグ
     */
    static boolean cacheEnabled = false;
    
    /**
     * Assigned, not cloned, in copyFrom, so copies share one ModelVar, the source of the model,
     * its runtime draw context and the timestamp that needsUpdate compares.
     */
    protected ModelVar modelVar = null;
    /**
     * Milliseconds stamped at the start of each update, and later given to the image cache as its
     * stamp.
     */
    transient long  lastUpdateTime = 0;
    /**
     * True at construction, so the first needsUpdate returns true.
     */
    transient boolean dirty = true;
    
    /**
     * Shared by all layers and keyed by Model; a WeakHashMap holds keys weakly, while the ModelVar
     * values are stored directly.
     */
    static transient WeakHashMap modelVars = new WeakHashMap();
    /**
     * Replaced by every read with the ModelVar it ends up using.
     */
    public static transient ModelVar lastModelVar = null;
    
    
    // ----------------------------------------------------------------------
    // カラーパラメータと binding させる為のコード
    // ----------------------------------------------------------------------
    public static int COLOR_PARAM_MODE = -1;
    /**
     * COLOR_PARAM_MODE must be 0 or higher before update, or update throws. In mode 1, colour
     * params are rebound when the model differs from lastModel. In mode 2, missing colour params
     * are only filled in.
     */
    Model lastModel;
    
    
    @Override
    public Object copy()
    {
        // The copy shares the source's ModelVar, has lastUpdateTime 0 and is dirty, so its first
        // draw or hitTest performs a full update.
        ModelLayer_backup x = new ModelLayer_backup();
        x.copyFrom( (Object)this );
        x.dirty = true;
        return x;
    }


    @Override
    public void copyFrom( Object otherObject )
    {
        ModelLayer_backup other = (ModelLayer_backup)otherObject;

        // After the base copy, the model reference is shared and the update bookkeeping is reset.
        super.copyFrom( other );

        this.modelVar = other.modelVar;
        // At 0, any positive ModelVar timestamp makes needsUpdate return true.
        this.lastUpdateTime = 0;
        this.dirty = true;
    }


    /**
     * カラーパラメータを layer と bindingさせる
     */
    private void syncColorParams( Model model )
    {
        // Called by update only in mode 1 after a model change. Each ColorRangeParam from getAll
        // gets a new parameter from its range, stored under the parameter definition's ID and
        // replacing any existing entry.
        LayerRef myRef = this.getRef();
        ModelVar mvar = modelVar;

        // Does nothing while no ModelVar is set.
        if( mvar == null )
        {
            return;
        }
        
        
        RangeParam[] ranges = model.getParamRange().getAll();
        for( int i = 0; i < ranges.length; i++ )
        {
            RangeParam range = ranges[i];

            if( range instanceof ColorRangeParam )
            {
                ColorRangeParam colorRangeParam = (ColorRangeParam)range;

                //-- 渡されるパラメータを取得

                ColorXsParam cParam = (ColorXsParam)myRef.getParam( colorRangeParam.getParamId() );
                
                myRef.setParam( colorRangeParam.getParamDef().getId(), (ColorXsParam)range.createParam() );
            }
        }
    }
    
    
    
    
    @Override
    public void setParent( ContainerLayer parent )
    {
        super.setParent( parent );

        // A new parent always means the next needsUpdate returns true.
        markDirty();
    }
    
    
    public void markDirty()
    {
        dirty = true;
    }
    
    
    @Override
    public boolean needsUpdate()
    {
        if( dirty )
            return true;

        // A ModelVar stamped after the last update also counts as a change; with no ModelVar, only
        // dirty matters.
        if( modelVar != null && lastUpdateTime < modelVar.getTimestamp() )
            return true;
        
        return false;
    }



    @Override
    public boolean hitTest(Point2 viewPoint2 )
    {
        // Updating first keeps rect and the draw data current before they are tested.
        if( needsUpdate() )
            update();
        
        
        // Points outside rect are rejected before any draw data is examined.
        if( !rect.contains( viewPoint2 ) )
            return false;

        {
            // Fill draw data are tested through their shape provider and morphs through their own
            // hitTest; the first hit returns true. Line draw data are skipped, and other types are
            // reported once and passed over.
            IDrawData[] datas = modelVar.getModel().getRuntimeModel().getDrawDatas();
            
            if( datas  != null )
            {
                for( int i = 0; i < datas.length; i++ )
                {
                    IDrawData data = datas[i];

                    if( data instanceof DDPointShapeFill )
                    {
                        if( ((DDPointShapeFill)data).getShapeProvider().hitTest( viewPoint2 ) )
                        {
                            return true;
                        }
                    }
                    else if( data instanceof DDMorph )
                    {
                        if( ((DDMorph)data).hitTest( viewPoint2 ) )
                            return true;
                    }
                    else if( data instanceof DDPointShapeFill.LineDrawData )
                    {
                        if( DebugUtil.isDeveloperMode() )
                        {
                            DebugUtil.printOnce( Translator.tr2( "CUBI-1190" ) + data.getClass() + " @@ModelLayer#contains( )" );
                        }
                        
                        continue;
                    }
                    else
                    {
                        DebugUtil.printErrOnce( "Not supported : " + data.getClass() + " @@ModelLayer#contains( )" );
                    }
                }
            }
            else
            {
                // A null draw data array throws instead of being treated as no hit.
                throw new RuntimeException( "Not supported" );
            }
        }
        
        return false;
    }



    /**
     * Static counters for all layers, updated only on the non-cached branch of draw and averaged
     * in getAverageRenderTime.
     */
    static int  renderCount = 0;
    static long totalRenderTime = 0L;


    /**
     * Per-layer cache whose image and transforms are kept between draws.
     */
    PreviewImageCache imageCache = new PreviewImageCache( 400 );
    /**
     * Opacity from the previous draw; the initial -1 keeps the first draw off the cached branch
     * for any non-negative opacity.
     */
    float lastOpacity = -1;
    @Override
    public void draw(DrawParam param)
    {
        // update stamps the current time and, when it completes, clears dirty. The check that
        // follows then only sees a ModelVar change newer than this call.
        update();
        boolean dirty = needsUpdate();

        // Measured against the time update has just stamped.
        boolean CACHE_EXPIRED = imageCache.getTimestamp() < lastUpdateTime;
        float opacity = getRef().getOpacity();
        boolean OPACITY_FULL  = opacity >= 1;
        
        BufferedImage cachedImage;

        
        // The cached image is reused only when the opacity is unchanged, caching is on, the cache
        // is not older than the last update, no newer ModelVar change exists, the pass index is 1
        // or less, and a cached image exists. The assignment happens only if the earlier tests
        // pass, since && short-circuits.
        if( opacity == lastOpacity
                    &&
            cacheEnabled
                    &&
            !CACHE_EXPIRED
                    &&
            !dirty
                    &&
            param.getPassIndex() <= 1
                    &&
            ( cachedImage = imageCache.getCachedImage() ) != null
            )
        {
            // キャッシュ画像を描画する
            AffineMatrix cacheMatrx = imageCache.getInverseTransform();
            
            Graphics2D graphsc = param.getGraphics();
            
            // The transform is saved and restored so drawing with the cache's inverse transform
            // does not alter later drawing.
            AffineTransform an = graphsc.getTransform();
            graphsc.transform(cacheMatrx);
            graphsc.drawImage( cachedImage, 0, 0, null );
            graphsc.setTransform(an);
        }
        else
        {
            long time = System.currentTimeMillis();

            
            // Direct drawing needs full opacity plus either caching off or a pass index above 1.
            // At opacity 0.8 the cache image is always used, whatever cacheEnabled says.
            if( OPACITY_FULL && ( !cacheEnabled || param.getPassIndex() > 1 ) )
            {
                // 直接描画する
                drawContent( param );
            }
            else
            {
                // キャッシュに書き出す
                BufferedImage targetImage = imageCache.getOrCreateImage();

                // The reused image is overwritten with 0xffffff before the new render.
                ImageUtil.fill( targetImage, 0xffffff );
                
                Graphics2D targetGraphics = targetImage.createGraphics();

                Bounds b = getBounds();


                // The transform is rebuilt from the current bounds; it maps content into the
                // image, and its inverse maps the image back.
                imageCache.updateTransform( b );
                DrawParam param2 = new DrawParam( targetGraphics, targetImage );
                
                
                targetGraphics.transform( imageCache.getTransform() );
                drawContent( param2 );
                
                // Releases the image's Graphics2D before the image is drawn onto the caller's
                // graphics.
                targetGraphics.dispose();

                
                param.getGraphics().drawImage( targetImage, imageCache.getInverseTransform(), null );
                
                // Ties the cache to this update's time for the next expiry check.
                imageCache.setTimestamp( lastUpdateTime );
            }

            // Cached draws are neither timed nor counted.
            totalRenderTime += System.currentTimeMillis() - time;
            renderCount++;
        }
        
        
        lastOpacity   = opacity;
    }

    

    private void drawContent( DrawParam param )
    {
        GraphicsContext targetGraphics = param.getGraphics();

        // Saves and resets the caller's state before drawing, and restores it after the loop.
        GraphicsState state = GraphicsUtil.saveState( targetGraphics );
        GraphicsUtil.resetState( targetGraphics );
        {
            ModelDrawContext drawContext = modelVar.getModel().getRuntimeModel();
            IDrawData[] dd = drawContext.getDrawDatas();
            if( dd  != null )
            {
                for( int i = 0; i < dd.length; i++ )
                {
                    // Per-item save and restore stop one draw data's settings from affecting the
                    // next.
                    GraphicsState s2 = GraphicsUtil.saveState( targetGraphics );
                    
                    dd[i].draw( param, drawContext );
        
                    GraphicsUtil.restoreState( targetGraphics, s2 );
                }
            }
        }
        GraphicsUtil.restoreState( targetGraphics, state );
    }
    
    
    
    @Override
    protected boolean update()
    {
        // Stamped before the early returns, so needsUpdate treats even a partial update as recent;
        // dirty is cleared only at the end.
        this.lastUpdateTime = System.currentTimeMillis();
        
        LayerRef layerRef = getRef();
        ModelVar mvar = modelVar;

        // With no ModelVar, model or reference, the method returns true without clearing dirty.
        if( mvar == null )
        {
            return true;
        }
        
        
        Model model = mvar.getModel();
        if( model == null || layerRef == null )
        {
            return true;
        }
        
        
        RangeParam[] ranges = model.getParamRange().getAll();
        
        {
            if( COLOR_PARAM_MODE < 0 )
            {
                throw new RuntimeException(
                        "Illegal state :\n" + 
                        "------------------------------------------------------------------------------\n" + 
                        Translator.tr2( "CUBI-1191" ) + "  ModelLayer.COLOR_PARAM_MODE = \n" +
                        Translator.tr2( "CUBI-1192" ) +
                        Translator.tr2( "CUBI-1193" ) + 
                        "------------------------------------------------------------------------------\n"
                        );
            }
            
            // Rebinding happens only in mode 1 and only once per model change, since lastModel is
            // updated immediately after.
            if( lastModel != model &&
                COLOR_PARAM_MODE == 1 )  // binding 
            {
                syncColorParams( model );
            }
            lastModel = model;


            // Double ranges without a parameter get one from the range, colour ranges are filled
            // in only in mode 2, and any other range type throws.
            for( int i = 0; i < ranges.length; i++ )
            {
                RangeParam range = ranges[i];
    
                
                if( range instanceof DoubleRangeParam )
                {
                    DoubleRangeParam doubleRangeParam = (DoubleRangeParam)range;
    
                    //-- 渡されるパラメータを取得
    
                    ParamDouble param = (ParamDouble)layerRef.getParam( doubleRangeParam.getParamId() );
                    
                    if( param != null )
                    {
                        //-- ok
                    }
                    else
                    {
                        ParamDouble defParam = (ParamDouble)range.createParam();
                        layerRef.setParam( doubleRangeParam.getParamId(), defParam );
                    }
                }
                else if( range instanceof ColorRangeParam )
                {
                    if( COLOR_PARAM_MODE == 2 )
                    {
                        ColorRangeParam colorRangeParam = (ColorRangeParam)range;
                        
                        //-- 渡されるパラメータを取得
                        ColorXsParam cParam = (ColorXsParam)layerRef.getParam( colorRangeParam.getParamId() );
                
                        if( cParam != null )
                        {
                            //-- ok
                            
                            if( cParam.getParamId() == null )
                            {
                                // A colour param without an ID is rejected.
                                throw new RuntimeException( "Illegal state : " + colorRangeParam.getParamId() );
                            }
                        }
                        else
                        {
                            layerRef.setParam( colorRangeParam.getParamDef().getId(), (ColorXsParam)range.createParam() );
                        }
                    }
                }
                else
                {
                    throw new RuntimeException( "Not supported" );
                }
            }
        }
        
        
    
       
        boolean dirty = false;
        
        {
            ModelDrawContext  drawContext = model.getRuntimeModel();
            
            // Force-rebuild is switched off before adding params, and updateAll's result is
            // returned.
            drawContext.setForceRebuild( false );
            for( int i = 0; i < ranges.length; i++ )
            {
                // Each range must now have a parameter carrying an ID; in mode 0 an unset colour
                // parameter throws here.
                IParam param = layerRef.getParam( ranges[i].getParamId() );

                if( param == null )
                {
                    throw new RuntimeException( "Illegal state" );
                }

                if( param.getParamId() == null )
                {
                    throw new RuntimeException( "Illegal state : " + ranges[i].getParamId() );
                }
                
                
                drawContext.addParam( param );
            }

            dirty = drawContext.updateAll();
        }


        // rect is refreshed from the updated runtime model, so hitTest sees the new geometry.
        updateRect();
        
        
        // Only a full run clears dirty; an exception above leaves it set so the next check
        // retries.
        this.dirty = false;
        
        // Returns updateAll's result rather than the field.
        return dirty;
    }

    
    
    private void updateRect()
    {
        ModelVar mvar = modelVar;
        // Requires a ModelVar with a model; it copies getBounds4 of the runtime model into rect.
        rect.setRect( mvar.getModel().getRuntimeModel().getBounds4() );
    }

    @Override
    public String toString()
    {
        // serial comes from the base layer.
        return "ModelLayer(" + serial + ")";
    }

    
    // ---------------------------------------------------------------------
    // Xml シリアライズ
    // ---------------------------------------------------------------------
    
    @Override
    public void read(XsReader reader, Element element) throws XmlSerializeException
    {
        // Reads base state from the super element that write adds with addSuper.
        super.read( reader, reader.getSuperElement(element) );
            
        int version = reader.readVersion(element);
        // Version 1001 and above stores the ModelVar directly; earlier data holds only the model,
        // which is matched to an existing or new ModelVar.
        if( version >= 1001 )
        {
            modelVar = (ModelVar)reader.readObject( element, "modelRef" );

            // Registers the loaded ModelVar so later reads of older data for the same model reuse
            // it.
            modelVars.put( modelVar.getModel(), modelVar );
        }
        else
        {
            /*
             * 旧形式への互換処理
             */
        	Model model = (Model)reader.readObject( element, "model" );
            // The value is the ModelVar itself, so a non-null result is reused as is.
            ModelVar foundModelVar = (ModelVar)modelVars.get( model );
            if( foundModelVar != null )
            {
                modelVar = foundModelVar;
            }
            else
            {
                modelVar = new ModelVar();
                // Numbered from the map size plus one; with no models registered, the first one
                // gets ID_CHARA_1.
                modelVar.setId( new ID.Param( "ID_CHARA_" + (modelVars.size() + 1 ) ) );
                modelVar.setModel( model );

                modelVars.put( model, modelVar );
            }
        }
        
        
        lastModelVar = modelVar;


        

        // Leaves the layer dirty so the first draw after loading updates fully.
        markDirty();
    }
    

    @Override
    public void write(XsWriter writer, Element element)
    {
        super.write( writer, writer.addSuper(element) );
  
        // Writing 1001 makes read take the modelRef branch.
        writer.writeVersion( element, 1001 );

        writer.writeObject( element, "modelRef", this.modelVar );
    }
    
}
