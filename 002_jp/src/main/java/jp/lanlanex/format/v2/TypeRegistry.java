/*
 * Maps Java classes to fixed numeric type ids. typeClasses holds the class for each id by
 * position; a static block builds ClassMaker entries for a fixed set of ids and indexes them by
 * class in classMakers. getTypeId and getTypeIdOfClass read that map, matching the exact class;
 * getTypeId also treats null as id 0 and unlisted arrays as id 23, and both throw a
 * RuntimeException for any other unlisted class.
 */
package jp.lanlanex.format.v2;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Region;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;

/**
 * クラスと typeId の対応を登録する。
 * */
public class TypeRegistry {

    /**
     * The array position is the type id: entry i is the class registered under id i, and entry 0
     * stays null because a null value has no class. Inserting or reordering entries shifts every
     * id after the change.
     */
    static Class[] typeClasses = new Class[] {
            null, /*  0 : null を設定する */
            String.class /*  1 */, Integer.class /*  2 */,
            Boolean.class /*  3 */, Float.class /*  4 */,
            Double.class /*  5 */, Long.class /*  6 */,
            Short.class /*  7 */, Character.class /*  8 */,
            Byte.class /*  9 */,

            LDColor.class /*  10 */,
            Bounds.class /*  11 */,
            Rectangle2D.Float.class /*  12 */,
            Point2.class /*  13 */,
            Point2D.Float.class /*  14 */, ArrayList.class /*  15 */,
            HashMap.class /*  16 */, AffineMatrix.class /*  17 */,
            Shape.class /*  18 */,
            BufferedImage.class /*  19 */,
            Font.class /*  20 */, LDRect.class /*  21 */,
            Region.class /*  22 */,
            Object[].class /*  23 Out Object[]  */,

            /*
             * Object をダミーでおいておく.
             */
            Object.class /*  24 Object  */,

            int[].class /*  25 */,
            double[].class /*  26 */,
            float[].class /*  27 */,
            byte[].class /*  28 */,

            int.class /*  29 */, double.class /*  30 */, float.class /*  31 */,
            byte.class /*  32 */

    };

    /**
     * Pairs a type id with its class; instances are kept in makers by id and in classMakers by
     * class.
     */
    private static class ClassMaker {
        int typeId;
        Class typeClass;
    }

    private static HashMap classMakers;
    /**
     * Indexed by type id, so its length of 145 caps ids at 144; slots with no entry, such as 34 to
     * 49, stay null and are never registered.
     */
    private static ClassMaker[] makers = new ClassMaker[145];

    static {

        // Id 0 gets no maker; getTypeId returns 0 directly for null.
        makers[0] = null;

        // Each anonymous subclass declares its own typeId and typeClass, hiding the inherited
        // fields; the loop below sets the inherited ones, and those are what the lookup methods
        // read through the ClassMaker type.
        makers[1] = new ClassMaker() {
            int typeId = 1;
            Class typeClass;
        };
        makers[2] = new ClassMaker() {
            int typeId = 2;
            Class typeClass;
        };

        makers[3] = new ClassMaker() {
            int typeId = 3;
            Class typeClass;
        };
        makers[4] = new ClassMaker() {
            int typeId = 4;
            Class typeClass;
        };
        makers[5] = new ClassMaker() {
            int typeId = 5;
            Class typeClass;
        };
        makers[6] = new ClassMaker() {
            int typeId = 6;
            Class typeClass;
        };
        makers[7] = new ClassMaker() {
            int typeId = 7;
            Class typeClass;
        };
        makers[8] = new ClassMaker() {
            int typeId = 8;
            Class typeClass;
        };
        makers[9] = new ClassMaker() {
            int typeId = 9;
            Class typeClass;
        };
        makers[10] = new ClassMaker() {
            int typeId = 10;
            Class typeClass;
        };
        makers[11] = new ClassMaker() {
            int typeId = 11;
            Class typeClass;
        };
        makers[12] = new ClassMaker() {
            int typeId = 12;
            Class typeClass;
        };
        makers[13] = new ClassMaker() {
            int typeId = 13;
            Class typeClass;
        };
        makers[14] = new ClassMaker() {
            int typeId = 14;
            Class typeClass;
        };
        makers[15] = new ClassMaker() {
            int typeId = 15;
            Class typeClass;
        };
        makers[16] = new ClassMaker() {
            int typeId = 16;
            Class typeClass;
        };

        makers[17] = new ClassMaker() {
            int typeId = 17;
            Class typeClass;
        };
        makers[18] = new ClassMaker() {
            int typeId = 18;
            Class typeClass;
        };

        makers[19] = new ClassMaker() {
            int typeId = 19;
            Class typeClass;
        };

        makers[20] = new ClassMaker() {
            int typeId = 20;
            Class typeClass;
        };

        makers[21] = new ClassMaker() {
            int typeId = 21;
            Class typeClass;
        };

        makers[22] = new ClassMaker() {
            int typeId = 22;
            Class typeClass;
        };

        makers[23] = new ClassMaker() {
            int typeId = 23;
            Class typeClass;
        };

        makers[24] = new ClassMaker() {
            int typeId = 24;
            Class typeClass;
        };

        makers[25] = new ClassMaker() {
            int typeId = 25;
            Class typeClass;
        };
        makers[26] = new ClassMaker() {
            int typeId = 26;
            Class typeClass;
        };
        makers[27] = new ClassMaker() {
            int typeId = 27;
            Class typeClass;
        };
        makers[28] = new ClassMaker() {
            int typeId = 28;
            Class typeClass;
        };

        makers[29] = new ClassMaker() {
            int typeId = 29;
            Class typeClass;
        };
        makers[30] = new ClassMaker() {
            int typeId = 30;
            Class typeClass;
        };
        makers[31] = new ClassMaker() {
            int typeId = 31;
            Class typeClass;
        };
        makers[32] = new ClassMaker() {
            int typeId = 32;
            Class typeClass;
        };

        makers[33] = new ClassMaker() {
            int typeId = 33;
            Class typeClass;
        };

        // Ids 33, 50–51, 60–71 and 128–142 lie beyond typeClasses, whose last index is 32, so the
        // loop leaves their typeClass null.
        makers[50] = new ClassMaker() {
            int typeId = 50;
            Class typeClass;
        };
        makers[51] = new ClassMaker() {
            int typeId = 51;
            Class typeClass;
        };

        makers[60] = new ClassMaker() {
            int typeId = 60;
            Class typeClass;
        };
        makers[61] = new ClassMaker() {
            int typeId = 61;
            Class typeClass;
        };

        makers[62] = new ClassMaker() {
            int typeId = 62;
            Class typeClass;
        };
        makers[63] = new ClassMaker() {
            int typeId = 63;
            Class typeClass;
        };
        makers[64] = new ClassMaker() {
            int typeId = 64;
            Class typeClass;
        };
        makers[65] = new ClassMaker() {
            int typeId = 65;
            Class typeClass;
        };
        makers[66] = new ClassMaker() {
            int typeId = 66;
            Class typeClass;
        };
        makers[67] = new ClassMaker() {
            int typeId = 67;
            Class typeClass;
        };
        makers[68] = new ClassMaker() {
            int typeId = 68;
            Class typeClass;
        };
        makers[69] = new ClassMaker() {
            int typeId = 69;
            Class typeClass;
        };
        makers[70] = new ClassMaker() {
            int typeId = 70;
            Class typeClass;
        };
        makers[71] = new ClassMaker() {
            int typeId = 71;
            Class typeClass;
        };
        makers[128] = new ClassMaker() {
            int typeId = 128;
            Class typeClass;
        };

        makers[130] = new ClassMaker() {
            int typeId = 130;
            Class typeClass;
        };

        makers[131] = new ClassMaker() {
            int typeId = 131;
            Class typeClass;
        };

        makers[132] = new ClassMaker() {
            int typeId = 132;
            Class typeClass;
        };
        makers[133] = new ClassMaker() {
            int typeId = 133;
            Class typeClass;
        };
        makers[134] = new ClassMaker() {
            int typeId = 134;
            Class typeClass;
        };
        makers[135] = new ClassMaker() {
            int typeId = 135;
            Class typeClass;
        };

        makers[136] = new ClassMaker() {
            int typeId = 136;
            Class typeClass;
        };

        makers[137] = new ClassMaker() {
            int typeId = 137;
            Class typeClass;
        };

        makers[138] = new ClassMaker() {
            int typeId = 138;
            Class typeClass;
        };

        makers[139] = new ClassMaker() {
            int typeId = 139;
            Class typeClass;
        };
        makers[140] = new ClassMaker() {
            int typeId = 140;
            Class typeClass;
        };
        makers[141] = new ClassMaker() {
            int typeId = 141;
            Class typeClass;
        };
        makers[142] = new ClassMaker() {
            int typeId = 142;
            Class typeClass;
        };

        classMakers = new HashMap();
        // Starting at 1 keeps id 0 out of the map; empty slots are skipped.
        for (int i = 1; i < makers.length; i++) {
            if (makers[i] != null) {
                // Sets the id from the array index, which is the value the lookup methods return.
                makers[i].typeId = i;
                // Only ids below typeClasses.length, which is 33, receive a class; makers[2] gets
                // Integer.class, so getTypeId(Integer.valueOf(5)) returns 2.
                if (i < typeClasses.length) makers[i].typeClass = typeClasses[i];
                // Every maker with a null typeClass goes under the same null key, each replacing
                // the previous, so only id 142 remains there; listed classes map one to one since
                // typeClasses has no repeats.
                classMakers.put(makers[i].typeClass, makers[i]);
            }
        }
    }

    /**
     * あるObjにたいして対応するtypeIdを返す。 オブジェクトのクラスに定義されていなければ 例外。
     */
    public static int getTypeId(Object obj) {
        if (obj == null) return 0;
        // The lookup uses the exact runtime class, so a subclass of a listed class, or any class
        // implementing the Shape interface at id 18, is not matched and falls to the array check
        // or the exception; id 24 matches only a plain Object.
        ClassMaker m = (ClassMaker) classMakers.get(obj.getClass());

        if (m == null) {
            if (obj.getClass().isArray()) {
                // Arrays whose class is not listed, such as String[] or long[], are all reported
                // as Object[]; int[], double[], float[], byte[] and Object[] have their own
                // entries.
                return 23; //デフォルト配列 [] の場合は Object[] とみなす。
            }

            // Any other unlisted class stops the caller with a RuntimeException naming both the
            // class and the object.
            throw new RuntimeException("Not supported class , export version problem : " + obj.getClass() + " // " + obj);
        }
        return m.typeId;
    }

    /**
     * Same lookup keyed by a class, so primitive classes such as int.class (29) resolve here,
     * while getTypeId only ever receives boxed values such as Integer (2).
     */
    public static int getTypeIdOfClass(Class k) {
        ClassMaker m = (ClassMaker) classMakers.get(k);
        if (m == null) {
            // For an unregistered class, prints a line shaped like a makers entry with the class
            // name filled in, then refuses the class as getTypeId does.
            System.err.printf("classList[ ] = new ClassMaker(  , \"%s\" ) ;\n",
                    k.getName());
            // Unlike getTypeId, arrays get no fallback here: an unlisted array class such as
            // String[].class also throws.
            throw new RuntimeException("Not supported class , export version problem : " + k);
        }
        return m.typeId;
    }

    /**
     * 登録は固定なので何もしない
     */
    public static void prepare() {
    }
}
