/*
 * Renders a model as a layer. update pushes the layer reference's parameters into the model's
 * runtime draw context. draw then paints the model's draw data either directly or through an
 * off-screen PreviewImageCache image, and hitTest checks a point against the layer bounds and then
 * against each fill or morph draw data. The dirty flag, together with lastUpdateTime compared
 * against the ModelVar timestamp, decides when needsUpdate asks for another update. The static
 * COLOR_PARAM_MODE must be 0 or above before any update. A static weak map from Model to ModelVar
 * lets layers read from the older XML layout share one ModelVar per model.
 */
package jp.lanlanex.model3Dp.layer;

import a.Translator;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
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

public class ModelLayer extends AbstractLayer implements UiColors, ParamIds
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
     * Assigned by reference in copyFrom, so a layer and its copies share one ModelVar, which
     * supplies the model, its runtime draw context and the timestamp that needsUpdate compares.
     */
    protected ModelVar modelVar = null;
    /**
     * Wall-clock milliseconds stamped at the start of each update; the image cache counts as
     * expired while its own timestamp is older than this.
     */
    transient long  lastUpdateTime = 0;
    /**
     * Starts true, so the first needsUpdate reports that an update is needed.
     */
    transient boolean dirty = true;
    
    /**
     * Static across all layers, keyed by Model, with values wrapped in WeakReference. A
     * WeakHashMap holds its keys weakly, so neither the map key nor the value keeps a Model or
     * ModelVar alive, and entries can disappear once nothing else refers to them.
     */
    static transient WeakHashMap modelVars = new WeakHashMap();
    /**
     * Overwritten by every read with the ModelVar just loaded, found or created.
     */
    public static transient ModelVar lastModelVar = null;
    
    
    // ----------------------------------------------------------------------
    // カラーパラメータと binding させる為のコード
    // ----------------------------------------------------------------------
    public static int COLOR_PARAM_MODE = -1;
    /**
     * COLOR_PARAM_MODE must be set to 0 or more before update runs, or update throws. Mode 1
     * rebinds colour params whenever the model differs from lastModel. Mode 2 only fills in
     * missing colour params.
     */
    Model lastModel;
    
    
    @Override
    public Object copy()
    {
        // The copy shares the source's ModelVar and starts with lastUpdateTime 0 and dirty set, so
        // its first draw or hitTest runs a full update.
        ModelLayer x = new ModelLayer();
        x.copyFrom( (Object)this );
        x.dirty = true;
        return x;
    }


    @Override
    public void copyFrom( Object otherObject )
    {
        ModelLayer other = (ModelLayer)otherObject;

        // Base layer state is copied first, then the model reference, and finally the update
        // bookkeeping is reset.
        super.copyFrom( other );

        this.modelVar = other.modelVar;
        // With lastUpdateTime at 0, any positive ModelVar timestamp counts as newer in
        // needsUpdate.
        this.lastUpdateTime = 0;
        this.dirty = true;
    }


    /**
     * カラーパラメータを layer と bindingさせる
     */
    private void syncColorParams( Model model )
    {
        // Reached from update only in mode 1, when the model object has changed. For every
        // ColorRangeParam it stores a parameter freshly created by the range under the parameter
        // definition's ID, replacing whatever the reference held there.
        LayerRef myRef = this.getRef();
        ModelVar mvar = modelVar;

        // Without a ModelVar nothing is bound.
        if( mvar == null )
        {
            return;
        }
        
        
        RangeParam[] ranges = model.getParamRange().getRanges();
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

        // Any re-parenting forces the next needsUpdate to report true.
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

        // A ModelVar stamped later than the last update also needs an update; with no ModelVar,
        // only the dirty flag counts.
        if( modelVar != null && lastUpdateTime < modelVar.getTimestamp() )
            return true;
        
        return false;
    }



    @Override
    public boolean hitTest(Point2 viewPoint2 )
    {
        // Updating first means the bounds and draw data used below reflect any parameter change
        // made since the last draw.
        if( needsUpdate() )
            update();
        
        
        // A quick reject against the bounds set by updateRect, before walking every draw data.
        if( !bounds.contains( viewPoint2 ) )
            return false;

        {
            // Returns true on the first fill or morph draw data that contains the point. Line draw
            // data are skipped, any other type is reported through printErrOnce and passed over,
            // and a miss on all of them ends in false.
            IDrawData[] datas = modelVar.getModel().getRuntimeModel().getDrawDatas();
            
            if( datas  != null )
            {
                for( int i = 0; i < datas.length; i++ )
                {
                    IDrawData data = datas[i];

                    if( data instanceof DDPointShapeFill )
                    {
                        if( ((DDPointShapeFill)data).contains( viewPoint2 ) )
                        {
                            return true;
                        }
                    }
                    else if( data instanceof DDMorph )
                    {
                        if( ((DDMorph)data).contains( viewPoint2 ) )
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
                // A null draw data array is raised as an error rather than treated as a miss.
                throw new RuntimeException( "Not supported" );
            }
        }
        
        return false;
    }



    /**
     * Static totals shared by all layers; only the non-cached branch of draw feeds them, and
     * getAverageRenderTime reads them.
     */
    static int  renderCount = 0;
    static long totalRenderTime = 0L;


    /**
     * A per-layer off-screen cache whose image and transforms survive between draws.
     */
    PreviewImageCache imageCache = new PreviewImageCache( 400 );
    /**
     * The opacity of the previous draw. Reusing the cache requires the opacity to be unchanged,
     * and the initial -1 keeps the first draw off the cached branch for any non-negative opacity.
     */
    float lastOpacity = -1;
    @Override
    public void draw(DrawParam param)
    {
        // update stamps lastUpdateTime with the current time and, when it completes, clears
        // dirty. The check below then only reports a ModelVar timestamp newer than this call.
        update();
        boolean dirty = needsUpdate();

        // Compares the cache stamp with the time update has just set.
        boolean CACHE_EXPIRED = imageCache.getTimestamp() < lastUpdateTime;
        float opacity = getRef().getOpacity();
        boolean OPACITY_FULL  = opacity >= 1;
        
        BufferedImage cachedImage;

        
        // All six tests must pass to reuse the image: the same opacity as last time, caching on,
        // cache not older than the last update, no newer ModelVar change, a mode of 1 or less, and
        // an existing cached image. Because && short-circuits, the assignment to cachedImage is
        // reached only when the other five pass.
        if( opacity == lastOpacity
                    &&
            cacheEnabled
                    &&
            !CACHE_EXPIRED
                    &&
            !dirty
                    &&
            param.getMode() <= 1
                    &&
            ( cachedImage = imageCache.getCachedImage() ) != null
            )
        {
            // キャッシュ画像を描画する
            AffineMatrix cacheMatrx = imageCache.getInverseTransform();
            
            Graphics2D graphsc = param.getGraphics();
            
            // The caller's transform is saved and put back around drawing through the cache's
            // inverse transform, so later drawing on the same graphics is unaffected.
            AffineTransform an = graphsc.getTransform();
            graphsc.transform(cacheMatrx);
            graphsc.drawImage( cachedImage, 0, 0, null );
            graphsc.setTransform(an);
        }
        else
        {
            long time = System.currentTimeMillis();

            
            // Direct drawing happens only at full opacity when caching is off or the mode is above
            // 1. For example, at opacity 0.5 the content always goes through the cache image, even
            // with caching disabled.
            if( OPACITY_FULL && ( !cacheEnabled || param.getMode() > 1 ) )
            {
                // 直接描画する
                drawContent( param );
            }
            else
            {
                // キャッシュに書き出す
                BufferedImage targetImage = imageCache.getOrCreateImage();

                // The reused image is filled with 0xffffff before each render, overwriting the
                // previous frame.
                ImageUtil.fill( targetImage, 0xffffff );
                
                Graphics2D targetGraphics = targetImage.createGraphics();

                Bounds b = getBounds();


                // The cache transform is recomputed from the current bounds, so the content maps
                // into the image and the inverse maps the image back onto the caller's graphics.
                imageCache.updateTransform( b );
                DrawParam cacheParam = new DrawParam( targetGraphics, targetImage );
                
                
                targetGraphics.transform( imageCache.getTransform() );
                drawContent( cacheParam );
                
                // The image's own Graphics2D is released once the content is drawn, before the
                // image is copied out.
                targetGraphics.dispose();

                
                param.getGraphics().drawImage( targetImage, imageCache.getInverseTransform(), null );
                
                // The cache stamp records the update this image reflects, for the expiry test on
                // the next draw.
                imageCache.setTimestamp( lastUpdateTime );
            }

            // Only time spent in the non-cached branch is counted, and the cached branch does not
            // increment the count.
            totalRenderTime += System.currentTimeMillis() - time;
            renderCount++;
        }
        
        
        lastOpacity = opacity;
    }

    

    private void drawContent( DrawParam param )
    {
        GraphicsContext targetGraphics = param.getGraphics();

        // The caller's state is saved, then reset, so the model draws from a reset context; it is
        // restored once every draw data has run.
        GraphicsState state = GraphicsUtil.saveState( targetGraphics );
        GraphicsUtil.resetState( targetGraphics );
        {
            ModelDrawContext drawContext = modelVar.getModel().getRuntimeModel();
            IDrawData[] dd = drawContext.getDrawDatas();
            if( dd  != null )
            {
                for( int i = 0; i < dd.length; i++ )
                {
                    // Each draw data gets its own save and restore, so settings it changes do not
                    // leak into the next one.
                    GraphicsState s2 = GraphicsUtil.saveState( targetGraphics );
                    
                    dd[i].draw( param, drawContext );
        
                    GraphicsUtil.restoreState( targetGraphics, s2 );
                }
            }
        }
        GraphicsUtil.restoreState( targetGraphics, state );
    }
    
    
    public static long getAverageRenderTime()
    {
        // Zero renders returns 0 rather than dividing by zero; otherwise integer division
        // truncates, so 10 ms over 3 renders gives 3.
        if( renderCount == 0 )
            return 0;
        
        return totalRenderTime / renderCount;
    }


    
    @Override
    protected boolean update()
    {
        // Stamped before any early return, so even an incomplete update counts as recent for
        // needsUpdate, while the dirty flag is cleared only when the method reaches its end.
        this.lastUpdateTime = System.currentTimeMillis();
        
        LayerRef layerRef = getRef();
        ModelVar mvar = modelVar;

        if( mvar == null )
        {
            // A missing ModelVar, model or layer reference returns true and leaves dirty set.
            return true;
        }
        
        
        Model model = mvar.getModel();
        if( model == null || layerRef == null )
        {
            return true;
        }
        
        
        RangeParam[] ranges = model.getParamRange().getRanges();
        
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
            
            // Colour params are rebound only in mode 1, and only on the first update after the
            // model object changes, because lastModel is recorded right afterwards.
            if( lastModel != model &&
                COLOR_PARAM_MODE == 1 )  // binding 
            {
                syncColorParams( model );
            }
            lastModel = model;


            // Makes sure each range has a parameter on the layer reference. A missing double param
            // is created by its range, colour params are filled in only in mode 2, and any other
            // range type throws.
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
                                // A colour param present without an ID is an error.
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
            
            // Force-rebuild is turned off before the params are added; the result of updateAll
            // becomes this method's return value.
            drawContext.setForceRebuild( false );
            for( int i = 0; i < ranges.length; i++ )
            {
                // Every range must now have a parameter with an ID; in mode 0, for instance, a
                // colour range whose parameter was never set throws here.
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


        // Bounds are refreshed after updateAll, so the first check in hitTest uses the new
        // geometry.
        updateRect();
        
        
        // Cleared only here, so any exception thrown above leaves the layer dirty and the next
        // needsUpdate asks again.
        this.dirty = false;
        
        // This is the local result from updateAll, not the field just cleared.
        return dirty;
    }

    
    
    private void updateRect()
    {
        ModelVar mvar = modelVar;
        // Needs a ModelVar with a model; it copies the runtime model's bounds into the inherited
        // bounds.
        bounds.setRect( mvar.getModel().getRuntimeModel().getBounds() );
    }

    @Override
    public String toString()
    {
        return "ModelLayer(" + serial + ")";
    }

    
    // ---------------------------------------------------------------------
    // Xml シリアライズ
    // ---------------------------------------------------------------------
    
    @Override
    public void read(XsReader reader, Element element) throws XmlSerializeException
    {
        // Base layer state is read from the super element that write creates with addSuper,
        // keeping the two layouts in step.
        super.read( reader, reader.getSuperElement(element) );
            
        int version = reader.readVersion(element);
        // From version 1001 the ModelVar itself is stored; older data stores only the model, and a
        // ModelVar is looked up in modelVars or created and added there.
        if( version >= 1001 )
        {
            modelVar = (ModelVar)reader.readObject( element, "modelRef" );

            modelVars.put( modelVar.getModel(), new WeakReference( modelVar ) );
        }
        else
        {
            /*
             * 旧形式への互換処理
             */
        	Model model = (Model)reader.readObject( element, "model" );
            // The map value is a WeakReference, so its ModelVar may already be collected even when
            // the key is present; a null here leads to creating a new one.
            WeakReference foundRef = (WeakReference)modelVars.get( model );
            ModelVar foundModelVar = foundRef != null ? (ModelVar)foundRef.get() : null;
            if( foundModelVar != null )
            {
                modelVar = foundModelVar;
            }
            else
            {
                modelVar = new ModelVar();
                // The ID number is the map size plus one; for example, with two models registered,
                // the next one gets ID_CHARA_3.
                modelVar.setParamId( new ID.Param( "ID_CHARA_" + (modelVars.size() + 1 ) ) );
                modelVar.setModel( model );

                modelVars.put( model, new WeakReference( modelVar ) );
            }
        }
        
        
        lastModelVar = modelVar;


        

        // Marks the layer dirty so the first draw after loading runs a full update.
        markDirty();
    }
    

    @Override
    public void write(XsWriter writer, Element element)
    {
        super.write( writer, writer.addSuper(element) );
  
        // Version 1001 tells read to expect the modelRef entry instead of the older model entry.
        writer.writeVersion( element, 1001 );

        writer.writeObject( element, "modelRef", this.modelVar );
    }
    
}
