/*
 * Gathers counts over the current model's parts and shows them as a text report in a
 * ModelInfoDialog. show creates the dialog once and then calls refresh, which runs updateText.
 * updateText reads the model from CubismApp.workspace, resets the counters, walks each part's
 * draw-data and base-data creators, and lets countEntry sort the entries by type. setAutoUpdate
 * drives the same refresh from a one-second Swing timer. The counters are fields shared by
 * updateText and countEntry, so they hold valid totals only right after a pass.
 */
package jp.lanlanex.model3Dp.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Timer;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ModelContext;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDImage;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.DrawDataEditor;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

public class ModelInfo {
	/**
	 * Totals filled during updateText, partly through countEntry; each pass resets them before
	 * counting.
	 */
	private int partCount=0;
	private int pointVertexCount=0;
	private int pointShapeCount=0;
	private int morphCount=0;
	private int morphTargetCount=0;
	private int imageCount=0;
	private int morphKeyCount=0;

	private int entryCount=0;
	private int baseDataEntryCount=0;
	private int affineCount=0;
	private int transformCount=0;
	
	private int singleCount=0;
	private int drawOnlyCount=0;
	private int baseOnlyCount=0;
	private int emptyCount=0;
	
/*@Foreign*/	ModelInfoDialog dialog=null;
	/*@Foreign*/	javax.swing.Timer refreshTimer;

	
	  //------------------------------------------------------------------------------------------------------------------
	 ///  公開コマンド
	//------------------------------------------------------------------------------------------------------------------
	// 表示
	public void show(Frame frame){
		if(dialog == null){
			dialog = new ModelInfoDialog(this,frame);
		}
		// Runs after the dialog exists, because updateText returns without doing anything while
		// dialog is null.
		this.refresh();
		dialog.setVisible(true);
		GuiUtils.fitWindowToScreen(dialog);
	}
	public void refresh(){
		updateText();
	}

	  //------------------------------------------------------------------------------------------------------------------
    ///  内 部 コ マ ン ド
    //------------------------------------------------------------------------------------------------------------------
	public void updateText(){
		if(dialog==null){ return; }
		ModelContext mc = CubismApp.workspace.getCurrentContext();
		Model model = mc.getModel();
		PartsData[] parts = model.getPartsArray();
		
		// Without this reset, each refresh would add onto the previous totals.
		entryCount=0;
		baseDataEntryCount=0;
		singleCount =0;
		drawOnlyCount=0;
		baseOnlyCount=0;
		emptyCount=0;
		
		partCount=0;
		pointVertexCount=0;
		pointShapeCount=0;
		morphCount=0;
		morphTargetCount=0;
		morphKeyCount=0;
		imageCount=0;
		transformCount=0;
		affineCount=0;
		
		for(int i=0;i<parts.length;i++){
			PartsData p = parts[i];
			DrawDataCreator[] dcArray = p.getDrawDataCreators();
			for(int j=0;j<dcArray.length;j++){
				DrawDataCreator dc = dcArray[j];
				// Only the first flattened entry's type is checked, and the list size is passed as
				// n, so every entry of one creator counts as that type; four DDMorph entries add 1
				// to morphCount and 4 to morphTargetCount.
				ArrayList ddArray = UtModel.flattenInterpolatables(dc.getEntries());
				int ddSize = ddArray.size();
				if(ddSize>0){
					countEntry((IInterpolatable)ddArray.get(0),ddSize);
					entryCount+=ddSize;
				}
			}

			IBaseDataCreator[] bdcArray = p.getBaseDataCreators();
			for(int j=0;j<bdcArray.length;j++){
				IBaseDataCreator base = bdcArray[j];
				IDa bd = base.getCreateBase();
				ArrayList bdArray = UtModel.flattenInterpolatables(base.getEntries());
				int bdSize = bdArray.size();
				if(bdSize>0){
					countEntry((IInterpolatable)bdArray.get(0),bdSize);
					baseDataEntryCount+=bdSize;
				}
				// Counts base creators with exactly one flattened entry; creators with none add
				// nothing to any entry total.
				if(bdSize==1){
					singleCount++;
				}
				int bdCount=0;
				int ddCount=0;
				// Sorts the IDs that depend on this creator's base into base-data and draw-data;
				// other ID kinds are ignored.
				ID[] ids = UtModel.getDependentIds(model,bd);
				for(int k=0;k<ids.length;k++){
					if(ids[k] instanceof IDa.BaseData){
						bdCount++;
					}else if(ids[k] instanceof IDa.DrawData){
						ddCount++;
					}
				}
				// Each of the three buckets needs exactly one dependent or none, so a base with,
				// say, two draw-data dependents is counted in none of them.
				if(ddCount==1 && bdCount==0 ){ drawOnlyCount++;}
				if(ddCount==0 && bdCount==1 ){ baseOnlyCount++;}
				if(ddCount==0 && bdCount==0 ){ emptyCount++;}
			}
		}
		partCount = parts.length;

		String text = "";
		
		File file = mc.getFile();		
		// The header shows the file name, or nothing for a context without a file, and the time of
		// this refresh rather than of the file.
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		text += file==null?"":file.getName();
		text+= "  [ "+df.format(new Date())+" ]\n";
		text+= "\n";
		
		// Keys with no count are appended as headings; a count shows only where the translated
		// text has a matching format specifier.
		text+=Translator.tr2("CUBI-1299");
			
		text+=String.format(Translator.tr2("CUBI-1300"),partCount);
		text+=String.format(Translator.tr2("CUBI-1301"),entryCount);

		text+=Translator.tr2("CUBI-1302");
		text+=String.format(Translator.tr2("CUBI-1303"),transformCount);
		text+=String.format(Translator.tr2("CUBI-1304"),affineCount);

		text+=String.format(Translator.tr2("CUBI-1305"),baseDataEntryCount);
		text+=String.format(Translator.tr2("CUBI-1306"),singleCount);
			
		text+="\n";
		text+=String.format(Translator.tr2("CUBI-1307"),drawOnlyCount);
		text+=String.format(Translator.tr2("CUBI-1308"),baseOnlyCount);
		text+=String.format(Translator.tr2("CUBI-1309"),emptyCount);

		text+=Translator.tr2("CUBI-1310");
		text+=String.format(Translator.tr2("CUBI-1311"),morphCount);
		text+=String.format(Translator.tr2("CUBI-1312"),morphTargetCount);
		text+=String.format(Translator.tr2("CUBI-1313"),morphKeyCount);
		
		text+=Translator.tr2("CUBI-1314");
		text+=String.format(Translator.tr2("CUBI-1315"),pointShapeCount);
		text+=String.format(Translator.tr2("CUBI-1316"),pointVertexCount);
		dialog.textArea.setText(text);
	}
	/**タイマーで自動的に再描画させる*/
	public void setAutoUpdate(boolean a){
		// Created once and reused; javax.swing.Timer repeats every 1000 ms on the event dispatch
		// thread, so refresh updates Swing from that thread.
		if(refreshTimer == null){
			refreshTimer = new Timer(
				1000,new ActionListener(){
					public void actionPerformed(ActionEvent e){ refresh(); }
				}
			);
		}
		if(a){
			refreshTimer.start();
		}else{
			refreshTimer.stop();
		}
	}

	  //------------------------------------------------------------------------------------------------------------------
    ///  エ ン ト リ ーカ ウ ン ト
    //------------------------------------------------------------------------------------------------------------------
	private void countEntry(IInterpolatable ent,int n){
		// Point-shape fills add editors times n as vertices but only the editor count as shapes: 3
		// editors with n = 5 give 15 vertices and 3 shapes.
		if(ent instanceof DDPointShapeFill){
			DrawDataEditor[] vArray = ((DDPointShapeFill)ent).getEditors(); 
			pointVertexCount+=vArray.length*n;
			pointShapeCount+=vArray.length;
		}else if(ent instanceof DDMorph){
			morphCount++;
			morphTargetCount+=n*1;
			DDMorph dm = (DDMorph)ent;
			morphKeyCount+=dm.getKeyCount();
		}else if(ent instanceof DDImage){
			imageCount+=n*1;
		}else if(ent instanceof BDTransformCreatorEnt){
			// Transform and affine creators count once each, whatever n is.
			transformCount++;
		}else if(ent instanceof BDAffineCreatorEnt){
			affineCount++;
		}else{
			// Any other type is reported with its class through printErrOnce and is added to no
			// total.
			DebugUtil.printErrOnce(Translator.tr2("CUBI-1317")+ent.getClass()+"   @ModelInfo#countEntry( )");
		}
	}
}
