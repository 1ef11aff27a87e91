/*
 * Static helpers that print a map in key order, copy a map's keys into an array, and parse
 * key=value text into a HashMap.
 */
package jp.lanlanex.util;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class CollectionUtil {

  public static void printMap( final Map map ) {
    if ( map == null ) {
      return;
    }
    // TreeSet sorts by natural order, so the keys must be mutually Comparable and non-null.
    final Iterator ite = sortedCopy( map.keySet() ).iterator();
    for ( ; ite.hasNext() ; ) {
      final Object k = ite.next();
      final Object v = map.get( k );
      System.out.println( k + "\t : " + v );
    }
  }

  public static SortedSet sortedCopy( final Set keys ) {
    final TreeSet ts = new TreeSet( keys );
    return ts;
  }


  public static Object[] keysToArray( final Map map, Object[] dst ) {

    final Set keys = map.keySet();
    final int length = keys.size();

    // A large enough dst is filled in place, and slots past the key count keep their old values.
    // Otherwise a new array of dst's component type is made, or an Object[] when dst is null.
    if ( dst == null || dst.length < length ) {
      final Class componentType = dst == null ? Object.class : dst.getClass().getComponentType();
      dst = (Object[]) Array.newInstance( componentType, length );
    }
    int i = 0;
    for ( final Iterator ite = keys.iterator() ; ite.hasNext() ; ) {
      dst[i++] = ite.next();
    }
    return dst;
  }

  public static HashMap parseProperties( final String properties, final boolean lowerCase ) {
    final String[] lines = properties. split( "\n" );
    final HashMap m = new HashMap();
    for ( int i = 0 ; i < lines.length ; i++ ) {
      final String line = lines[i];
      if ( line == null || line.length() == 0 || line.startsWith( "#" ) ) {
        continue;
      }
      // A value containing '=' gives more than two parts and is skipped. So is 'a=', since split
      // drops trailing empty strings.
      final String[] ss = line.split( "=" );
      if ( ss == null || ss.length != 2 ) {
        System.out.printf( "skip :: %s\t\t\t\t\t@@UpdateChecker\n", lines[i] );
      } else {
        String key = ss[0];
        if ( key == null || key.length() == 0 ) {
          continue;
        }
        if ( lowerCase ) {
          key = key.toLowerCase();
        }
        // Only the key is trimmed and interned. The value keeps its whitespace.
        m.put( key. trim().intern(), ss[1] );
      }
    }
    return m;
  }
}
