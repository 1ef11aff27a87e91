/*
 * Links a movie file and, when needed, a copy of it in the cache's movie-copy folder, and opens
 * whichever of the two should play. read restores the saved copy path or settles on a copy through
 * QuickTimeSupport, and shares the user's choice with later reads through the reader. chooseFile
 * does the same when the user picks a replacement file. loadResource closes any open movie and
 * opens a new one through openMovie, which prefers the copy over the original. movie and loaded
 * are transient and start unset, so load must run before getMovie returns a movie.
 */
package jp.lanlanex.movie.track.resource;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.CacheManager;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.clip.EmptyMovie;
import jp.lanlanex.movie.base.javasound.JavaSoundFile;
import jp.lanlanex.movie.base.javasound.JavaSoundMovie;
import jp.lanlanex.movie.quicktime.QuickTimeCheck;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.movie.quicktime.ReplaceChoice;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Res_Linked_QTClone extends ARes_File {

  /**
   * Copy that is opened instead of getFile() when set; null means the original file is played.
   */
  File cloneFile;

  transient MovieBase movie;
  transient boolean loaded = false;


  public Res_Linked_QTClone() {
  }

  public Res_Linked_QTClone(File file, File clone) {
    super(file);
    cloneFile = clone;
  }


  @Override
  public void unload() {
    if (movie != null) {
      movie.close();
        movie = null;
      loaded = false;
    }
  }

  @Override
  public boolean chooseFile(ResourceContext c) throws FileNotFoundException, MovieException {
    JFileChooser jfcFile = FileChooserUtil.getSharedChooser();
    FileChooserUtil.setupChooser(jfcFile, ReleaseNotes.movieFilter, this.getFile().getName());
    jfcFile.setCurrentDirectory(getFile().getParentFile());
    jfcFile.setDialogTitle(getMissingFileMessage());
    int ret = FileChooserUtil.showOpen(c.getFrame(), jfcFile);
    if (ret == JFileChooser.APPROVE_OPTION) {
      File file = jfcFile.getSelectedFile();
      // Picking the file that is already linked, or one that is missing, changes nothing and
      // returns false.
      if (file.exists() && !this.getFile().equals(file)) {
        ReplaceChoice[] choice = new ReplaceChoice[1];
        // resolveConflict returns the file to play: the picked file itself, a copy in the copy
        // folder, or null when the user cancels.
        File realFile = QuickTimeSupport.resolveConflict(c.getFrame(), CacheManager.getInstance().getMovieCopyFolder(), file, choice);
        if (realFile == null) { return false; }

        setFile(file);
        // A result equal to the picked file means no copy was made, so any earlier copy link is
        // dropped.
        this.cloneFile = (file.equals(realFile) ? null : realFile);
        loadResource(c);
        return true;
      }
    }
    return false;
  }

  @Override
  public void read(XsReader reader, Element e) throws XmlSerializeException {
    super.read(reader, reader.getSuperElement(e));
    try {
      // When isCopyNeeded is true for the original, the saved cloneFile element is not read at all
      // and cloneFile keeps its current value.
      if (QuickTimeCheck.isCopyNeeded(this.getFile())) { return; }
      File readFile = (File) reader.readObject(e, "cloneFile");
      // A saved copy is reused only if it still exists and has the original's byte length; e.g. an
      // original of 1000 bytes with a copy of 999 bytes drops the copy, and the choice below is
      // made again.
      if (readFile != null && readFile.exists() && readFile.length() == getFile().length()) {
        this.cloneFile = readFile;
      }
      if (this.cloneFile == null) {
        // The choice lives in the reader's shared map, so one answer covers every later resource
        // in the same read; it starts as NOT_SELECTED.
        ReplaceChoice choice = (ReplaceChoice) reader.getShared("XS_KEY_QT_CLONE_FILE", ReplaceChoice.NOT_SELECTED);
        File dir = CacheManager.getInstance().getMovieCopyFolder();
        switch (choice) {
        case REPLACE_ALL: {
          // Makes a fresh copy without asking, under a unique name in the copy folder.
          File clone = QuickTimeSupport.makeUniqueFile(dir, this.getFile());
          QuickTimeSupport.copyFileWithDialog(GuiUtils.getActiveWindow(), this.getFile(), clone);
          this.cloneFile = clone;
          break;
        }
        case SKIP_ALL: {
          this.cloneFile = null;
          break;
        }
        case NOT_SELECTED:
        default: {
          ReplaceChoice[] resultChoice = new ReplaceChoice[1];
          this.cloneFile = QuickTimeSupport.resolveConflict(GuiUtils.getActiveWindow(), dir, this.getFile(), resultChoice);
          // CANCEL aborts the whole read; the CancelException is wrapped into the XmlSerializeException
          // below.
          if (resultChoice[0] == ReplaceChoice.CANCEL) { throw new CancelException();}
          // Storing the answer makes REPLACE_ALL or SKIP_ALL apply to later resources; any other
          // stored answer leads back to this branch, which asks again.
          reader.putShared("XS_KEY_QT_CLONE_FILE", resultChoice[0]);
          break;
        }
        }
      }
    } catch (Exception ex) {
      // Any failure, including the copy dialog, leaves no copy linked before the error is passed
      // on.
      this.cloneFile = null;
      ex.printStackTrace();
      throw new XmlSerializeException(ex);
    }
  }

  @Override
    public void write(XsWriter writer, Element e) {
    super.write(writer, writer.addSuper(e));
    writer.writeObject(e, "cloneFile", this.cloneFile);
  }


  public MovieBase getMovie() {
    // Before loading, developer mode throws; otherwise the possibly null movie is returned.
    if (!isMovieLoaded() && DebugUtil.isDeveloperMode()) {
      throw new RuntimeException(Translator.tr2("CUBI-1377") + loaded);
    }
    return movie;
  }

  @Override
  public boolean isLoaded() { return loaded;}

  @Override
  public void load(ResourceContext rc) throws FileNotFoundException, MovieException {
    if (loaded) { return;}
    loadResource(rc);
  }

  @Override
    protected void loadResource(ResourceContext c) throws FileNotFoundException, MovieException {
    // loaded is set before opening, so a failed open still counts as loaded and load will not
    // retry; reload forces a new attempt.
    this.loaded = true;
    if (movie != null) movie.close();
    // Clearing movie is needed because openMovie returns an existing movie unchanged; without this
    // the movie just closed would come back.
    movie = null;
    movie = openMovie();
    // Only reached when openMovie succeeds, so a failed open leaves the version unchanged.
    key.advance();
  }


  public MovieBase openMovie() throws FileNotFoundException, MovieException {
    try {
      if (movie != null) { return movie;}
      File file = cloneFile != null ? cloneFile : getFile();
      if (!file.exists()) { throw new FileNotFoundException(file.getAbsolutePath());}
      System.out.printf("load movie : %s\n", file.getAbsolutePath());
      // Backends are tried in order: QuickTime when available, then JavaSound for files it
      // supports, and otherwise an empty movie instead of an error.
      if (QuickTimeCheck.isQuickTimeAvailable()) {
        return QuickTimeSupport.loadMovie(file);
      }
      if (JavaSoundFile.isSupported(file)) {
            JavaSoundFile clip = JavaSoundFile.loadFromUrl(file.toURI().toURL(), true);
            return new JavaSoundMovie(clip);
      }
      return new EmptyMovie();
    } catch (FileNotFoundException e) {
      throw e;
    } catch (MovieException e) {
      throw e;
    } catch (Exception ex) {
      throw new MovieException(ex);
    }
  }


  @Override
  public void reload(ResourceContext c) throws FileNotFoundException, MovieException {
    loadResource(c);
  }

  @Override
  public boolean isMovieLoaded() {
    if (movie != null) { return true;}
    return false;
  }


  @Override
  public boolean exists() {
    // Beyond the base check, a link without an existing copy counts as missing unless isCopyNeeded
    // is true for the original.
    if (!super.exists()) { return false;}
    if (QuickTimeCheck.isCopyNeeded(getFile())) { return true;}
    if (cloneFile != null && cloneFile.exists()) { return true;}
    return false;
  }

  @Override
  public Object getContent() {
    return getMovie();
  }

}
