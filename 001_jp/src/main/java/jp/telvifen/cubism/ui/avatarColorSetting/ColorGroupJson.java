/*
 * Turns a ColorGroup into a pretty-printed JSON string whose layout depends on the group's
 * transition method. toJson picks one of three builders. Each builder writes type, color_group_no
 * and id first, then the colors its mode needs. formatValue gives every channel as a three-decimal
 * string, and newMap supplies maps that keep keys in insertion order.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.telvifen.type_editor.LDColor;

import net.arnx.jsonic.JSON;

/** ColorGroupをjson文字列に変換する。 */
public class ColorGroupJson {
    /** jsonに変換する。 */
    public static String toJson(ColorGroup group) {
        // Writes a trace line to standard output on every call.
        System.out.printf("group : %s\t\t\t\t\t@@UtAvatar\n", group.getColorName());
        ColorTransition transition = group.getTransitionMethod();
        // A null transition makes this switch throw NullPointerException, and NO_TRANSITION
        // reaches the default branch and throws.
        switch (transition) {
            case SPECIFIC_COLOR:
                return specificColorJson(group);
            case COLOR_LIST:
                return colorListJson(group);
            case HUE_SAT_CONTROL:
                return hueSatJson(group);
            default:
                // TODO 未実装
                throw new RuntimeException("Not impl _" + transition);
        }
    }

    /** 指定色 設定のパラメータセット */
    public static String specificColorJson(ColorGroup group) {
        Map root = newMap();
        root.put("type", ColorTransition.SPECIFIC_COLOR.getKey());
        root.put("color_group_no", group.getColorNo());
        root.put("id", group.getColorId());

        ArrayList convertList = group.getConvertList();
        ArrayList<Map> converts = new ArrayList<Map>();
        for (ColorConvert convert : (ArrayList<ColorConvert>)convertList) {
            Map paramObj = newMap();
            paramObj.put("name", convert.getConvertName());
            paramObj.put("id", convert.getConvertID());
            // Only the first target color of each convert is written, so every convert needs at
            // least one.
            LDColor ldColor = convert.getTargetColors()[0];
            paramObj.put("r", formatValue(ldColor.getRed01()));
            paramObj.put("g", formatValue(ldColor.getGreen01()));
            paramObj.put("b", formatValue(ldColor.getBlue01()));
            converts.add(paramObj);
        }

        root.put("colors", converts);
        // The second argument asks JSONIC for indented output.
        return JSON.encode(root, true);
    }

    /** 色相/彩度/明度 設定のパラメータセット */
    public static String hueSatJson(ColorGroup group) {
        Map root = newMap();
        root.put("type", ColorTransition.HUE_SAT_CONTROL.getKey());
        root.put("color_group_no", group.getColorNo());
        root.put("id", group.getColorId());

        // 変換元の色
        LDColor baseColor = group.getBaseColors()[0];
        // Only the first base color is exported in this mode; any further base colors are left
        // out.
        root.put("r", formatValue(baseColor.getRed01()));
        root.put("g", formatValue(baseColor.getGreen01()));
        root.put("b", formatValue(baseColor.getBlue01()));

        ArrayList convertList = group.getConvertList();
        ArrayList<Map> converts = new ArrayList<Map>();
        for (ColorConvert convert : (ArrayList<ColorConvert>)convertList) {
            // Every convert must be a ColorConvert_HSL, or this cast throws ClassCastException.
            ColorConvert_HSL cconv = (ColorConvert_HSL)convert;
            Map paramObj = newMap();
            paramObj.put("name", cconv.getConvertName());
            paramObj.put("id", cconv.getConvertID());

            // h, s and l come from the first three elements of the returned array, and the RGB
            // target follows, so both forms appear for each convert.
            double[] hsl = ((ColorConvert_HSL)convert).getHsl(null);
            paramObj.put("h", formatValue(hsl[0]));
            paramObj.put("s", formatValue(hsl[1]));
            paramObj.put("l", formatValue(hsl[2]));

            LDColor ldColor = convert.getTargetColors()[0];
            paramObj.put("r", formatValue(ldColor.getRed01()));
            paramObj.put("g", formatValue(ldColor.getGreen01()));
            paramObj.put("b", formatValue(ldColor.getBlue01()));
            converts.add(paramObj);
        }

        root.put("colors", converts);
        return JSON.encode(root, true);
    }

    /** 離散色モード 設定のパラメータセット */
    public static String colorListJson(ColorGroup group) {
        Map root = newMap();
        root.put("type", ColorTransition.COLOR_LIST.getKey());
        root.put("color_group_no", group.getColorNo());
        root.put("id", group.getColorId());

        // ベース：colors
        LDColor[] baseColors = group.getBaseColors();
        ArrayList<Map> baseColorsObjs = new ArrayList<Map>();
        // Unlike the other modes, every base color is written, each as its own r/g/b object.
        for (int i = 0; i < baseColors.length; i++) {
            LDColor ldColor = baseColors[i];
            Map colorObj = newMap();
            colorObj.put("r", formatValue(ldColor.getRed01()));
            colorObj.put("g", formatValue(ldColor.getGreen01()));
            colorObj.put("b", formatValue(ldColor.getBlue01()));
            baseColorsObjs.add(colorObj);
        }

        root.put("base_colors", baseColorsObjs);

        ArrayList convertList = group.getConvertList();
        ArrayList<Map> converts = new ArrayList<Map>();
        for (ColorConvert convert : (ArrayList<ColorConvert>)convertList) {
            Map convertObj = newMap();
            convertObj.put("name", convert.getConvertName());
            convertObj.put("id", convert.getConvertID());

            LDColor[] colors = convert.getTargetColors();
            ArrayList<Map> targetColorsObjs = new ArrayList<Map>();
            // Each convert lists all of its target colors, in order, under target_colors.
            for (int i = 0; i < colors.length; i++) {
                LDColor ldColor = colors[i];
                Map colorObj = newMap();
                colorObj.put("r", formatValue(ldColor.getRed01()));
                colorObj.put("g", formatValue(ldColor.getGreen01()));
                colorObj.put("b", formatValue(ldColor.getBlue01()));
                targetColorsObjs.add(colorObj);
            }
            convertObj.put("target_colors", targetColorsObjs);
            converts.add(convertObj);
        }
        root.put("colors", converts);
        return JSON.encode(root, true);
    }

    /** 値を小数点以下3桁の文字列に変換する。 */
    static String formatValue(double value) {
        // Rounds to three decimals as text, so 0.5 gives 0.500 and 0.9996 gives 1.000; the default
        // locale sets the decimal separator.
        return String.format("%.3f", value);
    }

    private static Map newMap() {
        // LinkedHashMap keeps keys in insertion order, so the JSON fields appear in the order they
        // are put.
        return new LinkedHashMap();
    }
}
