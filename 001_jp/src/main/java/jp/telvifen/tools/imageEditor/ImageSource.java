/*
 * Selects which image, the loaded original or the working copy, updateAlphaBuffer reads.
 */
package jp.telvifen.tools.imageEditor;

enum ImageSource {
    SRC_IMAGE, CUR_IMAGE
}
