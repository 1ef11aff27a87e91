/*
 * Checks a model against the size limits in CubismAppConfig and builds the localized text shown
 * when one is exceeded. validateModelLimits tests, in order, the texture count, each texture's
 * width and height, the mesh count, the parts count, the total vertex count and the total mask
 * count; at the first limit exceeded it shows a message dialog with the matching text plus the
 * caller's suffix and returns false. Each message method joins translated fragments with a limit
 * and, except for textures, the actual count. Any exception raised during the checks is printed
 * and the model is reported as within limits.
 */
package jp.telvifen.cubism.ui.free;

import a.Translator;

import jp.telvifen.cubism.CubismAppConfig;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelCounter;
import jp.lanlanex.util.GuiUtils;

public class ModelLimitChecker {
    // 制限数を超えた時のメッセージ
    public static final String limitWarningPrimary = Translator.tr2("CUBI-1478");
    public static final String limitWarningSecondary = Translator.tr2("CUBI-1477");
    public static final String limitWarningTertiary = Translator.tr2("CUBI-1476");
    public static String meshCountMessage(
            int meshCount, boolean newLine) {
        // newLine picks a different set of text keys for the opening and middle fragments; the
        // count and closing fragments are shared. For example, a meshCount of 120 puts "120"
        // between the CUBI-1516 and CUBI-1517 texts, after the limit value.
        if(newLine) {
            return Translator.tr2("CUBI-1514") +
                    CubismAppConfig.MODEL_LIMIT_MESH_COUNT +
                    Translator.tr2("CUBI-1515") +
                    Translator.tr2("CUBI-1516") + meshCount + Translator.tr2("CUBI-1517");
        }
        else {
            return Translator.tr2("CUBI-1518") +
                    CubismAppConfig.MODEL_LIMIT_MESH_COUNT +
                    Translator.tr2("CUBI-1519") + 
                    Translator.tr2("CUBI-1516") + meshCount + Translator.tr2("CUBI-1517");
        } 
    }
    /**
     * Takes no actual value: it reports the size limit followed by "px " and the count limit, so
     * one text serves both the count check and the per-image size check.
     */
    public static String textureSizeMessage(boolean newLine) {
        if(newLine) {
            return Translator.tr2("CUBI-1520") +
                    CubismAppConfig.MODEL_LIMIT_TEXTURE_SIZE +
                    "px " + 
                    CubismAppConfig.MODEL_LIMIT_TEXTURE_COUNT +
                    Translator.tr2("CUBI-1521");
        }
        else {
            return Translator.tr2("CUBI-1522") +
                    CubismAppConfig.MODEL_LIMIT_TEXTURE_SIZE +
                    "px " + 
                    CubismAppConfig.MODEL_LIMIT_TEXTURE_COUNT +
                    Translator.tr2("CUBI-1523");
        }
    }
    public static String partCountMessage(int partsCount, boolean newLine) {
        if(newLine) {
            return Translator.tr2("CUBI-1524") +
                    CubismAppConfig.MODEL_LIMIT_MESH_COUNT +
                    Translator.tr2("CUBI-1515") +
                    Translator.tr2("CUBI-1516") + 
                    partsCount + 
                    Translator.tr2("CUBI-1525");
        }
        else {
            return Translator.tr2("CUBI-1526") +
                    CubismAppConfig.MODEL_LIMIT_MESH_COUNT +
                    Translator.tr2("CUBI-1527") +
                    Translator.tr2("CUBI-1516") + 
                    partsCount + 
                    Translator.tr2("CUBI-1525");
        }
    }
    public static String maskCountMessage(int maskCount, boolean newLine) {
        if(newLine) {
            return Translator.tr2("CUBI-1528") +
                    CubismAppConfig.MODEL_LIMIT_TOTAL_MASK_COUNT +
                    Translator.tr2("CUBI-1515") +
                    Translator.tr2("CUBI-1516") + 
                    maskCount + 
                    Translator.tr2("CUBI-1529");
        }
        else {
            return Translator.tr2("CUBI-1530") +
                    CubismAppConfig.MODEL_LIMIT_TOTAL_MASK_COUNT +
                    Translator.tr2("CUBI-1519") +
                    Translator.tr2("CUBI-1516") + 
                    maskCount + 
                    Translator.tr2("CUBI-1529");
        }
    }
    public static String vertexCountMessage(
            int vertexCount, boolean newLine) {
        if(newLine) {
            return Translator.tr2("CUBI-1531") +
                    CubismAppConfig.MODEL_LIMIT_TOTAL_VERTEX_COUNT +
                    Translator.tr2("CUBI-1515") +
                    Translator.tr2("CUBI-1516") + 
                    vertexCount + 
                    Translator.tr2("CUBI-1532");
        }
        else {
            return Translator.tr2("CUBI-1533") +
                    CubismAppConfig.MODEL_LIMIT_TOTAL_VERTEX_COUNT +
                    Translator.tr2("CUBI-1519") +
                    Translator.tr2("CUBI-1516") + 
                    vertexCount + 
                    Translator.tr2("CUBI-1532");
        }
    }
    
    /**
     * Has no body; calling it only triggers class initialization, which resolves the three warning
     * strings above.
     */
    public static void initialize() {
    }
    
    /**
     * @param model
     * @return 問題がある場合ダイアログを表示し関数はfalseを返します。
     */
    public static boolean validateModelLimits(Model model, String suffix) {
        // suffix is appended to every message as is; string concatenation turns a null suffix into
        // the text "null".
        try {
            // SPEC LIMIT
            TextureManager tmgr = model.getTextureManager();
            // The count is tested before any image is inspected, so too many textures are reported
            // once rather than per image.
            if(tmgr.getImageCount() > CubismAppConfig.MODEL_LIMIT_TEXTURE_COUNT) {
                // テクスチャ上限
                javax.swing.JOptionPane.showMessageDialog(
                        GuiUtils.getActiveWindow(),
                        textureSizeMessage(true) +
                            suffix);
                return false;
            }
            for(int ti = 0; ti < tmgr.getImageCount(); ti++) {
                TextureImage timg = tmgr.getImage(ti);
                // Either dimension alone above the limit fails; a texture exactly at the limit
                // passes because the comparison is strict, and the loop stops at the first failing
                // image.
                if((timg.getWidth() > CubismAppConfig.MODEL_LIMIT_TEXTURE_SIZE
                        ||
                    timg.getHeight() > CubismAppConfig.MODEL_LIMIT_TEXTURE_SIZE)) {
                    // テクスチャ上限
                    javax.swing.JOptionPane.showMessageDialog(
                            GuiUtils.getActiveWindow(),
                            textureSizeMessage(true) +
                                suffix);
                    return false;
                }
            }
            // The mesh count is taken as the number of entries returned by getDoubleParamDefs.
            int meshCount = model.getDoubleParamDefs().length;
            if(meshCount > CubismAppConfig.MODEL_LIMIT_MESH_COUNT) {
                javax.swing.JOptionPane.showMessageDialog(
                        GuiUtils.getActiveWindow(),
                        meshCountMessage(meshCount, true) +
                            suffix);
                return false;
            }
            int partsCount = model.getPartsCount();
            if(partsCount > CubismAppConfig.MODEL_LIMIT_PARTS_COUNT) {
                javax.swing.JOptionPane.showMessageDialog(
                        GuiUtils.getActiveWindow(),
                        partCountMessage(model.getPartsCount(), true) +
                            suffix);
                return false;
            }
            // 総頂点数チェック
            {
                // Totals come from ModelCounter over the whole model, and as with the other checks
                // a value equal to the limit is accepted.
                int vertexCount = ModelCounter.getTotalVertexCount(model);
                if(vertexCount > CubismAppConfig.MODEL_LIMIT_TOTAL_VERTEX_COUNT) {
                    javax.swing.JOptionPane.showMessageDialog(
                            GuiUtils.getActiveWindow(),
                            vertexCountMessage(vertexCount, true) +
                                suffix);
                    return false;
                }
            }
            {
                int maskCount = ModelCounter.getTotalMaskCount(model);
                if(maskCount > CubismAppConfig.MODEL_LIMIT_TOTAL_MASK_COUNT) {
                    javax.swing.JOptionPane.showMessageDialog(
                            GuiUtils.getActiveWindow(),
                            maskCountMessage(maskCount, true) +
                                suffix);
                    return false;
                }
            }
            // Reached only when every check passed.
            return true;
        }catch (Exception e) {
            // Failure of any lookup above, such as a null texture manager, is printed and then
            // treated as passing.
            e.printStackTrace();
            return true;
        }
    }
}
