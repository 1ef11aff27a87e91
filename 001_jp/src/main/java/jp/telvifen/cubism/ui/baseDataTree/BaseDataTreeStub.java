/*
 * Declares an empty public class that holds no fields or methods.
 */
package jp.telvifen.cubism.ui.baseDataTree;

public class BaseDataTreeStub
{
}
