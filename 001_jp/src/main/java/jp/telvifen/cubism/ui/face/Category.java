/*
 * Names one search level and holds its ColorRule constraints, which Candidate.evaluate scores, and
 * its WeightStrategy listeners, which CandidateSearch.findBestCandidate applies.
 */
package jp.telvifen.cubism.ui.face;

import java.util.ArrayList;

import jp.telvifen.cubism.ui.rule.ColorRule;
import jp.telvifen.cubism.ui.rule.WeightStrategy;

public class Category {

	String name;

	ArrayList constraints;

	ArrayList listeners;

	boolean enabled = true;

	public Category(String name) {
		// The one-argument form sets enabled to false, overriding the field's default.
		this(name, false);
	}

	public Category(String name, boolean enabled) {
		super();

		constraints = new ArrayList();
		listeners = new ArrayList();

		// Interned so CandidateSearch.findLevel can compare names by reference.
		this.name = name.intern();
		this.enabled = enabled;
	}

	public void addConstraint(ColorRule rule) {
		constraints.add(rule);
	}

	public void addListener(WeightStrategy listener) {
		listeners.add(listener);
	}

	/**
	 * Routes a WeightStrategy to the listeners, not the constraints.
	 */
	public void addConstraint(WeightStrategy listener) {
		addListener(listener);
	}

	public String getName() {
		return name;
	}

	public ArrayList getConstraints() {
		return constraints;
	}

	public ArrayList getListeners() {
		return listeners;
	}

	@Override
	public String toString() {
		return getName();
	}
}
