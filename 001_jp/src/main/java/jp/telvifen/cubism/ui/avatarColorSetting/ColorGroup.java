/*
 * Holds one avatar color group: a number, an ID, a display name, a transition mode, base colors
 * and an ordered list of ColorConvert entries, one of which may be marked current. Every method
 * here that changes the convert list ends in updateConvertGroups. That call first points
 * currentConvert at the list element with the same convert ID, then binds each convert back to
 * this group. copyFrom duplicates the converts, and write and read store the group as versioned
 * XML. When reading data from versions before 1006, read fills in defaults or converts old
 * entries, and createDefaultList builds the stock set of ten groups.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import java.awt.Color;
import java.util.ArrayList;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import a.Translator;

public class ColorGroup implements Duplicable, XsSerializable {
    /**
     * Lists the four transitions in the enum's own declaration order, with NO_TRANSITION first.
     */
    public static ColorTransition[] ALL_TRANSITIONS = new ColorTransition[] {
            ColorTransition.NO_TRANSITION, ColorTransition.SPECIFIC_COLOR, ColorTransition.COLOR_LIST, ColorTransition.HUE_SAT_CONTROL, };
    private static final long serialVersionUID = 1L;
    private int colorNo;
    private String colorId;
    private String colorName;
    private LDColor[] baseColors;
    /**
     * Ordered converts for this group; updateConvertGroups binds each element to this group after
     * every change made through this class.
     */
    private ArrayList convertList = new ArrayList();
    /**
     * Chosen convert, matched to list entries by convert ID rather than identity. It is pointed at
     * the list's own element whenever the list is rebound or written, and it stays null for groups
     * built by either constructor.
     */
    private ColorConvert currentConvert;
    private ColorTransition transitionMethod;

    /**
     * Leaves every field null or zero except for an empty convert list; copyFrom, read or
     * createDefault fill it in.
     */
    public ColorGroup() {
    }

    public ColorGroup(int colorNo, String colorId, String colorName, ColorTransition transitionMethod, LDColor color, ArrayList list) {
        this.colorNo = colorNo;
        this.colorId = colorId;
        this.colorName = colorName;
        this.transitionMethod = transitionMethod;
        // Starts with exactly one base color, the one passed in.
        baseColors = new LDColor[] { color };
        // Copies the elements into this group's own list, so later changes to the caller's list do
        // not reach it; list must not be null.
        this.convertList.addAll(list);
        this.updateConvertGroups();
    }

    /** Converter全ての所属ColorGroupを更新する。 */
    private void updateConvertGroups() {
        // Must run before binding, so that currentConvert already refers to an element of the
        // list.
        resolveCurrentConvert();
        for (ColorConvert colorConvert : (ArrayList<ColorConvert>)this.convertList)
            colorConvert.bindGroup(this);
    }

    /**
     * The new group is filled by copyFrom, so its converts are fresh copies bound to the new
     * group.
     */
    public ColorGroup copy() {
        ColorGroup colorGroup = new ColorGroup();
        colorGroup.copyFrom(this);
        return colorGroup;
    }

    /**
     * Behaves the same as copyFrom, including its cast.
     */
    @Override
    public void setValue(Object obj) { copyFrom(obj); }

    public void copyFrom(Object obj) {
        // Throws ClassCastException for anything but a ColorGroup. Copied converts replace the
        // existing ones.
        ColorGroup colorGroup = (ColorGroup)obj;
        colorNo = colorGroup.colorNo;
        colorId = colorGroup.colorId;
        colorName = colorGroup.colorName;
        transitionMethod = colorGroup.transitionMethod;
        baseColors = (LDColor[])ArrayUtil.copyObjectArray(colorGroup.baseColors);
        // Shares the source's current convert only until updateConvertGroups below swaps it for
        // the copied convert with the same ID.
        currentConvert = colorGroup.currentConvert;
        // Copies are collected before the clear, so copyFrom(this) keeps its converts instead of
        // emptying the list first.
        ArrayList copiedList = new ArrayList();
        for (int n = 0; n < colorGroup.convertList.size(); n++) {
            ColorConvert colorConvert = (ColorConvert)colorGroup.convertList.get(n);
            copiedList.add(colorConvert.copy());
        }
        convertList.clear();
        convertList.addAll(copiedList);
        this.updateConvertGroups();
    }

    /**
     * Builds group 0 with a single white base color, NO_TRANSITION, no converts and no current
     * convert.
     */
    public static ColorGroup createDefault() {
        ColorGroup colorGroup = new ColorGroup();
        colorGroup.colorName = Translator.tr2("CUBI-0682");
        colorGroup.colorNo = 0;
        colorGroup.colorId = "COLOR_GROUP_0";
        colorGroup.transitionMethod = ColorTransition.NO_TRANSITION;
        colorGroup.baseColors = new LDColor[] { new LDColor(Color.WHITE) };
        return colorGroup;
    }

    /** 全ColorGroupのリストを作成する。 */
    public static ArrayList createDefaultList() {
        // Produces groups numbered 0 to 9 in order. All but group 0 use HUE_SAT_CONTROL with the
        // six converts from createConverts, and each is bound through the constructor.
        ArrayList<ColorGroup> list = new ArrayList<ColorGroup>();
        list.add(createDefault());
        list.add(new ColorGroup(1, "COLOR_01_HAIR", Translator.tr2("CUBI-0683"), ColorTransition.HUE_SAT_CONTROL, LDColor.l, createConverts("HAIR")));
        list.add(new ColorGroup(2, "COLOR_01_SKIN", Translator.tr2("CUBI-0684"), ColorTransition.HUE_SAT_CONTROL, LDColor.l, createConverts("SKIN")));
        list.add(new ColorGroup(3, "COLOR_01_EYE", Translator.tr2("CUBI-0685"), ColorTransition.HUE_SAT_CONTROL, LDColor.l, createConverts("EYE")));
        list.add(new ColorGroup(4, "COLOR_01_CLOTHES1", Translator.tr2("CUBI-0686"), ColorTransition.HUE_SAT_CONTROL, LDColor.l, createConverts("CLOTHES1")));
        list.add(new ColorGroup(5, "COLOR_01_CLOTHES2", Translator.tr2("CUBI-0687"), ColorTransition.HUE_SAT_CONTROL, LDColor.l, createConverts("CLOTHES2")));
        list.add(new ColorGroup(6, "COLOR_01_CLOTHES3", Translator.tr2("CUBI-0688"), ColorTransition.HUE_SAT_CONTROL, LDColor.l, createConverts("CLOTHES3")));
        list.add(new ColorGroup(7, "COLOR_01_CLOTHES4", Translator.tr2("CUBI-0689"), ColorTransition.HUE_SAT_CONTROL, LDColor.l, createConverts("CLOTHES4")));
        list.add(new ColorGroup(8, "COLOR_01_CLOTHES5", Translator.tr2("CUBI-0690"), ColorTransition.HUE_SAT_CONTROL, LDColor.l, createConverts("CLOTHES5")));
        list.add(new ColorGroup(9, "COLOR_01_CLOTHES6", Translator.tr2("CUBI-0691"), ColorTransition.HUE_SAT_CONTROL, LDColor.l, createConverts("CLOTHES6")));
        return list;
    }

    /** 指定パーツ用の、全Converterのリストを作成する。 */
    private static ArrayList createConverts(String name) {
        // Returns six ColorConvert_HSL entries whose IDs are the part name plus a suffix, in the
        // order below; for example, the name HAIR gives HAIR_COLOR_RED, then HAIR_COLOR_BLUE, and
        // so on.
        ArrayList<ColorConvert> list = new ArrayList<ColorConvert>();
        list.add(new ColorConvert_HSL("Default", name + "_COLOR_RED", LDColor.l));
        list.add(new ColorConvert_HSL("Blue", name + "_COLOR_BLUE", LDColor.z));
        list.add(new ColorConvert_HSL("Green", name + "_COLOR_GREEN", LDColor.t));
        list.add(new ColorConvert_HSL("Yellow", name + "_COLOR_YELLOW", LDColor.r));
        list.add(new ColorConvert_HSL("Gray", name + "_COLOR_GRAY", LDColor.f));
        list.add(new ColorConvert_HSL("Orange", name + "_COLOR_ORANGE", LDColor.p));
        return list;
    }

    public void insertConvert(ColorConvert colorConvert, int index) {
        // Inserts before the element at index when 0 <= index < size, and any other index appends.
        // With three converts, index 1 places the new one second, while index 3 or -1 places it
        // last.
        if (index >= 0 && convertList.size() > index)
            convertList.add(index, colorConvert);
        else
            convertList.add(colorConvert);
        this.updateConvertGroups();
    }

    public void removeConvert(int index) {
        // An out-of-range index is ignored and nothing is rebound. If the removed convert was
        // current and no other entry shares its ID, resolving finds no match, prints to stderr and
        // leaves currentConvert on the removed object.
        if (index >= 0 && convertList.size() > index) {
            convertList.remove(index);
            this.updateConvertGroups();
        }
    }

    @Override
    public String toString() {
        // A group made by the no-arg constructor prints as null until a name is set.
        return colorName;
    }

    public int getColorNo() {
        return colorNo;
    }

    public void setColorNo(int colorNo) {
        this.colorNo = colorNo;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public LDColor[] getBaseColors() {
        // Returns the stored array itself.
        return baseColors;
    }

    public void setBaseColors(LDColor[] colors) {
        // write reads index 0, so this array needs at least one element.
        baseColors = colors;
    }

    public ArrayList<ColorConvert> getConvertList() {
        // Returns the live list; converts added through it are not bound to this group until a
        // method here calls updateConvertGroups.
        return convertList;
    }

    public void setConvertList(ArrayList convertList) {
        // Keeps the passed list itself, so the caller's later edits to it change this group
        // directly.
        this.convertList = convertList;
        this.updateConvertGroups();
    }

    public ColorTransition getTransitionMethod() {
        return transitionMethod;
    }

    public void setTransitionMethod(ColorTransition colorTransition) {
        transitionMethod = colorTransition;
    }

    public ColorConvert getCurrentConvert() {
        return currentConvert;
    }

    public void setCurrentConvert(ColorConvert currentConvert) {
        // Stored as given; it is matched to a list entry only at the next rebind or write.
        this.currentConvert = currentConvert;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    @Override
    public void write(XsWriter writer, Element element) {
        // Always written as version 1006, so read takes its newest branches for data written here.
        writer.writeVersion(element, 1006);
        writer.writeInt(element, "colorNo", colorNo);
        writer.writeObject(element, "colorName", colorName);
        // Stores the enum's number, not its ordinal; transitionMethod must not be null.
        writer.writeInt(element, "colorTransitionMethodNo", transitionMethod.getNumber());
        // The first base color is also saved under the debugColor key, which read uses for
        // versions below 1005.
        writer.writeObject(element, "debugColor", baseColors[0]);
        writer.writeObject(element, "baseColors", baseColors);
        writer.writeObject(element, "convertList", convertList);
        writer.writeObject(element, "colorID", colorId);
        // Points currentConvert at the list element with the same ID, so the saved reference
        // matches an entry of the saved list.
        this.resolveCurrentConvert();
        writer.writeObject(element, "currentConvert", currentConvert);
    }

    /** currentConvertの中身を、所属するリスト内の要素に置き換える。 */
    private void resolveCurrentConvert() {
        // A null current convert is left alone. Otherwise the first element whose ID equals the
        // current one replaces it. With no match, a message goes to stderr and the old object is
        // kept. List elements need non-null IDs, since equals is called on them.
        if (currentConvert != null) {
            for (ColorConvert colorConvert : (ArrayList<ColorConvert>) this.convertList) {
                if (colorConvert.getConvertID().equals(currentConvert.getConvertID())) {
                    currentConvert = colorConvert;
                    return;
                }
            }
            System.err.printf("currentConvert (%s) not exists in convertList\t\t\t\t\t@@ColorGroup\n", currentConvert.getConvertID());
        }
    }

    @Override
    public void read(XsReader reader, Element element) throws XmlSerializeException {
        int version = reader.readVersion(element);
        colorNo = reader.readInt(element, "colorNo");
        colorName = (String)reader.readObject(element, "colorName");
        // Versions below 1005 held a single debugColor, which becomes a one-element baseColors
        // array.
        if (version >= 1005)
            baseColors = (LDColor[])reader.readObject(element, "baseColors");
        else {
            LDColor debugColor = (LDColor)reader.readObject(element, "debugColor");
            baseColors = new LDColor[] { debugColor };
        }
        // Before 1002 no ID was stored, so one is derived from the number: colorNo 0 gives
        // COLOR_ID_NO_TRANSITION and colorNo 4 gives COLOR_ID_4.
        if (version >= 1002)
            colorId = (String)reader.readObject(element, "colorID");
        else if (colorNo == 0)
            colorId = "COLOR_ID_NO_TRANSITION";
        else
            colorId = "COLOR_ID_" + colorNo;
        if (version >= 1003) {
            transitionMethod = ColorTransition.fromNumber(reader.readInt(element, "colorTransitionMethodNo"));
            // An unknown number, for which fromNumber returns null, falls back to COLOR_LIST; data
            // before 1003 gets NO_TRANSITION.
            if (transitionMethod == null)
                transitionMethod = ColorTransition.COLOR_LIST;
        } else
            transitionMethod = ColorTransition.NO_TRANSITION;
        if (version >= 1004)
            convertList = (ArrayList)reader.readObject(element, "convertList");
        else if (1001 <= version && version < 1004) {
            ArrayList v1ConvertList = (ArrayList)reader.readObject(element, "convertList");
            this.convertList = new ArrayList();
            for (ColorConvert colorConvert : (ArrayList<ColorConvert>)v1ConvertList)
                convertList.add(ColorConvert_HSL.fromFirstColor(colorConvert));
        } else {
            this.convertList = new ArrayList();
        }
        // Before 1006 no current convert was stored, so the field keeps its prior value, which is
        // null for a new group.
        if (version >= 1006)
            currentConvert = (ColorConvert)reader.readObject(element, "currentConvert");
        // Binds the freshly read converts to this group and matches currentConvert to one of them.
        this.updateConvertGroups();
    }

    @Override
    public Object getValue() {
        // Returns an independent copy rather than this group.
        return copy();
    }


}
