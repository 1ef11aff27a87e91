/*
 * Two values choosing whether the display shows the loaded image or the edited copy.
 */
package jp.telvifen.tools.imageEditor;

enum ImageSource
{
	SRC_IMAGE, CUR_IMAGE;
}
