/*
 * Places the contents of a PMSplitContainer one after another in a column or a row, with divider i
 * directly after content i. In a column, every panel takes the full width. A folded PMPaletteBox
 * keeps its current height. Each open panel gets its base height plus a share of the leftover
 * height in proportion to that base. In a row, every panel takes the full height and the width is
 * shared the same way, with no folded case. The preferred size is the container's own size plus
 * the parent's insets.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import jp.telvifen.type_editor.EditorDimension;
import jp.lanlanex.util.DebugUtil;

class SplitLayout implements LayoutManager2 {
	final PMSplitContainer container;

	SplitLayout(PMSplitContainer container) {
		this.container = container;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// A string-constraint add throws only in developer mode and is otherwise ignored.
		if (DebugUtil.isDeveloperMode()) {
			throw new RuntimeException("Not Implemented ");
		}
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	/**
	 * @see java.awt.LayoutManager2#invalidateLayout(java.awt.Container)
	 */
	@Override
	public void invalidateLayout(Container target) {
	}

	/**
	 * @see java.awt.LayoutManager2#maximumLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return null;
	}

	/**
	 *
	 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
	 */
	@Override
	public void layoutContainer(Container parent) {
		// Holding the AWT tree lock keeps the component tree from changing while bounds are
		// assigned.
		synchronized (parent.getTreeLock()) {
			Insets parentInsets = parent.getInsets();

			int マージン込みのパネルの幅 = parent.getWidth()
					- (parentInsets.left + parentInsets.right);

			int パネルの高さ = parent.getHeight()
					- (parentInsets.top + parentInsets.bottom);

			EditorDimension preferredSize = new EditorDimension();
			int foldedHeight = 0;

			// First pass: sums the sizes of all contents, and separately the heights of folded
			// boxes, so the second pass can split the leftover space.
			for (int i = 0; i < container.contents.size(); ++i) {
				IPMComponent component = (IPMComponent) container.contents
						.get(i);
				Dimension sz = PMSplitContainer.sizeOf(component.getPanel());
				preferredSize.width += sz.width;
				preferredSize.height += sz.height;
				if (component instanceof PMPaletteBox
						&& ((PMPaletteBox) component).isFolded()) {
					foldedHeight += sz.height;
				}
			}

			// Total thickness taken by dividers is their count times dividerSize.
			int 区切りの幅の合計 = container.dividers.size()
					* PMSplitContainer.dividerSize;
			int 現在の位置X = 0;
			int 現在の位置Y = 0;

			for (int i = 0; i < container.contents.size(); ++i) {
				try {
					IPMComponent component = (IPMComponent) container.contents
							.get(i);

					int box要素の幅;
					int box要素の幅の高さ;

					if (container.vertical) {
						box要素の幅 = マージン込みのパネルの幅; // 親要素の幅全体を占有させる

						if (component instanceof PMPaletteBox
								&& ((PMPaletteBox) component).isFolded()) {
							// 折りたたまれたBOXは、それ以上小さくならない
							box要素の幅の高さ = ((PMPaletteBox) component)
									.getPanel().getHeight();
						} else {
							// Example: panel height 400, dividers totalling 10, nothing folded,
							// base heights 100 and 200 (sum 300). The usable height is 400-10-300
							// = 90, giving 100+30 = 130 and 200+60 = 260. Integer division can
							// leave a few pixels unassigned at the end.
							int 開いている要素の高さ = preferredSize.height
									- foldedHeight;

							// 折りたたまれた面積を差し引いた高さ
							int 使える高さ =
									// パレット全体の高さから
									パネルの高さ
									// 境界の部分と
											- 区切りの幅の合計
											// 折りたたまれた部分を引く
											- foldedHeight
								// 開いている部分でスプリットされる
										- 開いている要素の高さ;
							int 基準の高さ = PMSplitContainer.heightOf(component.getPanel());
							box要素の幅の高さ = //
							// 元々割り当てられているサイズ

							基準の高さ +

									(開いている要素の高さ == 0 ? 0 :
									// 残りは要素ごとに高さに応じて比例配分される
									使える高さ
											* 基準の高さ
											/ 開いている要素の高さ);
						}
					} else {
						// Example: width 500, dividers 10, base widths 150 and 250 (sum 400). The
						// leftover is 90, so the widths become 150+33 = 183 and 250+56 = 306,
						// truncated by integer division.
						box要素の幅の高さ = パネルの高さ; // 親要素の高さ全体を占有させる

						int 幅合計 = preferredSize.width;
						int 使える幅 =
						// パレット全体の幅から
						マージン込みのパネルの幅
								// 境界の部分を引く
								- 区切りの幅の合計
							// 幅の合計で分配される
									- 幅合計;
						int 基準の幅 = PMSplitContainer.widthOf(component.getPanel());
						box要素の幅 = //
						// 元々割り当てられているサイズ
						基準の幅 +

								(幅合計 == 0 ? 0 :
								// 残りは要素ごとにwidthに応じて比例配分される
								使える幅 * 基準の幅
										/ 幅合計);
					}

					// 隙間あり
					component.getPanel().setBounds(現在の位置X, 現在の位置Y, box要素の幅,
							box要素の幅の高さ);

					if (container.vertical) {
						// Only contents whose index has a matching divider get one placed right
						// after them.
						if (i < container.dividers.size()) {
							((SplitDivider) container.dividers.get(i)).setBounds(現在の位置X, 現在の位置Y
									+ box要素の幅の高さ,
									マージン込みのパネルの幅,

									PMSplitContainer.dividerSize);

						}
						現在の位置Y += box要素の幅の高さ + PMSplitContainer.dividerSize;
					} else {
						if (i < container.dividers.size()) {
							((SplitDivider) container.dividers.get(i)).setBounds(現在の位置X + box要素の幅,
									現在の位置Y,

									PMSplitContainer.dividerSize, パネルの高さ);

						}
						現在の位置X += box要素の幅 + PMSplitContainer.dividerSize;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return null;
	}

	/**
	 * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			// The preferred size comes from the container's own size, not from the children.
			EditorDimension result = container.getSize();
			Insets parentInsets = parent.getInsets();
			result.width += parentInsets.left + parentInsets.right;
			result.height += parentInsets.top + parentInsets.bottom;
			return result;
		}
	}

}
