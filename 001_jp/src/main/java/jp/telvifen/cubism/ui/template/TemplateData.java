/*
 * Holds the state for applying a template from a source model to a target model, and prepares that
 * application. prepareTemplate needs setSourceModel and setTargetModel called first. It records
 * the source canvas size, copies the target, samples the colors of every morph draw data in both
 * models, pairs morphs through a face region search into connectedDst, gives the target new ids
 * for deformers the source also has, and makes sure the target has one top-level affine root
 * deformer. Connections given to setConnections are looked up through two indexes that are rebuilt
 * lazily. A few settings are saved and restored through ComponentSetup under this class's name.
 */
package jp.telvifen.cubism.ui.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import a.Translator;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.ColorAccumulator;
import jp.telvifen.cubism.ui.face.FaceRig;
import jp.telvifen.cubism.ui.face.region.MorphRegion;
import jp.telvifen.cubism.ui.face.region.MorphRegionSet;
import jp.telvifen.cubism.undo.BaseDataAddEdit;
import jp.telvifen.cubism.undo.PartsBaseEdit;
import jp.telvifen.format.template.TemplateDataList;
import jp.telvifen.format.template.TemplateFile;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.undo.MergingUndoManager;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.TransformUtil;

public class TemplateData {

	File			templateFile;
	Model			model;
	Model			sourceModel;
	Model			targetModel;
	Model			copiedModel;
	Model			referenceModel;
	/**
	 * Region searches built by prepareTemplate, one per model, sharing the same default FaceRig.
	 */
	CandidateSearch	sourceMorphEditor;
	CandidateSearch	targetMorphEditor;

	/**
	 * Filled by prepareTemplate from the source canvas.
	 */
	double	sourceWidth;
	double	sourceHeight;
	double	sourceDiagonal;
	/**
	 * Maps the DrawData id of each morph draw data to its MorphColorSampler. sourceSamples also
	 * feeds the color section printed by dumpLog.
	 */
	HashMap	sourceSamples	= new HashMap <DrawData , MorphColorSampler>();
	HashMap	targetSamples	= new HashMap <DrawData , MorphColorSampler>();

	/**
	 * Set by prepareTemplate to the target's single top-level affine deformer, or to the root
	 * deformer it creates.
	 */
	BaseData	rootDeformer;

	/**
	 * connections is the authoritative list. The two maps are indexes derived from it and are
	 * cleared whenever the list is replaced. firstConnectionByData is keyed by each pair's first
	 * morph, and connectionsByData by its second morph.
	 */
	ArrayList  <PartPair>	connections				= new ArrayList <PartPair>();
	HashMap	 <DrawData, PartPair>	firstConnectionByData	= new HashMap <DrawData ,  PartPair>();
	HashMap	 <DrawData, PartPair[]>	connectionsByData		= new HashMap <DrawData ,  PartPair[]>();

	/**
	 * Final, so restoreTemplateSettings copies into this instance, and references handed out by
	 * getTemplateTransform stay current.
	 */
	final AffineMatrix templateTransform = new AffineMatrix();

	ArrayList			loadedTemplates	= new ArrayList();
	TemplateDataList	templateDatas	= new TemplateDataList();

	ParamSelection sourceParams	= new ParamSelection();
	ParamSelection params		= new ParamSelection();

	ObjectSelection	sourceRigEditor	= new ObjectSelection();
	ObjectSelection	morphEditor		= new ObjectSelection();
	ObjectSelection	tempRigEditor	= new ObjectSelection();
	ObjectSelection	scratchEditorA	= new ObjectSelection();
	ObjectSelection	scratchEditorB	= new ObjectSelection();
	/**
	 * Maps each DrawData to an ArrayList of formatted strings, filled by appendLog.
	 */
	HashMap			templateLog		= new HashMap();
	/**
	 * Filled by prepareTemplate and connect, and saved and restored under the key "preconnected".
	 */
	HashMap connectedDst = new HashMap () ; // source draw data -> connected target draw data
	boolean enabled = true ;
	
	boolean applyTemplateOrder = false;
	boolean autoPatchDivide2 = false;	

	MergingUndoManager uiSettings = new MergingUndoManager()  ;

	
	
	
	public boolean isEnabled() {return enabled;}
	
	public MergingUndoManager getUiSettings() {return uiSettings;}
	
	public Model getModel() {return model;}
	public void setModel(Model model) {this.model = model;}
	public void setEnabled(boolean enabled) {this.enabled = enabled;}
	
	public ArrayList getLoadedTemplates() {return loadedTemplates;}
	
	public TemplateDataList getTemplateDatas() {return templateDatas;}	
	
	
	
	
	/**
	 * Writes five values under this class's name. Any exception is printed and not rethrown, so
	 * the values written before the failure stay stored.
	 */
	public void storeTemplateSettings() 
	{
		try 
        {
        	ComponentSetup.putValue("jp.telvifen.cubism.ui.template.TemplateData", "applyTmplOrder" , applyTemplateOrder);
        	ComponentSetup.putValue("jp.telvifen.cubism.ui.template.TemplateData", "autoPatchDivide2" , autoPatchDivide2);
        	ComponentSetup.putValue("jp.telvifen.cubism.ui.template.TemplateData", "preconnected" , connectedDst);
        	ComponentSetup.putValue("jp.telvifen.cubism.ui.template.TemplateData", "templateTransform" , templateTransform);
        	ComponentSetup.putValue("jp.telvifen.cubism.ui.template.TemplateData", "params" , params.getBounds());
        	
        }
        catch(Exception ex)
        {
        	ex.printStackTrace() ;
        }		
	}
	/**
	 * Each value falls back to its current one when nothing is stored. A failure part way through
	 * leaves the fields read so far already updated.
	 */
	public void restoreTemplateSettings() 
	{
		try 
        {
			applyTemplateOrder =  (Boolean)	ComponentSetup.getValueOrDefault("jp.telvifen.cubism.ui.template.TemplateData", "applyTmplOrder", applyTemplateOrder);
			autoPatchDivide2 =  (Boolean)	ComponentSetup.getValueOrDefault("jp.telvifen.cubism.ui.template.TemplateData", "autoPatchDivide2", autoPatchDivide2);
			// Replaces the map object itself, so references obtained earlier from getConnectedDst
			// no longer see later changes.
			connectedDst =  (HashMap)	ComponentSetup.getValueOrDefault("jp.telvifen.cubism.ui.template.TemplateData", "preconnected" , connectedDst);
			AffineMatrix restoredTransform =  (AffineMatrix)	ComponentSetup.getValueOrDefault("jp.telvifen.cubism.ui.template.TemplateData", "templateTransform" , templateTransform);
			templateTransform.copyFrom(restoredTransform);
			params.getBounds();
			// Stored parameter bounds are applied only when present. refresh(0) runs in either
			// case.
			HashMap bounds = (HashMap)	ComponentSetup.getValueOrDefault("jp.telvifen.cubism.ui.template.TemplateData", "params",   (Object) null);
        	if (bounds != null)params.setBounds(bounds);
        	params.refresh(0);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace() ;
        }		
		
		
	}
	
	
	
	/**
	 * Creates the list for data on first use. dumpLog prints entries with print, so any line break
	 * must be part of the format.
	 */
	public void appendLog(DrawData data , String format, Object... args )
	{
		ArrayList	log = (ArrayList) templateLog.get(data);
		if (log == null) {
			log = new ArrayList ();
			templateLog.put(data, log);
		}
		log.add(String.format(format,args));
	}
	
	/**
	 * Prints a header, then the log entries for data, then the color clusters of its source
	 * sampler if prepareTemplate sampled one.
	 */
	public void dumpLog(DrawData data)
	{
		ArrayList	log = (ArrayList) templateLog.get(data);
		System.out.printf("------ %s\t\t\t\t\t@@TemplateData\n",data);
		if (log != null) {
			for (String string : (ArrayList<String>) log) {
				System.out.print(string);
			}
		}		
		{
			MorphColorSampler	sampler = (MorphColorSampler) sourceSamples.get(data);
			if (sampler != null) 
			{
				System.out.printf("------ color info\t\t\t\t\t@@TemplateData\n");
				for (ColorAccumulator c : (ArrayList<ColorAccumulator>) sampler.colorSamples) 
				{
					System.out.printf("[%3d,%3d,%3d] : %d\t\t\t\t\t@@TemplateData\n",(int) c.getRed() , (int) c.getGreen() , (int) c.getBlue(), c.getCount());
				}
			}
		}		
	}	

	/**
	 * Files are read one by one. A missing file is reported on stderr, other I/O errors are
	 * printed, and loading continues with the next file.
	 */
	public void loadTemplates(File[] templateFiles) {
		for (int i = 0; i < templateFiles.length; i++) {
			File file = templateFiles[i];
			try {
				TemplateFile f = TemplateFile.read(new FileInputStream(file));
				loadedTemplates.add(f);
			} catch (FileNotFoundException e) {
				System.err.printf("file not found : %s\t\t\t\t\t@@TemplateData\n", file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Samples the morph colors of both models, pre-connects the matching morph regions
	 * and makes sure the target model has a single root rotation deformer.
	 */
	public void prepareTemplate() throws CloneException {
		
		// The asserts only act when assertions are enabled. At the end, templateTransform is
		// recomputed from the target and source canvas bounds, replacing any value restored by
		// restoreTemplateSettings.
		assert sourceModel != null;
		assert targetModel != null;

		// =====================================================
		// *** Source model size
		{
			sourceWidth		= sourceModel.getCanvas().getWidth();
			sourceHeight	= sourceModel.getCanvas().getHeight();
			// For example, a 300 by 400 canvas gives a diagonal of 500.
			sourceDiagonal	= Math.sqrt(sourceWidth * sourceWidth + sourceHeight * sourceHeight);
		}

		// =====================================================
		// *** Target Model
		{
			// The copy is taken before the deformer renaming and reparenting below change the
			// target.
			copiedModel = targetModel.copy();
		}

		// *** Source Model
		if (true) {
			ModelDrawContext source = sourceModel.getRuntimeModel();
			// The runtime model is refreshed before its draw data are read and sampled.
			source.updateAll();
			IDrawData[]		sourceDatas = source.getDrawDatas();
			for (int i = 0; i < sourceDatas.length; i++) {
				IDrawData sourceData = sourceDatas[i];
				if (sourceData instanceof DDMorph) {
					// Only morph draw data are sampled. The sampler keeps the draw data's position
					// i in the runtime array, and the map is keyed by its DrawData id.
					MorphColorSampler	sampler = new MorphColorSampler(sourceModel, (DDMorph) sourceData, i);
					sourceSamples.put(sourceData.getDrawData(), sampler);
				}
			}			
		}

		// *** Target Model
		if (true) {
			ModelDrawContext	target = targetModel.getRuntimeModel();
			target.updateAll();
			IDrawData[]			targetDatas = target.getDrawDatas();
			for (int j = 0; j < targetDatas.length; j++) {
				IDrawData data = targetDatas[j];
				if (data instanceof DDMorph) {
					MorphColorSampler sampler = new MorphColorSampler(targetModel, (DDMorph) data, j);
					targetSamples.put(data.getDrawData(), sampler);
				}
			}
		}
		
		// ******** Morph分析
		if (true) {
			try 
			{
				FaceRig	faceRig = FaceRig.createDefault();
				
				// Template source model
				sourceMorphEditor = new CandidateSearch(faceRig, MorphRegionSet.fromModel(sourceModel), null);
				sourceMorphEditor.search();
				// Both searches use the same FaceRig, so a key in one assignment names the same
				// face region in the other.
				HashMap sourceRegions = sourceMorphEditor.bestAssignment();
				
				// Target model
				targetMorphEditor = new CandidateSearch(faceRig, MorphRegionSet.fromModel(targetModel), null);
				targetMorphEditor.search();
				HashMap targetRegions = targetMorphEditor.bestAssignment();
				
				// If either model matched no region, no connection is made.
				if (sourceRegions.isEmpty() || targetRegions.isEmpty()) 
				{
					
				} 
				else 
				{
					Set keyset = sourceRegions.keySet();
					// Regions present in only one model are skipped. Existing entries in
					// connectedDst are overwritten for matched sources but otherwise kept,
					// including restored or manual ones.
					for (Object key : keyset) {
						MorphRegion	srcRegion = (MorphRegion) sourceRegions.get(key);
						MorphRegion	dstRegion = (MorphRegion) targetRegions.get(key);
						if (srcRegion == null || dstRegion == null) {
							continue;
						}
						connectedDst.put(srcRegion.getDrawData(), dstRegion.getDrawData());
					}
				}
				
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}		
			

		// =====================================================
		target_model_baseData_recovery :
		{
			if (true) 
			{
				// Each target deformer whose id also exists in the source model is renamed in the
				// target to a new id, which createBaseData produces from both models and the old
				// name.
				BaseData[]	bases = UtModel.getBaseDataIds(targetModel);
				for (int i = 0; i < bases.length; i++) 
				{
					BaseData baseData = bases[i];
					
					if (!UtModel.notHasBaseData(sourceModel, baseData)) 
					{
						// *** replace with empty deformers to complete the model space
						BaseData newData = UtModel.createBaseData(new Model[] { sourceModel, targetModel }, baseData.toString());
						UtModel.renameBaseData(targetModel, baseData, newData, null);
					}
				}
			}
	
			{
				BaseData target_rootBase = null ;
				int affineCount = 0;
	
				ArrayList	topPartsDeformers = new ArrayList();
				// *** Find the parent rotation deformer
				{
					BaseData[]	bases = UtModel.getBaseDataIds(targetModel);
					for (int i = 0; i < bases.length; i++) 
					{
						BaseData baseData = bases[i];
						IBaseDataCreator baseCreator  = UtModel.getBaseDataCreator(targetModel, baseData);
						if (baseCreator == null) continue;
						
						// A deformer is top level when its parent is null or BASE_DATA. Deformers
						// with a parent are skipped.
						boolean notHasParentDeformer = (baseCreator.getBaseData() == null || BaseData.BASE_DATA.equals(baseCreator.getBaseData()));
						if (notHasParentDeformer == false) continue;
						
						if ((baseCreator instanceof BDAffineCreator)) 
						{
							// With several top-level affine deformers this keeps the last one, but
							// the count then forces a new root below.
							target_rootBase = baseCreator.getCreateBaseData();						
							
							affineCount++;
						}
						if (notHasParentDeformer) 
						{
							topPartsDeformers.add(baseCreator.getCreateBaseData());
						}
					}
				}
				// Exactly one top-level affine deformer is reused as the root. For example, with
				// two top-level affine deformers, or none, a new root is created, and every
				// top-level deformer, affine or not, is moved under it.
				if (affineCount == 1 ) 
				{ // use existing root rotation deformer
					
				} 
				else 
				{ // create new  root rotation deformer

					// The new root sits directly under BASE_DATA and has one pivot at the origin.
					BaseData rootBaseData = UtModel.createBaseData(targetModel, "@##template_root_deformer##");
					BDAffineCreator creator = new BDAffineCreator(rootBaseData);
					BDAffineCreatorEnt pivot = new BDAffineCreatorEnt(rootBaseData);


					creator.setLocalName(rootBaseData.toString());
					creator.setBaseData(BaseData.BASE_DATA);
					pivot.setOrigin(new Point2(0.0, 0.0));
					creator.setPivots(new IInterpolatable[]{pivot});


					// add root rotation deformer to the top parts
					PartsData top_part = targetModel.getPartsDataArray()[0];

					// This requires the target to have at least one parts data; the root goes to
					// the first one.
					new BaseDataAddEdit(top_part,creator);

					
					// topPartsDeformers was collected before the root existed, so the root is
					// never made its own child.
					for (Iterator iterator = topPartsDeformers.iterator(); iterator.hasNext();) 
					{
						BaseData deformer  = (BaseData) iterator.next();
						IBaseDataCreator childCreator  = UtModel.getBaseDataCreator(targetModel, deformer);				
						PartsBaseEdit.create(Translator.tr2("CUBI-0867"), childCreator, rootBaseData);
					}
					// *** move the draw data without parent deformer under the new root rotation deformer
					DrawData	dds[] = UtModel.getDrawDataIds(targetModel);
					for (int i = 0; i < dds.length; i++) 
					{
						DrawDataCreator drawCreator = UtModel.getDrawDataCreator(targetModel, dds[i]);
						
						// Draw data hung directly on BASE_DATA are reparented under the root, so
						// after this step nothing but the root itself sits at the top level.
						if (drawCreator.getBaseData().equals(BaseData.BASE_DATA)) 
						{
							PartsBaseEdit.create(Translator.tr2("CUBI-0867"), drawCreator, rootBaseData);
						}
					}
					
					
					{
						target_rootBase = rootBaseData ;
						
					}					
				}
				
				
				this.rootDeformer = target_rootBase;
			}			

			
			{
				// 全体の位置あわせ
				templateTransform.setTransform(
					TransformUtil.fitRectTransform(
						new Bounds(0.0, 0.0, targetModel.getCanvas().getWidth(), targetModel.getCanvas().getHeight())
			  		,	new Bounds(0.0, 0.0, sourceModel.getCanvas().getWidth(), sourceModel.getCanvas().getHeight())
					));					
			}			
			
		}
		
	}

	
	public Model getTargetModel() {return targetModel;}
	public void setTargetModel(Model targetModel) 
	{
		this.targetModel = targetModel;
		
        ParamDefSet defset = targetModel.getParamDefSet();
        IParamDef[] array =defset.getDefs();
        // parameters whose id starts with "@" come first
        ArrayList ordered = new ArrayList () ;	
        for (int i = 0; i < array.length; i++)
        {
        	if (array[i].getId().toString().startsWith("@"))
        		ordered.add(array[i]);
		}
        for (int i = 0; i < array.length; i++)
        {
        	if (!array[i].getId().toString().startsWith("@"))
        		ordered.add(array[i]);
		}
        // The definition set is cleared and refilled in the new order. The runtime model's
        // initParams runs only afterwards.
        defset.clear();
        for (Iterator iter = ordered.iterator(); iter.hasNext();)
        {
			IParamDef element = (IParamDef) iter.next();
			defset.addDef(element);
		}        
		this.targetModel.getRuntimeModel().initParams();

		params.initFromModel(this.targetModel);		
	}
	public File getTemplateFile() {	return templateFile;}

	public void setTemplateFile(File templateFile) 
	{
		this.templateFile = templateFile;
	}
	public Model getReferenceModel() {return referenceModel;}
	public void setReferenceModel(Model referenceModel) 
	{
		this.referenceModel = referenceModel;
	}
	public Model getSourceModel() 
	{
		return sourceModel;
	}

	public void setSourceModel(Model sourceModel) 
	{
		this.sourceModel = sourceModel;
	}
	public AffineMatrix getTemplateTransform() 
	{
		return templateTransform;
	}

	/**
	 * Looks pairs up by their first morph's DrawData. If several pairs share that first morph, the
	 * last one in connections wins. The index is rebuilt when it is empty while connections are
	 * not.
	 */
	public PartPair findConnection(DrawData targetDD) 
	{
		if (firstConnectionByData == null) 
		{
			firstConnectionByData = new HashMap ();
		}
		if (firstConnectionByData.size() == 0 && connections.size() > 0) 
		{
			rebuildConnectionIndex();
		}
		return firstConnectionByData.get(targetDD);
	}
	
	
	/**
	 * Looks pairs up by their second morph's DrawData, in connections order. Returns an empty
	 * array, never null, when there is no match.
	 */
	public PartPair[] findConnections(DrawData targetDD) {
		if (connectionsByData == null) {
			connectionsByData = new HashMap ();
		}

		if (connectionsByData.size() == 0 && connections.size() > 0) {
			rebuildConnectionIndex();
		}

		PartPair[]	res = connectionsByData.get(targetDD);
		if (res == null) {
			return new PartPair[0];
		} else {
			return res;
		}
	}

	/**
	 * For example, pairs P1(a,x), P2(b,x) and P3(a,y) give first-side entries a -> P3 and b -> P2,
	 * and second-side entries x -> [P1,P2] and y -> [P3].
	 */
	private void rebuildConnectionIndex() {
		
		firstConnectionByData.clear();
		for (PartPair partPair : connections) {
			firstConnectionByData.put(partPair.first.morph.getDrawData(), partPair);
		}

		connectionsByData.clear();
		for (PartPair partPair : connections) {
			DrawData key = partPair.second.morph.getDrawData();
			PartPair[]	pairs = connectionsByData.get(key);
			if (pairs == null) {
				connectionsByData.put(key, new PartPair[] { partPair });
			} else {
				PartPair[] newlist = (PartPair[]) ArrayUtil.appendElement(pairs, partPair);
				connectionsByData.put(key, newlist);
			}
		}
	}

	/**
	 * The given list is kept, not copied. Clearing both indexes makes the next lookup rebuild them
	 * from it.
	 */
	public void setConnections(ArrayList connections) {
		this.connections = connections;
		firstConnectionByData.clear();
		connectionsByData.clear();
	}





	public ParamSelection getParams() 
	{
		return params;
	}

	public ParamSelection getSourceParams() 
	{
		return sourceParams;
	}





	public void resetSourceRigEditor() {
		this.sourceRigEditor.clear();
	}


    public void resetTempRigEditor() {
        this.tempRigEditor.clear();
    }




	public double getSourceWidth() 
	{
		return sourceWidth;
	}

	public double getSourceHeight() 
	{
		return sourceHeight;
	}

	public double getSourceDiagonal() 
	{
		return sourceDiagonal;
	}

	public BaseData getRootDeformer() 
	{
		return rootDeformer;
	}

	public HashMap getSourceSamples() 
	{
		return sourceSamples;
	}

	public HashMap getTargetSamples() 
	{
		return targetSamples;
	}

	public Model getCopiedModel() 
	{
		return copiedModel;
	}

	public HashMap getConnectedDst() {
		return connectedDst;
	}

	/**
	 * Each source maps to at most one target. A new target replaces the old one, and the change is
	 * printed when the old target differs.
	 */
	public void connect(DrawData srcData , DrawData targetDD) {
		DrawData	oldConnected = (DrawData) connectedDst.get(srcData);
		if (oldConnected != null && !oldConnected.equals(targetDD)) 
		{
			System.out.printf("change connected dst(%s) from(%s) to(%s)\t\t\t\t\t@@TemplateData\n", srcData, oldConnected, targetDD);
		}
		connectedDst.put(srcData, targetDD);
	}

	public void clearConnectedDst() 
	{
		connectedDst.clear();
	}

	public boolean isAutoPatchDivide2() {
		return autoPatchDivide2;
	}

	public void setAutoPatchDivide2(boolean autoPatchDivide2) {
		this.autoPatchDivide2 = autoPatchDivide2;
	}

	public boolean isApplyTemplateOrder() {
		return applyTemplateOrder;
	}

	public void setApplyTemplateOrder(boolean applyTemplateOrder) {
		this.applyTemplateOrder = applyTemplateOrder;
	}

	/**
	 * テンプレートのパラメータ (params) を、それぞれテンプレートモデルでの範囲の中央に置く。
	 */
	public void averageParams()
	{
		// Only parameters already held by params are changed. For example, a range of -30 to 30
		// sets 0, and 0 to 1 sets 0.5.
		ParamDefDouble[] defs = targetModel.getDoubleParamDefs();
		for (int i = 0; i < defs.length; i++) {
			if (params.hasValue(defs[i].getId())) {
				params.setValue(defs[i].getId(), (defs[i].getMinValue() + defs[i].getMaxValue()) / 2);
			}
		}
	}

	/**
	 * 指定モデルのパラメータの値を、同じ ID のテンプレートのパラメータへ写す。
	 */
	public void applyParams(Model settingsModel)
	{
		// Parameters of settingsModel that params does not hold, or that have no runtime value,
		// are skipped. The value at index 0 is copied, and a single refresh follows all the
		// updates.
		ParamDefDouble[] defs = settingsModel.getDoubleParamDefs();
		for (int i = 0; i < defs.length; i++) {
			IDoubleParam p = settingsModel.getParam(defs[i].getId().toString());
			if (p != null && params.hasValue(defs[i].getId())) {
				params.setValue(defs[i].getId(), p.getValue(0));
			}
		}
		params.refresh(0);
	}

	/**
	 * モデルファイルに保存された色グループを、テンプレートの適用元 (sourceModel) へ写す。
	 */
	public void applyColorFile(File modelFile) throws IOException, XmlSerializeException
	{
		// The whole model file is loaded, but only its color groups are used. When load returns
		// null, sourceModel is left as it was.
		Model colorModel = Model.load(modelFile);
		if (colorModel != null) {
			sourceModel.setAvatarColorGroups(colorModel.getAvatarColorGroups());
		}
	}

	/**
	 * 値の無い (選択されていない) パラメータを params から外す。
	 */
	public void removeUnselected()
	{
		// Works on a snapshot. Each held parameter whose value params reports as unset is put as
		// null, and the result is restored in one step.
		StateMap values = params.snapshot();
		ParamDefDouble[] defs = targetModel.getDoubleParamDefs();
		for (int i = 0; i < defs.length; i++) {
			if (params.hasValue(defs[i].getId()) && params.isUnset(params.getValue(defs[i].getId()))) {
				values.put(defs[i].getId(), null);
			}
		}
		params.restore(values);
	}

}
