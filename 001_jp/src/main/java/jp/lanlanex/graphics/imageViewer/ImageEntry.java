/*
 * Holds one image with its name, drawing position and per-axis scale; the name-only constructor
 * leaves image null, position at 0 and both scales at 1.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Image;

/**
 * ImageCanvas2 に並べる画像1枚: 画像、名前、表示位置と倍率。
 * 画像なしの場合は名前だけを持つ (placeholder)。
 */
class ImageEntry {
  Image image;
  String name;
  double x;
  double y;
  double scaleX = 1;
  double scaleY = 1;

  ImageEntry(String placeholderName) {
    this.name = placeholderName;
  }

  ImageEntry(Image img, String name, double x, double y, double scaleX, double scaleY) {
    this.image = img;
    this.name = name;
    this.x = x;
    this.y = y;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }
}
