/*
 * Shows the templates under the controller's folder as a tree of foldable subfolder entries and
 * template buttons, and lets the user save, reload, open the folder and apply templates. A reload
 * runs on an UpdateThread: refresh walks the folder recursively and reads each file off the Swing
 * thread. Every component change is handed to a task that runs on the Swing thread and is waited
 * for. Templates stored as Java object streams are rewritten in the XML .ctmp form when loaded.
 * Saving captures key values from the selected ranges, asks for a name free of clashes, writes the
 * file and reloads.
 */
package jp.lanlanex.movie.ui.template;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import a.Translator;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.filechooser.FileFilters;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.track.edit.KeyValuesDataSet;
import jp.lanlanex.movie.ui.track.edit.TrackEditMenu;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XmlSerializeException;

class TemplatePalettePanel extends JPanel{

	JPanel listPanel = new JPanel();
	JScrollPane scrollPane = new JScrollPane(listPanel);
	SimpleButton saveButton = new SimpleButton(
		Translator.tr2("CUBI-0353"));
	SimpleButton openFolderButton = new SimpleButton(
		Translator.tr2("CUBI-1408"));
	SimpleButton reloadButton = new SimpleButton(
		Translator.tr2("CUBI-0827"));
	JLabel status = new JLabel();
	JPopupMenu popup = new JPopupMenu();
	
	/**
	 * Guards refresh against overlapping reloads; it is set on entry and cleared in finally.
	 */
	boolean updating = false;

	final TemplatePaletteController controller;
	
	public TemplatePalettePanel(TemplatePaletteController controller){
		super();
		this.controller = controller;
		
		buildUi();
	}
	
	private void buildUi(){
		GuiUtils.setEnabledRecursive(saveButton, false);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setViewportBorder(new EmptyBorder(InsetsUtil.uniformInsets(4)));
		saveButton.setToolTipText(
			Translator.tr2("CUBI-1395"));
		openFolderButton.setToolTipText(
			Translator.tr2("CUBI-1409"));
		reloadButton.setToolTipText(
			Translator.tr2("CUBI-1410"));
		
		// Scrolls by 20 pixels for both unit and block steps.
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.getVerticalScrollBar().setBlockIncrement(20);
		
		//初期化
		saveButton.addActionListener(new SaveTemplateListener(this));
		openFolderButton.addActionListener(new OpenFolderListener(this));
		reloadButton.addActionListener(new ReloadListener(this));
		
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
		top.add(saveButton);
		top.add(Box.createHorizontalStrut(5));
		top.add(openFolderButton);
		top.add(reloadButton);
		top.add(status);
		
		listPanel.setBackground(Color.white);
		listPanel.setOpaque(true);
		GridFlowLayout gf = new GridFlowLayout();
		gf.setGap(4);
		listPanel.setLayout(gf);

		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
	}

	//// I/O
	private TemplateEnt readTemplate(File file)throws IOException, ClassNotFoundException, XmlSerializeException{

		// Files with the .ctmp extension are XML and are returned directly; any other file is read
		// as a serialized TemplateEnt.
		if(FileUtil.hasExtension(file, ".ctmp")){
			return (TemplateEnt)XmlSerializer.readFile(file);
		}
		
		FileInputStream fin = new FileInputStream(file);
		TemplateEnt template;
		try{
			ObjectInputStream in = new ObjectInputStream(
				new BufferedInputStream(fin));
			template = (TemplateEnt)in.readObject();
			in.close();
		}finally{
			fin.close();
		}
		
		System.out.printf("replace old template :: %s" +
				"\t\t\t\t\t" +
				"@@TemplatePaletteUI.MyPanel" +
				"\n", file);
		
		// Conversion step: the object-stream template is rewritten beside the original as its base
		// name plus .ctmp, so fade.cantmpl becomes fade.ctmp. The original then gets a __backup
		// suffix and no longer ends in .cantmpl. If the write throws, the rename never runs and
		// the original stays as it was.
		writeTemplate(new File(
			file.getParentFile(),
			FileUtil.getBaseName(file) + ".ctmp"),
			template);
		
		//バックアップ
		file.renameTo(new File(file.getAbsolutePath() + "__backup"));
		
		return template;
	}
	
	private void writeTemplate(File file, TemplateEnt template)throws IOException, XmlSerializeException{
		// The extension picks the format: XML for .ctmp, an object stream for any other name.
		FileUtil.prepareFile(file);
		if(FileUtil.hasExtension(file, ".ctmp")){
			XmlSerializer.writeFile(file, template);
		}else{
			ObjectOutputStream out = new ObjectOutputStream(
				new BufferedOutputStream(new FileOutputStream(file)));
			out.writeObject(template);
			out.flush();
			out.close();
		}
	}
	
	//// GUI部品アクセスメソッド

	final void startUpdate(){
		// Each call starts a new thread. A refresh that arrives while another is running returns
		// at once because of the updating flag.
		new UpdateThread(this).start();
	}
	
	final void refresh(){
		
		// A null folder means initFolder has not run, so there is nothing to list.
		if(controller.templateFolder == null){
			System.out.printf("update_exe canceled" +
					"\t\t\t\t\t" +
					"@@TemplatePaletteUI.MyPanel" +
					"\n");
			return;
		}
		if(updating)return;
		updating = true;
		
		
		try{
			System.out.printf("update_exe executed" +
					"\t\t\t\t\t" +
					"@@TemplatePaletteUI.MyPanel" +
					"\n");
			
			File folder = controller.templateFolder;
			
			//状態表示
			UtThread.invokeOnSwingThreadAndWait(new LoadingStateTask(this));
	
			loadFolder(folder, listPanel);
	
			revalidate();
			repaint();
			
		}finally{
			updating = false;
			// Clears the loading text whether the load finished or threw.
			status.setText("");
		}
	}

	private void loadFolder(File folder, JPanel parent){
		
		// listFiles gives null when the path cannot be listed as a directory, and that folder is
		// then skipped.
		File[] subfolders = folder.listFiles(FileFilters.directories());
		if(subfolders == null)return;
		
		for(int i = 0; i < subfolders.length; i++){
			File subfolder = subfolders[i];
			// AddTemplateItemTask fills slot 0 on the Swing thread. The recursion reads it after
			// the wait returns, so each subfolder's contents go into its own indented body.
			// Subfolders are added before template buttons at every level.
			final JPanel[] subfolderPanel = new JPanel[1];
			UtThread.invokeOnSwingThreadAndWait(new AddTemplateItemTask(this, subfolder, subfolderPanel, parent));
			
			loadFolder(subfolders[i], subfolderPanel[0]);
		}
		
		//テンプレートのアイテムを追加
		File[] tmpfiles = (File[])ArrayUtil.concatArrays(
				folder.listFiles(FileFilters.extensionFilter(".cantmpl", true)),
				folder.listFiles(FileFilters.extensionFilter(".ctmp", true)));
		
		// Both .cantmpl and .ctmp files are read and converted here, off the Swing thread; only
		// the button creation is handed over. A file that fails is reported and skipped, and the
		// remaining files still load.
		for(int i = 0; i < tmpfiles.length; i++){
			try{
				TemplateEnt template = readTemplate(tmpfiles[i]);
				String name = FileUtil.getBaseName(tmpfiles[i]);
				UtThread.invokeOnSwingThreadAndWait(new AddTemplateButtonTask(this, name, parent, template));
			}catch(ClassNotFoundException cnfe){
				// A class missing from a serialized stream gets a translated message with the file
				// path; other failures print a stack trace.
				System.err.printf(Translator.tr2("CUBI-1411"),
					tmpfiles[i].toString());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	void applyTemplate(TemplateEnt template){
		
		try{
			// Returns without pasting while the template folder is unset.
			if(controller.templateFolder == null){
				return;
			}
			// Pastes into the timeline model held by the document's dock holder; any failure is
			// printed rather than thrown.
			TrackEditMenu.pasteKeyValues(
				controller.app.getDocController().getDockHolder().getModel(),
				template.keyValues);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	void saveTemplate(){
		try{

			//UnsupportedFlavorExceptionのcatchを残すため
			if(false){
				throw new UnsupportedFlavorException(null);
			}

			// Saving before initialize still works: the folder is set up on demand, which also
			// starts a reload.
			if(controller.folderReady == false){
				//初期化
				controller.initFolder();
			}
			
			if(controller.templateFolder == null){
				return;
			}
			
			TimeLineModel tlm = controller.app.getDocController().getDockHolder().getModel();
			
			// The time controller's selected ranges decide what is captured; with no ranges
			// nothing is saved.
			LDRect[] rr = tlm.getTimeController().getRanges();
			if(rr == null){
				System.out.printf("rr is null" +
						"\t\t\t\t\t" +
						"@@TemplatePaletteUI.MyPanel" +
						"\n");
				return;
			}
			KeyValuesDataSet keyset = TrackEditMenu.captureKeyValues(
				tlm, rr, null, false);
			// A null capture means there is nothing to store, so no dialog opens.
			if(keyset == null)return;
			
			String title = Translator.tr2("CUBI-0218");
			String msg = Translator.tr2("CUBI-1412");
			// The suggested name comes from toUniqueFile applied to the default title plus .ctmp,
			// with the extension then stripped.
			String name = FileUtil.getBaseName(FileUtil.toUniqueFile(
				new File(controller.templateFolder, title + ".ctmp")));
			File file;
			
			// Prompts again until the name clashes with no template, and the message changes to a
			// second translated text after the first try. Cancel returns null, which ends the save
			// without writing anything.
			do{
				name = JOptionPane.showInputDialog(
					GuiUtils.getActiveWindow(), msg, name);
				if(name == null)return;
				file = new File(controller.templateFolder, name + ".ctmp");
				msg = Translator.tr2("CUBI-1413");
			}while(hasConflict(file));
			
			TemplateEnt template = new TemplateEnt();
			template.keyValues = keyset;
			template.templateName = name;
			
			// The name always ends in .ctmp here, so the file is written as XML; the reload that
			// follows makes the new button appear.
			writeTemplate(file, template);
			
			startUpdate();
		}catch(UnsupportedFlavorException ufe){
			System.out.printf("unsupported flaver %s" +
					"\t\t\t\t\t" +
					"@@TemplatePaletteUI.MyPanel" +
					"\n", ufe.getLocalizedMessage());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private boolean hasConflict(File file){
		// A clash is a file with this exact name, or a .ctmp or .cantmpl file with the same base
		// name. For example, entering fade while fade.cantmpl exists counts as taken.
		if(file.exists())return true;
		
		//拡張子を除いた名前で、.ctmpと.cantmplのどちらかが存在するかを確認する。
		String[] names = FileUtil.splitName(file, (String[])null);
		
		// With no extension, only the exact-name check above applies.
		if(names[1] == null){//拡張子なし
			return false;
		}
		
		File parent = file.getParentFile();
		File czts = new File(parent, names[0] + ".ctmp");
		if(czts.exists()){
			return true;
		}
		czts = new File(parent, names[0] + ".cantmpl");
		if(czts.exists()){
			return true;
		}
		return false;
	}
	
	final void openFolder(){
		
		// Same on-demand setup as saving, so the folder exists before it is opened.
		if(controller.folderReady == false){
			//初期化
			controller.initFolder();
		}
		
		if(controller.templateFolder == null){
			return;
		}
		try{
			// Failures to open the folder are printed, not shown to the user.
			AppPaths.openInExplorer(controller.templateFolder);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
