/*
 * Gives subclasses and same-package code a raw HashMap field that starts empty.
 */
package jp.lanlanex.util;

import java.util.HashMap;

/**
 * 何かEntryをもつもの。
 */
public class MapHolder {
	HashMap entries = new HashMap();
}
