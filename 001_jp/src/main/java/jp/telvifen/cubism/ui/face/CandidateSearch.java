/*
 * Finds the best assignment of ColorRegions to an ordered list of Categories taken from a
 * PartSource. search expands Candidate chains breadth-first, one level per step, and keeps only
 * children whose rule score exceeds 0.01. If several full chains survive, findBestCandidate
 * reweights them through each category's WeightStrategy listeners. bestAssignment then reads the
 * winner as a map from name to region. The candidates list and best are shared by these calls, so
 * bestAssignment reflects the last search.
 */
package jp.telvifen.cubism.ui.face;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.telvifen.cubism.ui.face.region.IntParamMap;
import jp.telvifen.cubism.ui.face.region.RegionSet;
import jp.telvifen.cubism.ui.rule.WeightStrategy;

public class CandidateSearch
{

	public CandidateSearch(PartSource table, RegionSet categories, IntParamMap matcher)
	{
		this.source = categories;
		this.elements = categories.getRegions();
		this.matcher = matcher;
		this.table = table;
		levels = table.getParts();
	}

	// 幅優先で全レベルの候補を展開し、残った候補数を返す
	public int search()
	{
		// The root has level -1, so its first expansion fills level 0.
		Candidate candidate = new Candidate(this);
		candidates.clear();
		candidates.add(candidate);
		for (; candidates.size() > 0;)
		{
			Candidate base = (Candidate) candidates.get(0);
			int iThisLevel = base.getLevelIndex() + 1;
			// The queue stays ordered by level, so once its head is a full-length chain every
			// remaining entry is one too and the loop stops; a head that expands to nothing is
			// simply dropped.
			if (iThisLevel >= levels.length)
				break;
			candidates.remove(0);
			Category thisLevel = levels[iThisLevel];
			ArrayList result = expand(base);
			if (result != null && result.size() > 0)
			{
				candidates.addAll(result);
			}
		}

		System.out.printf("count of candidates : %s\t\t\t\t\t@@AzManager\n", new Object[] {
				Integer.valueOf(candidates.size())
		});
		// With one survivor that chain is best directly; with none best is null and bestAssignment
		// returns an empty map.
		if (candidates.size() > 1)
		{
			best = findBestCandidate();
			if (logLevel >= 3)
			{
				System.out.printf("--- best pair ---\t\t\t\t\t@@AzManager\n");
				best.dump();
			}
		} else
		if (candidates.size() == 1)
			best = (Candidate) candidates.get(0);
		else
			best = null;
		return candidates.size();
	}

	public Candidate findBestCandidate()
	{
		int iBest = -1;
		double scoreBest = 0.0D;
		double allScores[] = new double[candidates.size()];
		HashMap currentSelections = collectSelections();
		HashMap weights = new HashMap();
		for (Iterator it = currentSelections.keySet().iterator(); it.hasNext();)
		{
			String name = (String) it.next();
			// A category where every surviving chain chose the same region is skipped; otherwise
			// each region starts at weight 1.0 and the category's listeners adjust the map.
			ColorRegion possibles[] = (ColorRegion[]) ((HashSet) currentSelections.get(name)).toArray(new ColorRegion[0]);
			if (possibles.length < 2)
				continue;
			Category category = findLevel(name);
			ArrayList listeners = category.getListeners();
			HashMap current = new HashMap();
			for (int i = 0; i < possibles.length; i++)
				current.put(possibles[i], Double.valueOf(1.0D));

			for (Iterator strategies = listeners.iterator(); strategies.hasNext();)
			{
				WeightStrategy strategy = (WeightStrategy) strategies.next();
				strategy.apply(this, currentSelections, category, possibles, current);
			}

			weights.put(name, current);
		}

		for (int iCandidate = 0; iCandidate < candidates.size(); iCandidate++)
		{
			Candidate base = (Candidate) candidates.get(iCandidate);
			double score = 1.0D;
			// A chain's score is the product of its regions' weights over ambiguous categories;
			// with weights 0.6 and 0.9 for one category, the 0.9 chain wins, and a tie keeps the
			// earlier candidate because the comparison is strict.
			for (Candidate candidate = base; candidate != null; candidate = candidate.getParent())
			{
				String categoryName = candidate.getLevel().getName();
				ColorRegion elementChosen = candidate.getChosen();
				ColorRegion possibles[] = (ColorRegion[]) ((HashSet) currentSelections.get(categoryName)).toArray(new ColorRegion[0]);
				if (possibles.length >= 2)
				{
					Double weight = (Double) ((HashMap) weights.get(categoryName)).get(elementChosen);
					if (weight != null)
						score *= weight.doubleValue();
				}
			}

			if (scoreBest < score)
			{
				scoreBest = score;
				iBest = iCandidate;
			}
			allScores[iCandidate] = score;
		}

		return (Candidate) candidates.get(iBest);
	}

	public ArrayList expand(Candidate base)
	{
		if (!base.hasNextLevel())
			return null;
		int iNext = base.getLevelIndex() + 1;
		Category category = getLevels()[iNext];
		ColorRegion elements[] = getElements();
		if (getLogLevel() >= 100)
		{
			System.out.printf("  -- start dump --\t\t\t\t\t@@Candidate\n");
			base.dump();
		}
		ArrayList result = new ArrayList();
		for (int iElement = 0; iElement < elements.length; iElement++)
		{
			ColorRegion element = elements[iElement];
			// 既にこのエントリを使用しているなら除外する
			if (base.containsChosen(element))
				continue;
			// 評価
			Candidate cand = base.extend(iNext, element);
			cand.evaluate(false);
			// Children scoring 0.01 or less are discarded; only those above it are kept and
			// logged.
			if (cand.getScore() > 0.01D)
			{
				result.add(cand);
				// viable records whether the matcher holds this region index for the category;
				// isComplete later requires it along the whole chain.
				if ((matcher != null) && (matcher.hasIntValue(category.name, element.getRegionIndex())))
					cand.setViable(true);
				if (getLogLevel() >= 3)
					cand.dump();
			} else
			if ((matcher != null) && (base.isComplete()) && (matcher.hasIntValue(category.name, element.getRegionIndex())) && (getLogLevel() >= 3))
			{
				// A rejected child is reported only when the chain so far fully matches and this
				// region is also listed; it is then re-evaluated with per-rule printing to show
				// which rule scored low.
				System.out.printf("-------- analyze failed : %s != %d\t\t\t\t\t@@AzManager\n", new Object[] {
						category.getName(), Integer.valueOf(element.getRegionIndex())
					});
				base.dump();
				cand.evaluate(true);
			}
		}

		return result;
	}

	public void log(LogLevel level, String format, Object... args)
	{
		switch (level)
		{
		default:
			// ERROR and WARNING go to standard error and every other level to standard output,
			// each with a newline appended to the format.
			System.out.printf((new StringBuilder(String.valueOf(format))).append("\n").toString(), args);
			break;

		case ERROR:
		case WARNING:
			System.err.printf((new StringBuilder(String.valueOf(format))).append("\n").toString(), args);
			break;
		}
	}

	public ColorRegion[] getElements()
	{
		return elements;
	}

	public Category[] getLevels()
	{
		return levels;
	}

	// 名前は intern されているので参照で比較する
	public Category findLevel(String name)
	{
		// Category interns its names, so after interning the argument a reference comparison
		// matches equal names; an unknown name gives null.
		name = name.intern();
		for (int i = 0; i < levels.length; i++)
		{
			Category level = levels[i];
			if (level.name == name)
				return level;
		}

		return null;
	}

	public HashMap collectSelections()
	{
		// Maps each category name to the set of distinct regions that the surviving chains chose
		// for it.
		HashMap result = new HashMap();
		for (Iterator it = candidates.iterator(); it.hasNext();)
		{
			Candidate candidate = (Candidate) it.next();
			for (Candidate base = candidate; base != null && base.getLevel() != null; base = base.getParent())
			{
				String key = base.getLevel().getName();
				HashSet values = (HashSet) result.get(key);
				if (values == null)
				{
					values = new HashSet();
					result.put(key, values);
				}
				values.add(base.getChosen());
			}

		}

		return result;
	}

	public HashMap bestAssignment()
	{
		HashMap result = new HashMap();
		if (best == null)
			return result;
		// Walks the best chain upward, one entry per level.
		for (Candidate base = best; base != null && base.getLevel() != null; base = base.getParent())
			result.put(base.getLevel().getName(), base.getChosen());

		return result;
	}

	public IntParamMap getMatcher()
	{
		return matcher;
	}

	public int getLogLevel()
	{
		return logLevel;
	}

	private RegionSet source;
	private ColorRegion elements[];
	private IntParamMap matcher;
	private PartSource table;
	private Category levels[];
	private ArrayList candidates = new ArrayList();
	Candidate best;
	/**
	 * Compared against 3 for per-candidate dumps and against 100 for per-rule output.
	 */
	private int logLevel = 2;
}
