/*
 * Holds package-level boundary settings: the constant √3/2, an enabled flag that starts true, and
 * a 4×4 table of values in -1..1.
 */
package jp.lanlanex.boundary.config;

import a.ImageStrings;

import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.util.DebugUtil;

public class BoundaryConfig {

    static final double HALF_SQRT3 = Math.sqrt(3d) * .5;

    static boolean enabled = true ;

    static {
        // The checkbox is registered only in developer mode; its listener writes each change back
        // into enabled.
        if( DebugUtil.isDeveloperMode() ){
            PropertyEditor.getInstance().addProperty(
                    new CheckBoxEditor(
                            ImageStrings.identity("境界の外側への接続を破棄する"), enabled,new BoundaryEnabledListener()
                    )
            );
        }
    }

    static final int[] signTable = {
            1, 0, 1, 1,
            0, 1, -1, 1,
            -1, 0, -1, -1,
            0, -1, 1, -1
    };


}
