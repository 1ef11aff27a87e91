/*
 * Shared constant identifiers for a face model. The Param constants cover head angle, eyes, mouth,
 * brows, cheek, body angle, breath, hair regions and color regions. The IDa constants name sample
 * parts, base data, draw data and draw orders. Every constant is created once, when the interface
 * is initialized, and is then shared by every class that reads it. The three head-angle params
 * take their objects from ID; all the others are built here.
 */
package jp.lanlanex.model3Dp;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID.Param;

public interface ParamIds {
	
	/**
	 * These alias the objects in ID's fields rather than building new Param instances, so
	 * ParamIds.PARAM_ANGLE_X and ID.angleX are the same reference.
	 */
	public static final Param PARAM_ANGLE_X = ID.angleX;
	public static final Param PARAM_ANGLE_Y = ID.angleY;
	public static final Param PARAM_ANGLE_Z = ID.angleZ;
	/**
	 * Each Param built here is given a name string identical to its constant's name; new entries
	 * follow the same pattern.
	 */
	public static final Param PARAM_EYE_L_OPEN = new Param("PARAM_EYE_L_OPEN");
	public static final Param PARAM_EYE_R_OPEN = new Param("PARAM_EYE_R_OPEN");
	public static final Param PARAM_EYE_L_SMILE = new Param("PARAM_EYE_L_SMILE");
	public static final Param PARAM_EYE_R_SMILE = new Param("PARAM_EYE_R_SMILE");
	public static final Param PARAM_MOUTH_OPEN_X = new Param("PARAM_MOUTH_OPEN_X");
	public static final Param PARAM_MOUTH_OPEN_Y = new Param("PARAM_MOUTH_OPEN_Y");
	public static final Param PARAM_MOUTH_FORM = new Param("PARAM_MOUTH_FORM");
	public static final Param PARAM_EYE_BALL_X = new Param("PARAM_EYE_BALL_X");
	public static final Param PARAM_EYE_BALL_Y = new Param("PARAM_EYE_BALL_Y");
	public static final Param PARAM_BROW_L_Y = new Param("PARAM_BROW_L_Y");
	public static final Param PARAM_BROW_R_Y = new Param("PARAM_BROW_R_Y");
	public static final Param PARAM_BROW_L_X = new Param("PARAM_BROW_L_X");
	public static final Param PARAM_BROW_R_X = new Param("PARAM_BROW_R_X");
	public static final Param PARAM_BROW_L_ANGLE = new Param("PARAM_BROW_L_ANGLE");
	public static final Param PARAM_BROW_R_ANGLE = new Param("PARAM_BROW_R_ANGLE");
	public static final Param PARAM_BROW_L_FORM = new Param("PARAM_BROW_L_FORM");
	public static final Param PARAM_BROW_R_FORM = new Param("PARAM_BROW_R_FORM");
	public static final Param PARAM_CHEEK = new Param("PARAM_CHEEK");
	/**
	 * Body angle constants are declared in X, Z, Y order. This affects only their initialization
	 * order.
	 */
	public static final Param PARAM_BODY_ANGLE_X = new Param("PARAM_BODY_ANGLE_X");
	public static final Param PARAM_BODY_ANGLE_Z = new Param("PARAM_BODY_ANGLE_Z");
	public static final Param PARAM_BODY_ANGLE_Y = new Param("PARAM_BODY_ANGLE_Y");
	public static final Param PARAM_BREATH = new Param("PARAM_BREATH");

	/**
	 * Hair params, one per region: front, side and back.
	 */
	public static final Param PARAM_HAIR_FRONT = new Param("PARAM_HAIR_FRONT");
	public static final Param PARAM_HAIR_SIDE = new Param("PARAM_HAIR_SIDE");
	public static final Param PARAM_HAIR_BACK = new Param("PARAM_HAIR_BACK");

	/**
	 * Color params, one per face region. Like the rest they are identifiers only, with no color
	 * value attached in this interface.
	 */
	public static final Param PARAM_COLOR_LINE = new Param("PARAM_COLOR_LINE");
	public static final Param PARAM_COLOR_SKIN = new Param("PARAM_COLOR_SKIN");
	public static final Param PARAM_COLOR_HAIR = new Param("PARAM_COLOR_HAIR");
	public static final Param PARAM_COLOR_EYE = new Param("PARAM_COLOR_EYE");
	public static final Param PARAM_COLOR_EYE_BALL = new Param("PARAM_COLOR_EYE_BALL");
	public static final Param PARAM_COLOR_BROW = new Param("PARAM_COLOR_BROW");
	public static final Param PARAM_COLOR_LIP = new Param("PARAM_COLOR_LIP");

	/**
	 * These are IDa.PartsData instances, a different class from the parts.PartsData walked by
	 * the iterators.
	 */
	public static final IDa.PartsData SAMPLE_FACE = new IDa.PartsData("SAMPLE_FACE");
	public static final IDa.PartsData SAMPLE_EYE_L = new IDa.PartsData("SAMPLE_EYE_L");
	
	/**
	 * Same object as IDa.BASE_DATA, not a copy.
	 */
	public static final IDa.BaseData ROOT_BASE_DATA = IDa.BASE_DATA;
	/**
	 * Base-data identifiers for the face, the hair, each eye and an eye clip shape, created the
	 * same way as the parts above.
	 */
	public static final IDa.BaseData FACE_BASE1 = new IDa.BaseData("FACE_BASE1");
	public static final IDa.BaseData HAIR_BASE1 = new IDa.BaseData("HAIR_BASE1");
	public static final IDa.BaseData EYE_L_BASE1 = new IDa.BaseData("EYE_L_BASE1");
	public static final IDa.BaseData EYE_R_BASE1 = new IDa.BaseData("EYE_R_BASE1");
	public static final IDa.BaseData EYEL_CLIP_SHAPE1 = new IDa.BaseData("EYEL_CLIP_SHAPE1");
	
	/**
	 * Draw-data and draw-order constants pair up by suffix: FACE_DRAW1 with FACE_ORDER1, and
	 * EYE_L_DRAW1 and 2 with EYE_L_ORDER1 and 2. EYE_L_DRAW3 and 4, the clip entry and both hair
	 * entries have no order constant here.
	 */
	public static final IDa.DrawData FACE_DRAW1 = new IDa.DrawData("FACE_DRAW1");
	public static final IDa.DrawOrder FACE_ORDER1 = new IDa.DrawOrder("FACE_ORDER1");
	
	public static final IDa.DrawData EYE_L_DRAW1 = new IDa.DrawData("EYE_L_DRAW1");
	public static final IDa.DrawOrder EYE_L_ORDER1 = new IDa.DrawOrder("EYE_L_ORDER1");

	public static final IDa.DrawData EYE_L_DRAW2 = new IDa.DrawData("EYE_L_DRAW2");
	public static final IDa.DrawOrder EYE_L_ORDER2 = new IDa.DrawOrder("EYE_L_ORDER2");

	public static final IDa.DrawData EYE_L_DRAW3 = new IDa.DrawData("EYE_L_DRAW3");
	public static final IDa.DrawData EYE_L_DRAW4 = new IDa.DrawData("EYE_L_DRAW4");
	public static final IDa.DrawData EYE_L_DRAW_CLIP = new IDa.DrawData("EYE_L_DRAW_CLIP");
	
	public static final IDa.DrawData HAIR_DRAW3 = new IDa.DrawData("HAIR_DRAW3");
	public static final IDa.DrawData HAIR_DRAW1 = new IDa.DrawData("HAIR_DRAW1");
}
