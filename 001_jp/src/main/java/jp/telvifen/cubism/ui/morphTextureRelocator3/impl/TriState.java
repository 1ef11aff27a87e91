/*
 * Three-valued flag with a not-yet-initialized state besides false and true.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

enum TriState {
    NOT_INIT,
    FALSE,
    TRUE
};
