/*
 * Tool that follows a cursor position and paints snap lines from the selected points to it. On
 * press it takes a point of the current morph at the pressed spot, merges near selected points
 * into it when the magnet option is on, and repeats that in the other morphs. Unit morphs map the
 * position at scale 1, and image morphs at the texture's pixel size. Afterward the pressed point
 * alone becomes the selection, and drags move the selection unless the editor is locked.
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
 * マウスカーソルの移動に追従するスナップの {@link Tool}
 */
class PointMoveTool extends Tool
{
    final MorphEditor editor;
    Point2 point;
    
    public PointMoveTool(MorphEditor editor,Point2 point){
        super(CursorFactory.getCursor(1000));
        this.editor=editor;
        this.point=point;
    }

    @Override
    public void paint(Graphics2D g){
        
        EditablePoint[] points=editor.selection.getPoints();
        
        // The current morph is updated on every paint, before the view transform is used.
        editor.morphHolder.getMorph().update();

        
        AffineTransform tf=editor.getViewTransform();
        Point2 p1=new Point2();
        Point2 p2=new Point2();
        

        // 選択ポイントとNearした頂点をライトグレーに
        for(int i=0;i<points.length;++i){
            tf.transform((BasicMorph._MoPoint)points[i],p1);
            tf.transform(point,p2);
            
            // スナップ範囲
            if(editor.options.isMagnet()){
                if(editor.isNear(point,(BasicMorph._MoPoint)points[i],null)){
                    HandleRenderer.drawLine(g,p1,p2,
                            Color.LIGHT_GRAY);
                }
            }
            
            // 対象点
            HandleRenderer.drawPoint(g,p2,
                    3.0,
                    Color.DARK_GRAY);
        }
    }

    @Override
    public void onPressed(DragController event){
        BasicMorph morph=editor.morphHolder.getMorph();
        float x=(float)event.getCurrentX();
        float y=(float)event.getCurrentY();
        // These locals are separate from the point field. mapPoint below uses the result of
        // locate, while np is the point that gets merged and selected.
        BasicMorph._MoPoint point=morph.locate(x,y);
        BasicMorph._MoPoint np=morph.getPointAt(x,y);
        

        // スナップ処理
        EditablePoint[] points=editor.selection.getPoints();
        boolean[] near=new boolean[points.length];
        for(int i=0;i<points.length;++i){
            // Near flags are computed even when magnet is off, and always before any merge changes
            // positions.
            near[i]=editor.isNear(np,(BasicMorph._MoPoint)points[i],null);
        }
        if(editor.options.isMagnet()){
            for(int i=0;i<points.length;++i){
                if(near[i]){
                    morph.mergePoint((BasicMorph._MoPoint)points[i],np);
                }
            }
        }
        
        BasicMorph[] units=editor.getUnitMorphs();
        BasicMorph[] images=editor.getImageMorphs();
        
        // 変形ユニット側
        for(int i=0;i<units.length;++i){
                if(units[i]==morph) continue;
                
                BasicMorph m=units[i];
                
                // For unit morphs the position is mapped at scale 1.0. A null result falls back to
                // the unscaled coordinates.
                Point2 del=m.mapPoint(point,1.0F,1.0F);
                if(del==null){
                    del=new Point2(point.getX(),point.getY());
                }
                
                // 選択した頂点から移動後の位置に変更
                BasicMorph._MoPoint p=m.getPointAt((float)del.x,(float)del.y);
                
                if(editor.options.isMagnet()){
                    for(int i2=0;i2<points.length;++i2){
                        // Merging reuses the near flags from the sample morph instead of testing
                        // distances again in this morph.
                        BasicMorph._MoPoint q=m.findPoint(points[i2]);
                        
                        if(near[i2]){
                            m.mergePoint(q,p);
                        }
                    }
                }
        }
        
        // 変形画像側
        TextureImage image=editor.morphHolder.getTextureImage();
        // Image morphs work in pixels. With a 512x256 texture and a null mapPoint result, a point
        // at (0.25,0.5) falls back to (128,128).
        int iw=image.getWidth();
        int ih=image.getHeight();
        for(int i=0;i<images.length;++i){
                if(images[i]==morph) continue;
                
                BasicMorph m=images[i];
                
                Point2 del=m.mapPoint(point,iw,ih);
                if(del==null){
                    del=new Point2(point.getX()*iw,point.getY()*ih);
                }
                
                // 選択した頂点から移動後の位置に変更
                BasicMorph._MoPoint p=m.getPointAt((float)del.x,(float)del.y);
                
                if(editor.options.isMagnet()){
                    for(int i2=0;i2<points.length;++i2){
                        BasicMorph._MoPoint q=m.findPoint(points[i2]);
                        
                        if(near[i2]){
                            m.mergePoint(q,p);
                        }
                    }
                }
        }
        

        // Without a modifier key, only np stays selected and the mode becomes 0, unlike the mode 4
        // used by the drag and apply tools.
        if(!event.keyState.isModifierDown()){
            editor.selection.clear();
            editor.selection.select(np);
            editor.selection.setMode(0);
        }
        
        morph.invalidate();
        
        // refresh
        editor.syncState();
        editor.updateView();
        editor.repaint();

        // ログ
        if(MorphEditor.DEBUG){
            editor.debugDump();
        }
    }

    @Override
    public void onDragged(DragController event){
        // Locked options stop dragging but leave the merge done on press in place.
        if(editor.options.isLocked()) return;
        
        editor.dragSelection(event);
        editor.syncState();
        editor.updateView();
        editor.repaint();
    }
}
