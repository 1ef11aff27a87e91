/*
 * Empty checked exception type, with no message or state of its own.
 */
package jp.lanlanex.grid.ptCurve;

@SuppressWarnings("serial")
public class CurveException extends Exception {}
