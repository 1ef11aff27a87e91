/*
 * Declares an empty class with no fields or methods.
 */
package jp.telvifen.context;

public class ContextMarker {

}
