/*
 * Abstract source of the Category array that describes a set of parts.
 */
package jp.telvifen.cubism.ui.face;

public abstract class PartSource {

    abstract public Category[] getParts();
}
