/*
 * Outcome of the license key input: confirmed or not.
 */
package jp.telvifen.cubism.ui.activation;

enum InputResult {
    OK,
    CANCEL
}
