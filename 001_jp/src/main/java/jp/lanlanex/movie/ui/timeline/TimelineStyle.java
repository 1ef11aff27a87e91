/*
 * Shared drawing constants for the timeline: a powers-of-two table, gradients, colors and cell
 * borders. As interface fields they are public, static and final, and are created once when the
 * interface is initialized. Implementing classes, such as TimelineController, can use them
 * unqualified.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Insets;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorSpaceConverter;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.movie.ui.ColorBorder;
import jp.lanlanex.util.BorderPainter;

public interface TimelineStyle {
   /**
    * 31 entries, 2 to the powers 0 through 30, so powersOfTwo[n] equals 1 << n for n from 0 to 30.
    */
   int[] powersOfTwo = { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864, 134217728, 268435456, 536870912, 1073741824 };

   /**
    * A vertical gradient from y 0 to y 20 in hue 212 at saturation 0.2, with brightness falling
    * from 0.8 to 0.7. The next gradients follow the same pattern with other hues and levels.
    */
   GradientPaint blueGradient = new GradientPaint(0.0F, 0.0F, ColorSpaceConverter.hsbToColor(212, 0.2d, 0.8d), 0.0F, 20.0F, ColorSpaceConverter.hsbToColor(212, 0.2d, 0.7d));

   GradientPaint yellowGradient = new GradientPaint(0.0F, 0.0F, ColorSpaceConverter.hsbToColor(55, 0.2d, 0.8d), 0.0F, 20.0F, ColorSpaceConverter.hsbToColor(55, 0.2d, 0.7d));

   /**
    * The selected variant of yellowGradient: same hue and saturation, with each end 0.1 brighter.
    */
   GradientPaint yellowSelectedGradient = new GradientPaint(0.0F, 0.0F, ColorSpaceConverter.hsbToColor(55, 0.2d, 0.9d), 0.0F, 20.0F, ColorSpaceConverter.hsbToColor(55, 0.2d, 0.7999999999999999d));

   GradientPaint greenGradient = new GradientPaint(0.0F, 0.0F, ColorSpaceConverter.hsbToColor(108, 0.3d, 0.6d), 0.0F, 20.0F, ColorSpaceConverter.hsbToColor(108, 0.3d, 0.5d));

   /**
    * The true flag makes the top byte of the int the alpha channel.
    */
   Color overlayColor = new Color(1895760127, true);
   Color translucentWhite = new Color(1342177535, true);

   /**
    * Built from the same literal as translucentWhite, so the two compare equal. blueColorAlt and
    * grayCellAlt likewise repeat the arguments of blueColor and grayCell.
    */
   Color translucentWhiteAlt = new Color(1342177535, true);
   GradientPaint headerPaint = BorderPainter.createGradient(20, 200, 190);

   GradientPaint footerPaint = BorderPainter.createGradient(20, 210, 200);

   LDColor grayColor = new LDColor(-9578651);

   LDColor darkGrayColor = new LDColor(-15114948);

   LDColor selectedColor = new LDColor(-2147483393, true);

   LDColor hoverColor = new LDColor(1090453759, true);

   LDColor redColor = new LDColor(205, 125, 125);

   LDColor pinkColor = new LDColor(255, 175, 175);

   LDColor paleYellowColor = new LDColor(-18854);

   /**
    * Derived from paleYellowColor through ColorUtils.adjust, with only the last offset nonzero at
    * -0.2.
    */
   LDColor mutedColor = ColorUtils.adjust(paleYellowColor, 0.0d, 0.0d, -0.2d);

   Color blueColor = new Color(-16776961);

   Color blueColorAlt = new Color(-16776961);

   /**
    * These cell borders have a one-pixel inset at the bottom only.
    */
   ColorBorder whiteCell = new ColorBorder(Color.WHITE, new Insets(0, 0, 1, 0));

   ColorBorder grayCell = new ColorBorder(ColorUtils.gray(240), new Insets(0, 0, 1, 0));
   ColorBorder grayCellAlt = new ColorBorder(ColorUtils.gray(240), new Insets(0, 0, 1, 0));
   Color darkGray = Color.DARK_GRAY;

   Color white = Color.WHITE;
}
