/*
 * Callback that receives the page whose texture button the user clicked.
 */
package jp.telvifen.cubism.ui.meshedit;

public interface TextureSelectionListener
{
	void onTextureSelected(TexturePage texture);

}
