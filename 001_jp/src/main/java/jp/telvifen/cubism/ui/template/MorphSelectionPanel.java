/*
 * Canvas that paints the reference model, or the source model when there is no reference model,
 * with only the GUI transform applied, then draws overlays in three passes. The first pass gives
 * outlines and labels to each scratch editor A hover morph. The second outlines and labels the
 * source morphs connected to each scratch editor B entry. The third draws green outlines and
 * thumbnails for each source rig entry. Within a pass, each label call gets an increasing index
 * and the bounds returned by the previous call. Each paint also calls editor.updateFrame before
 * the model pass.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

class MorphSelectionPanel extends CanvasPanel
{
	private static final long serialVersionUID = 1L;
	
	public MorphSelectionPanel( TemplatePanel editor_in )
	{
		super( editor_in );
		
		this.installMouseDispatcher();
	}
	
	/**
	 * Makes the panel focusable so the focus requests in the press handler can take effect.
	 */
	private void installMouseDispatcher()
	{
		//マウスイベント取得
		this.setRequestFocusEnabled( true );
		this.setFocusable( true );
		
		new MouseDispatcher( this, new MorphSelectionMouseListener( this ) );
	}
	
	protected void paintComponent( Graphics g_in )
	{
	try {
		Model drawModel = editor.modelBundle.getReferenceModel();
		if ( drawModel == null ) {
			drawModel = editor.modelBundle.getSourceModel();
		}

		final ID [] scratchA = editor.modelBundle.sourceRigEditor.getObjects();
		final ID [] scratchX = editor.modelBundle.scratchEditorA.getObjects();
		final ID [] scratchY = editor.modelBundle.scratchEditorB.getObjects();
		
		Graphics2D g = (Graphics2D)g_in;
		
		//レンダリングに下準備をかける
		GraphicsUtil.prepareRendering( g );

		paintFrame( g );
		
		//行列を保持する
		final AffineTransform trans = g.getTransform();
		// trans and transform both hold the starting transform: transform is restored between
		// overlay draws and trans at the end.
		final AffineTransform transform = g.getTransform();
		
		// Here m holds only the GUI transform, with no template transform, so reference-model
		// coordinates map straight onto the panel.
		AffineMatrix m = new AffineMatrix();
		DrawParam drawParam = new DrawParam( g, this ); //TODO セットCanvas(thisを渡すのが適切か？)
		
		//スクリーン位置
		m.concatenate( this.getTransform() ); //GUIの回転/反転をかける
		
		//　基本的に model const pos == screen pos
		
		g.transform( m );
		
		//モデル座標から、ディスプレイ上の位置の変換を指定する
		editor.updateFrame();
		
		// With neither a reference nor a source model, the model pass is skipped.
		if ( drawModel != null ) {
			ModelDrawContext pc = drawModel.getRuntimeModel();
			
			//更新を行う
			//------------
			pc.updateAll();
			
			//描画を行う
			//----------
			pc.draw( drawParam );
		}
		
		g.setTransform( transform );
		
		//Targetを描画する
		//-----------------
		
		//位置は自動計算
		//------------------------------------
		Bounds lastPos = null;
		// index and lastPos are passed through computeLabelPosition. With two hovered morphs, the
		// second label is laid out with index 1 and the bounds returned for the first.
		int index = 0;
		for ( int i = 0; i < scratchX.length; ++i ) {
			final ID x = scratchX[i];
			
			if ( x instanceof IDa.DrawData )  {
				IDa.DrawData drawId = (IDa.DrawData)x;
				
				IDrawData data = drawModel.getRuntimeModel().getDrawData( drawId );
				
				if ( data instanceof DDMorph ) {
					DDMorph morphData = (DDMorph)data;
					
					editor.drawMorphLines( g, morphData, TemplatePanel.overlayColor , m );
					AffineTransform originalTransform = g.getTransform();
					
					//仮のthumnailトランスフォームに
					g.setTransform(  transform );

					Rectangle rect = this.getVisibleRect();
					
					lastPos = editor.computeLabelPosition( g, morphData,
							rect, m, false, index++, lastPos, TemplatePanel.overlayColor );
					
					


					g.setTransform( originalTransform );
				}
			}
		}
		//Lineを描画する
		//-------------------
		
		lastPos = null;
		// Both are reset so label layout for the connection pass starts again from index 0 with no
		// previous bounds.
		index = 0;
		//X -> Y
		for ( int i = 0; i < scratchY.length; ++i ) {
			final ID y = scratchY[i];
			
			if ( y instanceof IDa.DrawData )  {
				final IDa.DrawData drawId = (IDa.DrawData)y;
			
				// One ID can have several connection pairs; the first morph of each pair is looked
				// up in the drawn model, then outlined and labelled.
				final PartPair [] pairs = editor.modelBundle.findConnections( drawId );
				
				for ( int j = 0; j < pairs.length; ++j ) {
					DDMorph srcMorph = pairs[j].first.morph;
					
					IDrawData data = drawModel.getRuntimeModel().getDrawData( srcMorph.getDrawData() );
					
					if ( data instanceof DDMorph ) {
						editor.drawMorphLines( g, (DDMorph)data, TemplatePanel.overlayColor, m );
						
						AffineTransform originalTransform = g.getTransform();
						
						//仮のthumnailトランスフォームに
						g.setTransform( transform );
						
						DDMorph morphData = (DDMorph)data;
						
						Rectangle rect = this.getVisibleRect();
						
						lastPos = editor.computeLabelPosition( g, morphData,
									rect, m, false, index++, lastPos, TemplatePanel.overlayColor  );
						
						g.setTransform( originalTransform );
					}
				}
			}
		}
		
		// For each source rig entry, the thumbnail anchor is the bounds origin mapped through the
		// GUI transform alone, moved 64 pixels up and left.
		for ( int i = 0; i < scratchA.length; ++i ) {
			final ID x = scratchA[i];
			
			if ( x instanceof IDa.DrawData )  {
				final IDa.DrawData drawId = (IDa.DrawData)x;
				
				IDrawData data = drawModel.getRuntimeModel().getDrawData( drawId );
				
				if ( data instanceof DDMorph ) {
					DDMorph morphData = (DDMorph)data;
					
					editor.drawMorphLines( g, (DDMorph)data, Color.green, m );

					AffineTransform originalTransform = g.getTransform();
					
					//仮のthumnailトランスフォームに
					g.setTransform( transform );
					
					//ドローデータ(サムネ)を描画する
					//-----------------------------
					
					//ドローデータ座標
					Rectangle rect = this.getVisibleRect();
					Bounds bounds = data.getBounds();
					
					Point2 p = new Point2( bounds.x, bounds.y );
					
					p = this.getTransform().transformPoint( p, null );
					
					p.x -= 64.0;
					p.y -= 64.0;
					
					
					editor.drawMorphThumbnail( g, morphData,
							rect, p, Color.green, 1
					);
					
					
					g.setTransform( originalTransform );
				}
			}
		}
		
		Composite composite = g.getComposite();

		// Ends by setting the Graphics back to the transform it had before drawing.
		g.setTransform( trans );
		g.setComposite( composite );
	}
	catch ( Exception e_in ) { e_in.printStackTrace(); }
	}

}
