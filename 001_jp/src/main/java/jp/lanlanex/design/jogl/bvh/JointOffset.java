/*
 * Carries a child joint's offset, which BVHJointNode scales and marks with a sphere.
 */
package jp.lanlanex.design.jogl.bvh;

/**
 * 子jointのオフセット。
 */
public class JointOffset{
    float[] offset;
	}
