/*
 * Drives the template fitting canvas: a popup lists the morphs under the pointer for picking, and
 * thumbnail labels are drawn beside morphs. The model bundle passed to setModelBundle supplies the
 * models, the template transform and two rig editors holding the source-side and template-side
 * picks; applySelection connects one pick from each side. updateFrame syncs parameters into the
 * copied model each frame and, when templates are loaded, animates the reference model first. The
 * label layout mode is a static shared by every panel and is set through the property editor
 * combo.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import a.Translator;
import jp.telvifen.format.template.TemplateDataList;
import jp.telvifen.format.template.TemplateFile;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.property.ComboEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.imageViewer.ImageViewer;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.GuiUtils;
import jp.telvifen.time.Clock;

public class TemplatePanel {
	/**
	 * Cyan with alpha 0xB0 (176 of 255), because the true flag makes Color read the top byte as
	 * alpha.
	 */
	static final Color overlayColor = new Color( 0xB000FFFF, true );
	static final Color redColor = Color.RED;
	private static final Color redAccent = Color.RED;
	static final Color greenColor = Color.GREEN;
	private static final Color greenAccent = Color.GREEN;
	
	TemplateUI frame;
	ZoomPanel canvas;	
	
	/**
	 * In showPopup, textureView picks from the reference model and drawView from the copied model;
	 * each wrapper is an ImageViewer around one of them.
	 */
	MorphHighlightPanel drawView = new MorphHighlightPanel( this );
	MorphSelectionPanel textureView = new MorphSelectionPanel( this );
	ImageViewer drawViewWrapper = new ImageViewer( drawView );
	ImageViewer textureViewWrapper = new ImageViewer( textureView );

	/**
	 * Null until setModelBundle, yet most methods below dereference it, so the bundle has to be
	 * set first.
	 */
	TemplateData modelBundle;
	Point2 dragStart = null;
	Point2 dragOrigin = null;

	static String[]	modeNames = new String[]{
		Translator.tr2("CUBI-1726"),
		Translator.tr2("CUBI-1727"),
		Translator.tr2("CUBI-1728"),
	};
	/**
	 * Static and shared by all panels; TemplateNameCallback sets it and computeLabelPosition
	 * compares it by identity.
	 */
	static String currentMode = modeNames[0];

	/**
	 * Screen-space area of the open popup after inflation by BORDER+10 = 30 through
	 * CircleSolver.inflate, or null when hidePopup has run.
	 */
	Rectangle popupRect = null;
	/**
	 * Top y of the label row used in the first label mode.
	 */
	int rowY = 0;
	
	static {
		// プロパティエディタ上で選択させるように設定する。
		PropertyEditor.getInstance().addProperty(
				new ComboEditor(Translator.tr2("CUBI-1729"), modeNames,
						new TemplateNameCallback()));
	}
	
	public TemplatePanel( TemplateUI frame_ )
	{
		this.frame = frame_;
		// The zoom canvas is the layered pane that hosts the popup in its POPUP_LAYER.
		this.canvas = new ZoomPanel( this );
	}
	
	public void setModelBundle( TemplateData bundle )
	{
		this.modelBundle = bundle;

		// Both views take the source size as their logical size, so a new bundle rescales their
		// coordinate space.
		this.drawView.setLogicalSize( bundle.getSourceWidth(), bundle.getSourceHeight());
		this.textureView.setLogicalSize(bundle.getSourceWidth(), bundle.getSourceHeight());
	}
	
	public void reset()
	{
		// Asks both views to show their whole content again.
		this.drawView.requestShowAll();
		this.textureView.requestShowAll();
	}

	public ZoomPanel getCanvas()
	{
		return this.canvas;
	}

	/**
	 * ツールバー表示中のキャンバスを画像にして、クリップボードへコピーする。
	 */
	public void createSnapshot()
	{
		// Math.max keeps both sizes at least 1 because BufferedImage rejects zero sizes, as on a
		// canvas not yet laid out.
		BufferedImage image = new BufferedImage( Math.max( 1, canvas.getWidth() ), Math.max( 1, canvas.getHeight() ), BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = image.createGraphics();
		canvas.paint( g );
		g.dispose();
		UtImage.copyToClipboard( image );
	}
	
	/**
	 * Builds a popup listing the morphs under the drag point for the view that was clicked; any
	 * previous popup is removed first. Exceptions are printed, which can leave a partly built
	 * popup in place.
	 */
	void showPopup(DragController drag, CanvasPanel view ) {

		try {
			hidePopup();
			Point2 p = drag.getCurrentPoint();
							
			// レイヤ選択用のリストを表示する。
			JPanel panels = new JPanel( new GridFlowLayout() );
		
			// The texture view hit-tests the reference model with no transform; the draw view
			// hit-tests the copied model after mapping the point through the template transform.
			if ( view == this.textureView )
			{
				ModelDrawContext reference = this.modelBundle.getReferenceModel().getRuntimeModel();
				addMorphButtons( p, reference, panels, null, true );
			}
			if ( view == this.drawView )
			{
				ModelDrawContext draw = this.modelBundle.getCopiedModel().getRuntimeModel();
				addMorphButtons( p, draw, panels, this.modelBundle.getTemplateTransform(), false );
			}
			
			// No morph contains the point, so no popup is added and popupRect stays null from
			// hidePopup.
			if (panels.getComponentCount() == 0) return;

			JPanel panel = new JPanel(new BorderLayout());
			JPanel menuPanel = new JPanel(new BorderLayout());
			menuPanel.setBorder(BorderUtil.createEmptyBorder(8, 8));
			JButton applyButton = new JButton(Translator.tr2("CUBI-1670"));
			applyButton.setToolTipText("Shortcut : S");
			applyButton.addActionListener(new ApplyListener(this));
			JButton closeButton = new JButton("x");
			closeButton.addActionListener(new CloseTemplateListener(this));
			menuPanel.add(applyButton, BorderLayout.WEST);
			menuPanel.add(closeButton, BorderLayout.EAST);

			JScrollPane scroll = new JScrollPane(panels);
			scroll.getVerticalScrollBar().setUnitIncrement(10);
			
			// Pointer screen location minus the canvas screen origin gives canvas coordinates;
			// e.g. a pointer at (500,300) over a canvas at (100,50) gives offsets (400,250), so
			// the 250x400 panel starts at (420,270).
			Region r = drag.currentPointer.getLocation();
			Point origin = this.canvas.getLocationOnScreen();
			int offx = r.x - origin.x;
			int offy = r.y - origin.y;
			int BORDER = 20;

			panel.add(scroll, BorderLayout.CENTER);
			panel.add(menuPanel, BorderLayout.NORTH);
			panel.setBounds(offx + BORDER, offy + BORDER, 250, 400);
			// fitComponentInside may move the panel, so popupRect is read only after it.
			GuiUtils.fitComponentInside( this.canvas, panel);
			this.canvas.add(panel, JLayeredPane.POPUP_LAYER );
			this.popupRect = new Rectangle(panel.getBounds());
			this.popupRect = CircleSolver.inflate( this.popupRect, BORDER+10);
			Point origin2 = this.canvas.getLocationOnScreen();
			// The bounds are in canvas coordinates, so the canvas origin shifts them into screen
			// space.
			this.popupRect.translate(origin2.x, origin2.y);
		} 
		catch( Exception err ){
			err.printStackTrace();
		}
	}
	
	/**
	 * Removes every component in the popup layer and clears popupRect; with no popup open the loop
	 * does nothing.
	 */
	final void hidePopup(){
		Component[] comps = this.canvas.getComponentsInLayer( JLayeredPane.POPUP_LAYER );
		for (int i = 0; i < comps.length; i++) {
			canvas.remove(comps[i]);
		}
		this.popupRect = null;
	}
	
	/**
	 * Adds one toggle button for each DDMorph whose shape contains the point, walking the draw
	 * data from last to first and skipping entries that are not morphs. All buttons share one
	 * ButtonGroup, so at most one stays selected; a button starts selected when its draw data is
	 * already in that side's rig editor.
	 */
	private void addMorphButtons( Point2 p, ModelDrawContext drawContext, JPanel panels, AffineMatrix transform, boolean isPreviewSelector ) {

		// A transform is given only for the draw view; the texture view passes null and keeps the
		// point as it is.
		if ( transform != null )
			p = transform.transform(p, null);

		IDrawData[] drawDatas = drawContext.getDrawDatas();
		ButtonGroup group = new ButtonGroup();
		for ( int i = drawDatas.length-1; i >= 0; i-- ) {
			IDrawData data = drawDatas[i];
			if ( !( data instanceof DDMorph ) ) continue;

			DDMorph morph = (DDMorph) data;
			if ( ! morph.contains(p) ) continue;
			
			IDa.DrawData drawData = morph.getDrawData();

			String name = UtModel.describeDrawData( drawContext.getModel(), drawData);
			
			JToggleButton button = new JToggleButton( name );
			group.add( button );
			button.setHorizontalAlignment( JButton.LEFT );
			
			// 選択状態に設定する。
			if ( isPreviewSelector ) {
				if ( this.modelBundle.sourceRigEditor.contains( drawData ) ) {
					System.out.printf("focus\t\t\t\t\t@@_TemplateUI_PreviewPanel\n" );
					button.setSelected(true);
					button.requestFocus();
				}
			}
			else {
				if ( this.modelBundle.tempRigEditor.contains( drawData ) ) {
					button.setSelected(true);
					button.requestFocus();
				}
			}

			// A failed 32x32 preview leaves the button without an icon, but the button is still
			// added.
			try {
				BufferedImage preview = morph.buildPreviewImage( 32, 32 );
				button.setIcon( new ImageIcon( preview ) );
			} catch( Exception err ){
				err.printStackTrace();
			}
			
			panels.add( button );
			
			// Hovering highlights through the scratch editors; a click goes to
			// DrawDataActionListener with the same side flag.
			button.addMouseListener( new HighlightMouseListener( this, isPreviewSelector, drawData ) );
			button.addActionListener( new DrawDataActionListener( this, isPreviewSelector, drawData ) );
		}
	}	
	
	/**
	 * Picks the top-left of a 64-pixel label according to currentMode, draws the thumbnail there
	 * clamped into c, and returns the drawn box so the next call can pass it as prev. In the first
	 * mode labels form a row at rowY; in the second the first label sits above and left of the
	 * morph's top-left corner and each later one steps 64 right; otherwise the first sits 5 pixels
	 * past the bottom-right corner and each later one steps 64 left.
	 */
	final Bounds computeLabelPosition(
			Graphics2D g,
			DDMorph dd, 
			Rectangle c, 
			AffineTransform xy,
			boolean isPreviewEditor,
			int index,
			Bounds prev,
			Color color
			){
		
		Point2 origin = new Point2( (int)dd.getBounds().getCenterX(), (int)dd.getBounds().getCenterY() );
		xy.transform(origin, origin);
		int interval = 1;
		int overlap = 2;

		final int w = 64;
		final int gap = interval;

		Point2 topLeft;
		if ( currentMode == modeNames[0]) {
			
			double top = rowY - 32;
			
			// Preview labels sit at the right edge: for c spanning x 0..800, x = 800 - 64 - 1 - 2
			// = 733.
			if ( isPreviewEditor )
			{
				// 右端に詰めて置く。
				topLeft = new Point2(c.getMaxX() - w - gap - overlap, this.rowY);					
			}
			else {
				// Other labels tile by index from the left: index 0 lands at c.x + 2 and index 3
				// at c.x + 194.
				topLeft = new Point2(c.x + w * index + gap + 1, this.rowY);
			}
		}
		else if ( currentMode == modeNames[1]) {
			
			// With no previous box, the first label starts from the morph's top-left corner in
			// view space, moved 64 up and 64 left.
			if (prev == null) {
				// 上端に置かれるラベル位置を決める。
				origin = new Point2((int) dd.getBounds().x, (int) dd.getBounds().y);
				xy.transform(origin, origin);
				origin.x -= w;
				origin.y -= w;
				topLeft = origin;
			}
			else {
				// Later labels sit 64 right of the previous box, which clampToRect may already
				// have shifted.
				topLeft = new Point2(prev.x + w, prev.y);
			}
		}
		else {
			if ( prev != null) {
				// 左にづらしていく
				topLeft = new Point2(prev.x - w, prev.y);
			}
			else {
				// First label: the morph's bottom-right corner mapped to view space, moved 5
				// pixels down and right.
				origin = new Point2((int) dd.getBounds().getMaxX(), (int) dd.getBounds().getMaxY());
				xy.transform(origin, origin);
				origin.x += 5;
				origin.y += 5;
				topLeft = origin;
			}
		}
		
		// Border thickness 2 in the caller's color.
		return drawMorphThumbnail(g, dd, c, topLeft, color, 2 );
	}

	// c は描画範囲。これに収める。
	final Bounds drawMorphThumbnail( Graphics2D g, DDMorph dd, Rectangle c, Point2 p, Color color, int thickness )
	{
		// Renders a 64x64 preview, clamps its box at p into c, fills the box white, draws the
		// image and strokes a border; the box it returns is the clamped one.
		BufferedImage preview = dd.buildPreviewImage( 64, 64 );
		Bounds preset = new Bounds( p.x, p.y, 64, 64 );
		Bounds box = clampToRect( c, preset );
		
		HandleRenderer.fillRectColor( g, box.x, box.y, box.width, box.height, Color.WHITE );
		g.drawImage(preview, (int)box.x, (int)box.y, (int)box.width, (int)box.height, null);

		// The old stroke is saved and restored so later drawing on g keeps its stroke.
		Stroke s = g.getStroke();
		g.setStroke( new BasicStroke(thickness) );
		HandleRenderer.strokeRect( g, box.x, box.y, box.width, box.height, color );
		g.setStroke( s );
		
		return box;
	};
	
	/**
	 * Moves box in place, without resizing, so it lies inside c; the right and bottom checks run
	 * last, so a box wider than c ends flush with the right edge. E.g. c = (0,0,100,100) and x =
	 * 80, width 64 gives x = 100 - 64 = 36.
	 */
	Bounds clampToRect( Rectangle c, Bounds box )
	{
		if (box.x < c.x)
			box.x = c.x;
		if (box.y < c.y)
			box.y = c.y;
		if (c.getMaxX() < box.getMaxX())
			box.x = c.getMaxX() - box.width;
		if (c.getMaxY() < box.getMaxY())
			box.y = c.getMaxY() - box.height;
		return box;
	}
	
	/**
	 * Per-frame sync: copies '@'-prefixed parameters from target to copied model, then either
	 * restores the saved source parameters when the bundle is disabled, or, when loaded templates
	 * exist, drives the reference runtime from a template or from the reference itself, and copies
	 * all reference parameters into the copied model. Exceptions are printed and the frame ends.
	 */
	public void updateFrame() {
		try {
			Model referenceModel = this.modelBundle.getReferenceModel();
			Model targetModel = this.modelBundle.getTargetModel();
			Model copiedModel = this.modelBundle.getCopiedModel();
			TemplateDataList templateDatas = this.modelBundle.getTemplateDatas();
			ArrayList templateDataSet = this.modelBundle.getLoadedTemplates();

			// "@" で始まるパラメータを複製モデルへ写す。
			for (int i = 0; i < targetModel.getDoubleParamDefs().length; i++) {
				ID.Param param = targetModel.getDoubleParamDefs()[i].getId();
				if (param.toString().startsWith("@")) {
					IDoubleParam p = targetModel.getParam(param.toString());
					if (p != null) {
						float value = (float) p.getValue(0);
						copiedModel.setParamValue(param.toString(), value);
					}
				}
			}

			// Disabled: the saved source parameters overwrite both models, including any '@'
			// values just copied, and nothing is animated.
			if ( !this.modelBundle.isEnabled() ) {
				// 個別に保持しているパラメータに戻す。
				this.modelBundle.getSourceParams().applyToModel( copiedModel );
				this.modelBundle.getSourceParams().applyToModel( referenceModel );

				return;
			}
			
			// A null reference ends the frame after the '@' copy alone.
			if ( referenceModel == null ) return;

			// startTime is fixed on the first enabled frame; e.g. 1500 ms later elapsedSeconds is
			// 1.5 and rad is 3π.
			long time = Clock.now();
			if (this.startTime == -1) {
				this.startTime = time;
			}
			this.elapsedTime = (time - this.startTime);
			this.elapsedSeconds = ((double) this.elapsedTime) / 1000.0f;

			double rad = this.elapsedSeconds * 2 * Math.PI;

			if (templateDataSet.size() > 0) {

				// updateRuntime before and applyRuntime after bracket the template step on the
				// reference model.
				referenceModel.updateRuntime();

				// A template is picked at random: nextInt(10000) % size, e.g. 7342 % 3 = 1 picks
				// the second of three.
				if ( templateDatas.hasTemplates() )
					templateDatas.applyTemplate((TemplateFile) templateDataSet.get(this.random.nextInt(10000) % templateDataSet.size()), false);
				else
					templateDatas.applyModel(referenceModel);

				referenceModel.applyRuntime();
			}
						
			// reference のパラメータを複製モデルへ写す。
			Model targetCopy = copiedModel;
			// Every reference parameter with a value overwrites the copied model's, including any
			// same-named '@' value set above.
			for (int i = 0; i < referenceModel.getDoubleParamDefs().length; i++) {
				ID.Param param = referenceModel.getDoubleParamDefs()[i].getId();
				IDoubleParam p = referenceModel.getParam(param.toString());
				if (p != null) {
					float value = (float) p.getValue(0);
					targetCopy.setParamValue(param.toString(), value);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}		
	}
	
	
	/**
	 * -1 means no enabled frame has run yet.
	 */
	long startTime = -1;
	long elapsedTime = 0;
	double elapsedSeconds = -1;
	/**
	 * Seed 0 makes the order in which templates are picked the same on every run.
	 */
	Random random = new Random(0);

	/**
	 * Draws each line of the morph's destination mapping from its start point to its end point
	 * through xy; the line indices have to lie inside the points array.
	 */
	final void drawMorphLines(
			Graphics2D g, 
			DDMorph t, 
			Color color,
			AffineMatrix xy)
	{
		BasicMorph morph = t.getDstMapping();
		BasicMorph.MoPoint[] points = morph.getPoints();
		BasicMorph.MoLine[] lines = morph.getLines();

		for (int i = 0; i < lines.length; i++) {
			BasicMorph.MoLine line = lines[i];
			BasicMorph.MoPoint p0 = points[line.startIndex];
			BasicMorph.MoPoint p1 = points[line.endIndex];
			
			HandleRenderer.drawLine( g, p0.x, p0.y, p1.x, p1.y, color, xy );
		}
		
	}
	
	/**
	 * 選択中のモーフが左右とも１つなら連結し、選択を解除する。
	 */
	void applySelection() {
		// Connects only when exactly one draw data is picked on each side; the casts need the rig
		// editors to hold IDa.DrawData. Either way the parameters refresh, the popup closes and
		// both picks clear, unless refreshParams throws, which skips the rest.
		ID[] left = this.modelBundle.sourceRigEditor.getObjects();
		ID[] right = this.modelBundle.tempRigEditor.getObjects();
		if (left.length == 1 && right.length == 1)
			this.modelBundle.connect((IDa.DrawData) left[0], (IDa.DrawData) right[0]);

		try {
			this.frame.refreshParams();
			hidePopup();

			this.modelBundle.tempRigEditor.clear();
			this.modelBundle.sourceRigEditor.clear();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Clears before selecting so the template side holds only this draw data, which is the
	 * one-pick state applySelection needs.
	 */
	void selectTempData( IDa.DrawData drawData )
	{
		this.modelBundle.tempRigEditor.clear();
		this.modelBundle.tempRigEditor.select( drawData );
	}
	
	/**
	 * Clears before selecting so the source side holds only this draw data, matching
	 * applySelection's one-per-side check.
	 */
	final void selectSourceData( IDa.DrawData drawData ){
		this.modelBundle.sourceRigEditor.clear();
		this.modelBundle.sourceRigEditor.select( drawData );
	}
}
