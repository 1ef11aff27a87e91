/*
 * The outcomes ActivationDialogs.showDialog can report; CANCEL is its starting value.
 */
package jp.telvifen.cubism.ui.activation;

enum ActivationResult {
    ACTIVATE,
    CANCEL,
    FREE,
    START_TRIAL
}
