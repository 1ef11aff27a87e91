/*
 * Gives each class the binary format can carry a fixed integer code, and finds the code again from
 * an object or a class. Two static blocks build the tables when the class loads. classByCode maps
 * codes 1 to 32 to classes. entries holds one ClassEntry per code, including codes 50 to 71 and
 * 128 to 142, which are loaded by class name. The second block then indexes every non-null entry
 * by its Class into entriesByClass, and both codeOf methods read only that map.
 */
package jp.lanlanex.binary;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;

/**
 * Code 0 is never assigned to a class; codeOf(Object) returns it for null, and the indexing loop
 * below starts at 1.
 */
public class ClassTable {

    //
    private static final int CODE_STRING = 1;
    private static final int CODE_INT = 2;
    private static final int CODE_BOOL = 3;
    private static final int CODE_FLOAT = 4;
    private static final int CODE_DOUBLE = 5;
    private static final int CODE_LONG = 6;
    private static final int CODE_SHORT = 7;
    private static final int CODE_CHAR = 8;
    private static final int CODE_BYTE = 9;
    private static final int CODE_COLOR = 10;
    private static final int CODE_BOUNDS = 11;
    private static final int CODE_RECT = 12;
    private static final int CODE_POINT = 13;
    private static final int CODE_POINT2 = 14;
    private static final int CODE_ARRAYLIST = 15;
    private static final int CODE_HASH = 16;
    private static final int CODE_AFFINE = 17;
    private static final int CODE_SHAPE = 18;
    private static final int CODE_IMAGE = 19;
    private static final int CODE_FONT = 20;
    private static final int CODE_RECT2D = 21;
    private static final int CODE_REGION = 22;

    /**
     * Returned by codeOf(Object) for any array whose exact class has no entry of its own, such as
     * String[]. Object[] itself is also registered under this code.
     */
    private static final int CODE_ARRAY = 23;
    private static final int CODE_OBJECT = 24;


    //プリミティブ配列
    private static final int CODE_INT_ARRAY = 25;
    private static final int CODE_DOUBLE_ARRAY = 26;
    private static final int CODE_FLOAT_ARRAY = 27;
    private static final int CODE_BYTE_ARRAY = 28;

    //プリミティブ型
    private static final int CODE_int = 29;
    private static final int CODE_double = 30;
    private static final int CODE_float = 31;
    private static final int CODE_byte = 32;

    //unknown
    private static final int CODE_UNKNOWN = 33;

    //====

    public ClassTable() {
    }

    /**
     * Sized CODE_byte + 1 = 33, so it holds codes 0 to 32 and slot 0 stays null. CODE_UNKNOWN and
     * the name-resolved codes have no slot here. For codes 1 to 32 it lists the same pairs as
     * entries.
     */
    static Class[] classByCode = new Class[CODE_byte + 1];
    static {
        classByCode[CODE_STRING] = String.class ;
        classByCode[CODE_INT] = Integer.class;
        classByCode[CODE_BOOL] = Boolean.class;
        classByCode[CODE_FLOAT] = Float.class;
        classByCode[CODE_DOUBLE] = Double.class;
        classByCode[CODE_LONG] = Long.class;
        classByCode[CODE_SHORT] = Short.class;
        classByCode[CODE_CHAR] = Character.class;
        classByCode[CODE_BYTE] = Byte.class;
        classByCode[CODE_COLOR] = LDColor.class;
        classByCode[CODE_BOUNDS] = Bounds.class;
        classByCode[CODE_RECT] =  Rectangle2D.Float.class;
        classByCode[CODE_POINT] = Point2.class;
        classByCode[CODE_POINT2] = Point2D.Float.class;
        classByCode[CODE_ARRAYLIST] = ArrayList.class;
        classByCode[CODE_HASH] = HashMap.class;
        classByCode[CODE_AFFINE] = AffineMatrix.class;
        classByCode[CODE_SHAPE] = Shape.class;
        classByCode[CODE_IMAGE] = java.awt.image.BufferedImage.class;
        classByCode[CODE_FONT] = Font.class;
        classByCode[CODE_RECT2D] = LDRect.class;
        classByCode[CODE_REGION] = Region.class;

        classByCode[CODE_ARRAY] = Object[].class;
        classByCode[CODE_OBJECT] = Object.class;
        classByCode[CODE_INT_ARRAY] = int[].class;
        classByCode[CODE_DOUBLE_ARRAY] = double[].class;
        classByCode[CODE_FLOAT_ARRAY] = float[].class;
        classByCode[CODE_BYTE_ARRAY] = byte[].class;

        //プリミティブ型
        classByCode[CODE_int]  = int.class;
        classByCode[CODE_double] = double.class;
        classByCode[CODE_float] = float.class;
        classByCode[CODE_byte] = byte.class;


    }
    //クラスとコードの関係を作るテーブル
    private static ClassEntry[] entries = new ClassEntry[145];
    /**
     * Raw map from Class to ClassEntry, filled once at the end of the static block below. Lookups
     * use the exact Class, so a subclass or an implementation of a registered type, such as a
     * concrete Shape, is not found.
     */
    private static HashMap entriesByClass;
    static  {
        // Slot 0 stays empty to match code 0, which stands for null.
        entries[0] = null;
        entries[CODE_STRING] = new ClassEntry(CODE_STRING,String.class);
        entries[CODE_INT] = new ClassEntry(CODE_INT,Integer.class);
        entries[CODE_BOOL] = new ClassEntry(CODE_BOOL,Boolean.class);
        entries[CODE_FLOAT] = new ClassEntry(CODE_FLOAT,Float.class);
        entries[CODE_DOUBLE] = new ClassEntry(CODE_DOUBLE,Double.class);
        entries[CODE_LONG] = new ClassEntry(CODE_LONG,Long.class);
        entries[CODE_SHORT] = new ClassEntry(CODE_SHORT,Short.class);
        entries[CODE_CHAR] = new ClassEntry(CODE_CHAR,Character.class);
        entries[CODE_BYTE] = new ClassEntry(CODE_BYTE,Byte.class);
        entries[CODE_COLOR] = new ClassEntry(CODE_COLOR,LDColor.class);
        entries[CODE_BOUNDS] = new ClassEntry(CODE_BOUNDS,Bounds.class);
        entries[CODE_RECT] = new ClassEntry(CODE_RECT,Rectangle2D.Float.class);
        entries[CODE_POINT] = new ClassEntry(CODE_POINT,Point2.class);
        entries[CODE_POINT2] = new ClassEntry(CODE_POINT2,Point2D.Float.class);
        entries[CODE_ARRAYLIST] = new ClassEntry(CODE_ARRAYLIST,ArrayList.class);
        entries[CODE_HASH] = new ClassEntry(CODE_HASH,HashMap.class);
        entries[CODE_AFFINE] = new ClassEntry(CODE_AFFINE,AffineMatrix.class);
        entries[CODE_SHAPE] = new ClassEntry(CODE_SHAPE,Shape.class);
        entries[CODE_IMAGE] = new ClassEntry(CODE_IMAGE,BufferedImage.class);
        entries[CODE_FONT] = new ClassEntry(CODE_FONT,Font.class);
        entries[CODE_RECT2D] = new ClassEntry(CODE_RECT2D,LDRect.class);
        entries[CODE_REGION] = new ClassEntry(CODE_REGION,Region.class);

        entries[CODE_ARRAY] = new ClassEntry(CODE_ARRAY,Object[].class);
        entries[CODE_OBJECT] = new ClassEntry(CODE_OBJECT,Object.class);

        //プリミティブ配列
        entries[CODE_INT_ARRAY] = new ClassEntry(CODE_INT_ARRAY,int[].class);
        entries[CODE_DOUBLE_ARRAY] = new ClassEntry(CODE_DOUBLE_ARRAY,double[].class);
        entries[CODE_FLOAT_ARRAY] = new ClassEntry(CODE_FLOAT_ARRAY,float[].class);
        entries[CODE_BYTE_ARRAY] = new ClassEntry(CODE_BYTE_ARRAY,byte[].class);

        //プリミティブ型
        entries[CODE_int] = new ClassEntry(CODE_int,int.class);
        entries[CODE_double] = new ClassEntry(CODE_double,double.class);
        entries[CODE_float] = new ClassEntry(CODE_float,float.class);
        entries[CODE_byte] = new ClassEntry(CODE_byte,byte.class);

        //unknown
        entries[CODE_UNKNOWN] = new ClassEntry( CODE_UNKNOWN);

        //名前で解決するクラス
        entries[50] = new ClassEntry( 50, "jp.lanlanex.model3Dp.IDa$DrawData" );
        entries[51] = new ClassEntry( 51, "jp.lanlanex.model3Dp.IDa$BaseData" );

        entries[60] = new ClassEntry( 60, "jp.lanlanex.framework.ID$Param");
        entries[61] = new ClassEntry( 61, "jp.lanlanex.framework.range.Range" );
        entries[62] = new ClassEntry(62,"jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator" );
        entries[63] = new ClassEntry(63,"jp.lanlanex.grid.bezierGrid.BezierGrid");

        entries[64] = new ClassEntry( 64, "jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt" );
        entries[65] = new ClassEntry( 65, "jp.lanlanex.model3Dp.parts.base.v2.BDBoxGridV2" );
        entries[66] = new ClassEntry( 66, "jp.lanlanex.model3Dp.parts.range.v2.PivotManager" );
        entries[67] = new ClassEntry( 67, "jp.lanlanex.model3Dp.parts.range.v2.ParamPivots" );
        entries[68] = new ClassEntry( 68, "jp.lanlanex.model3Dp.parts.base.v2.BDAffineV2" );
        entries[69] = new ClassEntry( 69, "jp.lanlanex.model3Dp.parts.base.v2.AffineEntV2" );
        entries[70] = new ClassEntry( 70, "jp.lanlanex.model3Dp.parts.draw.v2.DDTextureV2" );
        entries[71] = new ClassEntry( 71, "jp.lanlanex.model3Dp.parts.draw.v2.DDPathV2" );


        ////
        entries[128] = new ClassEntry( 128, "jp.lanlanex.design.color.ColorXsParamRef" );
        entries[130] = new ClassEntry( 130, "jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator" );
        entries[131] = new ClassEntry( 131, "jp.lanlanex.model3Dp.param.ParamDefDouble" );
        entries[132] = new ClassEntry( 132, "jp.lanlanex.model3Dp.IDa$PartsDef" );
        entries[133] = new ClassEntry( 133, "jp.lanlanex.model3Dp.parts.PartsData" );
        entries[134] = new ClassEntry( 134, "jp.lanlanex.model3Dp.IDa$PartsData" );

        entries[135] = new ClassEntry( 135, "jp.lanlanex.model3Dp.param.ParamDefColor" );
        entries[136] = new ClassEntry( 136, "jp.lanlanex.model3Dp.Model" );
        entries[137] = new ClassEntry( 137, "jp.lanlanex.model3Dp.param.ParamDefSet" );
        entries[138] = new ClassEntry( 138, "jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator" );
        entries[139] = new ClassEntry( 139, "jp.lanlanex.graphics.interpolate.IInterpolatable" );

        entries[140] = new ClassEntry( 140, "jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator" );

        entries[141] = new ClassEntry( 141, "jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt" );
        entries[142] = new ClassEntry( 142, "jp.lanlanex.model3Dp.parts.avatar.AvatarPartsItem" );

        entriesByClass = new HashMap();

        // Empty slots are skipped. Every entry whose ref is null, CODE_UNKNOWN's included, is put
        // under the null key, and a later one replaces an earlier one.
        for(int i = 1;i < entries.length;i++) if(entries[i] != null) {
            entriesByClass.put(entries[i].ref, entries[i]);
        }
    }

    /**
     * Looks up the object's exact runtime class. Null gives 0, and an unregistered array type
     * gives CODE_ARRAY (23). Any other unregistered class throws RuntimeException. For example, an
     * Integer gives 2 and an int[] gives 25 because both are registered, while a String[] falls
     * through to 23.
     */
    public static int codeOf(Object o){
        if(o == null) return 0;
        ClassEntry bcm = (ClassEntry) entriesByClass.get(o.getClass());

        if (bcm == null) {
            if (o.getClass().isArray()){
                return CODE_ARRAY;
            }
            throw new RuntimeException("Not supported class , export version problem : " + o.getClass() + " // " + o);
        }


        return bcm.type;
    }
    /**
     * Same lookup for a Class, but with no array fallback. On a miss it prints a registration line
     * naming the class to System.err, then throws.
     */
    public static int codeOf(Class clz){
        ClassEntry bcm = (ClassEntry) entriesByClass.get(clz);

        if (bcm == null) {
            System.err.printf("classList[ ] = new ClassMaker(  , \"%s\" ) ;\n", clz.getName() );
            throw new RuntimeException("Not supported class , export version problem : " + clz);
        }

        return bcm.type;
    }
    /**
     * Has no body. Calling it loads ClassTable, which runs both static blocks, including the
     * by-name class loading, at the moment the caller chooses.
     */
    public static void  initialize(){}

}
