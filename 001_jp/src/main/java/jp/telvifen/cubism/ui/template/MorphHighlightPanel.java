/*
 * Canvas that paints the copied model under a matrix m built from the GUI transform and the
 * bundle's template transform, then overlays morph outlines. Targets connected to each source rig
 * entry are outlined in green. The scratch editor B hover morph and the targets connected to
 * scratch editor A entries get overlay-colour outlines and labels. Each temp rig entry gets a red
 * outline and a thumbnail. Outlines are drawn with m passed in, while labels and thumbnails are
 * drawn with the Graphics set back to its original screen transform. Its own listener fills
 * scratch editor B and the temp selection, and the selection panel's listener fills scratch editor
 * A.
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

class MorphHighlightPanel extends CanvasPanel
{
	private static final long serialVersionUID = 1L;
	
	public MorphHighlightPanel( TemplatePanel editor_in )
	{
		super( editor_in );
		
		// Runs after the base constructor's installMouseDispatcher, adding a second dispatcher with the
		// highlight listener.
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
		
		new MouseDispatcher( this, new MorphHighlightMouseListener( this ) );
	}
	
	protected void paintComponent( Graphics g_in )
	{
		try {
			Model sourceModel = editor.modelBundle.getReferenceModel();
			if ( sourceModel == null ) {
				sourceModel = editor.modelBundle.getSourceModel();
			}
			Model targetModel = editor.modelBundle.getCopiedModel();
			
			final ID [] scratchA = editor.modelBundle.sourceRigEditor.getObjects();
			
			Graphics2D g = (Graphics2D)g_in;
			
			//レンダリングに下準備をかける
			GraphicsUtil.prepareRendering( g );
			
			paintFrame( g );
			
			//行列を保持する
			final AffineTransform trans = g.getTransform();
			
			// m collects the GUI transform and the template transform. It is applied to g for the
			// model pass and also passed to every outline, label and thumbnail call, so they all
			// map model coordinates the same way.
			AffineMatrix m = new AffineMatrix();
			
			DrawParam drawParam = new DrawParam( g, this );

			//スクリーン位置
			m.concatenate( this.getTransform() ); //GUIの回転/反転をかける
				
			//　基本的に model const pos == screen pos
			m.concatenate( editor.modelBundle.templateTransform ); //キャンバス固有の回転/反転をかける
			
			g.transform( m );
			
			//被選択状態のみ表示する
			final ID [] selectedX = editor.modelBundle.scratchEditorA.getObjects();
			final ID [] selectedY = editor.modelBundle.scratchEditorB.getObjects();
			
			//targetを描画
			//-----------------------
			if ( targetModel != null ) {
				ModelDrawContext pc = targetModel.getRuntimeModel();
				
				//更新を行う
				//------------
				pc.updateAll();
				
				//描画を行う
				//----------
				pc.draw( drawParam );
			}
			// g goes back to the original transform right after the model pass, so the overlay
			// helpers start from screen space and rely on m for model coordinates.
			g.setTransform( trans );
			
			//実際に線のみを描く
			//-------------------
			for ( int i = 0; i < scratchA.length; ++i ) {
				final ID x = scratchA[i];
				
				//Morphのとき
				if ( x instanceof IDa.DrawData )  {
					final IDa.DrawData drawId = (IDa.DrawData)x;
					
					final PartPair pair = editor.modelBundle.findConnection( drawId );
					
					if ( pair == null ) {
						continue;
					}
					
					final IDa.DrawData destDrawId = pair.second.morph.getDrawData();
					
					IDrawData destDrawData = targetModel.getRuntimeModel().getDrawData( destDrawId );
					
					final Color c = TemplatePanel.greenColor ;
					
					editor.drawMorphLines( g, (DDMorph)destDrawData, c, m );
				}
			}
			
			//代入したもの用を描く
			//----------------
			for ( int i = 0; i < selectedY.length; ++i ) {
				// The hover ID from scratch editor B is looked up directly in the copied model,
				// with no connection lookup. Its label always gets index 0 and no previous bounds.
				final ID scratch = selectedY[i];
				
				//Partsのとき
				if ( scratch instanceof IDa.DrawData ) {
					final IDa.DrawData drawId = (IDa.DrawData)scratch;
					
					IDrawData data = targetModel.getRuntimeModel().getDrawData( drawId );
					
					if ( data instanceof DDMorph ) {
						DDMorph morphData = (DDMorph)data;
						
						editor.drawMorphLines( g, morphData, TemplatePanel.overlayColor , m );
						// The label is laid out under the saved screen transform. The current
						// transform is then put back so the next outline in the loop draws with
						// the same state.
						AffineTransform originalTransform = g.getTransform();
						
						//仮のthumnailトランスフォームに
						g.setTransform( trans );

						Rectangle rect = this.getVisibleRect();
						
						editor.computeLabelPosition( g, morphData,	rect, m, true, 0, null, TemplatePanel.overlayColor );

						g.setTransform( originalTransform );
					}
				}
			}
			
			//接続しているものを描画
			//--------------------
			for ( int i = 0; i < selectedX.length; ++i ) {
				// Scratch editor A holds the selection panel's hover, so here the connected target
				// morph is outlined and labelled instead of the source itself.
				final ID scratch = selectedX[i];
				
				//Partsのとき
				if ( scratch instanceof IDa.DrawData ) {
					final IDa.DrawData drawId = (IDa.DrawData)scratch;
					
					final PartPair pair = editor.modelBundle.findConnection( drawId );
					
					if ( pair == null ) {
						continue;
					}
					
					final IDa.DrawData destDrawId = pair.second.morph.getDrawData();
					
					IDrawData destDrawData = targetModel.getRuntimeModel().getDrawData( destDrawId );
					
					editor.drawMorphLines( g, (DDMorph)destDrawData, TemplatePanel.overlayColor, m );
					AffineTransform originalTransform = g.getTransform();
					
					//仮のthumnailトランスフォームに
					g.setTransform( trans );
					
					final DDMorph morphData = (DDMorph)destDrawData;
					
					Rectangle rect = this.getVisibleRect();
					
					editor.computeLabelPosition( g, morphData,	rect, m, true, 0, null, TemplatePanel.overlayColor );

					g.setTransform( originalTransform );
				}
			}
			
			//仮の入力器
			//----------
			final ID [] tempRig = editor.modelBundle.tempRigEditor.getObjects();
			


			// Each temp rig entry gets a red outline plus a thumbnail anchored 64 pixels left of
			// and above its bounds origin mapped through m. For example, an origin that maps to
			// (200, 150) anchors the thumbnail at (136, 86).
			for ( int i = 0; i < tempRig.length; ++i ) {
				final ID scratch = tempRig[i];
				
				//Morphのとき
				if ( scratch instanceof IDa.DrawData ) {
					final IDa.DrawData drawId = (IDa.DrawData)scratch;

					IDrawData data = targetModel.getRuntimeModel().getDrawData( drawId );
					
					if ( data instanceof DDMorph ) {
						DDMorph morphData = (DDMorph)data;
						
						final Color c = TemplatePanel.redColor ;
						
						
						editor.drawMorphLines( g, (DDMorph)data, c, m );
						
						AffineTransform originalTransform = g.getTransform();
						
						//仮のthumnailトランスフォームに
						g.setTransform( trans );

						Rectangle rect = this.getVisibleRect();
						
						Bounds bounds = data.getBounds();
						
						//ドローデータ座標
						Point2 p = m.transformPoint( new Point2( bounds.x, bounds.y ), null );
						p.x -= 64.0;
						p.y -= 64.0;

						editor.drawMorphThumbnail( g, morphData,
								rect, p, Color.red, 1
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
