/*
 * Handles the mouse on the preview canvas. Pressing and dragging moves the selected morph's paste
 * offset, and a double click applies the relocation. A single click picks the topmost morph under
 * the point on the shown texture, or clears the selection. Apart from the drag origin, all state
 * lives in the panel.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.event.MouseEvent;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

class MorphDragHandler extends NoOpMouseHandler{
	/**
	 * Offset of the selection when the button went down. Each drag event adds to this saved value,
	 * not to the current offset.
	 */
	Region dragOrigin = new Region();
	final MorphTextureRelocatorPanel panel;

	MorphDragHandler(MorphTextureRelocatorPanel c){ panel=c;}

	@Override
	public void onReleased(MouseEvent e, DragController drag) {
		if(panel.selectedMorph==null){ return;}
	}
	@Override
	public void onPressed(MouseEvent e, DragController drag) {
		if(panel.selectedMorph==null){ return;}
		dragOrigin.setLocation(panel.selectedMorph.offsetX, panel.selectedMorph.offsetY);
	}
	@Override
	public void onDragged(MouseEvent e, DragController drag) {
		if(panel.selectedMorph==null){ return;}
		
		// Adds the whole drag distance reported by the controller to the saved origin, so steps do
		// not pile up. Example: origin (10,20) and totals (5.7,-3) give (15,17), because the cast
		// truncates.
		panel.selectedMorph.offsetX = (int) (dragOrigin.x+ drag.getScaledTotalX());
		panel.selectedMorph.offsetY = (int) (dragOrigin.y+ drag.getScaledTotalY());
		panel.canvas.repaint();
	}
	@Override
	public void onClicked(MouseEvent e, DragController drag) {
		// Double clicks are checked first. A click count of 3 or more matches neither branch and
		// does nothing.
		if(e.getClickCount()==2){
			try{
				// 移動決定
				panel.applyRelocation();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else if(e.getClickCount()==1){
			Point2 dp = drag.getCurrentPoint();
			double x = dp.x;
			double y = dp.y;

			// A click inside the current selection's scaled and offset rectangle keeps that
			// selection, so it can still be dragged.
			if(panel.selectedMorph==null || !panel.selectedMorph.getScaledBounds().contains(x, y)){
				// 選択されたモーフが無いか、あっても範囲外をクリックしたら
				int selectedMorphIndex=-1;

				// テクスチャからの倍率
				double su = panel.canvas.getScaleX();
				double sv = panel.canvas.getScaleY();

				// クリック位置でヒットテスト
				// 選択されたテクスチャ上にある点ならそのモーフ
				// モーフ形状内の点である
				      outer:
				for(int i=panel.entries.size()-1;i>=0;i--){//一番上になってるものから
					final MorphEntry me = (MorphEntry)panel.entries.get(i);
					// 選択されたテクスチャに使われているやつだけテストする
					if(me.textureIndex==panel.selectedTextureIndex){
						// 詳細ヒットテスト モーフ上の点かどうか
						final BasicMorph patch = me.morph.getSrcMapping();

						// BasicPatchを拡大しているので、それにあわせる
						if(!patch.getBounds().contains(x/su, y/sv)){
							// Skips the entry when the click, divided by the canvas scale, falls
							// outside the patch bounds. Example: with su 2, a click at x 100 is
							// tested at 50. The exact test below builds the clip shape at the same
							// scale.
							continue;
						}

						// 点が含まれるモーフが判明
						if(panel.buildClipShape(patch, su, sv).contains(x, y)){
							// 想定した形の形状内？
							
							selectedMorphIndex=i;
							// Stops at the first hit, so an entry lower in the list that is under
							// the same point is never picked.
							break outer;
						}else{
							// 切り抜き仕様テスト
							System.out.printf("out of patch\t\t\t\t\t@@MorphTextureRelocatorPanel.initGui().new MouseHelperAdapter() {...}\n");
						}
					}
				}

				// createSelection returns null on failure, which also leaves nothing selected.
				if(selectedMorphIndex>=0){
					panel.selectedMorph = panel.createSelection(selectedMorphIndex);

				}else{
					if(panel.selectedMorph!=null){
						// 選択解除した
						panel.selectedMorph=null;
					}
				}
			}

			panel.repaint();
		}
	}
}/*class*/
