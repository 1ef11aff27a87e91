/*
 * General scene-graph group. It draws each visible child under that child's own transform and
 * reports its bounds as the union of its visible children's boxes in its own coordinates.
 */
package jp.lanlanex.design.jogl.scene;

import a.DesignStrings;

import javax.media.opengl.GL2;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.jogl.GLMatrix;
import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ContainerNode extends AbstractContainerNode {

  // デバッグ用に大きさ付き矩形で表示
  public static boolean showBoxes = false;
  
  public ContainerNode() {
  }

  @Override
  public Object duplicate() {
    throw new RuntimeException(DesignStrings.lookup("DESI-0054"));
  }

  @Override
  public void copyFrom(Object src_) {
    throw new RuntimeException(DesignStrings.lookup("DESI-0055"));
  }

  @Override
  public void render(GlContext context) {
    NodeRef[] refs = getNodes();

    GL2 gl = context.getGl();
    for (int i = 0; i < refs.length; i++) {
      NodeRef ref = refs[i];
      if (ref.isVisible()) {
        // The push and pop around each child keep one child's transform from reaching the next.
        gl.glPushMatrix();
        gl.glMultMatrixd(ref.getTransform().getMatrix(), 0);
        ref.getNode().render(context);
        if(showBoxes){
          JoglUtil.setColor(gl, LDColor.l);
          Box3D box = refs[i].getNode().getBounds();
          if(box != null){
            box.render(context);
          }else{
            System.out.println("box is null");
          }
         }
        gl.glPopMatrix();
      }
    }
  }

  @Override
  public void read(XsReader reader, Element element)
      throws XsNotFoundException {
    // Only delegates; AbstractContainerNode reads the children list under the nested super
    // element.
    super.read(reader, reader.getSuperElement(element));
  }

  @Override
  public void write(XsWriter writer, Element element) {
    super.write(writer, writer.addSuper(element));
  }

  /**
   * 各子要素のAABBをマージした箱を返す。
   */
  @Override
  public Box3D getBounds() {
    NodeRef[] refs = getNodes();

    // Stays null when no visible child has bounds, as when all children are EmptyNode, so callers
    // must handle a null result.
    Box3D box = null;
    for (int i = 0; i < refs.length; i++) {
      NodeRef ref = refs[i];
      if (ref.isVisible()) {
        // Maps the child's bounds into this container's space with its rendering transform.
        GLMatrix m = ref.getTransform();
        Box3D b2 = refs[i].getNode().getBounds();
        if (b2 != null) {
          b2 = b2.transform(m);
          // The first box is kept as it is. It is a fresh box from transform, so later unions into
          // it change no child's bounds. Children of x[0,1] at offsets 0 and 5 give x[0,6].
          if (box == null) {
            box = b2;
          } else {
            // 両方を包む範囲で最終的なAABBを求める。
            box.union(b2);
          }
        }
      }
    }
    return box;
  }
}
