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
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Apply a template to a model: the result (the reference model) is a copy of the user's model
 * that gained the template's parameters, parts and deformers, with the user's meshes moved to the
 * template's matching parts and deformers; the user's model stays as it was.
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

	@Test
	public void templateIsAppliedToACopyOfTheModel() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		ID.Param param = new ID.Param("PARAM_TEMPLATE_TEST");
		IDa.PartsData partId = new IDa.PartsData("PARTS_TEMPLATE_TEST");
		IDa.BaseData rotation = new IDa.BaseData("B_ROT_TEMPLATE_TEST");

		Model template = ModelFactory.createDefaultModel();
		template.getParamDefSet().addDef(new ParamDefDouble(param, "test", -10, 10, 0, ""));
		PartsData part = new PartsData(partId, "test", "test", 500);
		BDAffineCreator creator = new BDAffineCreator(rotation);
		BDAffineCreatorEnt ent = new BDAffineCreatorEnt(rotation);
		ent.setOrigin(new Point2(100, 100));
		ent.setHandleLength(50);
		creator.setBaseData(IDa.BaseData.BASE_DATA);
		creator.setPivots(new IInterpolatable[] { ent });
		part.addBaseDataCreator(creator);
		part.addDrawDataCreator(mesh(template, "D_TEMPLATE_FACE", rotation));
		template.addParts(part);

		Model user = ModelFactory.createBlankModel();
		user.getPartsDataArray()[0].addDrawDataCreator(mesh(user, "D_FACE_00", IDa.BaseData.BASE_DATA));
		TemplateData data = new TemplateData();
		data.setModel(user);
		// As TemplateUI.prepare: the template file's model is the target, a copy of the user's
		// model the source.
		data.setTargetModel(template);
		data.setSourceModel(user.copy());
		data.prepareTemplate();
		TemplateUtil.applyAuto(data);

		Model result = data.getReferenceModel();
		assertNotNull(result);
		assertNotNull(result.getParamDefSet().findDef(param));
		assertNotNull(result.findPartsData(partId));
		assertNotNull(UtModel.getBaseDataCreator(result, rotation));
		// The user's mesh matched the template's mesh: it moved into that part, under its deformer.
		IDa.DrawData face = new IDa.DrawData("D_FACE_00");
		assertEquals(partId, UtModel.findPartsData(result, face).getPartsData());
		assertEquals(rotation, UtModel.getDrawDataCreator(result, face).getBaseData());
		assertNull(user.findPartsData(partId));
		assertNull(user.getParamDefSet().findDef(param));
	}
}
