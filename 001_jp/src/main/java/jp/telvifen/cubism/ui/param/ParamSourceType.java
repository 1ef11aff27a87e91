/*
 * Three constants labeling a parameter source; the enum carries no fields or behavior.
 */
package jp.telvifen.cubism.ui.param;

public enum ParamSourceType {

    ParamSelctor,
    ModelDefaultValue,
    ModelContext,

}
