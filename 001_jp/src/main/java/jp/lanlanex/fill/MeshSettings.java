/*
 * Holds mesh tuning values with their defaults. Only gridSize, step, margin, tolerance, scale,
 * depth, smoothing and boundary have setters, and none of them checks its range. The remaining
 * fields have package access only.
 */
package jp.lanlanex.fill;

import jp.lanlanex.fill.mesh.ColorSampler;

public class MeshSettings {


	int gridSize = 40;
	int maxPoints = 800;
	int step = 1;
	int margin = 10;
	int lineWidth = 5;
	int density = 8;
	double threshold = 30;
	double tolerance = 0.0004;
	double scale = 2;
	int depth = 6;
	
	double weight = 1;
	int smoothing = 4;
	boolean verbose = false;
	/**
	 * Stays null until setBoundary is called.
	 */
	ColorSampler boundary = null ;
	
	
	public MeshSettings() {
		super();
	}
	
	public void setBoundary(ColorSampler config){
		boundary = config; 
	}


	
	public int getGridSize() {
		return gridSize;
	}

	public int getStep() {
		return step;
	}
	
	public void setStep(int step) {
		this.step = step;
	}
	
	public void setGridSize(int i){
		gridSize = i;
	}
	
	public void setMargin(int i){
		margin = i;
	}
	
	public void setTolerance(double d){
		tolerance = d;
	}
	
	public void setScale(double d){
		scale = d;
	}
	
	public void setDepth(int i) {
		depth = i;
		
	}
	
	public void setSmoothing(int i){
		smoothing = i;
	}

	public int getMargin() {
		return margin;
	}

	public double getTolerance() {
		return tolerance;
	}

	public int getDepth() {
		return depth;
	}

	public int getSmoothing() {
		return smoothing;
	}
}
