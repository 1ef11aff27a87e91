/*
 * Adds media from files, dialogs or loaded projects to the current document as tracks, and
 * registers the backing resources in the project. Each file-based import first looks up an
 * existing resource for the file and reuses it; otherwise it builds a new one and registers it
 * with registerResource, which also refreshes the asset list. The dummyAdd flag registers a
 * resource without creating a track. Every track is inserted through addTrack, which places it at
 * the cursor frame, makes its ID unique, records the insertion as an undoable group edit and
 * selects it. reloadModels reloads or swaps the resources of the selected model tracks.
 */
package jp.telvifen.anime.ctrl;

import i18n.CubismText;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.telvifen.anime.AnimeAppController;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.AnimeConstants;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.L2DAnimeProject;
import jp.telvifen.cubism.ui.free.ModelLimitChecker;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.design.layer.core.text.TextLayerEditor;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.io.UtFileChooser;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.media.javaSound.SoundFile;
import jp.lanlanex.movie.quicktime.QuickTimeHelper;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.MvTrack_Image;
import jp.lanlanex.movie.track.MvTrack_JavaSoundTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.MvTrack_QuickTime;
import jp.lanlanex.movie.track.MvTrack_Scene2;
import jp.lanlanex.movie.track.MvTrack_Text;
import jp.lanlanex.movie.track.TrackID;
import jp.lanlanex.movie.track.TrackIdAssigner;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Embeded_Model;
import jp.lanlanex.movie.track.resource.Res_Linked_Image;
import jp.lanlanex.movie.track.resource.Res_Linked_Model;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.lanlanex.movie.track.resource.Res_Linked_Scene;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.ui.edit.EditSelector;
import jp.lanlanex.movie.ui.view.TrackClipboard;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializer;

public class MediaTrackController
{
	AnimeAppController	owner;
	AnimeAppModel		app;

	public MediaTrackController(AnimeAppModel app,AnimeAppController owner)
	{
		this.app   	= app;
		this.owner	= owner;
	}
	
	//------------------------------------------------
	// Images
	//------------------------------------------------
	
	public void addImageFile(File imageFile,boolean dummyAdd)
	throws FileNotFoundException
	{
		try
		{
			// Looks up the resource already bound to this file, so importing the same image twice
			// shares one resource.
			IResourceRef r = app.getProject().getResourceManager().findByFile(imageFile);
			if(r!=null)
			{
				// exists
				if(!dummyAdd)
				{
					createImageTrack(r.getName(),r);
				}
			}
			else
			{
				// The file is checked only when a new resource is needed. FileNotFoundException is
				// rethrown to the caller; any other failure is shown as a dialog with the path.
				FileUtil.checkFile(imageFile);
	
				r = new Res_Linked_Image(imageFile);

				// The track is created before the resource is registered, so if track creation
				// throws, the resource is not registered.
				if(!dummyAdd) createImageTrack(r.getName(),r);
				registerResource(r);
			}
		}
		catch(FileNotFoundException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(app.getFrame()
					, CubismText.getText("CUBI-0053") + imageFile.getAbsolutePath());
		}
	}

	public void createImageTrack(String trackName,IResourceRef ref)
	throws Exception
	{
		// entity 
		MvMovieInfo info = app.getCurrentDoc().getMovieInfo();
		
		// Tracks are centred on the movie frame; for example, a 1920x1080 movie gives an origin of
		// (960, 540).
		UndoablePoint origin = new UndoablePoint(info.getWidth()/2,info.getHeight()/2);
		
		MvTrack_Image track = new MvTrack_Image();
		track.setup(ref, info, origin);
		
		addTrack(track, trackName);
	}

	//------------------------------------------------
	// scene
	//------------------------------------------------
	public void createSceneTrack(String trackName,IResourceRef ref)
	throws Exception
	{
		try
		{
			MvScene entity = (MvScene) ref.getModel();

			MvTrack_Scene2 track = null;
			// The origin is the centre of the scene's own canvas, not of the current movie.
			// Exceptions are printed and not rethrown.
			double dx = entity.createImageCanvas().getWidth();
			double dy = entity.createImageCanvas().getHeight();
			track = new MvTrack_Scene2(entity, new UndoablePoint(dx*0.5, dy*0.5));
			
			addTrack(track, trackName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Works like createSceneTrack, but takes the scene object directly instead of reading it from
	 * a resource.
	 */
	public void createSceneTrackFrom(String trackName,MvScene reference)
	throws Exception
	{
		try
		{
			MvScene entity = reference;

			MvTrack_Scene2 track = null;
			double dx = entity.createImageCanvas().getWidth();
			double dy = entity.createImageCanvas().getHeight();
			track = new MvTrack_Scene2(entity, new UndoablePoint(dx*0.5, dy*0.5));
			
			addTrack(track, trackName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//------------------------------------------------
	private void addTrack(IMvTrack track, String trackName)
	{
		L2DAnimeDoc		doc		= app.getCurrentDoc();
		final MvScene	scene	= doc.getScene();

		// New tracks start at the frame under the edit cursor.
		track.setStart(doc.getSelector().getCursor().getFrame());
		track.setName(trackName);
		// The ID is seeded from the name and then made unique within the scene, so several tracks
		// may share a display name.
		track.setId(new TrackID(trackName));
		TrackIdAssigner.assignUniqueIds(doc.getScene(),track);
		
		GroupUndoableEdit	compEdit = new GroupUndoableEdit();

		compEdit.addEdit(TrackClipboard.addTrackEdit(scene.getRootTrack(),track));
		
		// firecEvent
		scene.fireSceneEvent(this, scene, 4, false);

		// add undoEdit
		doc.getUndoManager().addEdit(compEdit);

		// listen undoEdit (firecEvent when undo / redo)
		compEdit.addListener(new UndoEditListener()
		{
			// The scene event is fired again whenever the edit changes state, so views follow undo
			// and redo of the insertion.
			@Override
			public void onStateChanged(UndoStateEvent e)
			{
				scene.fireSceneEvent(this,scene, 4, false);
			}
		});		
		
		// select added track
		EditSelector selector = doc.getEditor();
		// The selection changes are bracketed by suspend and resume on the undo manager for
		// compEdit.
		doc.getUndoManager().suspend(compEdit);
		selector.clearSelection();
		selector.selectTrack(track);
		selector.selectIndex(0);
		doc.getUndoManager().resume(compEdit);
	}

	//------------------------------------------------
	// Group
	//------------------------------------------------
	
	public void addGroupTrack(Component msgParent)
	{
		// A cancelled dialog returns null and adds nothing.
		String trackName = JOptionPane.showInputDialog(app.getFrame(), CubismText.getText("CUBI-0054"),CubismText.getText("CUBI-0055"));
		
		if(trackName!=null)
		{
			MvMovieInfo info = app.getCurrentDoc().getMovieInfo();
			// The last argument is fps*3.0 cast to int, which truncates; 29.97 fps gives 89.
			IMvTrack track = MvTrack_Group.create(new TrackID(trackName),trackName, info.getWidth(),info.getHeight(), (int)(info.getFps()*3.0));
			addTrack(track, trackName);
		}
	}
	
	//------------------------------------------------
	// Text
	//------------------------------------------------

	public void addTextTrack(String text,boolean showDialog)
	{
		// app.textLayer holds the template left by the previous text track, and is null before the
		// first one.
		TextLayer 		textLayer = app.textLayer;
		
		
		// With no template, the saved text settings file is loaded if present; load errors are
		// printed, and TextLayer.create is the fallback. A null text becomes "Hello" on every
		// path.
		if(textLayer==null)
		{
			//-- textLayer=null -> restore textSetting
			try
			{
				File textSettingFile = AnimeConstants.getTextSettingFile();
				if(textSettingFile.exists())
				{
					textLayer = 
						(TextLayer) XmlSerializer.loadFile(textSettingFile);
					textLayer.setText(text==null? "Hello" : text);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if(textLayer==null)
			{
				textLayer = TextLayer.create(text==null? "Hello" : text);
			}
		}
		else
		{
			textLayer.setText(text==null? "Hello" : text);
		}
		
		
		//-- prompt edit
		if(showDialog)
		{
			TextLayerEditor layerEditor = new TextLayerEditor(); 
			
			boolean ok = layerEditor.edit(app.getFrame(), textLayer);
			// Cancelling the editor aborts before any track is made.
			if(!ok)
			{
				return;
			}
		}

		// entity 
		MvMovieInfo info = app.getCurrentDoc().getMovieInfo();
		UndoablePoint origin = new UndoablePoint(info.getWidth()/2,info.getHeight()/2);
		
		MvTrack_Text track = new MvTrack_Text(textLayer,info,origin);
		String name = track.getLayer().getText();
		// Names longer than 10 characters are cut and marked; "Good morning" (12 characters)
		// becomes "Good morni..".
		if(name.length()>10)
		{
			name = name.substring(0, 10) + "..";
		}
		addTrack(track,name);
		
		// finish
		try
		{
			// A duplicate becomes the template for the next text track. If duplicating fails, the
			// template is cleared and the next call starts from the settings file again.
			app.textLayer = textLayer.duplicate();
		}
		catch (UndoStateException e)
		{
			e.printStackTrace();
			app.textLayer = null;
		}
	}
	//------------------------------------------------
	// QuickTime
	//------------------------------------------------

	public void addMediaFile(File qtFile,boolean dummyAdd)
	throws FileNotFoundException
	{
		// QuickTime handles any file when it is available; otherwise only file types SoundFile
		// supports are accepted.
		if(QuickTimeSupport.isAvailable())
		{
			addQuickTimeFile(qtFile,dummyAdd);
		}
		else if(SoundFile.isSupported(qtFile))
		{
			addSoundFile(qtFile,dummyAdd);
		}
		else
		{
			JOptionPane.showMessageDialog(UtGui.getLastWindow(), CubismText.getText("CUBI-0056"));
		}
	}
	
	public void addSoundFile(File audioFile,boolean dummyAdd)
	throws FileNotFoundException
	{
		try
		{
			IResourceRef r = app.getProject().getResourceManager().findByFile(audioFile);
			if(r!=null)
			{
				// exists
				if(!dummyAdd)
				{
					createSoundTrack(r.getName(),r);
				}
			}
			else
			{
				// The second argument is null here, unlike the QuickTime path, which may pass a
				// separately prepared file.
				r = new Res_Linked_QTClone(audioFile,null);
				if(!dummyAdd) createSoundTrack(r.getName(),r);
				registerResource(r);
			}
		}
		catch(FileNotFoundException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// QuickTimeSupport.handleError gets the first chance to report the error; a generic
			// message is shown only when it returns false.
			if(!QuickTimeSupport.handleError(e,CubismText.getText("CUBI-0057")) )
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(app.getFrame(), CubismText.getText("CUBI-0053") + audioFile.getAbsolutePath());
			}
		}
	}
	
	public void addQuickTimeFile(File qtFile,boolean dummyAdd)
	throws FileNotFoundException
	{
		try
		{
			IResourceRef r = app.getProject().getResourceManager().findByFile(qtFile);
			if(r!=null)
			{
				// already exists
				if(!dummyAdd)
				{
					createQuickTimeTrack(r.getName(),r);
				}
			}
			else
			{
				// new QuickTime
				File embedded = null;

				// A null result from prepareMedia leaves nothing created or registered.
				embedded = QuickTimeHelper.prepareMedia(app.getFrame(), app.getSettings().getProfile(), qtFile);
				
				if(embedded!=null)
				{
					// When preparation returns the source file itself, no separate actual file is
					// stored. Otherwise the resource keeps both the source file and the prepared
					// file.
					File actualFile = embedded.equals(qtFile)?
							null : embedded;
					
					r = new Res_Linked_QTClone(qtFile,actualFile);
					
					if(!dummyAdd)
					{
						createQuickTimeTrack(r.getName(),r);
					}

					registerResource(r);
				}
			}
			
			return;
		}
		catch(FileNotFoundException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			if(!QuickTimeSupport.handleError(e,CubismText.getText("CUBI-0057")) )
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(app.getFrame(), CubismText.getText("CUBI-0053") + qtFile.getAbsolutePath());
			}
			return;
		}
	}

	/**
	 * Every new resource passes through here, so the asset list is refreshed after each addition.
	 */
	private void registerResource(IResourceRef ref)
	throws FileNotFoundException
	{
		app.getProject().getResourceManager().addResource(ref);
		// -- update assetsList
		app.getLifecycle().refreshAssets();
	}
	//------------------------------------------------
	// Scene
	//------------------------------------------------
	
	public void chooseAndImportScenes()
	{
		try
		{
			JFileChooser chooser = UtFileChooser.getDefaultChooser();
			
			// apply filters
			UtFileChooser.applyFilters(chooser, AnimeConstants.animationFileFilters,
					CubismText.getText("CUBI-0058")+".canx");
			
			// show dialog
			File chosenFile = null;
			if(UtFileChooser.openDialog(app.getFrame(),chooser)==JFileChooser.APPROVE_OPTION)
			{
				chosenFile = chooser.getSelectedFile();
			}
			
			// A cancelled dialog, a missing file or a wrong extension only logs and returns.
			if(chosenFile==null || !chosenFile.exists() || ! FileUtil.hasExtension(
					chosenFile,AnimeConstants.projectExtensions))
			{
				System.out.printf("canceld :: %s\t\t\t\t\t@@CubismAnimeAppCtrl_track\n",
						chosenFile==null ? null : chosenFile.getAbsoluteFile());
				return;
			}
			
			// No progress reporter is passed, and importScenes does not use one.
			importScenes(chosenFile,null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void importScenes(File file,ProgressReporter progress)
	throws XmlSerializeException, IOException
	{
		try
		{
			// Every document of the chosen project becomes a scene resource tagged with the file
			// name; document "Intro" in "a.canx" is registered as "Intro [ a.canx ]". No tracks
			// are created.
			L2DAnimeProject prj	= (L2DAnimeProject)	XmlSerializer.loadFile(file);
			L2DAnimeDoc[] 	docs = prj.getDocs();
			
			for(int i=0;i<docs.length;i++)
			{
				Res_Linked_Scene res = new Res_Linked_Scene(file,docs[i].getScene(),docs[i].getName());
				res.setName(docs[i].getName()+" [ "+file.getName() +" ]");
				registerResource(res);
			}
		}
		catch(Exception ee)
		{
			JOptionPane.showMessageDialog(app.getFrame(),
					CubismText.getText("CUBI-0059"));
			ee.printStackTrace();
		}
	}
	
	//------------------------------------------------
	// Model
	//------------------------------------------------
	
	public void addModelFile(File modelFile,String trackName,boolean dummyAdd,ProgressReporter progress)
	throws XmlSerializeException, IOException
	{
		try
		{
			IResourceRef ref = null;
			
			
			// embedded is false here, so the resource lookup and Res_Linked_Model are used.
			boolean embedded = false;
			
			if(!embedded)
			{
				ref = app.getProject().getResourceManager().findByFile(modelFile);
			}
			
			// A found resource is reused only if it is a Res_Linked_Model; any other match is
			// replaced by a new resource.
			if(ref!=null && ref instanceof Res_Linked_Model)
			{
				// already exists. track references the resource
				if(!dummyAdd)
				{
					createModelTrack(trackName,(Res_Linked_Model) ref);
				}
			}
			else
			{
				if(embedded)
				{
					Model m = (Model) XmlSerializer.loadFile(modelFile);
					ref = new Res_Embeded_Model(m,modelFile.getName());
				}
				else
				{
					ref = new Res_Linked_Model(modelFile);
				}
	
				if(!dummyAdd)
				{
					createModelTrack(trackName,ref);
				}
	
				registerResource(ref);
				
                try
				{
					// update limit
					if(app.getEdition().isRestricted())
                    {
                        String cdi_ver = (String) ((Model)ref.getModel()).getProperty("b");
                        if( cdi_ver!=null && "f".equals(cdi_ver) )
                        {
                            ModelLimitChecker.initialize();
                        }
                    }
                    AnimeAppModel.canProceed(app, ModelLimitChecker.limitWarningPrimary);
				}
				catch (Throwable _t)
				{
					_t.printStackTrace();
				}
			}
			
		}
		catch(Exception ee)
		{
			JOptionPane.showMessageDialog(app.getFrame(),
					CubismText.getText("CUBI-0059"));
			ee.printStackTrace();
		}
		
		// The views are refreshed on the event thread and wait for completion; this runs even
		// after a failed import.
		ThreadUtil.runOnEdtSync(new Runnable()
		{
			@Override
			public void run()
			{
				app.getLifecycle().refreshViews();
			}
		});
	}
	
	/**
	 * Returns the new track so callers such as the lip-sync batch can set its duration and
	 * effects.
	 */
	public MvTrack_Live2DModel createModelTrack(String trackName,IResourceRef ref)
	throws Exception
	{
		// entity 
		MvMovieInfo info = app.getCurrentDoc().getMovieInfo();
		UndoablePoint origin = new UndoablePoint(info.getWidth()/2,info.getHeight()/2);
		
		MvTrack_Live2DModel track = new MvTrack_Live2DModel();
		track.setup(ref, origin);
		
		addTrack(track, trackName);
		
		return track;
	}
	
	//------------------------------------------------
	// Sound
	//------------------------------------------------
	
	public MvTrack_JavaSoundTrack createSoundTrack(String trackName,IResourceRef ref)
	throws Exception
	{
		// entity 
		MvScene		entity	= app.getCurrentDoc().getScene();
		MvMovieInfo info	= app.getCurrentDoc().getMovieInfo();
		UndoablePoint origin = new UndoablePoint(info.getWidth()/2,info.getHeight()/2);
		
		MvTrack_JavaSoundTrack track = new MvTrack_JavaSoundTrack();
		track.setup(ref, info, origin);
		
		addTrack(track, trackName);
		
		return track;
	}

	public MvTrack_QuickTime createQuickTimeTrack(String trackName, IResourceRef ref)
	throws Exception
	{
		// entity 
		MvScene		entity	= app.getCurrentDoc().getScene();
		MvMovieInfo info	= app.getCurrentDoc().getMovieInfo();
		UndoablePoint origin = new UndoablePoint(info.getWidth()/2,info.getHeight()/2);
		
		MvTrack_QuickTime track = new MvTrack_QuickTime();
		track.setup(ref, info, origin);
		
		addTrack(track, trackName);
		
		return track;
	}
	
	//------------------------------------------------
	// LipSync
	//------------------------------------------------
	

	public void reloadModels(boolean selectionOnly)
	{
		try
		{
			L2DAnimeDoc document = app.getCurrentDoc();
			if(document == null)
			{
				System.out.println("no current document");
				return;
			}
			EditSelector editor = document.getEditor();
			IMvTrack []	tracks = editor.getSelectedTracks();
			ArrayList<MvTrack_Live2DModel> models = new ArrayList();
			
			if(tracks != null && tracks.length > 0)
			{
				// convert tracks into models
				for(int i=0;i<tracks.length;i++)
				{
					if(tracks[i] instanceof MvTrack_Live2DModel)
					{
						models.add((MvTrack_Live2DModel)tracks[i]);
					}
				}
			}
			
			// Only Live2D model tracks count, so a selection without any is refused with a
			// message.
			if(models.size() < 1)
			{
				JOptionPane.showMessageDialog(app.getFrame(),
						CubismText.getText("CUBI-0060"));
				return;
			}

		
			if(!selectionOnly)
			{
				for(MvTrack_Live2DModel model : models)
				{
					model.getResource().reload(ResourceContext.create());	
				}
			}
			else
			{
				MvTrack_Live2DModel m = models.get(0);
				File modelFile = Res_Linked_Model.showFileChooser(app.getFrame(),m.getResource().getFile());
		
				if(modelFile != null && modelFile.exists())
				{
					boolean embedded = false;
					IResourceRef ref = app.getProject().getResourceManager().findByFile(modelFile);
					if(ref == null)
					{
						if(embedded)
						{
							Model mdl = (Model) XmlSerializer.loadFile(modelFile);
							ref = new Res_Embeded_Model(mdl,modelFile.getName());
						}
						else
						{
							ref = new Res_Linked_Model(modelFile);
						}
						registerResource(ref);
					}
					
					for(MvTrack_Live2DModel model : models)
					{
						model.setResource(ref);
					}
					
				}
			}
			
			// The selection is cleared and index 0 is selected before the views refresh.
			EditSelector selector = document.getEditor();
			selector.clearSelection();
			selector.selectIndex(0);

			app.getLifecycle().refreshViews();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
