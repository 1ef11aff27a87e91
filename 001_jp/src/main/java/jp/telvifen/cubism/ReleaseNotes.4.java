package jp.telvifen.cubism;

import jp.lanlanex.util.AppPaths;

// Builds the HTML text of the release notes for the 2.x versions.
public class ReleaseNotes implements UiColors {
	// Qualified names allow the reference to fields initialized further down
	public static final String activeChangeLog = AppPaths.useChangeLog() ? ReleaseNotes.changeLogText : ReleaseNotes.defaultHelpUrl;
	/**
	 * Public and mutable, so any class may set or clear it. It starts false each time this class
	 * is initialized.
	 */
	public static boolean changelogShown = false;
	private static SdkVersion sdkVersion = SdkVersion.SDK_2_1;

	/**
	 * One HTML document built from concatenated pieces; each entry ends in "<br>" and is followed
	 * by a lone "<br>" that leaves a blank line. Text inside a wrapRed call may itself contain
	 * indentHtml pieces, so the indent is part of the wrapped text. indentHtml(2) indents the
	 * continuation line of a top-level item and indentHtml(4) indents sub-items. The entries
	 * between underlineOpen() and underlineClose() form one marked block, so the two calls must
	 * stay paired and in that order when entries are moved. The opening "<html><body>" has no
	 * closing tags at the end, so text appended here lands inside the body.
	 */
	public static final String changeLogText = "<html><body><b>2.1 public beta2 </b> <br><br><b>2.1 public beta1 </b> <br><br><br><b>2.0 (2014/09/02) </b> <br><br>"

			+ wrapRed("- Added the 'PSD Import', a new function to import PSD (Photoshop) data, turn it into a <br>"
					+ indentHtml(2) + "texture file, mapping out polygons on objects, and re-position objects automatically. <br>")
			+ "<br>"

			+ wrapRed("- Added the 'Template', a new function where Deformers and Parameters of an existing model <br>"
					+ indentHtml(2) + "can be used as a template<br>")
			+ "<br>"

			+ wrapRed("- Added a new function 'Reflect' (Embedding reflected objects requires SDK 2.0)<br>")
			+ "<br>"

			+ wrapRed("- Imporoved the Copy/Cut & Paste function.<br>")
			+ indentHtml(4) + wrapRed("Now supports Copy & Paste of Deformer where all elements belonging to a deformer can<br>"
			+ indentHtml(4) + " be copied and pasted together.<br>")
			+ indentHtml(4) + wrapRed("Now supports Copy & Paste of all key values of object<br>")
			+"<br>"

			+ wrapRed("- Added the Enlarge/Shrink function to Rotation Deformer(SDK2.0)<br>")
			+"<br>"

			+ wrapRed("- Improved the 'Automatically generate polygon from point' function.<br>")
			+ indentHtml(4) + "  1. Generated triangles are in better shape<br>"
			+ indentHtml(4) + "  2. Avoids generating polygons on transparent areas<br>"
			+ indentHtml(4) + "  * 'Automatically generate polygon from point' is applied with Ctrl+R<br>"
			+"<br>"

			+ wrapRed("- Ctrl+RightClick now pops up Drawable Objects under pointed cursor<br>")
			+"<br>"

			+ wrapRed("- Added 'Add points (\u03b2)', a new function where points are added and polygons are divided with a mouse drag.<br>")
			+ indentHtml(4) + "This function is at beta and may see a dramatic change.<br>"
			+"<br>"

			+ wrapRed("- Objects can be placed within or outside a parent Curve Deformer area.<br>")
			+ indentHtml(4) + "  Objects placed outside the Curve Deformer remain visible on Animator and with SDK2.0.<br>"
			+ indentHtml(4) + "  However, placing objects inside a parent Curve Deformer is recommended,<br>"
			+ indentHtml(4) + "  since it results in better performance and higher deformation quality.<br>"
			+"<br>"

			+ underlineOpen()

			+ wrapRed("- Improved \u2018Export .moc File\u2019<br>")
			+ indentHtml(4) + wrapRed("- Added size options for Export Target (e.g. 1/1 for original size, 1/2 for half size and so on)<br>")
			+ indentHtml(4) + wrapRed("- Added a new function \u2018Export a model setting file (model.json)<br>")
			+"<br>"

			+ wrapRed("- Improved 'Deform Path'<br>")
			+ indentHtml(4) + "- Added a new function 'Unlink Deform Path'.<br>"
			+ indentHtml(4) + "- Added a new function to highlight the Drawable Objects linked to selected Deform Path<br>"
			+ indentHtml(4) + "- Ctrl+Drag now allows editing of Deform Path without affecting linked Drawable Object.<br>"
			+ indentHtml(4) + "- Fixed some issues about Deform Path.<br>"
			+"<br>"

			+ wrapRed("- Improved 'Deformer Palette'<br>")
			+ indentHtml(4) + wrapRed("- Deformer parent/child hierarchy can now be edited by drag & drop.<br>")
			+ indentHtml(4) + "- Fixed some isshues about Deformer.<br>"
			+"<br>"

			+ wrapRed("- Enhanced FREE version.<br>") + indentHtml(4)
			+ wrapRed("- Increased the maximum size of Texture from 1024px to 2048px<br>") + indentHtml(4)
			+ "- Increased the maximum # of Deformers allowed in FREE version from 30 to 50.<br>"

			+ "- Improved 'Help' menu<br>"
			+"<br>"

			+ "- Added the 'Texture List' button to show all the list of textures .<br>"
			+"<br>"

			+ wrapRed("- Selecting Drawable Objects improved by ignoring the transparent region of the texture.<br>")
			+"<br>"

			+ wrapRed("- Drawable Object can now be named individually.<br>")
			+ indentHtml(4) + "The Drawable Objects created by 'PSD Import' keep the name of PSD layers.<br>"
			+"<br>"

			+ wrapRed("- Drawable object can now be selected according to its texture transparency.<br>")
			+ "- Drawable object can now be named.<br>"
			+ indentHtml(4) + "Drawable objects imported from .PSD will be named based on the layer names.<br>"
			+ "- Increased the Maximum # of Deformers allowed in FREE version from 30 to 50.<br>"
			+"<br>"

			+ underlineClose()

			+ wrapRed("- Fixed an issue where deleting kay values of a parameter cancels deformation of displayed object.<br>")
			+"<br>"

			+ wrapRed("- Software now available as 64-bit application<br>")
			+ indentHtml(4) + "  Now able to surpass the max Java memory of 1GB for the 32-bit version.<br>"
			+ indentHtml(4) + "  QuickTime (video import/export) can only be used with the 32-bit version.<br>"
			+"<br>"

			+ wrapRed("- Changed Java operating environment from Java6 to Java7.<br>")
			+ indentHtml(4) + "Some process speed increase can be expected.<br>"
			+"<br>"

			+ wrapRed("- Added a graphical slider for changing DrawOrder.<br>")
			+"<br>"

			+ wrapRed("- Added 'Delete Deformer and its contents' option in the Deformer menu.<br>")
			+"<br>"

			+ wrapRed("- Added a graphical guide showing the Deformer hierarchy of selected object.<br>")
			+"<br>"

			+ wrapRed("- Added 'Keep outer boundary' option in the 'Automatically generate polygon from point' menu.<br>")
			+"<br>"

			+ wrapRed("- Selecting each component is now visually reflected in the Parts Pallet and the Deformer Pallet.<br>")
			+ indentHtml(4) + wrapRed("Pressing 'Link' button on Parts/Deformer Pallet<br>")
			+ indentHtml(4) + wrapRed("collapses a group to indicate the selected component.<br>")
			+ "<br>"

			+ wrapRed("- Selecting a Drawable Object and Deformer automatically switches b/w Drawable Object <br>" + indentHtml(4)
					+ "Edit Mode and Deformer Edit Mode respectively.<br>") + "<br>"

			+ wrapRed("- Added the Transparency Control function for Deformer.<br>")
			+"<br>"

			+ "- Fixed an issue where pressing +/- key-value button with a stylus was difficult.<br>"
			+ "- Alt+Drag now allows editing Curve Deformer elements excluding the red box and the center point.<br>"
			+ "- Parameter Pallet now automatically adjusts its height.<br>"
			+ "- Parameter Pallet now automatically adjusts its length based on Parameter names.<br>"
			+ "- Texture Edit window can now be accessed through both dragging/dropping an image and 'Open' menu.<br>"
			+ "- Pallets in Modeler are now DockedPallets, same as Pallets in Animator<br>"
			+ "- Added the 'Anti color spill-over' option when exporting .moc file.<br>"
			+ "- 'Texture noise removal tool' can now be called from 'Tool' menu.<br>"
			+"<br>"

			+"<br>"

			+"<br>";
}
