/*
 * Builds one scene per embedded audio resource, each lip-synced to a chosen Live2D model.
 * duplicateDocument copies the current document under a name the user enters. createLipSyncScenes
 * needs exactly one selected Live2D model track. For each embedded Res_Linked_QTClone resource
 * whose base name is not already a document name, it clones the current document and makes the
 * clone current. It then adds a model track and an audio track through owner.modelController, runs
 * lip-sync analysis and copies the model's first position and scale values. The work runs inside a
 * progress dialog.
 */
package jp.telvifen.anime.ctrl;

import java.util.HashMap;

import javax.swing.JOptionPane;

import i18n.CubismText;
import jp.telvifen.anime.AnimeAppController;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.L2DAnimeProject;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.MvEffectEdit;
import jp.lanlanex.movie.effect.AttrIds;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.effect.lipSync.MvEffect_LipSync;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.MvTrack_QuickTime;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.ui.scene.ScenePanel;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.util.FileUtil;

public class LipSyncBatchController
{
	AnimeAppController	owner;
	AnimeAppModel		app;

	public LipSyncBatchController(AnimeAppModel app,AnimeAppController owner)
	{
		this.app 	= app;
		this.owner	= owner;
	}
	
	public void duplicateDocument()
	{
		L2DAnimeProject prj		= app.getProject();

		L2DAnimeDoc 	curDoc	= app.getCurrentDoc();

		String name = curDoc.getName();
		String
		newName = ScenePanel.promptName(app, name);
		// A null name means the prompt was cancelled, so the project is left unchanged.
		if(newName!=null)
		{
			// The new document is built from the current one, so it starts with the same tracks
			// and settings.
			L2DAnimeDoc newDoc = L2DAnimeDoc.createDocumentFrom(app,curDoc);
			newDoc.setName(newName);
			
			prj.addDoc(newDoc);
			prj.sortDocs();
			
			app.switchDoc(newDoc);
			app.setProject(prj);
			
			app.getLifecycle().refreshViews();
		}
	}

	public void createLipSyncScenes()
	{
		try
		{
			final L2DAnimeProject prj		= app.getProject();
			final L2DAnimeDoc 	curDoc	= app.getCurrentDoc();
			final IResourceRef[] refs = prj.getResourceManager().getResources();
			L2DAnimeDoc []	docs 	= prj.getDocs();
			
			// Maps document names to documents so each resource is skipped when a scene of its
			// base name exists. New documents are added during the loop, so a second resource with
			// the same base name in this run is skipped too. For example, "voice01.wav" becomes
			// "voice01", which is skipped if a document of that name exists.
			final HashMap		docMap	= new HashMap();
			
			for(int i=0;i<docs.length;i++)
			{
				docMap.put(docs[i].getName(),docs[i]);
			}
			
		
			IMvTrack[]		tracks = curDoc.getEditor().getSelectedTracks();
			final IResourceRef refModel;
			
			// Lip sync is driven from a single model, so no selection or a multi-track selection
			// is refused with a message.
			if(tracks==null || tracks.length != 1)
			{
				JOptionPane.showMessageDialog(UtGui.getLastWindow(), CubismText.getText("CUBI-0048"));
				return;
			}
			
			final IMvTrack track = tracks[0];
			if(! (track instanceof MvTrack_Live2DModel))
			{
				JOptionPane.showMessageDialog(UtGui.getLastWindow(), CubismText.getText("CUBI-0049"));
				return;
			}
			
			final MvTrack_Live2DModel targetModel = (MvTrack_Live2DModel) track;
			// The resource of the selected model is shared by every talker track created below.
			refModel = targetModel.getResource();
			
			/**
			 * Task
			 */
			ProgressRunner.runWithDialog(app.getFrame(),new ProgressTask()
				{
					@Override
					public void execute(ProgressReporter progress)
					{
						try
						{
							// setup progress bar
							int count = 0;
							// The progress range is sized at twice the resource count.
							progress.start(refs.length * 2,CubismText.getText("CUBI-0050"),true);
						
							for(int i=0;i<refs.length;i++)
							{
								if(!(refs[i] instanceof Res_Linked_QTClone))continue;
								
								Res_Linked_QTClone ref = (Res_Linked_QTClone) refs[i];
								// Each resource is prepared with a fresh context before its
								// embedded flag is read; resources that are not embedded get no
								// scene.
								ref.prepare(ResourceContext.create());
								if(!ref.isEmbedded())
								{
									continue;
								}
								String newName = FileUtil.removeExtension(ref.getName());

								L2DAnimeDoc newDoc =(L2DAnimeDoc) docMap.get(newName);
								if(newDoc!=null)
								{
									continue;
								}
								
								// duplicate doc
								newDoc = L2DAnimeDoc.createDocumentFrom(app, curDoc);
								newDoc.setName(newName);
								prj.addDoc(newDoc);
								docMap.put(newName, newDoc);
								// The switch must come before the track creations, because
								// createModelTrack and createQuickTimeTrack add to
								// app.getCurrentDoc().
								app.switchDoc(newDoc);
								
								// add talker track
								MvTrack_Live2DModel talker = owner.modelController.createModelTrack(refModel.getName(),refModel);
								MvTrack_QuickTime audioTrack = owner.modelController.createQuickTimeTrack(newName, ref);
								// The audio length sets both the talker track and the whole movie,
								// so each scene lasts exactly as long as its clip.
								int duration = audioTrack.getDuration();
								talker.setDuration(duration);
								newDoc.getMovieInfo().setDuration(duration);
			
								MvEffect_LipSync lipSync = new MvEffect_LipSync(talker);
								lipSync.setAudioTrackId(audioTrack.getId());
								lipSync.setTargetParam(ParamIds.LIP_SYNC);
								// The analysis reports into the same progress object; setStart and
								// dispose4 bracket its part of the bar.
								progress.setStart(1);
								lipSync.analyze(newDoc.getScene(),progress);
								progress.dispose4();
								
								// The effect is attached through an add edit that is marked
								// applied and then redone, which puts it on the talker.
								MvEffectEdit effectEdit =  MvEffectEdit.forAdd(
										talker, lipSync);
								effectEdit.setApplied(true);
								effectEdit.redo();
								
								// コンテキストをコピー
								talker.invalidate();
								MvAttrPt 	attr =(MvAttrPt) 	targetModel.getAttributes().get(AttrIds.XY);
								MvAttrPt	tAttr=(MvAttrPt)	talker.getAttributes().get(AttrIds.XY);
				
								tAttr.setValueAt(0, attr.getValueAt(0));

								MvAttrF sx,sy,tx,ty;
								sx = (MvAttrF) targetModel.getAttributes().get(AttrIds.SCALE_X);
								sy = (MvAttrF) targetModel.getAttributes().get(AttrIds.SCALE_Y);
								
								tx = (MvAttrF) talker.getAttributes().get(AttrIds.SCALE_X);
								ty = (MvAttrF) talker.getAttributes().get(AttrIds.SCALE_Y);

								tx.setValueAt(0, sx.getValueAt(0));
								ty.setValueAt(0, sy.getValueAt(0));
					
								count++;
								progress.setStep(1);
							}

							progress.finish();

							// dialog 
							JOptionPane.showMessageDialog(UtGui.getLastWindow(), count + CubismText.getText("CUBI-0051"));
							app.getLifecycle().refreshViews();
						}
						catch(Exception e1)
						{
							JOptionPane.showMessageDialog(UtGui.getLastWindow(), 
									CubismText.getText("CUBI-0052") + e1.getMessage());
							e1.printStackTrace();
						}
					}
				}
				);
			
			
		}
		catch (Exception e)
		{
			// Failures before the task starts are only printed.
			e.printStackTrace();
		}
	}

}
