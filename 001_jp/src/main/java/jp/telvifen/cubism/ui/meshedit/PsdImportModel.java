/*
 * Holds the settings and working state of a PSD import: the layout and polygon parameters
 * persisted through ComponentSetup, the list of texture pages built from the PSD's layers, and the
 * selected page. importTextures first calls prepareModel to reset the target model or pick a
 * source, then wraps the editable layers and groups them into pages according to the import mode.
 * updateAll and updateSelectedTexture lay out and preview pages and, when asked, rebuild their
 * polygons through updatePolygons, which turns the stored settings into a MeshSettings. The busy,
 * updating and cancelRequested flags are shared state that callers poll or set while these updates
 * run.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.Color;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceImage;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;
import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.telvifen.cubism.ui.psdSource.ImportMode;
import jp.telvifen.cubism.ui.psdSource.SourceSelector;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.design.psd.PsdDocument;
import jp.lanlanex.design.psd.PsdException;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.fill.MeshSettings;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.undo.MergingUndoManager;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PerfTimer;

/**
 * Holds the PSD import settings stored through ComponentSetup, the list of TexturePage and the
 * selected one, and runs layout and polygon updates.
 */
public class PsdImportModel
{
  /**
   * Group key under which loadSettings and saveSettings store their eight values.
   */
  private static final String settingsKey = PsdImportModel.class.getName() + "_2";
  private static boolean initialized = false;
  /**
   * Fallback page size used when no default_tex_size has been stored.
   */
  private static final int defaultTexSize = ReleaseNotes.maxTextureSize;
  
  private int layerMargin = 10;
  private boolean rotateAvailable = true;
  private int polygonMargin = 10; 
  private int polygonMinMargin = 3; 
  private int polygonDensity = 50; 
  private double polygonDensityScale = 5.0;
  private int polygonMinBoundsPt = 3;
  private int thresholdAlpha = 0; 

  PsdDocument psdDocument;
  boolean importing;
  
  /**
   * Texture pages in creation order; a page's position picks its tint and is what selectedIndex
   * points into.
   */
  ArrayList textures = new ArrayList();
  /**
   * Index into textures; it stays 0 until selectTexture finds a page, so getSelectedTexture needs
   * a non-empty list.
   */
  int selectedIndex = 0;  

  SourceImage_PSD psdImage = null;
  /**
   * Set by prepareModel; it stays NEW_IMPORT unless the source selector returns a source.
   */
  ImportMode importMode; 
  
  boolean layoutFixed = false;
  
  MergingUndoManager canvasView = new MergingUndoManager();
  
  /**
   * Number appended to generated page names, incremented after each use.
   */
  int textureCounter = 0; 
  
  int regionCount = 0;
  int layoutIndex = 0; 
  /**
   * True while updatePolygons runs; read through isUpdating.
   */
  boolean updating = false;
  /**
   * Set by requestCancel and read by updatePolygons, which clears it on entry and again on exit.
   */
  boolean cancelRequested = false; 
  StateGuard polygonUpdater = new StateGuard(this);
  /**
   * True while updateAll or updateSelectedTexture runs; read through isBusy.
   */
  boolean busy = false;
  
  /**
   * Rebuilt from the current settings on each updatePolygons call.
   */
  MeshSettings polygonModel = null;
  
  private PsdImportModel()
  {
  }

  public void addTexture(TexturePage tex)
  {
    this.textures.add(tex);
  }
  
  /**
   * Appends an empty page of the stored default size, named by nextTextureName and tinted by its
   * new index, with gray once the index passes the palette.
   */
  void addNewTexture()
    throws NoninvertibleTransformException
  {
    System.out.printf("new texture\t\t\t\t\t@@PSDImportDialog2.MyDialog.guiInit().new ActionListener() {...}\n");
    ArrayList layers = new ArrayList();
    TexturePage tex = TexturePage.create(this, nextTextureName(), layers, null, false, false, getDefaultTexSize());
    addTexture(tex);
    int index = textures.size()-1;
    tex.setTint(index<TexturePage.palette.length ? TexturePage.palette[index] : Color.GRAY);
  }

  private String nextTextureName()
  {
    // The first call yields the translated prefix followed by 0 and " )", the next call uses 1,
    // and so on.
    String name = Translator.tr2("CUBI-1771") + textureCounter + " )";
    textureCounter++;
    return name;
  }
  
  /**
   * Static and stored under its own fixed group rather than settingsKey, so loadSettings and
   * saveSettings neither read nor write it.
   */
  public static int getDefaultTexSize()
  {
    return (Integer)ComponentSetup.getValueOrDefault("jp.telvifen.cubism.ui.psdImport2.PSDImport2_UIModel", "default_tex_size", defaultTexSize);
  }
  
  public static void setDefaultTexSize(int value)
  {
    // Any failure while storing is printed and swallowed, and the caller is not told.
    try
    {
      ComponentSetup.putValue("jp.telvifen.cubism.ui.psdImport2.PSDImport2_UIModel", "default_tex_size", value);
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Disposes every page but leaves it in textures, so the list and selectedIndex stay as they are.
   */
  public void refreshTextures()
  {
    for (TexturePage tex : (ArrayList<TexturePage>)textures)
    {
      tex.dispose();
    }
  }
  
  public static PsdImportModel loadSettings()
  {
    PsdImportModel result = new PsdImportModel();
    
    // Each value falls back to the field's initial value when nothing is stored. All reads share
    // one try block, so an exception, such as a stored value of another type failing its cast,
    // stops the remaining reads and leaves those fields at their initial values.
    try
    {
      result.layerMargin = (Integer)ComponentSetup.getValueOrDefault(settingsKey, "layerMargin", result.layerMargin);
      result.rotateAvailable = (Boolean)ComponentSetup.getValueOrDefault(settingsKey, "rotateAvailable", result.rotateAvailable);
      
      result.polygonMargin = (Integer)ComponentSetup.getValueOrDefault(settingsKey, "polygonMargin", result.polygonMargin);
      result.polygonMinMargin = (Integer)ComponentSetup.getValueOrDefault(settingsKey, "polygonMinMargin", result.polygonMinMargin);
      result.polygonDensity = (Integer)ComponentSetup.getValueOrDefault(settingsKey, "polygonDensity", result.polygonDensity);
      result.polygonDensityScale = (Double)ComponentSetup.getValueOrDefault(settingsKey, "polygonDensityScale", result.polygonDensityScale);
      result.polygonMinBoundsPt = (Integer)ComponentSetup.getValueOrDefault(settingsKey, "polygonMinBoundsPt", result.polygonMinBoundsPt);
      result.thresholdAlpha = (Integer)ComponentSetup.getValueOrDefault(settingsKey, "thresholdAlpha", result.thresholdAlpha);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    return result;
  }
  
  public void saveSettings()
  {
    // Writes the same eight keys that loadSettings reads; a failure on one key skips the keys
    // after it.
    try
    {
      ComponentSetup.putValue(settingsKey, "layerMargin", layerMargin);
      ComponentSetup.putValue(settingsKey, "rotateAvailable", rotateAvailable);
      
      ComponentSetup.putValue(settingsKey, "polygonMargin", polygonMargin);
      ComponentSetup.putValue(settingsKey, "polygonMinMargin", polygonMinMargin);
      ComponentSetup.putValue(settingsKey, "polygonDensity", polygonDensity);
      ComponentSetup.putValue(settingsKey, "polygonDensityScale", polygonDensityScale);
      ComponentSetup.putValue(settingsKey, "polygonMinBoundsPt", polygonMinBoundsPt);
      ComponentSetup.putValue(settingsKey, "thresholdAlpha", thresholdAlpha);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void setPsdDocument(PsdDocument doc)
  {
    this.psdDocument = doc;
  }

  /**
   * Returns false only when prepareModel does, which happens when the source selector is
   * dismissed; otherwise pages are appended to textures and every page's tint is reassigned by its
   * index.
   */
  public boolean importTextures(boolean reimport)
    throws NoninvertibleTransformException, PsdException
  {
    if (prepareModel(reimport) == false)
      return false;

    assert importMode != ImportMode.NOT_INIT;
    assert importMode==ImportMode.NEW_IMPORT || psdImage != null;
    
    // Textures of the active document's model, searched below for those built from the chosen
    // source.
    ArrayList texList = CubismApp.documents.getActiveDocument().getModel2().getTextureManager().getImages();

    // Only editable layers are wrapped, numbered in PSD order.
    ArrayList wrappers = collectLayers(getPsdDocument().getLayers());
  
    if (importMode != ImportMode.NEW_IMPORT)
    {
      // Existing textures built from the chosen PSD source. Regions are attached to wrappers
      // before the mode is applied, so filterLayers sees them.
      TextureImage[] texs = texturesForSource(texList, this.psdImage);
      assignLayers(wrappers, texs);
      
      // Wrappers whose region is missing or belongs to none of those textures.
      ArrayList dangling = layersNotInImages(wrappers, texs);


      // When no matching texture is found, the import falls back to a fresh import, and the block
      // below puts every wrapper on one new page.
      if (texs == null || texs.length < 1)
      {
        System.err.printf("reimport target textures not found\t\t\t\t\t@@PSDI2_UIModel\n");
        importMode = ImportMode.NEW_IMPORT;
        
      }
      else
      {
        // FREE_LAYOUT makes one page per existing texture, sized to its width, holding the layers
        // it already has, and puts layers with no texture on the first page. Example: textures T0
        // and T1 plus one new layer give a page T0 with the new layer added, then a page T1.
        if (importMode==ImportMode.FREE_LAYOUT)
        {
          for (int i = 0; i < texs.length; i++)
          {
            TextureImage teximg = texs[i];
            ArrayList chosen = filterLayers(wrappers, teximg);
            if (i==0)
              chosen.addAll(dangling);
            TexturePage tex = TexturePage.create(this, teximg.getTextureName(), chosen, teximg, false, true, teximg.getWidth());
            textures.add(tex);
          }
        }
        else if (importMode == ImportMode.KEEP_LAYOUT)
        {
          throw new RuntimeException("Not impl _" + importMode);
        }
        else if (importMode == ImportMode.NEW_TEXTURE)
        {
          // NEW_TEXTURE makes a page for each existing texture that keeps at least one layer, then
          // one page of default size for the layers that have no texture.
          for (int i = 0; i < texs.length; i++)
          {
            TextureImage teximg = texs[i];
            ArrayList chosen = filterLayers(wrappers, teximg);
            
            if (chosen.size() > 0)
            {
              TexturePage tex = TexturePage.create(this, teximg.getTextureName(), chosen, texs[i], true, true, teximg.getWidth());
              textures.add(tex);
            }
          }
          if (! dangling.isEmpty())
          {
            TexturePage tex = TexturePage.create(this, nextTextureName(), dangling, null, false, false, getDefaultTexSize());
            textures.add(tex);
          }
        }
        else
        {
          throw new RuntimeException("Not impl _" + importMode);
        }
      }
    }
    // Reached for a fresh import, for the fallback above, and whenever no PSD source was chosen.
    if (importMode == ImportMode.NEW_IMPORT || psdImage==null) 
    {
      TexturePage tex = TexturePage.create(this, nextTextureName(), wrappers, null, false, false, getDefaultTexSize());
      textures.add(tex);
    }

    // Tints follow list position: with a palette of n colours, the page at index n and every later
    // page are gray.
    for (int i = 0; i < textures.size(); i++)
    {
      TexturePage tex = (TexturePage)textures.get(i);
      tex.setTint(i < TexturePage.palette.length ? TexturePage.palette[i] : Color.GRAY);
    }
    
    return true;
  }
  
  /**
   * Keeps, in input order, the wrappers whose attached region is one of the texture's regions,
   * compared by identity.
   */
  private ArrayList filterLayers(ArrayList wrappers, TextureImage teximg)
  {
    ArrayList result = new ArrayList();
    
    for (Iterator<LayerWrapper> i = wrappers.iterator(); i.hasNext();)
    {
      LayerWrapper wrapper = i.next();
      if (textureContains(teximg, wrapper.getRegion()))
        result.add(wrapper);
    }
    
    return result;
  }
  
  
  /**
   * Returns the wrappers that none of the given textures holds; a wrapper without a region always
   * counts as not held.
   */
  private ArrayList layersNotInImages(ArrayList wrappers, TextureImage[] images)
  {
    ArrayList result = new ArrayList();
    
    for (Iterator<LayerWrapper> i = wrappers.iterator(); i.hasNext();)
    {
      LayerWrapper wrapper = i.next();
      SourceRegion_PSDLayer region = wrapper.getRegion();

      boolean found = false;
      if (region != null)
        for (int j = 0; j < images.length; j++)
        {
          if ((found = textureContains(images[j], region)))
            break;
        }
      if (!found)
        result.add(wrapper);
    }
    
    return result;
  }
  
  /**
   * Reference equality, not equals, decides membership.
   */
  private boolean textureContains(TextureImage img, ISourceRegion region)
  {
    ISourceRegion[] others = img.getSourceRegions();
    for (int i = 0; i < others.length; i++)
    {
      if (others[i] == region)
        return true;
    }
    return false;
  }
  
  /**
   * Builds a RegionIndex over the source's layer regions, the wrappers and the textures. Each
   * wrapper then gets the region that MorphUtils.findMatchingLayer picks, together with the width
   * of the texture holding it. Wrappers with no match, or whose match maps to no texture, stay
   * unattached and later count as dangling.
   */
  private void assignLayers(ArrayList wrappers, TextureImage[] texs)
  {
    SourceRegion_PSDLayer[] layers = getPsdImage().getLayers();
    
    RegionIndex index = new RegionIndex(layers, wrappers, texs);

    for (int i = 0; i < wrappers.size(); i++)
    {
      LayerWrapper wrapper = (LayerWrapper)wrappers.get(i);
      
      SourceRegion_PSDLayer region = MorphUtils.findMatchingLayer(wrapper.getLayer(), index);
      
      if (region != null)
      {
        TextureImage teximg = index.getImageForRegion(region);
        if (teximg != null)
          wrapper.attachRegion(region, teximg.getWidth());
      }
    }
    for (int i = 0; i < layers.length; i++)
    {
      SourceRegion_PSDLayer region = layers[i];
    }
  }
  
  /**
   * The order counts only kept layers, so if the second of three layers is not editable, the other
   * two get orders 0 and 1.
   */
  private ArrayList collectLayers(PsdLayer[] layers)
  {
    ArrayList result = new ArrayList();

    int order = 0;
    for (int i = 0; i < layers.length; i++)
    {
      if (MorphUtils.isEditableLayer(layers[i]))
      {
        LayerWrapper wrapper = new LayerWrapper(layers[i]);
        wrapper.setOrder(order++);
        result.add(wrapper);
      }
    }
    return result;
  }
  
  public Model getModel()
  {
    return CubismApp.documents.getActiveDocument().getModel2();
  }

  /**
   * Always starts from NEW_IMPORT. With reimport set, the active document is reset and given a
   * blank model whose canvas matches the PSD size. Otherwise the known source images are gathered
   * and the user picks one; false means the selector was dismissed.
   */
  private boolean prepareModel(boolean reimport)
  {
    ModelDocument cd = CubismApp.documents.getActiveDocument();

    importMode = ImportMode.NEW_IMPORT;

    if (reimport && CubismApp.documents != null)
    {
      Model model = jp.lanlanex.model3Dp.ModelFactory.createBlankModel();
      model.setCanvas(new ImageCanvas(psdDocument.getWidth(), psdDocument.getHeight()));

      cd.reset();
      cd.setModel(model);
    }
    else
    {
      Model model = cd.getModel2();
      TextureManager texMan = model.getTextureManager();
      ISourceImage[] images = texMan.getSources();

      // Insertion-ordered set holding the texture manager's sources first, then the images reached
      // only through draw creators' regions, each once.
      LinkedHashSet uniqueImages = new LinkedHashSet();
      
      for (int i = 0; i < images.length; i++)
      {
        uniqueImages.add(images[i]);
        
      }
      for (Iterator<DrawDataCreator> args = model.getDrawCreatorIterable().iterator(); args.hasNext();)
      {
        DrawDataCreator arg = args.next();
        ISourceRegion region = arg.getSourceRegion();
        if (region != null)
        {
          ISourceImage image = region.getSourceImage();
          if (!uniqueImages.contains(image))
            uniqueImages.add(image);
        }
      }
      
      images = (ISourceImage[])uniqueImages.toArray(new ISourceImage[0]);
      
      // The selector appears only if the texture manager itself has sources; images known only
      // through draw creators do not trigger it.
      if (images != null && images.length > 0 && texMan.getSources().length > 0)
      {
        SourceSelector dlg = new SourceSelector(images, this.psdDocument.getContent());
        if (dlg.show(GuiUtils.getActiveFrame()))
        {
          this.psdImage = dlg.getSelectedSource();
          // Confirming with no selection keeps NEW_IMPORT.
          if (this.psdImage != null)
          {
            this.importMode = dlg.getImportMode();
          }
        }
        else
        {
          return false;
        }
      }
    }
    
    return true;
  }
  
  /**
   * Collects, once each and in texList order, the textures with at least one PSD layer region from
   * the given source, matched by identity; the inner break stops at the first such region.
   */
  public TextureImage[] texturesForSource(ArrayList texList, SourceImage_PSD targetImage)
  {
    ArrayList result = new ArrayList();
    
    for (int i = 0; i < texList.size(); i++)
    {
      TextureImage image = (TextureImage)texList.get(i);
      ISourceRegion[] regions = image.getSourceRegions();

      for (int j = 0; j < regions.length; j++)
      {
        ISourceRegion region = regions[j];
        if (region instanceof SourceRegion_PSDLayer)
        {
          SourceRegion_PSDLayer psdRegion = (SourceRegion_PSDLayer)region;
          SourceImage_PSD psdImage = psdRegion.getPsdImage();
          if (psdImage == targetImage)
          {
            if (!result.contains(image))
              result.add(image);
            break;
          }
        }
      }
    }
    return (TextureImage[])result.toArray(new TextureImage[0]);
  }
  
  public int getLayerMargin()
  {
    return this.layerMargin;
  }
  
  public void setLayerMargin(int margin)
  {
    this.layerMargin = margin;
  }
  
  public boolean isRotateAvailable()
  {
    return this.rotateAvailable;
  }
  
  public void setRotateAvailable(boolean value)
  {
    this.rotateAvailable = value;
  }
  
  public int getPolygonMinBoundsPt()
  {
    return polygonMinBoundsPt;
  }
  
  public int getPolygonMinMargin()
  {
    return polygonMinMargin;
  }

  public void setPolygonMinMargin(int polygonMinMargin)
  {
    this.polygonMinMargin = polygonMinMargin;
  }

  public void setPolygonMinBoundsPt(int polygonMinBoundPt)
  {
    this.polygonMinBoundsPt = polygonMinBoundPt;
  }
  
  public int getPolygonMargin()
  {
    return polygonMargin;
  }
  
  public void setPolygonMargin(int polygonMargin)
  {
    this.polygonMargin = polygonMargin;
  }
  
  public int getPolygonDensity()
  {
    return polygonDensity;
  }
  
  public void setPolygonDensity(int polygonDensity)
  {
    this.polygonDensity = polygonDensity;
  }
  
  public double getPolygonDensityScale()
  {
    return polygonDensityScale;
  }
  
  public void setPolygonDensityScale(double size)
  {
    this.polygonDensityScale = size;
  }
  
  public TexturePage[] getTextures()
  {
    return (TexturePage[])textures.toArray(new TexturePage[0]);
  }
  
  public int getThresholdAlpha()
  {
    return thresholdAlpha;
  }

  public void setThresholdAlpha(int thresholdAlpha)
  {
    this.thresholdAlpha = thresholdAlpha;
  }

  public int getRegionCount()
  {
    return regionCount;
  }

  public void setRegionCount(int regionCount)
  {
    this.regionCount = regionCount;
  }

  public int getLayoutIndex()
  {
    return layoutIndex;
  }

  public void setLayoutIndex(int layoutIndex)
  {
    this.layoutIndex = layoutIndex;
  }

  public MergingUndoManager getCanvasView()
  {
    return canvasView;
  }

  public PsdDocument getPsdDocument()
  {
    return psdDocument;
  }

  /**
   * Throws IndexOutOfBoundsException from ArrayList.get when textures is empty.
   */
  public TexturePage getSelectedTexture()
  {
    return (TexturePage)textures.get(selectedIndex);
  }

  /**
   * Matches by identity; an unknown page leaves selectedIndex as it was and only prints an error.
   */
  public void selectTexture(TexturePage t)
  {
    int index = -1;
    for (int i = 0; i < textures.size(); i++)
    {
      if ((TexturePage)textures.get(i) == t)
      {
        index = i;
        break;
      }
    }
    if (index >= 0)
    {
      selectedIndex = index;
    }
    else
    {
      System.err.printf("illegal texture selected \t\t\t\t\t@@PSDImportSetting\n");
    }
  }

  public boolean isLayoutFixed()
  {
    return layoutFixed;
  }

  /**
   * Searches pages in list order and returns the first wrapper of the given layer, or null if
   * there is none.
   */
  public LayerWrapper findRegion(PsdLayer layer)
  {
    for (int i = 0; i < textures.size(); i++)
    {
      TexturePage texture = (TexturePage)textures.get(i);
      for (LayerWrapper wrapper : texture.getDrawables())
      {
        if (wrapper.getLayer() == layer)
          return wrapper;
      }
    }
    return null;
  }

  /**
   * Returns the page holding this exact wrapper, or null if there is none.
   */
  public TexturePage findTextureOf(LayerWrapper layer)
  {
    for (int i = 0; i < textures.size(); i++)
    {
      TexturePage texture = (TexturePage)textures.get(i);
      for (LayerWrapper wrapper : texture.getDrawables())
      {
        if (wrapper == layer)
          return texture;
      }
    }
    return null;
  }

  public void requestCancel()
  {
    cancelRequested = true;
  }
  
  /**
   * busy is true only while the update runs; exceptions are printed and not rethrown.
   */
  public void updateSelectedTexture(boolean polygon)
  {
    try
    {
      busy = true;
      updateTexture(getSelectedTexture(), polygon);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      busy = false;
    }
  }


  /**
   * Works over a snapshot array; an exception stops the remaining pages but busy is still cleared.
   */
  public void updateAll(boolean polygon)
  {
    try
    {
      busy = true;
      TexturePage[] textures = getTextures();
      for (int i = 0; i < textures.length; i++)
      {
        updateTexture(textures[i], polygon);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      busy = false;
    }
  }

  /**
   * The page is laid out, previewed and marked updated before any polygon work, and polygons are
   * built only when asked.
   */
  private void updateTexture(TexturePage tex, boolean polygon)
  {
    LayerLayouter layoutMan = tex.getRenderer();
    layoutMan.layoutAll();
    layoutMan.renderPreview(false, false);
    tex.markUpdated();
    
    if (polygon)
    {
      updatePolygons(tex);
    }
  }

  public boolean isBusy()
  {
    return busy;
  }
  
  
  /**
   * Builds a MeshSettings from the stored settings, then lays out every unselected wrapper of the
   * page with it; selected wrappers are left as they are.
   */
  public void updatePolygons(TexturePage tex)
  {
    try
    {
      updating = true;
      // Clearing here drops any request made before this call; within this method the flag is read
      // once, just below, and finally clears it again.
      cancelRequested = false;
      
      PerfTimer.start("update polygon total @PSDLayoutModel");
      
      this.polygonModel = new MeshSettings();
      polygonModel.setGridSize(getThresholdAlpha());
      
      // The step is 0 when layerMargin is below 2 and 1 otherwise: a margin of 1 gives 0, and the
      // default of 10 gives 1.
      int step = getLayerMargin()<2 ? 0 : 1; 
      polygonModel.setStep(step);

      
      polygonModel.setMargin(getPolygonMargin());

      // A density of 50 gives 1/2500 = 0.0004. The square is taken in int, and a density of 0
      // gives positive infinity.
      polygonModel.setTolerance(1.0/(getPolygonDensity()*getPolygonDensity()));
      polygonModel.setScale(getPolygonDensityScale());
      polygonModel.setDepth(getPolygonMinBoundsPt());
      polygonModel.setSmoothing(getPolygonMinMargin());
      
      if (cancelRequested)
      {
        onCanceled();
        return;
      }
      // The cache is cleared before the sampler is built from the page.
      tex.clearCache();
      polygonModel.setBoundary(new ImageSampler(tex));
      
      tex.getLastUpdated();
      LayerWrapper[] wrappers = tex.getDrawables();
      
      for (int i = 0; i < wrappers.length; i++)
      {
        LayerWrapper wrapper = wrappers[i];
        
        if (wrapper.isSelected() == false)
        {
          boolean applyRegions = true;

          // Page width in units of 1024 pixels: 2048 gives 2.0 and 512 gives 0.5.
          double texSize = (tex.getWidth()/1024.0); 
          wrapper.layout(polygonModel, polygonMargin, texSize, applyRegions, polygonUpdater);
        }
      }
      
      PerfTimer.printElapsed("update polygon total @PSDLayoutModel");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      updating = false;
      cancelRequested = false;
    }
  }
  
  /**
   * Reports the selected page's scale as a percentage. A scale of 0.5 gives the title followed by
   * " : 50.00 %" and a newline, and 0.05 pads to " 5.00".
   */
  public String getUsageReport()
  {
    String tail = " ";
    
    TexturePage texture = getSelectedTexture();
    
    String result = "";

    double scale = texture.getScale();
    
    String title = Translator.tr2("CUBI-1718");
    result += String.format(title + " : %5.2f %%\n", 100* scale);

    return result;
  }

  public boolean isUpdating()
  {
    return updating;
  }

  public boolean isReimporting()
  {
    return importing;
  }

  /**
   * Null gives "[null rect]"; otherwise each field is truncated to int and padded to four places,
   * so (12.7, 3, 100, 50) gives "[  12,   3, 100,  50]".
   */
  public static String formatRect(Bounds r)
  {
    return (r == null) ? "[null rect]" : String.format("[%4d,%4d,%4d,%4d]", (int)r.x, (int)r.y, (int)r.width, (int)r.height);
  }
  
  public SourceImage_PSD getPsdImage()
  {
    return psdImage;
  }
  
  void onCanceled()
  {
    System.out.printf("canceled\t\t\t\t\t@@PSDLayoutModel\n");
  }
}
