package jp.telvifen.type_editor;

import java.util.ArrayList;

/**
 * 型を問わないオブジェクトのリスト。
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class ObjectList extends ArrayList {
}
