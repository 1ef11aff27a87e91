/*
 * Builds Swing menus, menu items and check box items that share one 12-point default font and the
 * colors last passed to setColors, and converts between AWT key codes, key names and modifier
 * text. Action-based items take their mnemonic from the action. Their accelerator comes either
 * from explicit key arguments or, through applyShortcut, from a ShortcutCommand's key. Key names
 * come from a table filled once in the static initializer, with a reverse table derived from it,
 * so keyCodeName and keyCodeFromName work as soon as the class is loaded.
 */
package jp.lanlanex.util;

import static java.awt.event.KeyEvent.*;

import java.awt.event.InputEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.app.shortcut.ShortcutCommand;
import jp.lanlanex.app.shortcut.ShortcutKey;

public class MenuUtil
{
	/**
	 * Stores the colors in static fields that every later create or build call reads; items made
	 * earlier keep the colors they already have. Passing null for either one leaves that color at
	 * the look-and-feel default on later items.
	 */
	public static void setColors(LDColor f, LDColor b)
	{
		foreground = f;
		background = b;
	}
	
	/**
	 * The menu is made non-focusable and does not request focus, so clicking it does not pull
	 * keyboard focus to it.
	 */
	public static JMenu createMenu(String inName)
	{
		JMenu menu = new JMenu(inName);
		menu.setFont(AppPaths.getDefaultFont(12));
		menu.setFocusable(false);
		menu.setRequestFocusEnabled(false);
		if (foreground != null)
			menu.setForeground(foreground);
		if (background != null) {
			menu.setBackground(background);
		}
		return menu;
	}
	
	/**
	 * A key code of 0 keeps whatever accelerator the item took from the action; any other code
	 * replaces it, e.g. (VK_S, InputEvent.CTRL_DOWN_MASK) gives Ctrl+S.
	 */
	public static JMenuItem createMenuItem(Action inAction, int inKeyCode, int inModifierMask)
	{
		JMenuItem menuItem = buildMenuItem(inAction);
		if (inKeyCode != 0)
			menuItem.setAccelerator(KeyStroke.getKeyStroke(inKeyCode, inModifierMask));
		return menuItem;
	}

	/**
	 * The accelerator is set from the action only when the action is a ShortcutCommand with a key;
	 * see applyShortcut.
	 */
	public static JMenuItem createMenuItem(Action inAction)
	{
		JMenuItem menuItem = buildMenuItem(inAction);
		applyShortcut(inAction, menuItem);
		
		return menuItem;
	}
	
	
	/**
	 * Shared setup for action menu items. When a background color is set, the content area is left
	 * unfilled, which the label and check box builders do not do. The mnemonic is cast to Integer,
	 * so an action storing another type under MNEMONIC_KEY throws ClassCastException here.
	 */
	private static JMenuItem buildMenuItem(Action inAction)
	{
		JMenuItem menuItem = new JMenuItem(inAction);
		menuItem.setFont(AppPaths.getDefaultFont(12));
		
		if (foreground != null)
			menuItem.setForeground(foreground);
		if (background != null) {
			menuItem.setBackground(background);
			menuItem.setContentAreaFilled(false);
		}
		
		Integer mnemonic = (Integer)inAction.getValue(Action.MNEMONIC_KEY);
		if (mnemonic != null) 
			menuItem.setMnemonic(mnemonic);
					
		return menuItem;
	}
	
	/**
	 * Plain text item with no action, so no mnemonic is set; a key code of 0 leaves it without an
	 * accelerator.
	 */
	public static JMenuItem createLabelMenuItem(String inLabel, int inKeyCode, int inModifier)
	{
		JMenuItem menuItem = new JMenuItem(inLabel);
		menuItem.setFont(AppPaths.getDefaultFont(12));
		if (foreground != null)
			menuItem.setForeground(foreground);
		if (background != null)
			menuItem.setBackground(background);	
		if (inKeyCode != 0)
			menuItem.setAccelerator(KeyStroke.getKeyStroke(inKeyCode, inModifier));
		return menuItem;
	}
	
	/**
	 * Follows the same key-code rule as the action overload of createMenuItem.
	 */
	public static JCheckBoxMenuItem createCheckBoxItem(Action inAction, int inKeyCode, int inModifierMask)
	{
		JCheckBoxMenuItem menuItem = buildCheckBoxMenuItem(inAction);
		if (inKeyCode != 0)
			menuItem.setAccelerator(KeyStroke.getKeyStroke(inKeyCode, inModifierMask));
		return menuItem;
	}

	/**
	 * Builds a labelled check box item with no action. A key code of 0 means no accelerator.
	 */
	public static JCheckBoxMenuItem createCheckBoxItem(String inLabel, int inKeyCode, int inModifier)
	{
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(inLabel);
		menuItem.setFont(AppPaths.getDefaultFont(12));
		if (foreground != null)
			menuItem.setForeground(foreground);
		if (background != null)
			menuItem.setBackground(background);
		if (inKeyCode != 0)
			menuItem.setAccelerator(KeyStroke.getKeyStroke(inKeyCode, inModifier));
		return menuItem;
	}

	/**
	 * Check box counterpart of createMenuItem(Action): the accelerator comes from applyShortcut.
	 */
	public static JCheckBoxMenuItem createCheckBoxItem(Action inAction)
	{
		JCheckBoxMenuItem menuItem = buildCheckBoxMenuItem(inAction);
		applyShortcut(inAction, menuItem);
		
		return menuItem;
	}

	/**
	 * Only a ShortcutCommand with a non-null key is touched; any other action leaves the item
	 * exactly as it was built. install is called on the item whether or not an accelerator was
	 * set.
	 */
	private static void applyShortcut(Action inAction, JMenuItem menuItem)
	{
		if (inAction instanceof jp.lanlanex.app.shortcut.ShortcutCommand) {
			ShortcutKey key = ((ShortcutCommand)inAction).getKey();
			if (key != null)
			{
				// An undefined key code clears any accelerator the item took from the action
				// instead of building a stroke from it.
				if (key.getKeyCode() != VK_UNDEFINED)
					menuItem.setAccelerator(KeyStroke.getKeyStroke(key.getKeyCode(), key.getModifiers()));
				else {
					menuItem.setAccelerator(null);
				}
				((ShortcutCommand)inAction).install(menuItem);
			}
		}
	}
	
	/**
	 * Unlike buildMenuItem, this leaves the content area filled when a background color is set.
	 */
	private static JCheckBoxMenuItem buildCheckBoxMenuItem(Action inAction)
	{
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(inAction);
		menuItem.setFont(AppPaths.getDefaultFont(12));
		
		if (foreground != null)
			menuItem.setForeground(foreground);
		if (background != null)
			menuItem.setBackground(background);
		
		Integer mnemonic = (Integer)inAction.getValue(Action.MNEMONIC_KEY);
		if (mnemonic != null) 
			menuItem.setMnemonic(mnemonic);
		return menuItem;
	}
	
	/**
	 * Returns null for a code that is not in the table.
	 */
	public static String keyCodeName(int inFromKeyCode)
	{
		return keyCodeNames.get(inFromKeyCode);
	}
	
	/**
	 * Only the text after the last '+' is looked up, so "Ctrl+Shift+S" becomes "S" and yields 83,
	 * the code of 'S'. Names are case sensitive, and an unknown name gives 0.
	 */
	public static int keyCodeFromName(String keyName)
	{
		int plusIndex = keyName.lastIndexOf('+');
		if (plusIndex >= 0)
			keyName = keyName.substring(plusIndex + 1);
		Integer keyCode = keyNameCodes.get(keyName);
		if (keyCode == null)
			return 0;
		return keyCode;
	}
	
	/**
	 * Lists the set modifiers in a fixed order (shortcut, alt, Shift, control), each followed by
	 * '+', so the result can be put in front of a key name. SHIFT_MASK alone gives "Shift+". Zero,
	 * or bits matching none of the four masks, give an empty string.
	 */
	public static String modifierText(int inModifiers)
	{
		if (inModifiers == 0)
			return "";
		String result = "";
		if ((inModifiers & GuiUtils.shortcutMask) != 0)
			result += GuiUtils.shortcutKeyName + "+";
		if ((inModifiers & GuiUtils.altMask) != 0)
			result += GuiUtils.altKeyName + "+";
		if ((inModifiers & InputEvent.SHIFT_MASK) != 0)
			result += "Shift+";
		if ((inModifiers & GuiUtils.controlMask) != 0)
			result += GuiUtils.controlKeyName + "+";
		return result;
	}
	
	/**
	 * Uses case-sensitive substring tests in any order. "Command" or "Ctrl" set the shortcut mask,
	 * "Option" or "Alt" the alt mask, and "Control" or "Meta" the control mask. A repeated word
	 * adds nothing, so "Ctrl+Shift+" gives the shortcut mask OR SHIFT_MASK.
	 */
	public static int modifierFromText(String inText)
	{
		int result = 0;
		if (inText.indexOf("Command") >= 0)
			result |= GuiUtils.shortcutMask;
		if (inText.indexOf("Ctrl") >= 0)
			result |= GuiUtils.shortcutMask;
		if (inText.indexOf("Option") >= 0)
			result |= GuiUtils.altMask;
		if (inText.indexOf("Alt") >= 0)
			result |= GuiUtils.altMask;
		if (inText.indexOf("Control") >= 0)
			result |= GuiUtils.controlMask;
		if (inText.indexOf("Meta") >= 0)
			result |= GuiUtils.controlMask;
		if (inText.indexOf("Shift") >= 0)
			result |= InputEvent.SHIFT_MASK;
		return result;
	}
	
	/**
	 * These are null until setColors is called; while a color is null the create methods leave it
	 * at the look-and-feel default.
	 */
	static LDColor foreground, background;

	/**
	 * Maps a key code to its display name; filled only in the static initializer below.
	 */
	static HashMap<Integer,String> keyCodeNames = new HashMap<Integer,String>();
	/**
	 * Maps a display name back to a code; derived from keyCodeNames at the end of the initializer.
	 */
	static HashMap<String,Integer> keyNameCodes = new HashMap<String,Integer>();
	static {
	int c;
	
	// The VK codes for digits and letters equal their ASCII characters, so each code maps to its
	// own character, e.g. 65 to "A".
	for(c = '0'; c <= '9'; c++)
		keyCodeNames.put(c, String.valueOf((char)c));
	
	for(c = 'A'; c <= 'Z'; c++)
		keyCodeNames.put(c, String.valueOf((char)c));
	
	// The numpad codes are contiguous, so c - VK_NUMPAD0 is the digit; VK_NUMPAD3 gives 3, then
	// '3', then "NumPad-3".
	for(c = VK_NUMPAD0; c <= VK_NUMPAD9; c++)
		keyCodeNames.put(c, "NumPad-" + (char)(c - VK_NUMPAD0 + '0'));
	
	keyCodeNames.put(VK_ENTER, "Enter");
	keyCodeNames.put(VK_BACK_SPACE, "Backspace");
	keyCodeNames.put(VK_TAB, "Tab");
	keyCodeNames.put(VK_CANCEL, "Cancel");
	keyCodeNames.put(VK_CLEAR, "Clear");
	keyCodeNames.put(VK_COMPOSE,"Compose");
	keyCodeNames.put(VK_PAUSE, "Pause");
	keyCodeNames.put(VK_CAPS_LOCK, "Caps Lock");
	keyCodeNames.put(VK_ESCAPE, "Escape");
	keyCodeNames.put(VK_SPACE, "Space");
	keyCodeNames.put(VK_PAGE_UP, "Page Up");
	keyCodeNames.put(VK_PAGE_DOWN, "Page Down");
	keyCodeNames.put(VK_END, "End");
	keyCodeNames.put(VK_HOME, "Home");
	keyCodeNames.put(VK_LEFT, "Left");
	keyCodeNames.put(VK_UP, "Up");
	keyCodeNames.put(VK_RIGHT, "Right");
	keyCodeNames.put(VK_DOWN, "Down");
	keyCodeNames.put(VK_BEGIN, "Begin");
	
	keyCodeNames.put(VK_SHIFT, "Shift");
	keyCodeNames.put(VK_CONTROL, "Control");
	keyCodeNames.put(VK_ALT, "Alt");
	keyCodeNames.put(VK_META, "Meta");
	keyCodeNames.put(VK_ALT_GRAPH, "Alt Graph");
	
	keyCodeNames.put(VK_COMMA, ",");
	keyCodeNames.put(VK_PERIOD, ".");
	keyCodeNames.put(VK_SLASH, "/");

	keyCodeNames.put(VK_SEMICOLON, ";");
	keyCodeNames.put(VK_EQUALS, "Equals");
	
	keyCodeNames.put(VK_OPEN_BRACKET, "[");
	keyCodeNames.put(VK_BACK_SLASH, "\\");
	keyCodeNames.put(VK_CLOSE_BRACKET, "]");
	
	keyCodeNames.put(VK_MULTIPLY, "NumPad *");
	keyCodeNames.put(VK_ADD, "NumPad +");
	keyCodeNames.put(VK_SEPARATOR, "NumPad ,");
	keyCodeNames.put(VK_SUBTRACT, "NumPad -");
	keyCodeNames.put(VK_DECIMAL, "NumPad .");
	keyCodeNames.put(VK_DIVIDE, "NumPad /"); 
	keyCodeNames.put(VK_DELETE, "Delete");
	keyCodeNames.put(VK_NUM_LOCK, "Num Lock");
	keyCodeNames.put(VK_SCROLL_LOCK, "Scroll Lock");
	
	keyCodeNames.put(VK_WINDOWS, "Windows");
	keyCodeNames.put(VK_CONTEXT_MENU, "Context Menu");
	
	keyCodeNames.put(VK_F1, "F1");
	keyCodeNames.put(VK_F2, "F2");
	keyCodeNames.put(VK_F3, "F3");
	keyCodeNames.put(VK_F4, "F4");
	keyCodeNames.put(VK_F5, "F5");
	keyCodeNames.put(VK_F6, "F6");
	keyCodeNames.put(VK_F7, "F7");
	keyCodeNames.put(VK_F8, "F8");
	keyCodeNames.put(VK_F9, "F9");
	keyCodeNames.put(VK_F10, "F10");
	keyCodeNames.put(VK_F11, "F11");
	keyCodeNames.put(VK_F12, "F12");
	keyCodeNames.put(VK_F13, "F13");
	keyCodeNames.put(VK_F14, "F14");
	keyCodeNames.put(VK_F15, "F15");
	keyCodeNames.put(VK_F16, "F16");
	keyCodeNames.put(VK_F17, "F17");
	keyCodeNames.put(VK_F18, "F18");
	keyCodeNames.put(VK_F19, "F19");
	keyCodeNames.put(VK_F20, "F20");
	keyCodeNames.put(VK_F21, "F21");
	keyCodeNames.put(VK_F22, "F22");
	keyCodeNames.put(VK_F23, "F23");
	keyCodeNames.put(VK_F24, "F24");
	
	keyCodeNames.put(VK_PRINTSCREEN, "Print Screen");
	keyCodeNames.put(VK_INSERT, "Insert");
	keyCodeNames.put(VK_HELP, "Help");
	keyCodeNames.put(VK_BACK_QUOTE, "Back Quote");
	keyCodeNames.put(VK_QUOTE, "Quote");
	
	// The keypad arrow codes reuse the arrow key names, so "Up", "Down", "Left" and "Right" each
	// have two codes, and keyCodeFromName returns whichever one the reverse loop visits last.
	keyCodeNames.put(VK_KP_UP, "Up");
	keyCodeNames.put(VK_KP_DOWN, "Down");
	keyCodeNames.put(VK_KP_LEFT, "Left");
	keyCodeNames.put(VK_KP_RIGHT, "Right");
	
	keyCodeNames.put(VK_DEAD_GRAVE, "Dead Grave");
	keyCodeNames.put(VK_DEAD_ACUTE, "Dead Acute");
	keyCodeNames.put(VK_DEAD_CIRCUMFLEX, "Dead Circumflex");
	keyCodeNames.put(VK_DEAD_TILDE, "Dead Tilde");
	keyCodeNames.put(VK_DEAD_MACRON, "Dead Macron");
	keyCodeNames.put(VK_DEAD_BREVE, "Dead Breve");
	keyCodeNames.put(VK_DEAD_ABOVEDOT, "Dead Above Dot");
	keyCodeNames.put(VK_DEAD_DIAERESIS, "Dead Diaeresis");
	keyCodeNames.put(VK_DEAD_ABOVERING, "Dead Above Ring");
	keyCodeNames.put(VK_DEAD_DOUBLEACUTE, "Dead Double Acute");
	keyCodeNames.put(VK_DEAD_CARON, "Dead Caron");
	keyCodeNames.put(VK_DEAD_CEDILLA, "Dead Cedilla");
	keyCodeNames.put(VK_DEAD_OGONEK, "Dead Ogonek");
	keyCodeNames.put(VK_DEAD_IOTA, "Dead Iota");
	keyCodeNames.put(VK_DEAD_VOICED_SOUND, "Dead Voiced Sound");
	keyCodeNames.put(VK_DEAD_SEMIVOICED_SOUND, "Dead Semivoiced Sound");
	
	keyCodeNames.put(VK_AMPERSAND, "Ampersand");
	keyCodeNames.put(VK_ASTERISK, "Asterisk");
	keyCodeNames.put(VK_QUOTEDBL, "Double Quote");
	keyCodeNames.put(VK_LESS, "Less");
	
	keyCodeNames.put(VK_GREATER, "Greater");
	keyCodeNames.put(VK_BRACELEFT, "Left Brace");
	keyCodeNames.put(VK_BRACERIGHT, "Right Brace");
	
	keyCodeNames.put(VK_AT, "At");
	keyCodeNames.put(VK_COLON, "Colon");
	keyCodeNames.put(VK_CIRCUMFLEX, "Circumflex");
	keyCodeNames.put(VK_DOLLAR, "Dollar");
	keyCodeNames.put(VK_EURO_SIGN, "Euro");
	keyCodeNames.put(VK_EXCLAMATION_MARK, "Exclamation Mark");
	keyCodeNames.put(VK_INVERTED_EXCLAMATION_MARK, "Inverted Exclamation Mark");
	keyCodeNames.put(VK_LEFT_PARENTHESIS, "Left Parenthesis");
	keyCodeNames.put(VK_NUMBER_SIGN, "Number Sign");
	keyCodeNames.put(VK_MINUS, "Minus");
	keyCodeNames.put(VK_PLUS, "Plus");
	keyCodeNames.put(VK_RIGHT_PARENTHESIS, "Right Parenthesis");
	keyCodeNames.put(VK_UNDERSCORE, "Underscore");
	
	keyCodeNames.put(VK_FINAL, "Final");
	keyCodeNames.put(VK_CONVERT, "Convert");
	keyCodeNames.put(VK_NONCONVERT, "No Convert");
	keyCodeNames.put(VK_ACCEPT, "Accept");
	keyCodeNames.put(VK_MODECHANGE, "Mode Change");
	keyCodeNames.put(VK_KANA, "Kana");
	keyCodeNames.put(VK_KANJI, "Kanji");
	keyCodeNames.put(VK_ALPHANUMERIC, "Alphanumeric");
	keyCodeNames.put(VK_KATAKANA, "Katakana");
	keyCodeNames.put(VK_HIRAGANA,"Hiragana");
	keyCodeNames.put(VK_FULL_WIDTH, "Full-Width");
	keyCodeNames.put(VK_HALF_WIDTH, "Half-Width");
	keyCodeNames.put(VK_ROMAN_CHARACTERS, "Roman Characters");
	keyCodeNames.put(VK_ALL_CANDIDATES, "All Candidates");
	keyCodeNames.put(VK_PREVIOUS_CANDIDATE, "Previous Candidate");
	keyCodeNames.put(VK_CODE_INPUT, "Code Input"); 
	keyCodeNames.put(VK_JAPANESE_KATAKANA, "Japanese Katakana");
	keyCodeNames.put(VK_JAPANESE_HIRAGANA, "Japanese Hiragana");
	keyCodeNames.put(VK_JAPANESE_ROMAN, "Japanese Roman");
	keyCodeNames.put(VK_KANA_LOCK, "Kana Lock"); 
	keyCodeNames.put(VK_INPUT_METHOD_ON_OFF, "Input Method On/Off");
	
	keyCodeNames.put(VK_AGAIN, "Again");
	keyCodeNames.put(VK_UNDO, "Undo");
	keyCodeNames.put(VK_COPY, "Copy");
	keyCodeNames.put(VK_PASTE, "Paste");
	keyCodeNames.put(VK_CUT, "Cut");
	keyCodeNames.put(VK_FIND, "Find");
	keyCodeNames.put(VK_PROPS, "Props");
	keyCodeNames.put(VK_STOP, "Stop");
	
	// Reverse lookup; where several codes share a name, the last one iterated wins
	for (int keyCode : keyCodeNames.keySet()) {
		// Every code in keyCodeNames is visited, so every name gets an entry; a name used only
		// once maps back to exactly the code it was put with.
		String name = keyCodeNames.get(keyCode);
		keyNameCodes.put(name, keyCode);
	}
	}
}
