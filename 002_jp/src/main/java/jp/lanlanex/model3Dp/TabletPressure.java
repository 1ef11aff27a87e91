/*
 * Reads pen pressure from a graphics tablet through reflection, so the tablet library is needed
 * only at run time. A static initializer loads the tablet class, makes one instance and looks up
 * its poll and pressure methods, but only when developer mode is on. readPressure then polls the
 * shared instance and writes a normalized pressure into the caller's array.
 */
package jp.lanlanex.model3Dp;

import java.lang.reflect.Method;

import jp.lanlanex.util.DebugUtil;

public class TabletPressure {

  static Object tablet = null;
  static Method pollMethod = null;
  static Method pressureMethod = null;
  static Method pressureExtentMethod = null;
  static Object[] noArgs ;

  static {
    try {
      // Outside developer mode nothing is loaded and tablet stays null, so readPressure always
      // returns false.
      if ( DebugUtil.getDeveloperMode() ) {
        Class tabletClass = Class.forName("cello.tablet.JTablet");
        tablet = tabletClass.newInstance();

        pollMethod = tabletClass.getMethod("poll",new Class[] {});
        pressureMethod = tabletClass.getMethod("getPressure",new Class[] {});
        pressureExtentMethod = tabletClass.getMethod("getPressureExtent",new Class[] {});
      }
    }
   catch (ClassNotFoundException ce) {
       System.out.println("table initialize error ");
    }
    catch (Throwable e) {
       System.out.println("table initialize error : "+e.getMessage());
    }
    // Set after the try block so the empty argument array exists even when loading the tablet
    // fails.
    noArgs = new Object[] {};
  }

  public static boolean readPressure(float[] pressure) {
    try {
      if ( tablet == null ) {
        return false;
      }

      // Polling comes first; an inactive tablet yields false and leaves pressure[0] untouched.
      Boolean active = (Boolean)pollMethod.invoke(tablet,noArgs);
      if ( ! active.booleanValue() ) {
        return false;
      }

      Integer pos = (Integer)pressureMethod.invoke(tablet,noArgs);
      Integer ext = (Integer)pressureExtentMethod.invoke(tablet,noArgs);
      // Raw pressure is divided by its extent, so a reading of 512 with extent 1024 gives 0.5 in
      // pressure[0].
      pressure[0] = ((float)pos.intValue())/ext.intValue();
      return true;
    }
    catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
  }

}
