package jp.telvifen.type_editor;

import java.util.HashMap;

/**
 * 型を問わないキーと値のマップ。
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class ObjectMap extends HashMap {
}
