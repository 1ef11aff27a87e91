/*
 * Lists the two editing tools that the mesh editor's tool buttons can select.
 */
package jp.telvifen.cubism.ui.meshedit;

public enum EditTool
{
	PREVIEW, ERASER
}
