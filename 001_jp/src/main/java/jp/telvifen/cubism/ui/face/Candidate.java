/*
 * Represents one node in a search tree where each level assigns one ColorRegion to one Category of
 * the owning CandidateSearch. Following the parent links from a node gives the whole assignment
 * made so far. CandidateSearch builds a root with level -1, grows children through extend, scores
 * each child with evaluate, and marks matches with setViable; the read methods walk the parent
 * chain. First-level nodes get a null parent, so every chain stops before the root and every node
 * on a chain has a real level.
 */
package jp.telvifen.cubism.ui.face;

import java.util.ArrayList;

import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.telvifen.cubism.ui.rule.ColorRule;

public class Candidate {
	CandidateSearch search = null;

	Candidate parent = null;

	/**
	 * -1 marks the root; any other value is an index into search.getLevels().
	 */
	int level = -1;

	ColorRegion chosen;

	double score;

	/**
	 * Starts true only on the root; extend clears it, and CandidateSearch.expand sets it when the
	 * matcher lists this region's index for the category.
	 */
	boolean viable;

	public Candidate(CandidateSearch search) {
		super();
		this.search = search;
		this.score = 1.0;

		this.viable = true;
	}

	/**
	 * 次のレベルで region を選んだ候補を作る。親がルートのときは親を持たない。
	 */
	public Candidate extend(int index, ColorRegion regions) {
		Candidate cand = new Candidate(search);
		if (level == -1)
			cand.parent = null;
		else
			cand.parent = this;
		cand.level = index;
		cand.chosen = regions;
		cand.viable = false;
		return cand;
	}

	public Candidate getParent() {
		return parent;
	}

	public ColorRegion getChosen() {
		return chosen;
	}

	/**
	 * True when this node and every ancestor are viable; a first-level node checks only itself
	 * because its parent is null.
	 */
	public boolean isComplete() {
		if (viable && (parent == null || parent.isComplete())) {
			return true;
		}
		return false;
	}

	public void setViable(boolean b) {
		this.viable = b;
	}

	/**
	 * このレベルの全ルールのスコアを掛け合わせる。
	 * @param equalChecking true なら各ルールの結果を出力する
	 */
	public void evaluate(boolean equalChecking) {
		Category curLevel = getLevel();
		ArrayList rules = curLevel.getConstraints();

		// The local shadows the field and is written back at the end; rules scoring 0.5 and 0.8
		// give 0.4, and the first zero stops the loop.
		double score = 1.0;
		for (int i = 0; i < rules.size(); i++) {
			ColorRule rule = (ColorRule) rules.get(i);
			double s = rule.score(search, this, curLevel, chosen);

			if (equalChecking || search.getLogLevel() >= 100)
				System.out.printf("  %15s -> %-15s %6.2f%s   %s\n",
						new Object[] {
								curLevel.getName(),
								chosen,
								Double.valueOf(s),
								s != 0.0D ? " " : "#",
								rule });
			score *= s;
			if (score == 0.0D)
				break;
		}

		this.score = score;
	}

	public Category getLevel() {
		if (level == -1)
			return null;
		else
			return search.getLevels()[level];
	}

	public int getLevelIndex() {
		return level;
	}

	public double getScore() {
		return score;
	}

	public double getCumulativeScore() {
		// Multiplies scores up the chain: a score of 0.5 under a parent scoring 0.8 gives 0.4.
		return score * (parent != null ? parent.getCumulativeScore() : 1);
	}

	public boolean hasNextLevel() {
		if (level + 1 < search.getLevels().length) {
			return true;
		}
		return false;
	}

	public ColorRegion findChosen(String categoryName) {
		if (level == -1)
			return null;
		if (search.getLevels()[level].getName().equals(categoryName))
			return chosen;
		if (parent != null)
			return parent.findChosen(categoryName);
		return null;
	}

	public boolean containsChosen(ColorRegion element) {
		// Compares by reference, so an equal but distinct region is not found.
		if (chosen == element) {
			return true;
		}
		if (parent != null) {
			return parent.containsChosen(element);
		}
		return false;
	}

	public void dump() {
		if (getLevel() == null) {
			return;
		}

		String catName = getLevel().getName();
		String levelIndex = "";
		int level = 0;
		Candidate thisLevel = this;
		while (thisLevel != null) {
			level++;

			if (thisLevel.getLevel() == null) {
				break;
			}

			levelIndex = thisLevel.getLevel().getName()
					+ String.format("[%2d]", thisLevel.chosen.getRegionIndex())
					+ " > " + levelIndex;

			thisLevel = thisLevel.parent;
		}

		String matchedCategory = search.getMatcher() == null ? " "
				: isComplete() ? "o" : "x";

		// 累積スコアの幾何平均
		double cs = getCumulativeScore();
		// The loop above leaves level equal to the chain depth, so a cumulative 0.125 over three
		// levels prints 0.5.
		double gs = Math.pow(cs, 1. / level);

		System.out
				.printf("%s level %2d [%6.3f] [%6.3f] %s\t\t\t\t\t@@Candidate\n",
						new Object[] { matchedCategory, Integer.valueOf(level),
								Double.valueOf(gs), Double.valueOf(score),
								levelIndex });
	}
}
