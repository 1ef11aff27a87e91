/*
 * Outcome of the choice dialog; CANCEL is the launcher's starting value.
 */
package jp.telvifen.cubism.ui.activation;

enum ChoiceResult {
    ACTIVATE,
    CANCEL,
    FREE
}
