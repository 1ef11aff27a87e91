/*
 * Editing modes of the application: modeler, animator, and a not-initialized value.
 */
package jp.telvifen.cubism;

/**
 * Cubismのエディットモード
 * 
 */
public enum EditorMode {
    MODELER,
    ANIMATOR,
    NOT_INIT
}
