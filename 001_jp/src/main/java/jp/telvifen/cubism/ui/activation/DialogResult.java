/*
 * The two outcomes of TextEditorHelper.editText: OK when confirmed, otherwise CANCEL.
 */
package jp.telvifen.cubism.ui.activation;

enum DialogResult {
    OK,
    CANCEL
}
