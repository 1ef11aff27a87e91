/*
 * An empty public class with no members.
 */
package jp.telvifen.cubism.ui.partstree;

public class PartsTreeSupport {
}
