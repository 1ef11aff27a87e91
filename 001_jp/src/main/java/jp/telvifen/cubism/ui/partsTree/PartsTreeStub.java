/*
 * Declares an empty public class with no fields or methods.
 */
package jp.telvifen.cubism.ui.partsTree;

public class PartsTreeStub {
}
