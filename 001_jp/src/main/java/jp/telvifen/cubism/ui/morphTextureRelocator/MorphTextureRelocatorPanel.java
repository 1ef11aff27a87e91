/*
 * Lets the user move a morph's texture region to a new place, size or texture. The left side lists
 * every DDMorph draw data of the model in a table, and entries holds one MorphEntry per row in the
 * same order. The right side shows the texture at selectedTextureIndex in a zoomable canvas.
 * Picking a row or clicking the canvas builds selectedMorph through createSelection, and the drag
 * handler moves its offset. applyRelocation then pastes the clipped pixels into currentTexture,
 * re-maps the patches and rebuilds the table. Components must exist before selectTexture and
 * rebuildTextureList run.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.imageViewer.ImageViewer;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;

public class MorphTextureRelocatorPanel extends JPanel {
	//--------------------------------------------
	// フィールド
	//--------------------------------------------
	private static final long serialVersionUID = 1L;
	/**
	 * Source of the texture manager and parts data; the table and the texture buttons are rebuilt
	 * from it.
	 */
	Model model;
	/**
	 * Texture at selectedTextureIndex and the destination of applyRelocation. It can differ from
	 * the selected morph's own texture if the user switches textures after selecting.
	 */
	TextureImage currentTexture;
	/**
	 * Starts at -1, so the constructor's selectTexture(0) sees a different index and runs.
	 */
	int selectedTextureIndex = -1;
	/**
	 * Null means nothing is picked, and the drag handler and applyRelocation return early.
	 * selectTexture never touches it, so a selection survives a switch of texture.
	 */
	SelectedMorph selectedMorph;
	/**
	 * Rebuilt by refreshTable with one MorphEntry per table row, in row order. A row index is
	 * therefore also an index here, and the hit test and createSelection rely on this.
	 */
	ArrayList entries = new ArrayList(); // Vector<MorphEntry>

	JSplitPane splitPane        = new JSplitPane(); // 左右の境界を動かせるやつ
	JTable     table            = new JTable(); // モーフ一覧テーブル
	JScrollPane tableScrollPane = new JScrollPane(table);
	PreviewOverlay canvas        = new PreviewOverlay(this);
	ImageViewer    zoomView      = new ImageViewer(canvas);
	JPanel textureButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	/**
	 * Holds the scale as a percentage, where 100 means 1.0. It is parsed again on each apply and
	 * each hit test rather than stored.
	 */
	JTextField scaleField  = new JTextField();
	JLabel scaleLabel      = new JLabel();
	JCheckBox clearTargetCheck = new JCheckBox(Translator.tr2("CUBI-0857"));
	JCheckBox clearSourceCheck = new JCheckBox(Translator.tr2("CUBI-0858"));
	SimpleButton applyButton   = new SimpleButton(Translator.tr2("CUBI-0859"));
	SimpleButton addTextureButton = new SimpleButton(Translator.tr2("CUBI-0860"));

	//--------------------------------------------
	// メソッド
	//--------------------------------------------
	public MorphTextureRelocatorPanel(Model m) {
		model = m;
		// Must come first, because selectTexture sizes the canvas and walks the texture buttons.
		// No buttons exist yet at that point, so rebuildTextureList afterwards creates them with
		// texture 0 pressed.
		initComponents();
		selectTexture(0);
		rebuildTextureList();
	}

	private void initComponents(){
		ComponentSetup.restoreDividerLocation("morphTextureRelocator.MorphTextureRelocatorPanel", "split", splitPane, 300);
		ComponentSetup.bindTableColumns("morphTextureRelocator.MorphTextureRelocatorPanel", "table", table);
		zoomView.setDragMode(3);
		zoomView.setToolbarVisible(true);
		// Both clearing options start on, so by default a relocation moves pixels instead of
		// copying them.
		clearTargetCheck.setSelected(true);
		clearSourceCheck.setSelected(true);
		scaleField.setText("100");
		scaleField.setHorizontalAlignment(JTextField.RIGHT);
		
		// Table selection, scale edits and both buttons all call back into this panel through
		// small listener classes.
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
		scaleField.getDocument().addDocumentListener(new TextChangeListener(this));
		applyButton.addActionListener(new ApplyButtonListener(this));
		addTextureButton.addActionListener(new AddTextureListener(this));
		
		// キャンバスのマウス操作をドラッグハンドラへ渡す
		new MouseDispatcher(canvas, new MorphDragHandler(this));

		final int w = 300;// 幅
		final int m = 10;// 余白
		
		JPanel panel = new JPanel(new BorderLayout());
		{ // 左側
			JPanel panel2 = new JPanel(new BorderLayout());
			{ // ツールバー
				
				JPanel panel3 = new JPanel();
				panel3.setBorder(new TitledBorder(Translator.tr2("CUBI-0861")));

				FormLayout layout = new FormLayout(w, 0);
				panel3.setLayout(layout);

				String s  = "10,[80],10,[100%],20";
				String s2 = "10,[50],0,[70],2,[100%],20";
				String s4 = "10,[100%],20";
				String s3 = "10,[150],20";
				layout.setColumns(s);
				layout.nextRow();

				layout.setColumns(s2);
				panel3.add(new JLabel(Translator.tr2("CUBI-0862")));
				panel3.add(scaleField);
				panel3.add(new JLabel("%"));

				layout.setColumns(s4);
				// クリアするか否かのチェックボックス
				panel3.add(clearSourceCheck);
				layout.nextRow();
				
				panel3.add(clearTargetCheck);
				layout.nextRow();

				layout.setColumns(s3);
				panel3.add(applyButton);
				layout.nextRow();

				panel2.add(panel3, BorderLayout.CENTER);
			}
			JPanel panel4 = new JPanel(new BorderLayout());
			panel4.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(m)));


			panel4.add(tableScrollPane, BorderLayout.CENTER);
			panel.add(panel2, BorderLayout.NORTH);
			panel.add(panel4, BorderLayout.CENTER);
		}
		
		JPanel panel2 = new JPanel(new BorderLayout());
		{ // 右側
			
			{ // テクスチャ番号のボタンが並んでるところ
				JPanel textureTitlePanel = new JPanel(new BorderLayout());
				{
					JPanel rightPanel = new JPanel(new FlowLayout());
					{
						rightPanel.add(addTextureButton);
					}
					

					textureTitlePanel.add(new JLabel(Translator.tr2("CUBI-0863")),BorderLayout.WEST);
					textureTitlePanel.add(rightPanel, BorderLayout.EAST);
					
					textureTitlePanel.add(textureButtonPanel, BorderLayout.CENTER);
					
				}

				panel2.add(textureTitlePanel,BorderLayout.NORTH);
				panel2.add(zoomView, BorderLayout.CENTER);
			}// テクスチャ表示
		}
		splitPane.setLeftComponent(panel);
		splitPane.setRightComponent(panel2);

		this.setLayout(new BorderLayout());
		this.add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Commits the current selection. It optionally clears the source region, optionally clears the
	 * target region and pastes into it, re-maps the patches, then drops the selection and rebuilds
	 * the table. The image edits are written straight into the texture images.
	 */
	void applyRelocation(){
		if(selectedMorph==null){
			return;
		}

		double scale = 1.0;
		try{
			final double baseScale = 100;
			// A field of 150 gives 1.5. Text that cannot be parsed shows a message, and the method
			// returns before any image is touched.
			scale = Double.parseDouble(scaleField.getText()) / baseScale;
		}catch(Exception ex){
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
					""+Translator.tr2("CUBI-0856")+""+scale);
			return;
		}

		TextureManager texm = model.getTextureManager();
		boolean doClearTarget = clearTargetCheck.isSelected();
		boolean doClearSource = clearSourceCheck.isSelected();

		// The source is looked up by the index recorded at selection time, while the destination
		// is the texture shown now. Both can be the same texture.
		TextureImage srcTex = texm.getImageAt(selectedMorph.textureIndex);
		TextureImage dstTex = this.currentTexture;

		BufferedImage srcImage = srcTex.getImage().getBufferedImage();
		BufferedImage dstImage = dstTex.getImage().getBufferedImage();

		// Clearing the source first does not lose the pasted pixels, because they come from
		// clippedImage, which createSelection copied out earlier. When both are one texture, this
		// clear also cannot erase an overlapping paste.
		if(doClearSource){
			// ソースをクリア
			Graphics2D gg = srcImage.createGraphics();

			// The Clear composite makes the pixels under clipShape fully transparent; clipShape is
			// in source texture pixels.
			gg.setComposite(AlphaComposite.Clear);
			gg.fill(selectedMorph.clipShape);
			
			gg.dispose();

			srcTex.getImage().setImage(srcImage);
		}

		Graphics2D g = dstImage.createGraphics();

		// モーフ矩形の切り抜き画像を貼り付け
		{
			// モーフ貼り付け矩形
			LDRect rc = new LDRect(selectedMorph.morphRect);
			// Example: morphRect (40,60,100,80) with offset (10,-5) gives rc (50,55,100,80). The
			// width and height stay unscaled here.
			rc.translate(selectedMorph.offsetX , selectedMorph.offsetY);

			if(doClearTarget){
				// コピー先をクリア
				g.setComposite(AlphaComposite.Clear);

				AffineTransform oldAt = g.getTransform();

				// These four steps scale the clip shape about the morphRect corner, then shift it
				// by the offset. Example: with morphRect.x 40, offsetX 10 and scale 2, a shape
				// point at x 50 is cleared at 40+10+(50-40)*2 = 70.
				g.translate(selectedMorph.offsetX,selectedMorph.offsetY);
				g.translate(selectedMorph.morphRect.x,selectedMorph.morphRect.y);
				g.scale(scale, scale);
				g.translate(-selectedMorph.morphRect.x,-selectedMorph.morphRect.y);

				g.fill(selectedMorph.clipShape);
				// Restoring the transform keeps this scaling out of the paste below.
				g.setTransform(oldAt);

			}
			// FULL is 1, so the paste always takes the second branch.
			final int FULL = 1;
			
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1));
			// An exact scale of 1 copies pixels one to one with nearest-neighbour hints. Any other
			// scale resamples, so quality and bicubic hints are used instead.
			if(scale==1){
				g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
				g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED);
			}else{
				g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
				g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
			}
			
			
			if(FULL==0){
				g.drawImage(selectedMorph.clippedImage,
						rc.x,
						rc.y,
						(int)(rc.width * scale),
						(int)(rc.height * scale),
						null);
			}else{
				// フルで
				Rectangle rc2 = new Rectangle(0, 0, dstImage.getWidth(), dstImage.getHeight());
				// Moves the drawing origin to rc's corner and scales from there, matching the
				// transform used for the clear above. rc2 spans the whole destination image.
				g.translate(rc.x, rc.y);
				g.scale(scale, scale);

				HandleRenderer.drawImage(g, rc2, selectedMorph.clippedImage, false, 3);
			}

			g.dispose();
			
			dstTex.getImage().setImage(dstImage);

		}

		{ // DDMorph対応 孕んでるモーフの貼り付け位置も修正

			// Re-points every DDMorph flattened from this draw data's creator, not just the
			// selected morph object, to currentTexture.
			IDa.DrawData drawData = selectedMorph.morph.getDrawData();
			DrawDataCreator creator = UtModel.getDrawDataCreator(model, drawData);
			DDMorph[] morphList = (DDMorph[]) UtModel.flattenToArray(creator.getInterpolatables(), new DDMorph[0]);
			for(int i=0;i<morphList.length;i++){
				try{
					DDMorph ddm = morphList[i];
					ddm.setSrcTexture(this.currentTexture);

					// モーフに対応するpatch
					BasicMorph patch = ddm.getSrcMapping();

					// ソースの幅・高さ
					double srcWidth  = srcImage.getWidth();
					double srcHeight = srcImage.getHeight();

					// 貼り付け先・テクスチャサイズ
					double dstWidth  = dstImage.getWidth();
					double dstHeight = dstImage.getHeight();

					// パッチを変形
					// 座標変換 
					//  - (srcImage -> cliped) * (scale) * (cliped -> dest)
					AffineMatrix m = new AffineMatrix();
					// Read from the last step to the first, the matrix turns a normalized source
					// coordinate into a normalized destination one. Example: with source width
					// 1024, destination width 2048, morphRect.x 100, offsetX 20 and scale 1, u =
					// 200/1024 becomes 100/1024, then 100/2048, then 220/2048. So source pixel 200
					// lands at 200-100+20 = 220, which matches the paste.
					m.translate(
							(selectedMorph.morphRect.x + selectedMorph.offsetX)/dstWidth,
							(selectedMorph.morphRect.y + selectedMorph.offsetY)/dstHeight
					);
					m.scale(
							scale * srcWidth/dstWidth , 
							scale * srcHeight/dstHeight
					);
					m.translate(
							-selectedMorph.morphRect.x/srcWidth , 
							-selectedMorph.morphRect.y/srcHeight
					);
					patch.transform(new SimpleAffineTransform(m),0);

				}catch(Exception ex){
					// A failure on one morph is printed, and the loop goes on with the rest.
					ex.printStackTrace();
				}
			}
		}

		// Clearing the selection before refreshTable means no row is reselected. The rebuilt rows
		// then show each morph's new texture index.
		selectedMorph = null;
		
		canvas.repaint();
		refreshTable();
	}/*applyRelocation()*/

	/**
	 * Recreates one toggle button per texture, labelled with its index, with the button for
	 * selectedTextureIndex pressed, then rebuilds the table. addTexture calls this so a new
	 * texture gets a button.
	 */
	public void rebuildTextureList(){
		TextureManager texm = model.getTextureManager();
		entries.clear();
		textureButtonPanel.removeAll();
		ArrayList texList = texm.getImages();

		for(int i=0;i<texList.size();i++){
			final int texNo=i;
			SimpleToggleButton btn = new SimpleToggleButton(""+texNo+"");
			btn.setPreferredSize(new Dimension(30,20));
			// Each listener keeps its own index, so a press selects that button's texture.
			btn.addActionListener(new TextureSelectListener(this, texNo));
			btn.setSelected(texNo==selectedTextureIndex);

			textureButtonPanel.add(btn);
		}

		refreshTable();
	}

	/**
	 * Walks every part's draw data creators and keeps only those whose merged value is a DDMorph.
	 * For each, it adds a row of local name, texture index and draw data text, plus a MorphEntry
	 * in the same order. If a selection exists, its stored row is selected again, which assumes
	 * the row order has not changed.
	 */
	private void refreshTable(){
		TextureManager texm = model.getTextureManager();
		ArrayList holder = new ArrayList();
		// テーブルの行と一対一で作り直す
		entries.clear();
		
		PartsData[] partsDatas = model.getPartsDataArray();

		for(int i=0;i<partsDatas.length;i++){
			DrawDataCreator[] drawDatas = partsDatas[i].getDrawDataCreators();
			for(int j=0;j<drawDatas.length;j++){
				IInterpolatable temp = drawDatas[j].getMerged();
				
				if( temp instanceof DDMorph){
					DDMorph morph  = (DDMorph)temp;
					TextureImage srcTex = morph.getSrcTexture();
					// The texture column comes from the manager's index of the morph's current
					// source texture, so it reflects any re-pointing done by applyRelocation.
					int texId = texm.indexOf(srcTex);
					holder.add(new String[]{
							partsDatas[i].getLocalName(),
							texId+"",
							morph.getDrawData()+"",
					});
					MorphEntry me = new MorphEntry(this);
					me.morph = morph;
					me.textureIndex = texId;

					entries.add(me);
				}
			}
		}
		String[][] str = new String[holder.size()][];
		str = (String[][]) holder.toArray(str);
		table.setModel(new DefaultTableModel(str,
				new String[]{
					Translator.tr2("CUBI-0456"),
					Translator.tr2("CUBI-0322"),
					"ID",
				}));

		if(selectedMorph!=null){
			int row = selectedMorph.index;
			System.out.printf("selectedDraw.tableIndex : %s\t\t\t\t\t@MorphTextureRelocatorPanel\n" , selectedMorph.index+"");
			table.setRowSelectionInterval(row, row);
		}
	}

	/**
	 * Builds a SelectedMorph for a row. It turns the patch bounds into texture pixels, builds
	 * clipShape from the patch triangles at the same scale, and copies the pixels inside clipShape
	 * into clippedImage. Any exception, such as BufferedImage rejecting a zero-size rectangle, is
	 * printed, and the method returns null.
	 */
	SelectedMorph createSelection(int index){ // 選択してパッチの切り抜きしてつかむ
		
		try{
			MorphEntry me = (MorphEntry)entries.get(index);
			
			SelectedMorph ret = new SelectedMorph(this);

			ret.index        = index;
			ret.morph        = me.morph;

			TextureImage tex = ret.morph.getSrcTexture();
			ret.textureIndex = me.textureIndex;
			BasicMorph patch = ret.morph.getSrcMapping();

			// 選択情報を作成
			//選択パッチの矩形座標
			Bounds rectd  = new Bounds(patch.getBounds());

			// テクスチャサイズへの倍率
			double su = tex.getWidth();
			double sv = tex.getHeight();

			// Patch bounds are normalized to the texture, so they are multiplied by its size.
			// Example: x 0.25 on a texture 1024 pixels wide becomes 256.
			rectd.x *= su;
			rectd.y *= sv;
			rectd.width *= su;
			rectd.height *= sv;

			LDRect rect = rectd.toRect();

			// 切り抜き形状（転置座標系）
			ret.clipShape = buildClipShape(patch, su, sv);

			// テクスチャ切り抜き画像(転置座標系)
			BufferedImage clippedImage = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
			{
				Graphics2D g = clippedImage.createGraphics();
				g.setColor(Color.pink);
				
				AffineTransform oldAt = g.getTransform();
				// The clip is set while the graphics are translated by -rect, so it lands on the
				// clip shape moved to the image origin. Restoring the transform keeps that clip.
				// Drawing the whole texture at -rect then puts texture pixel (rect.x, rect.y) at
				// (0,0), and only pixels inside the shape are kept.
				g.translate(-rect.x, -rect.y);
				
				g.clip(ret.clipShape);
				g.setTransform(oldAt);

				g.drawImage(tex.getImage().getBufferedImage(),-rect.x, -rect.y, null);
				g.dispose();
			}

			ret.clippedImage = clippedImage;
			ret.bounds = rectd;
			ret.morphRect = rect;

			// Shows the morph's own texture. From the canvas hit test this is already the shown
			// texture, so nothing changes.
			selectTexture(ret.textureIndex);

			return ret;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Adds the morph's patches to one path as closed subpaths. Each patch is read as a triangle
	 * from the first six values of getCoords, taken as three (u, v) pairs and scaled by su and sv.
	 * With no patches, the path is empty and contains no point.
	 */
	final Shape buildClipShape(BasicMorph mor, double su, double sv){
		// テクスチャ切り抜き形状(転置座標系)
		final Patch[] ps = mor.getPatches();
		final GeneralPath path = new GeneralPath();

		for(int i=0;i< ps.length;i++){

			final float[] coords =  ps[i].getCoords();

			path.moveTo(coords[0] * su , coords[1] * sv);
			path.lineTo(coords[2] * su , coords[3] * sv);
			path.lineTo(coords[4] * su , coords[5] * sv);
			path.closePath();
		}
		
		return path;
	}

	/**
	 * Takes the table's selected row. A value of -1, meaning no row, clears the selection. Any
	 * other row builds a new selection, which is null if createSelection failed.
	 */
	final void selectRow(int index){
		try{
			if(index<0){
				selectedMorph = null;
				canvas.repaint();
				return;
			}

			selectedMorph = createSelection(index);

			repaint();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing when index is already selected. Otherwise it stores the index and its texture,
	 * fits the canvas to that texture when it is not null, and presses only the matching button.
	 * The cast relies on textureButtonPanel holding only the toggle buttons that
	 * rebuildTextureList adds.
	 */
	public void selectTexture(int index){
		TextureManager texm = model.getTextureManager();
		if(selectedTextureIndex!=index){
			selectedTextureIndex = index;

			currentTexture = texm.getImageAt(selectedTextureIndex);

			if(currentTexture!=null){
				canvas.setLogicalSize(currentTexture.getWidth(), currentTexture.getHeight());

				canvas.showAll();
				canvas.updateLayout();
				canvas.repaint();
			}
			
			
			Component[] arr = textureButtonPanel.getComponents();
			for(int i=0;i<arr.length;i++){
				JToggleButton btn = (JToggleButton)arr[i];
				btn.setSelected(i==index);
			}
		}
	}

	/**
	 * Creates a 1024 by 1024 ARGB image, which starts fully transparent. It registers the image as
	 * a texture, then rebuilds the buttons and the table; the shown texture does not change.
	 */
	final void addTexture(){
		try{
			
			BufferedImage img = new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_ARGB);

			LDImage ldImg = new LDImage(img);
			TextureImage tex = model.getTextureManager().createTexture(model, ldImg, null);

			model.getTextureManager().addOrGetIndex(tex);

			rebuildTextureList();
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
	
}/*class*/
