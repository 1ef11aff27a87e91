/*
 * Turns an editor model into the binary format through ModelExporter, either in memory for
 * reloading as a Live2DQtModel with textures attached, or into a file with texture images written
 * beside it. Both public paths swap in the texture manager from extractMorphTextures when it
 * returns one, and restore the original in a finally block. The writer property
 * "KEY_TEXTURE_RESOURCES_2" lists the textures the export used, and the texture writers skip every
 * manager image not in it. File export also reports base data that was used but not exported, and
 * shows all writer strings as one warning. Failures are caught and reported by dialog.
 */
package jp.telvifen.cubism.export;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.media.opengl.GL;
import javax.swing.JOptionPane;

import jp.telvifen.Live2DQtModel;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.format.ModelExporter;
import jp.telvifen.cubism.ui.exportCpp.ExportOptions;
import jp.telvifen.cubism.ui.morphEditor.TextureExport;
import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.util.WindowUtil;
import jp.lanlanex.util.CollectionUtil;
import jp.lanlanex.util.StringUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.Profiler;
import i18n.CubismText;

public class CubismExporter {
  /**
   * Exports with fixed options: no vector output, the default format, default output off, and
   * invisible parts and sketches excluded. It then loads the bytes back as a Live2DQtModel. On any
   * failure it shows a message and returns null.
   */
  public static Live2DQtModel exportModel(final Model model, final GL gl)
      throws Exception {
    Profiler.start("export moc");
    Profiler.start("export moc1");
    TextureManager texManager = model.getTextureManager();

    // No caller reporter exists here, so null is handed to orDefault to obtain one.
    ProgressReporter pr = ProgressRunner.orDefault(null);

    try {
      ExportOptions options = new ExportOptions();
      options.setOutputVector(false);
      options.setOutputFormat(ModelExporter.defaultVersion);
      // With this false, extractMorphTextures returns null, so the model keeps its own texture
      // manager during this export.
      options.setKeepDefaultOutput(false);
      options.setOutputAllParts(false);
      options.setExcludeInvisibleParts(true);
      options.setExcludePartsSketch(true);
      options.setExportTargets(model.getExportTargetArray());

      TextureManager morphTexManager = extractMorphTextures(model, options,
          texManager);
      if (morphTexManager != null) {
        model.setTextureManager(morphTexManager);
      }

      // The 200 KiB figure is only the starting capacity; the buffer grows as the exporter writes.
      ByteArrayOutputStream bos = new ByteArrayOutputStream(200 * 1024);
      BufferedOutputStream os = new BufferedOutputStream(bos);
      ModelExporter me = new ModelExporter();

      // The workspace can be absent, so a stub resolver that finds no parameter stands in.
      ParamResolver resolver = CubismApp.workspace == null ? null
          : CubismApp.workspace.getParamResolver();
      if (resolver == null)
        resolver = new ParamResolver() {

          @Override
          public IParam findParam(ID.Param param) {
            return null;
          }

          @Override
          public void reset() {
          }
        };

      Profiler.start("write @CubismExporter");
      me.exportModel(os, model, options, resolver, pr);

      System.gc();
      Profiler.lap("write @CubismExporter");

      Profiler.start("read @CubismExporter");

      // The loader reads a copy of the bytes captured so far, so closing bos afterwards does not
      // affect it.
      BufferedInputStream bis = new BufferedInputStream(
          new ByteArrayInputStream(bos.toByteArray()));
      bos.flush();
      bos.close();

      Live2DQtModel modelImpl = Live2DQtModel.load(bis);

      Profiler.lap("read @CubismExporter");

      // The property is a raw list of the TextureImage objects the export referenced;
      // writeTextures tests membership with contains.
      writeTextures(modelImpl, (ArrayList) me.getWriter().getProperty(
          "KEY_TEXTURE_RESOURCES_2"), model.getTextureManager(), gl);

      return modelImpl;
    } catch (IOException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(CubismApp.app, CubismText
          .getText("CUBI-0036"));
      return null;
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(CubismApp.app, CubismText
          .getText("CUBI-0029"));
      return null;
    } catch (Throwable e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(CubismApp.app, CubismText
          .getText("CUBI-0030"));
      return null;
    } finally {
      model.setTextureManager(texManager);
    }
  }

  /**
   * Each manager image that the export referenced is set at its manager index, not at its rank
   * among used images, after padding to powers of two. Example: images [A,B,C] with resources
   * [A,C] set slots 0 and 2. An empty resource list sets nothing.
   */
  private static void writeTextures(Live2DQtModel model, ArrayList resources,
      TextureManager manager, GL gl) throws Exception, IOException,
      ProgressAbortedException {
    if (resources.size() <= 0)
      return;

    ArrayList images = manager.getImages();
    int imgIndex = 0;
    ArrayList convs = new ArrayList();
    for (int i = 0; i < images.size(); i++) {
      TextureImage texImage = (TextureImage) images.get(i);
      if (!resources.contains(texImage)) {
        System.err.printf(
            "not using texture :: %d\t\t\t\t\t@@CubismController\n", i);
        continue;
      }

      imgIndex++;
      BufferedImage bufImg = texImage.getImage().getBufferedImage();

      // The image is stretched to power-of-two sides before it is handed to the loaded model.
      model.setTexture(i, toPowerOfTwo(bufImg));
    }
  }

  /**
   * Same export pipeline, but it uses the caller's options and writes to the file. Texture files
   * follow, then the unexported base data check, then the warning dialog.
   */
  public static void exportToFile(final File file, final Model model,
      final ExportOptions options, ProgressReporter pr) {
    Profiler.start("export moc");
    Profiler.start("export moc1");

    TextureManager texManager = model.getTextureManager();

    try {
      pr = ProgressRunner.orDefault(pr);

      // The progress total is 4+9+8+1 = 22 units.
      pr.start(4 + 9 + 8 + 1, CubismText.getText("CUBI-0023"), false);

      TextureManager morphTexManager = extractMorphTextures(model, options,
          texManager);
      if (morphTexManager != null) {
        model.setTextureManager(morphTexManager);
      }

      System.out.printf(
          "------ export --------\t\t\t\t\t@@CubismController.exportCpp(...).new Executable() {...}\n");

      BufferedOutputStream os = new BufferedOutputStream(
          new FileOutputStream(file));

      ModelExporter me = new ModelExporter();
      pr.setStart(4 + 1);
      ParamResolver resolver = CubismApp.workspace == null ? null
          : CubismApp.workspace.getParamResolver();
      if (resolver == null)
        resolver = new ParamResolver() {

          @Override
          public IParam findParam(ID.Param param) {
            return null;
          }

          @Override
          public void reset() {
          }
        };
      me.exportModel(os, model, options, resolver, pr);
      pr.dispose4();

      Profiler.lap("export moc1");

      pr.setStep(1);
      System.gc();
      pr.setStep(1);

      pr.setStart(8);

      pr.dispose4();

      // The writer keeps the properties and warning strings gathered during exportModel, so it is
      // read only after the export finishes.
      BinaryWriter writer = me.getWriter();

      //
      // imageを元にテクスチャ画像書き出し
      // すでに描画に使用していない図形のテクスチャなどは省いてくれる
      //
      writeTextureFiles(file, (ArrayList) writer.getProperty(
          "KEY_TEXTURE_RESOURCES_2"), model.getTextureManager(),
          options);

      //
      // BaseDataが使用されていたかチェック
      //
      {
        // usingMap keys are the base data the export referenced, and expMap holds those actually
        // written. Example: using {ROOT, A, B} with exported {A} lists only B, because ROOT is
        // always skipped.
        HashMap usingMap = (HashMap) writer
            .getProperty("KEY_USING_BASE_DATA_ID_MAP");
        HashMap expMap = (HashMap) writer
            .getProperty("KEY_EXPORTED_BASE_DATA_ID_MAP");
        if (usingMap != null) {
          BaseData[] ids = (BaseData[]) CollectionUtil.keysToArray(
              usingMap, new BaseData[]{});
          ArrayList<BaseData> list = new ArrayList<BaseData>();
          for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(BaseData.ROOT))
              continue;
            if ((BaseData) expMap.get(ids[i]) == null)
              list.add(ids[i]);
          }
          if (list.size() > 0) {
            // The header goes into the writer's strings, so it appears at the top of the warning
            // dialog built below.
            writer.addString(CubismText.getText("CUBI-0564")
                + CubismText.getText("CUBI-0565"));

            for (int i = 0; i < list.size(); i++) {
              // Each entry has its own try, so one failed lookup does not drop the rest of the
              // report.
              try {
                IDa bd = list.get(i);
                IBaseDataCreator creator = ModelUtil.getBaseDataCreator(
                    model, bd);
                PartsData parts = ModelUtil.findPartsOf(
                    model, (ID) bd);

                // A missing creator gives an empty caption, and a missing parts entry gives a
                // fixed fallback text.
                String caption = creator == null ? "" : creator
                    .getLocalName();
                String caption2 = parts == null ? CubismText
                    .getText("CUBI-0566") : " \t@" + parts.getLocalName();

                writer.addString(String
                    .format("    %15s [%15s] %15s", caption,
                        bd, caption2));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }
      }

      //
      // 警告を表示する
      //
      {
        // Each string is split on line breaks and every piece gets a trailing newline. Example:
        // "a\nb\n" splits into "a" and "b" and adds "a\nb\n", because split drops trailing empty
        // pieces.
        String[] strs = writer.getStrings();
        if (strs.length > 0) {
          String text = "";
          for (int i = 0; i < strs.length; i++) {
            String[] strs2 = strs[i].split("\n");
            for (int i2 = 0; i2 < strs2.length; i2++) {
              text = text + strs2[i2] + "\n";
            }
          }
          StringUtil.showText(CubismText.getText("CUBI-0567"), text, true,
              Color.red);
        }
      }

    } catch (IOException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(CubismApp.app, CubismText
          .getText("CUBI-0036"));
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(CubismApp.app, CubismText
          .getText("CUBI-0029"));
    } catch (Throwable e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(CubismApp.app, CubismText
          .getText("CUBI-0030"));
    } finally {
      // This runs on success and failure alike, so progress always ends and the original manager
      // always returns.
      pr.markFinished();
      model.setTextureManager(texManager);
    }

    Profiler.lap("export moc");
  }

  /**
   * モデルでテクスチャを参照していたとき、テクスチャ画像を書き出す
   * @throws Exception
   * @throws IOException
   * @throws ProgressAbortedException
   */
  private static void writeTextureFiles(final File file,
      final ArrayList resources, final TextureManager manager,
      final ExportOptions options) throws Exception, IOException,
      ProgressAbortedException {
    // With no referenced textures, nothing is written and the count check below is skipped too.
    if (resources.size() <= 0)
      return;// 描画にテクスチャを使用していない場合

    // The chosen export target decides which per-image export settings apply.
    ExportTarget target = options.getExportTarget();

    String baseName = FileUtil.getBaseName(file);

    ArrayList images = manager.getImages();
    int imgIndex = 0;
    for (int i = 0; i < images.size(); i++) {
      final TextureImage texImage = (TextureImage) images.get(i);
      if (resources.contains(texImage)) {
        TextureExport export = texImage.findExport(target);

        TextureExportEnt[] exportEnts = export.getEntries();
        // An image with no entries of its own falls back to the default export list of its target.
        if (exportEnts == null) {
          exportEnts = (TextureExportEnt[]) export.getTarget()
              .getDefaultTextureExports().toArray(new TextureExportEnt[0]);
        }
        for (int i2 = 0; i2 < exportEnts.length; i2++) {
          TextureExportEnt ent = exportEnts[i2];
          String ename = ent.getExportPath();
          int exportSize = ent.getExportSize();
          // imgIndex is the rank among referenced images and i is the manager index. Example:
          // manager [A,B,C] with resources [A,C] gives C imgIndex 1 and i 2.
          String path = TextureImage.fillTemplate(ename, baseName, imgIndex,
              i, texImage.getTextureName(), exportSize, target.getName());

          // Paths resolve against the output file's directory, and prepareFile runs before the
          // image is written.
          File expfile = new File(file.getParentFile(), path);
          FileUtil.prepareFile(expfile);

          BufferedImage bufImg = texImage.getImage().getBufferedImage();
          // Each entry resizes from the source image, so entries with different sizes do not
          // affect one another.
          bufImg = resizeImage(bufImg, exportSize);
          ImageUtil.writeImage(bufImg, expfile, 1f, true, null);
        }
        // The rank advances once per image, after all of its entries, so every entry of one image
        // shares the same imgIndex.
        imgIndex++;
      } else {
        System.err.printf(
            "not using texture :: %d\t\t\t\t\t@@CubismController\n", i);
        continue;
      }

    }

    // A referenced resource that is not in the manager leaves imgIndex short of the resource
    // count. That case gets a dialog and an exception.
    if (imgIndex < resources.size()) {
      JOptionPane.showMessageDialog(WindowUtil.getLastWindow(), CubismText
          .getText("CUBI-0568"));

      throw new Exception(CubismText.getText("CUBI-0569"));
    }
  }

  /**
   * Scales the image so that its longer side becomes the given size.
   * @return null when shrinking is not by a power of two
   */
  private static BufferedImage resizeImage(BufferedImage srcImg, int size) {
    // The longer side becomes size and the other side keeps the aspect ratio with truncation.
    // Example: 1024x512 at size 256 gives 256x128.
    int srcW = srcImg.getWidth(), srcH = srcImg.getHeight();
    int w, h;
    if (srcW > srcH) {
      w = size;
      h = size * srcH / srcW;
    } else {
      h = size;
      w = size * srcW / srcH;
    }
    // Square images take the else branch above, and src is the longer side.
    int src = srcW > srcH ? srcW : srcH;
    int dst = size;

    if (src == dst) {
      // do nothing
      return srcImg;
    } else if (src < dst) {
      BufferedImage bufImg = new BufferedImage(w, h,
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = (Graphics2D) bufImg.createGraphics();
      GraphicsUtil.applyQualityHints(g2d);

      g2d.drawImage(srcImg, 0, 0, w, h, null);
      g2d.dispose();

      return bufImg;
    }

    double vdst;
    int count = 0; // ２分のいくつの大きさか

    // The ratio is halved until it is no longer above 1, and count records the halvings. Example:
    // 2048 to 512 gives 4, 2, 1, so count is 2. 1536 to 512 gives 3, 1.5, 0.75, which is not 1, so
    // a dialog appears and null is returned.
    vdst = (double) src / dst;
    while (vdst > 1.0) {
      vdst = (double) vdst / 2;
      count++;
    }

    if (vdst != (double) 1.0) {
      JOptionPane.showMessageDialog(WindowUtil.getLastWindow(), CubismText
          .getText("CUBI-0570")
          + src + " >> " + dst);
      return null;
    }

    // In total the image is halved count times, once before the loop and count-1 times inside it.
    if (count > 0) {
      srcImg = ImageUtils.halveImage(srcImg);
      for (int i = 1; i < count; i++) {
        srcImg = ImageUtils.halveImage(srcImg);
      }
    }

    return srcImg;
  }

  /**
   * Each side rounds up on its own to the next power of two. Example: 300x200 becomes 512x256, and
   * 256x256 is returned unchanged.
   */
  private static BufferedImage toPowerOfTwo(BufferedImage bufImg) {
    int w = bufImg.getWidth(), h = bufImg.getHeight();
    int w2 = 1, h2 = 1;
    for (; w2 < w; w2 *= 2)
      ;// 2^n
    for (; h2 < h; h2 *= 2)
      ;

    if (w == w2 && h == h2) {
      // already a power of two
    } else {
      BufferedImage bufImg2 = bufImg;
      bufImg = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = (Graphics2D) bufImg.createGraphics();
      GraphicsUtil.applyQualityHints(g2d);
      // The source is stretched over the whole new canvas rather than padded.
      g2d.drawImage(bufImg2, 0, 0, w2, h2, null);
      g2d.dispose();

      // Only the width before and after is logged.
      System.out
          .printf(
              "texture resized %d -> %d\t\t@@CubismController.exportCpp()\n",
              bufImg2.getWidth(), w2);
    }

    return bufImg;
  }

  /**
   * Collects the textures used by morph draw data of visible parts.
   * @return null = do nothing
   */
  private static TextureManager extractMorphTextures(Model model,
      ExportOptions options, TextureManager dstTexManager) {
    TextureManager myManager = null;
    if (options.isKeepDefaultOutput()) {
      ArrayList<TextureImage> texList = new ArrayList<TextureImage>();
      {
        PartsData[] partsArr = model.getPartsArray();
        for (int i = 0; i < partsArr.length; i++) {
          PartsData parts = partsArr[i];
          if (parts.isVisible() == false)
            continue;// idが非表示ならtexを保持しない

                DrawDataCreator[] darr = parts.getDrawDataArray();
                for (int i2 = 0; i2 < darr.length; i2++) {
                    DrawDataCreator drawCreator = darr[i2];
                    IInterpolatable key = ModelUtil.toInterpolatable(drawCreator.getInterpolatable());

                    if (key instanceof DDMorph) {
                        DDMorph morph = (DDMorph) (key);
                        TextureImage texture = morph.getTextureImage();
                        // The contains check avoids duplicates. A texture skipped for an invisible
                        // draw can still be added by a later visible draw that uses it.
                        if (!texList.contains(texture)) {
                            if (parts.isInvisibleId(darr[i2].getDrawData())) {
                                System.out.printf("skip invisible draw\t\t\t\t\t@@CubismController\n");
                            } else {
                                texList.add(texture);
                            }
                        }
                    }
                }
            }

        /**
         * テクスチャ情報をmanagerにセットします
         */
        {
            // The new manager follows dstTexManager's image order, not texList's. Textures not in
            // dstTexManager are left out.
            myManager = new TextureManager();

            ArrayList images = dstTexManager.getImages();
            for (int i = 0; i < images.size(); i++) {
                TextureImage image = (TextureImage) images.get(i);
                if (texList.contains(image)) {
                    myManager.ensureImage(image);
                }
            }
        }
      }

    }

    return myManager;
  }

}
