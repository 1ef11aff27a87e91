/*
 * Tool bound to one point of the current morph. It paints snap lines from selected points to that
 * point, merges nearby selected points into it on press, and moves the selection on drag. The
 * merge runs first in the sample morph. It then repeats in every other morph through findPoint,
 * reusing the same near flags. Drags are ignored while the editor's options are locked.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.edit.EditablePoint;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * ポイントドラッグ用の {@link Tool}
 */
class PointDragTool extends Tool
{
    final MorphEditor editor;
    BasicMorph._MoPoint point;
    
    public PointDragTool(MorphEditor editor,BasicMorph._MoPoint point){
        super(CursorFactory.getCursor(1004));
        this.editor=editor;
        this.point=point;
    }

    @Override
    public void paint(Graphics2D g){
        // When nothing is selected, the loop body never runs, so not even the target point is
        // painted.
        EditablePoint[] points=editor.selection.getPoints();
        
        AffineTransform tf=editor.getViewTransform();
        Point2 p1=new Point2();
        Point2 p2=new Point2();
        
        // 選択ポイントとNearした頂点を赤に
        for(int i=0;i<points.length;++i){
            tf.transform((BasicMorph._MoPoint)points[i],p1);
            // The target position is the same on every pass; only p1 changes.
            tf.transform(point,p2);
            
            // スナップ範囲
            if(editor.isNear((BasicMorph._MoPoint)points[i],
                    point,null)){
                HandleRenderer.drawLine(g,p1,p2,
                        Color.RED);
            }
            
                        // 対象点
            HandleRenderer.drawPoint(g,p2,
                    7.0,
                    Color.DARK_GRAY);
        }
    }

    @Override
    public void onPressed(DragController event){
        BasicMorph morph=editor.morphHolder.getMorph();

        // スナップ処理
        EditablePoint[] points=editor.selection.getPoints();
        // All near flags are computed before any merge, so each test sees positions as they stood
        // at press time.
        boolean[] near=new boolean[points.length];
        for(int i=0;i<points.length;++i){
            near[i]=editor.isNear(point,
                    (BasicMorph._MoPoint)points[i],null);
        }
        for(int i=0;i<points.length;++i){
            if(near[i]){
                morph.mergePoint((BasicMorph._MoPoint)points[i],point);
            }
        }
        
        // サンプル以外の全変形に適用する
        BasicMorph[] morphs=editor.getMorphs();
        for(int i=0;i<morphs.length;++i){
            if(morphs[i]==morph) continue;
            
            BasicMorph m=morphs[i];

            // 選択した頂点から移動後の位置に変更
            BasicMorph._MoPoint np=m.findPoint((EditablePoint)point);
            for(int i2=0;i2<points.length;++i2){
                if(near[i2]){
                    m.mergePoint(m.findPoint(points[i2]),np);
                }
            }
        }

        // すべて非選択
        // 選択に、
        if(!event.keyState.isModifierDown()){
            // Without a modifier key, the selection becomes just the dragged point. With one, the
            // selection is left as it was.
            editor.selection.clear();
            editor.selection.select(point);
            editor.selection.setMode(4);
        }
        
        morph.invalidate();
        
        // refresh
        editor.syncState();
        editor.repaint();

        // ログ
        if(MorphEditor.DEBUG){
            editor.debugDump();
        }
    }

    @Override
    public void onDragged(DragController event){
        // A locked editor keeps the merge done on press but blocks any movement.
        if(editor.options.isLocked()) return;
        
        editor.dragSelection(event);
        editor.syncState();
        editor.updateView();
        editor.repaint();
    }
}
