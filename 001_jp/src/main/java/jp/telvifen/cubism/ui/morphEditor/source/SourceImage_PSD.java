/*
 * Represents a PSD file as a source image: a file reference, optionally the file's raw bytes, a
 * list of layer regions and an editable transform. write stores the file twice, as a path relative
 * to the project file's folder and as a canonical path; read resolves both and prefers the
 * relative one when it names an existing file. copyWith builds a new image, clones each region
 * into it and re-points the clones at the new owner. It stores the copy mode's result as the new
 * image's counterpart, which copy() later returns.
 */
package jp.telvifen.cubism.ui.morphEditor.source;

import a.Translator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.copy.Copyable;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * PSDファイルを表す
 */
public class SourceImage_PSD implements ISourceImage {

  private static final long serialVersionUID = 1;

  File file;
  boolean embedBytes;

  /**
   * Filled by the constructor only when embedding is requested and the file exists; read replaces
   * it with whatever was stored.
   */
  byte[] psdBytes;

  /**
   * Untyped list whose elements are cast to SourceRegion_PSDLayer by copyFrom and getLayers, so it
   * must hold only that type.
   */
  ArrayList regions = new ArrayList();

  // for editing SRT
  AffineMatrix transform = new AffineMatrix();

  // if copied
  SourceImage_PSD counterpart = null;

  public SourceImage_PSD() {
  }

  public SourceImage_PSD(File file, boolean embedBytes) {
    this.file = file;
    this.embedBytes = embedBytes;
    // A read failure is only printed, and psdBytes stays null.
    if (embedBytes && file.exists()) {
      try {
        psdBytes = FileUtil.readBytes(file);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public boolean isEquivalentTo(ISourceImage other) {
    if (!(other instanceof SourceImage_PSD)) {
      return false;
    }
    SourceImage_PSD a = this;
    SourceImage_PSD b = (SourceImage_PSD)other;

    // Files are compared by absolute path, with a null file counted as the empty string, so two
    // images without files pass this check.
    if (!(a.file != null ? a.file.getAbsolutePath() : "")//
        .equals(b.file != null ? b.file.getAbsolutePath() : "")) {
      return false;
    }

    if (!a.transform.equals(b.transform)) {
      return false;
    }

    // Layers are compared pairwise in list order, so the same layers in a different order are not
    // equivalent.
    SourceRegion_PSDLayer[] layersA = a.getLayers();
    SourceRegion_PSDLayer[] layersB = b.getLayers();

    if (layersA.length != layersB.length) {
      return false;
    } else {
      for (int i = 0; i < layersA.length; i++) {
        if (!layersA[i].isEquivalentTo(layersB[i])) {
          return false;
        }
      }
    }

    return true;
  }

  @Override
  public void write(XsWriter writer, Element elem) {
    // read gates sourceRegions on version 1001 and transform on version 1002, so this number must
    // rise whenever a field is added.
    int version = 1002;
    writer.writeVersion(elem, version);
    writer.writeObject(elem, "relativePSDPath",
        relativePathOf(FileUtil.getParentDir(writer.getBaseFile()), file));
    writer.writeObject(elem, "psdPath", toCanonicalPath(file));
    writer.writeObject(elem, "psdBytes", psdBytes);
    writer.writeObject(elem, "sourceRegions", regions);
    writer.writeObject(elem, "transform", transform);
  }

  @Override
  public void read(XsReader reader, Element elem) {
    try {
      int version = reader.readVersion(elem);

      String sRelativePSDPath =
          (String)reader.readObject(elem, "relativePSDPath");
      String sPSDPath = (String)reader.readObject(elem, "psdPath");
      psdBytes = (byte[])reader.readObject(elem, "psdBytes");

      // Data written by older versions lacks these fields, and the list and matrix keep their
      // initial values.
      if (version >= 1001) {
        regions = (ArrayList)reader.readObject(elem, "sourceRegions");
      }
      if (version >= 1002) {
        transform = (AffineMatrix)reader.readObject(elem, "transform");
      }

      // The relative path is taken from the folder of the project file being read (from the
      // working folder when the project is not a file).
      File projectFile = UtURL.toFile(reader.getSourceUrl());
      File relPSDPath = (sRelativePSDPath == null ? null : FileUtil.resolveFile(
          projectFile == null ? null : FileUtil.getParentDir(projectFile), sRelativePSDPath));
      // Any failure from here on, including a null stored path, reaches the Throwable handler
      // below, which only prints it.
      File psdPath = new File(sPSDPath);

      // A stored relative path wins only when it names an existing file (an empty one names the
      // project folder). Otherwise the stored canonical path is used, and its existence is not
      // checked.
      if (relPSDPath != null && relPSDPath.isFile()) {
        this.file = relPSDPath;
      } else {
        this.file = psdPath;
      }
    } catch (Throwable t) {
      System.err.printf(
          "failed to load PSD source file info : %s\t\t\t\t\t@@SourceImage_PSD\n", t);
    }
  }

  /**
   * Returns "" for a null target and null when the relative path cannot be computed, so callers
   * must accept both.
   */
  public static String relativePathOf(File baseDir, File target) {
    try {
      if (target == null) {
        return "";
      } else {
        return FileUtil.getRelativePath(baseDir, target);
      }
    } catch (Exception e) {
      System.out.printf(
          "failed to get relative path : %s\t\t\t\t\t@@SourceImage_PSD\n", target);
      return null;
    }
  }

  /**
   * Returns "" for a null file. If canonicalization throws IOException, it falls back to the plain
   * absolute path.
   */
  public static String toCanonicalPath(File file) {
    try {
      if (file == null) {
        return "";
      } else {
        return file.getCanonicalFile().getAbsolutePath();
      }
    } catch (IOException e) {
      System.out.printf(
          "failed to get canonical path : %s\t\t\t\t\t@@SourceImage_PSD\n", file);
      return file.getAbsolutePath() + "";
    }
  }

  /**
   * The copy is filled before opt.apply runs, so the mode sees a complete copy; the result is
   * stored on the copy, not on this image.
   */
  public SourceImage_PSD copyWith(CopyMode opt) {
    SourceImage_PSD ans = new SourceImage_PSD();
    ans.copyFrom(this, opt);

    ans.counterpart = (SourceImage_PSD)opt.apply(this, ans);

    return ans;
  }

  public void copyFrom(Copyable c, CopyMode opt) {
    SourceImage_PSD src = (SourceImage_PSD)c;

    // Requires src.file to be non-null. The byte array is shared with the source, not duplicated.
    this.file = new File(src.file.getAbsolutePath());
    this.embedBytes = src.embedBytes;
    this.psdBytes = src.psdBytes;

    // Each region is cloned and re-pointed at this image; otherwise the clones would still report
    // the source image as their owner.
    this.regions.clear();
    for (int i = 0; i < src.regions.size(); i++) {
      SourceRegion_PSDLayer r = (SourceRegion_PSDLayer)src.regions.get(i);
      SourceRegion_PSDLayer r2 = r.copyWith(opt);
      r2.setSourceImage(this);
      this.regions.add(r2);
    }
  }

  public SourceImage_PSD getCounterpart() {
    return counterpart;
  }

  @Override
  public String getName() {
    // An image with no file shows a translated placeholder name.
    if (file == null) {
      return Translator.tr2("CUBI-1757");
    }
    return file.getName();
  }

  public void addRegion(SourceRegion_PSDLayer region) {
    this.regions.add(region);
  }

  /**
   * Returns a new array each call, so changing the array does not change the region list.
   */
  public SourceRegion_PSDLayer[] getLayers() {
    return (SourceRegion_PSDLayer[])regions
        .toArray(new SourceRegion_PSDLayer[0]);
  }

  public void removeRegion(ISourceRegion r) {
    // Removal uses equals; removing a region that is not in the list only logs a message.
    if (!regions.remove(r)) {
      System.err
          .printf("failed to removeSourceRegion(r) from SourceImage (not child region)\t\t\t\t\t@@SourceImage_PSD\n");
    }
  }

  public void concatTransform(AffineMatrix srt) {
    // Mutates the current matrix object in place, which may be the same object a caller passed to
    // setTransform.
    transform.preConcatenate(srt);
  }

  @Override
  public void setTransform(AffineMatrix srt) {
    // Stores the caller's matrix itself, so later concatTransform calls also change the caller's
    // object.
    this.transform = srt;
  }

  @Override
  public AffineMatrix getTransform() {
    return transform;
  }

  @Override
  public String toString() {
    return String.format("PSD : %s (%08X)", getName(), hashCode());
  }

  @Override
  public Copyable copy() {
    // Returns null unless this instance received a counterpart when it was created by copyWith.
    return getCounterpart();
  }

  @Override
  public ISourceRegion[] getRegions() {
    return getLayers();
  }

  public Copyable createCopy(CopyMode opt) {
    return copyWith(opt);
  }

}
