/*
 * Holds a child icon and its offset within an IconGroup, which adds x and y to its own paint
 * position.
 */
package jp.lanlanex.graphics.icon;

import javax.swing.Icon;

class PlacedIcon
{
  Icon icon;
  int x;
  int y;
  public PlacedIcon(IconGroup owner, Icon icon, int x, int y)
  {
    this.owner = owner;
    this.icon = icon;
    this.x = x;
    this.y = y;
  }
  final IconGroup owner;
}
