package jp.telvifen.cubism.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;

import org.junit.Test;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.undo.ModelSwapEdit;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Apply a template to a model: the result (the reference model) is a copy of the user's model
 * that gained the template's parameters, parts and deformers, with the user's meshes moved to the
 * template's matching parts and deformers; the user's model stays as it was until the result is
 * accepted.
 */
public class TemplateApplyTest {

	static BasicMorph triangle(double size) {
		BasicMorph m = new BasicMorph();
		BasicMorph.MoPoint a = m.addPoint(0, 0), b = m.addPoint(size, 0), c = m.addPoint(0, size);
		m.addLine(a, b);
		m.addLine(b, c);
		m.addLine(c, a);
		m.rebuild();
		return m;
	}

	static DrawDataCreator mesh(Model model, String id, IDa.BaseData parent) {
		DDMorph mesh = new DDMorph(new IDa.DrawData(id), parent);
		mesh.setSrcTexture(TextureImage.create(model, new LDImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB)), "tex"));
		mesh.setSrcMapping(triangle(1));
		mesh.setDstMapping(triangle(100));
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData(id), parent);
		dc.setEntries(new IInterpolatable[] { mesh });
		return dc;
	}

	static final ID.Param PARAM = new ID.Param("PARAM_TEMPLATE_TEST");
	static final IDa.PartsData PART = new IDa.PartsData("PARTS_TEMPLATE_TEST");
	static final IDa.BaseData ROTATION = new IDa.BaseData("B_ROT_TEMPLATE_TEST");

	/** A template: a parameter and a part holding a rotation deformer with a mesh on it. */
	static Model template() throws Exception {
		Model template = ModelFactory.createDefaultModel();
		template.getParamDefSet().addDef(new ParamDefDouble(PARAM, "test", -10, 10, 0, ""));
		PartsData part = new PartsData(PART, "test", "test", 500);
		BDAffineCreator creator = new BDAffineCreator(ROTATION);
		BDAffineCreatorEnt ent = new BDAffineCreatorEnt(ROTATION);
		ent.setOrigin(new Point2(100, 100));
		ent.setHandleLength(50);
		creator.setBaseData(IDa.BaseData.BASE_DATA);
		creator.setPivots(new IInterpolatable[] { ent });
		part.addBaseDataCreator(creator);
		part.addDrawDataCreator(mesh(template, "D_TEMPLATE_FACE", ROTATION));
		template.addParts(part);
		return template;
	}

	/** Applies the template to the user's model as the template dialog does; returns the result. */
	static Model apply(Model user) throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		TemplateData data = new TemplateData();
		data.setModel(user);
		// As TemplateUI.prepare: the template file's model is the target, a copy of the user's
		// model the source.
		data.setTargetModel(template());
		data.setSourceModel(user.copy());
		data.prepareTemplate();
		TemplateUtil.applyAuto(data);
		return data.getReferenceModel();
	}

	@Test
	public void templateIsAppliedToACopyOfTheModel() throws Exception {
		Model user = ModelFactory.createBlankModel();
		user.getPartsDataArray()[0].addDrawDataCreator(mesh(user, "D_FACE_00", IDa.BaseData.BASE_DATA));
		Model result = apply(user);
		assertNotNull(result);
		assertNotNull(result.getParamDefSet().findDef(PARAM));
		assertNotNull(result.findPartsData(PART));
		assertNotNull(UtModel.getBaseDataCreator(result, ROTATION));
		// The user's mesh matched the template's mesh: it moved into that part, under its deformer.
		IDa.DrawData face = new IDa.DrawData("D_FACE_00");
		assertEquals(PART, UtModel.findPartsData(result, face).getPartsData());
		assertEquals(ROTATION, UtModel.getDrawDataCreator(result, face).getBaseData());
		assertNull(user.findPartsData(PART));
		assertNull(user.getParamDefSet().findDef(PARAM));

		// OK in the template dialog: MirrorCommand puts the result into the user's model, undoable.
		ModelSwapEdit edit = ModelSwapEdit.create("template", user, result);
		assertEquals(ROTATION, UtModel.getDrawDataCreator(user, face).getBaseData());
		assertNotNull(user.getParamDefSet().findDef(PARAM));
		edit.undo();
		assertNull(user.findPartsData(PART));
		assertEquals(IDa.BaseData.BASE_DATA, UtModel.getDrawDataCreator(user, face).getBaseData());
	}

	@Test
	public void templateIsAppliedToAModelWithoutDrawData() throws Exception {
		// Nothing is left on the root once the template's unused deformer is removed.
		Model result = apply(ModelFactory.createBlankModel());
		assertNotNull(result.getParamDefSet().findDef(PARAM));
		assertNotNull(result.findPartsData(PART));
		assertNull(UtModel.getBaseDataCreator(result, ROTATION));
	}

	@Test
	public void templateIsAppliedToAModelWhoseOnlyDrawDataIsAFill() throws Exception {
		// The runtime lists a stroked fill twice: the fill and its stroke line "D_FILL~".
		Model user = ModelFactory.createBlankModel();
		IDa.DrawData id = new IDa.DrawData("D_FILL");
		DDPointShapeFill fill = new DDPointShapeFill(id, IDa.BaseData.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(0, 0, 200, 100), 1f));
		DrawDataCreator dc = new DrawDataCreator(id, IDa.BaseData.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { fill });
		user.getPartsDataArray()[0].addDrawDataCreator(dc);
		Model result = apply(user);
		assertNotNull(result.getParamDefSet().findDef(PARAM));
		assertEquals(IDa.BaseData.BASE_DATA, UtModel.getDrawDataCreator(result, id).getBaseData());
		assertNull(UtModel.getBaseDataCreator(result, ROTATION));
	}
}
