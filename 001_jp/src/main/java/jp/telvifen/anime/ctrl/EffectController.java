/*
 * Inserts mouth and blink animation into the single selected Live2D model track of the current
 * document. Lip sync and eye blink each open a dialog and, if it is confirmed, run a LipSyncTask
 * or EyeBlinkTask through Progress.run to generate keys and register undo. Text lip sync works
 * synchronously: it turns typed text into a vowel sequence, writes one mouth-open value per
 * character at fixed frame spacing from the caret, and records a compound undo edit. Each path
 * returns with a message unless exactly one MvTrack_Live2DModel is selected.
 */
package jp.telvifen.anime.ctrl;

import java.util.Random;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeAppCtrl;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.eyeBlink.EyeBlinkEditor;
import jp.lanlanex.movie.effect.eyeBlink.MvEffect_EyeBlink;
import jp.lanlanex.movie.effect.lipSync.LipSyncDialogOpener;
import jp.lanlanex.movie.effect.lipSync.MvEffect_LipSync;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;

public class EffectController {
	L2DAnimeAppCtrl loader;
	AnimeAppModel app;
	/**
	 * Looked up once at class load; a character's position in kanaSource picks its vowel in
	 * insertTextLipSync.
	 */
	static String kanaSource = Translator.tr2("CUBI-0011");
	static String kanaTarget = Translator.tr2("CUBI-0012");
			
	public EffectController(AnimeAppModel app, L2DAnimeAppCtrl loader){
		this.app = app;
		this.loader = loader;
	}

	/**
	 * Last nonempty text entered, offered as the default in the next input dialog; kept per
	 * controller.
	 */
	String lastInput = "";
	
	/**
	 * 口パクエフェクトの挿入
	 */
	public void insertLipSync(){
		try{
			L2DAnimeDoc doc = app.getCurrentDoc2();
			if(doc==null){
				System.out.println("no current document");
				return;
			}
			//  個別モデルに対応
			IMvTrack[] tracks = doc.getUiSelection().getTracks();
			MvTrack_Live2DModel mt = null;
			// Empty branch: any other selection leaves mt null, which leads to the message below.
			if(tracks==null || tracks.length != 1 || (!(tracks[0] instanceof MvTrack_Live2DModel))){
			} else {
				mt = (MvTrack_Live2DModel)tracks[0];
			}
			if(mt==null){
				JOptionPane.showMessageDialog(app.getDocController(),
						Translator.tr2("CUBI-0009"));
				return;
			}
			
			MvEffect_LipSync effect = new MvEffect_LipSync(mt);
			LipSyncDialogOpener dialog = new LipSyncDialogOpener(doc.getScene(), mt, effect);
			// A cancelled dialog returns with no change to the document.
			if(!dialog.showDialog( app.getDocController() )) return;
			
			// Key generation and undo registration happen inside LipSyncTask.
			Progress.run(new LipSyncTask(this, effect, doc, mt));
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 目パチエフェクトの挿入
	 */
	public void insertEyeBlink(){
		try{
			L2DAnimeDoc doc = app.getCurrentDoc2();
			if(doc==null){
				System.out.println("no current document");
				return;
			}
			//  個別モデルに対応
			IMvTrack[] tracks = doc.getUiSelection().getTracks();
			MvTrack_Live2DModel mt = null;
			if(tracks==null || tracks.length != 1 || (!(tracks[0] instanceof MvTrack_Live2DModel))){
			} else {
				mt = (MvTrack_Live2DModel)tracks[0];
			}
			if(mt==null){
				JOptionPane.showMessageDialog(app.getDocController(),
						Translator.tr2("CUBI-0009"));
				return;
			}
			
			MvEffect_EyeBlink effect = new MvEffect_EyeBlink(mt);
			EyeBlinkEditor dialog = new EyeBlinkEditor(doc.getScene(), mt, effect);
			if(!dialog.showDialog( app.getDocController() )) return;
			
			// Same flow as lip sync, with EyeBlinkTask doing generation and undo.
			Progress.run(new EyeBlinkTask(this, effect, doc, mt));
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void insertTextLipSync(){
		try{
			L2DAnimeDoc doc = app.getCurrentDoc2();
			if(doc==null){
				System.out.println("no current document");
				return;
			}
			//  個別モデルに対応
			IMvTrack[] tracks = doc.getUiSelection().getTracks();
			MvTrack_Live2DModel mt = null;
			MvAttrF mouth = null;
			if(tracks==null || tracks.length != 1 || (!(tracks[0] instanceof MvTrack_Live2DModel))){
			} else {
				mt = (MvTrack_Live2DModel)tracks[0];
				// mouth stays null when the model has no mouth-open parameter, which gives the
				// same message as a wrong selection.
				mouth = mt.attrFor( ParamIds.PARAM_MOUTH_OPEN_Y );
			}
			if(mouth==null){
				JOptionPane.showMessageDialog(app.getDocController(),
						Translator.tr2("CUBI-0009"));
				return;
			}
			
			//  タイミング指定
			int frm = mt.getFrameIndex(new FrameTime(doc.getCaretSelection().getPos()));
			// The caret frame must lie from 0 to the track duration inclusive; otherwise a message
			// is shown and nothing is written.
			if(frm<0 || mt.getDuration() < frm ){
				JOptionPane.showMessageDialog(app.getDocController(),
						Translator.tr2("CUBI-0013"));
				return;
			}
			
			int speedRate = 6;
			int timeValue = 1000/speedRate;
			// Frames per character is fps/6 rounded half up: 30 fps gives 5, 24 fps gives 4, so
			// about six characters play per second.
			int valueCount = (int)(0.5+doc.getMovieInfo().getFps()/speedRate);
			String input = JOptionPane.showInputDialog(app.getDocController(),
					Translator.tr2("CUBI-0014")+Translator.tr2("CUBI-0015")+
					Translator.tr2("CUBI-0016")+Translator.tr2("CUBI-0017")+Translator.tr2("CUBI-0018")+Translator.tr2("CUBI-0019"),
					lastInput);
			// Cancel (null) or empty input aborts, and lastInput is kept only for nonempty text.
			if(input==null || input.equals("") ) return ;
			lastInput = input;
			
			// The input is wrapped on both sides by the translated CUBI-0020 string before
			// conversion.
			String text = Translator.tr2("CUBI-0020")+input+Translator.tr2("CUBI-0020");
			char[] cx = text.toCharArray();
			String vowels = "";
			char[] cs = kanaSource.toCharArray();
			for(int i=0;i<cx.length;i++){
				char c = cx[i];
				char vowel = 0;
				// Linear search: a match at index j maps to character j%5 of CUBI-0021, so the
				// source table cycles through five targets; unmatched characters are kept as they
				// are.
				for(int j=0;j<cs.length;j++){
					if(cs[j]==c){
						vowel = Translator.tr2("CUBI-0021").charAt(j%5);
						break;
					}
				}
				if(vowel==0) vowel = c;

				// TODO 連続した母音の処理をどうするか
				
				vowels += vowel;
			}
			
			int count = vowels.length();
			
			CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-0010"));
			// Added before the loop, so the snapshot is created while mouth still holds its
			// earlier values.
			edit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0022"), mouth));
			for(int i=0;i<count;i++){
				char vowel = vowels.charAt(i);
				System.out.print(""+vowel);
				// Spaces, ASCII or full-width, write nothing but keep their frame slot, since the
				// frame comes from i: frm 10, valueCount 5, i=2 gives frame 20.
				if(vowel==' '||vowel=='　') continue;
				applyVowel(mouth, frm + i*valueCount, vowel, 1);
			}
			
			//  ステータスが変化したように通知
			edit.addListener(new ModelEditListener(this, mt));
			
			mt.getScene().fireTrackChanged(this, mt, 1, true);
			doc.getUndoManager().addEdit(edit);
			doc.getUndoManager().saveUndoSelection(edit);
			doc.getUndoManager().saveRedoSelection(edit);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes only the mouth-open value at frame: あ 0.8, い 0.2, う 0.3, え 0.6, お 0.4; the listed
	 * stop marks, ん and っ write 0; any other character returns without writing.
	 */
	void applyVowel(MvAttrF mouth, int frame, char vowel, double value){
		Random rand = new Random();
		double xVal;
		double yVal;
		double variation = 0.2;
		
		switch(vowel){
			case 'あ':
				xVal = -0.2;
				yVal = 0.8;
				break;
			case 'い':
				xVal = 0.7;
				yVal = 0.2;
				break;
			case 'う':
				xVal = -0.6;
				yVal = 0.3;
				break;
			case 'え':
				xVal = 0.0;
				yVal = 0.6;
				break;
			case 'お':
				xVal = -0.4;
				yVal = 0.4;
				break;
			case '。':
			case '、':
			case '.':
			case 'ん':
				yVal = 0.0;
				break;
			case 'っ':
				xVal = 0.0;
				yVal = 0.0;
				break;
			default:
				return;
		}
		mouth.setValue(frame, yVal);
	}
}
