package jp.telvifen.cubism.ui.meshedit;

class ItemSelectionListener implements TextureSelectionListener
{
  ItemSelectionListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }

  PsdLayoutDialog owner;
  /**
   * Selection is passed to PsdLayoutController.selectTexture with the owner's owner.
   */
  public void onTextureSelected(TexturePage tex)
  {
    owner.owner.selectTexture(tex);
  }
}
