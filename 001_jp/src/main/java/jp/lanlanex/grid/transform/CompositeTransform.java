/*
 * Chains several transforms into one. The forward map passes a point through every element of the
 * transforms array in index order, and the inverse map walks the array in reverse, with each step
 * writing into the same output point. The combined scale and opacity are kept as the product of
 * the elements' values. They are updated when elements are added and recomputed after
 * deserialization, because only the array is written. Interpolation and copying work element by
 * element, so two composites must have arrays of equal length to be blended.
 */
package jp.lanlanex.grid.transform;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;

import a.Translator;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.AbstractTransform;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 複数の変換を順に適用する合成変換
 */
public class CompositeTransform extends AbstractTransform implements XsSerializable
{
   /**
    * Elements in application order: index 0 is applied first in the forward map and last in the
    * inverse. Stays null after the no-argument constructor until addTransform, read or setValue
    * fills it.
    */
   ITransform[] transforms;

   public CompositeTransform() { }
   
   public CompositeTransform(ITransform tno,ITransform ntno)
   {
      // tno is applied before ntno; scale and opacity start as the products of the two, e.g.
      // scales 0.5 and 0.8 give 0.4.
      transforms = new ITransform[]{tno,ntno};
      scale   = tno.getScale() * ntno.getScale();
      opacity = tno.getOpacity() * ntno.getOpacity();
      if ( DebugUtil.isDeveloperMode() ) validate();
   }
   
   public void validate()
   {
      // Only checks for null elements; a null array itself fails here with a NullPointerException.
      for ( int i=0;i < transforms.length ; i++ ) {
         if ( transforms[i] == null ) throw new RuntimeException("Illegal state : ");
      } 
   }
   /**
    * 順方向の変換を行う
    *
    */
   @Override
   public Point2 transformPoint( Point2 src, Point2 dst )
         throws TransformException
   {
      if ( dst == null ) {
         if ( src instanceof Point2 )  dst = new Point2();
         else                          dst = new Point2();
      }
      // Copying src into dst first lets each element transform dst in place, and lets src and dst
      // be the same object.
      dst.x = src.x;
      dst.y = src.y;
      
      int len = transforms.length;
      for (int i = 0;i < len; i++){
          ITransform t = transforms[i];
          // A null element stops the chain with a TransformException instead of a
          // NullPointerException.
          if(t == null) throw new TransformException();
          t.transformPoint(dst,dst);
      }
      return dst;
   }

   /**
    * 逆方向の変換を行う
    * 
    * このトランスフォームの逆方向の変換を行います.
    *
    *  @param src 元画像座標
    *  @param dst 変換結果の格納先
    */
   @Override
   public Point2 inverseTransformPoint( Point2 src, Point2 dst )
         throws NoninvertibleTransformException, TransformException
   {
      if ( dst == null ) {
         if ( src instanceof Point2 )  dst = new Point2();
         else                          dst = new Point2();
      }
      dst.x = src.x;
      dst.y = src.y;
      // Undoing a chain that applies A then B means undoing B first, so the loop walks backward.
      for(int i = transforms.length - 1 ; i >= 0 ; i--){
          transforms[i].inverseTransformPoint(dst,dst);
      }
      return dst;
   }
   
   @Override
   public boolean isInside(Point2 ch,boolean inverseFlag) 
   {
      // Works on a copy so the caller's point is not moved while stepping through the chain.
      Point2 ch2 = new Point2(ch);
      if( inverseFlag ) {
         // 逆
         for(int i = transforms.length - 1 ; i >= 0 ; i--){
            ITransform t = transforms[i];
            if(t == null) 
               return false;
            // Each element is asked about the point as already mapped by the elements before it,
            // and then the point is advanced; any exception while mapping counts as outside.
            if(!t.isInside(ch2,inverseFlag)) 
               return false;
            try {
               t.inverseTransformPoint(ch2,ch2);
            }
            catch(Exception e) { return false; }
         }
      }
      else {
         // 順方向
         for(int i = 0; i < transforms.length; i++) {
            ITransform t = transforms[i];
            if(t == null) 
               return false;
            if(!t.isInside(ch2,inverseFlag)) 	
               return false;
            try {
               t.transformPoint(ch2,ch2);
            }
            catch(Exception e) { return false; }
         }
      }
      return true;
   }
  
   public void addTransform(ITransform transform)
   {
      // Rejected up front so the scale and opacity products below never dereference null.
      if (transform == null) 
         throw new RuntimeException("Illegal state : ");

      if (transforms == null)
         { transforms = new ITransform[] { transform }; }
      else
         { transforms = (ITransform[])ArrayUtil.insertElement(transforms,transform,0);}
      // Folds in the new element so scale stays the product of all elements, e.g. 0.5 times 2.0
      // gives 1.0.
      this.scale   *= transform.getScale();
      this.opacity *= transform.getOpacity();
   }
  
   @Override
   public IInterpolatable interpolate(IInterpolatable other, double t) throws InterpolateException {
      if(!(other instanceof CompositeTransform))
         throw new RuntimeException( Translator.tr2("CUBI-1138") + other); 
      CompositeTransform cother = (CompositeTransform)other;
      // Elements are paired by index, so both chains need the same length.
      if(transforms.length !=cother.transforms.length)
         throw new InterpolateException(Translator.tr2("CUBI-1179"));
      
      int size = transforms.length;
      CompositeTransform composite = new CompositeTransform();
      composite.transforms = new ITransform[size];

      for(int i = 0; i < size; i++){
         ITransform src = transforms[i];
         ITransform dst = cother.transforms[i];
         composite.transforms[i] = (ITransform)src.interpolate(dst,t);
      }

      // Scale and opacity are blended linearly rather than taken from the blended elements, e.g.
      // scale 1.0 and 0.5 at t 0.25 gives 0.875.
      composite.scale = (float)(scale + (cother.scale - scale) * t);  
      composite.opacity = (float)(opacity + (cother.opacity - opacity) * t); 
      if( DebugUtil.isDeveloperMode() ) composite.validate();
      return composite;
   }

   //-------------------------------------------------------------------------
   // 複製
   //-------------------------------------------------------------------------
   @Override
   public Object getValue() throws CloneException 
   {
      CompositeTransform ntt = new CompositeTransform();
      ntt.setValue(this);
      return ntt;
   }
   
   @Override
   public void setValue(Object obj) throws CloneException 
   {
      // Each element is copied through its own getValue, so the new chain holds the results of
      // those calls rather than other's element objects.
      CompositeTransform other = (CompositeTransform)obj;
      super.setValue(other);
      
      int len = other.transforms.length;
      transforms = new ITransform[len];
      for(int i = 0; i < len; i++){
         transforms[i] = (ITransform)other.transforms[i].getValue();
      }
      
      if( DebugUtil.isDeveloperMode() ) this.validate();
   }

   /**
    * Rebuilds scale and opacity as products over all elements, e.g. scales 2.0 and 0.25 give 0.5.
    */
   private void updateScale() {
      int len = transforms.length;
      float tmp   = 1.0f;
      float tmp2  = 1.0f;
      for (int i = 0;i < len; i++){
         tmp  *= transforms[i].getScale();
         tmp2 *= transforms[i].getOpacity();
      }
      
      scale   = tmp;
      opacity = tmp2;
   }

   //--------------------------------------------------------------
   // XsSerializable  
   //--------------------------------------------------------------
   @Override
   public void read(XsReader reader, Element node) {
       // Version 1001 and later store an array under transforms_, while older data stores a list
       // under transforms that is converted to an array.
       if( reader.readVersion(node) >= 1001 ) {
           transforms = (ITransform[])reader.readObject(node, "transforms_");
       }
       else {
           ArrayList trs = (ArrayList)reader.readObject(node, "transforms");
           transforms = (ITransform[])trs.toArray(new ITransform[0]);
       }
       // Scale and opacity are not serialized, so they are derived again from the loaded elements.
       updateScale();
       if(  DebugUtil.isDeveloperMode() ) this.validate();
   }
   @Override
   public void write(XsWriter writer, Element node) {
      writer.writeVersion(node,1001);
      writer.writeObject(node, "transforms_", transforms);
   }
}
