/*
 * Looks up a String key in the map and reports whether it holds an Integer equal to the given int.
 */
package jp.telvifen.cubism.ui.face.region;

import java.util.HashMap;

public class IntParamMap {


    HashMap values;

    public boolean hasIntValue(String s, int intValue) {
        Integer val = (Integer) values.get(s);
        if (val == null) {
            return false;
        }
        if (val.intValue() == intValue) {
            return true;
        }
        return false;
    }


}
