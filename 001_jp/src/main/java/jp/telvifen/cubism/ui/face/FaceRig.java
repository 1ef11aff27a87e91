/*
 * Builds a fixed face template. createDefault fills the parts list with named Category objects,
 * and getParts hands that list back as an array. Each constraint refers to other categories only
 * by their name strings. Every name a constraint uses belongs to a category added earlier in the
 * list, starting with Face, whose only rule is a match against any of four skin color ranges.
 * Right-side parts often place themselves west of a left-side part, and the eye whites, eyeballs
 * and lashes also copy their left partner's brightness. One Anchor and one
 * TargetBrightnessBuilder, both built from the name Face, are shared by most categories.
 */
package jp.telvifen.cubism.ui.face;

import java.util.ArrayList;

import jp.telvifen.cubism.ui.rule.AnyOfRule;
import jp.telvifen.cubism.ui.rule.Anchor;
import jp.telvifen.cubism.ui.rule.AreaRule;
import jp.telvifen.cubism.ui.rule.ColorRangeRule;
import jp.telvifen.cubism.ui.rule.ExcludeRef;
import jp.telvifen.cubism.ui.rule.LuminanceRule;
import jp.telvifen.cubism.ui.rule.RectAnchor;
import jp.telvifen.cubism.ui.rule.SizeRule;
import jp.telvifen.cubism.ui.rule.SpatialRule;
import jp.telvifen.cubism.ui.rule.TargetBrightnessBuilder;
import jp.telvifen.cubism.ui.rule.WeightStrategy;

/**
 * Extends PartSource, so code holding a PartSource gets these categories through getParts without
 * knowing how they were built.
 */
public class FaceRig extends PartSource {

    /**
     * Raw list of Category objects, kept in the order they were added, which is also the order
     * getParts returns. createDefault fills it directly through the field.
     */
    ArrayList parts = new ArrayList();

    /**
     * Has an empty body; createDefault calls it as its last step, after every category is in the
     * list.
     */
    public void init() {

    }

    @Override
    public Category[] getParts() {
        // toArray with a zero-length Category array allocates a new array of that runtime type, so
        // the cast succeeds and each call returns a fresh array in list order. An element that is
        // not a Category would make toArray throw ArrayStoreException.
        return (Category[]) parts.toArray(new Category[0]);
    }


    /**
     * Constraints name categories by string, so renaming a category here leaves its old name in
     * every rule that refers to it. Each category is added only after the categories whose names
     * its rules use.
     */
    public static FaceRig createDefault() {
        FaceRig rig = new FaceRig();

        // Four skin color ranges that share their last three arguments (16, .2, .2) and differ in
        // the first three. None is used on its own, only through anyOfRule.
        ColorRangeRule skin1 = new ColorRangeRule("Skin Color", 25, .2, .8, 16, .2, .2);
        ColorRangeRule skin2 = new ColorRangeRule("Skin Color", 25, .5, .4, 16, .2, .2);
        ColorRangeRule skin3 = new ColorRangeRule("Skin Color", 25, .35, 0.0, 16, .2, .2);
        ColorRangeRule skin4 = new ColorRangeRule("Skin Color", 340, .05, .87, 16, .2, .2);
        // Face accepts a region that matches any one of the four ranges; they are passed in the
        // order skin1, skin3, skin2, skin4.
        AnyOfRule anyOfRule = new AnyOfRule(skin1, skin3, skin2, skin4);


        ColorRangeRule hair = new ColorRangeRule("Hair Color", 0.0, 0.0, 0.0, 180, 1, 1);


        /////////////////////////////////////////////////////
        //Face
        /////////////////////////////////////////////////////
        Category areaFace = new Category("Face");
        // Face is added first, so it is element 0 of getParts, and every later category can refer
        // to it by the name Face.
        rig.parts.add(areaFace);
        // Face carries only the skin rule and has no size, position or weight rule. Every other
        // category has at least one spatial rule tied to another named part.
        areaFace.addConstraint(anyOfRule);


        /////////////////////////////////////////////////////
        // Eye Whites (white area of the eyes)
        /////////////////////////////////////////////////////
        Anchor anchor = new Anchor("Face");
        // Both helpers are built from the string Face, the same name as the first category. Most
        // categories below take their size extents and brightness rules from these two shared
        // objects.
        TargetBrightnessBuilder brightness = new TargetBrightnessBuilder("Face");

        // EyeWhiteL is the reference for much of the eye area: EyeWhiteR, EyeBallL, EyeLashesL and
        // Nose all place themselves against it.
        Category areaEyeWhiteL = new Category("EyeWhiteL");
        rig.parts.add(areaEyeWhiteL);


        areaEyeWhiteL.addConstraint(SpatialRule.insideOf("Face")); //should always be inside the face
        areaEyeWhiteL.addConstraint(LuminanceRule.brighterThan("Face"));
        // EyeWhiteR gets the same two extents, (.3, .2) and (.3, .25), so both eye whites are
        // under equal size bounds.
        areaEyeWhiteL.addConstraint(new SizeRule(anchor.extent(.3, .2), anchor.extent(.3, .25)));
        areaEyeWhiteL.addConstraint(brightness.paler(.03)); // lighter than the face
        // Every category except Face and Nose ends with ranked(.5). Some add a spread or nearest
        // strategy after it.
        areaEyeWhiteL.addConstraint(WeightStrategy.ranked(.5));


        // Builder keyed on the left eye white, so EyeWhiteR's same(.1) rule compares against
        // EyeWhiteL rather than Face.
        TargetBrightnessBuilder eyeWhiteLBrightness = new TargetBrightnessBuilder("EyeWhiteL");

        Category areEyeWhiteR = new Category("EyeWhiteR");
        rig.parts.add(areEyeWhiteR);

        areEyeWhiteR.addConstraint(SpatialRule.insideOf("Face")); //inside the face
        areEyeWhiteR.addConstraint(LuminanceRule.brighterThan("Face"));
        // Places the right eye white west of the left one, with extent (.30, .30). EyeBallR and
        // EyeBrowR are placed against their left partners in the same way.
        areEyeWhiteR.addConstraint(SpatialRule.westOf("EyeWhiteL", anchor.extent(.30, .30)));

        areEyeWhiteR.addConstraint(new SizeRule(anchor.extent(.3, .2), anchor.extent(.3, .25)));


        areEyeWhiteR.addConstraint(brightness.paler(.03)); // lighter than the face

        // Ties EyeWhiteR's brightness to EyeWhiteL's within .1. The eyeballs and lashes repeat
        // this pattern with their own left-side builders.
        areEyeWhiteR.addConstraint(eyeWhiteLBrightness.same(.1));
        areEyeWhiteR.addConstraint(WeightStrategy.ranked(.5));

        // DISTANCE is passed to every spread strategy and PAIR to every nearest strategy, so
        // changing either value changes all of those parts at once.
        double DISTANCE = 1;
        double PAIR = 1;

        // Black part of eyes
        {
            Category eyeBallL = new Category("EyeBallL");
            rig.parts.add(eyeBallL);

            // Each eyeball sits inside the eye white of its own side and is checked for luminance
            // against that same eye white.
            eyeBallL.addConstraint(SpatialRule.insideOf("EyeWhiteL")); //inside the eye white
            eyeBallL.addConstraint(LuminanceRule.brighterThan("EyeWhiteL"));
            // Adds the size, darker and area rules that both eyeballs share. Each eyeball calls it
            // before its weight strategies, so both sides get the same rules in the same order.
            addEyeDefaults(anchor, brightness, eyeBallL);
            eyeBallL.addConstraint(WeightStrategy.ranked(.5));
            eyeBallL.addConstraint(WeightStrategy.spread(0.5, DISTANCE));

            TargetBrightnessBuilder eyeBallLBrightness = new TargetBrightnessBuilder("EyeBallL");

            Category eyeBallR = new Category("EyeBallR");
            rig.parts.add(eyeBallR);
            eyeBallR.addConstraint(SpatialRule.insideOf("EyeWhiteR")); //inside the eye white
            eyeBallR.addConstraint(LuminanceRule.brighterThan("EyeWhiteR"));
            eyeBallR.addConstraint(SpatialRule.westOf("EyeBallL", anchor.extent(.30, .30)));
            eyeBallR.addConstraint(eyeBallLBrightness.same(.1));

            addEyeDefaults(anchor, brightness, eyeBallR);
            eyeBallR.addConstraint(WeightStrategy.ranked(.5));
            eyeBallR.addConstraint(WeightStrategy.spread(0.5, DISTANCE));

        }


        /////////////////////////////////////////////////////
        // Eye Lashes
        /////////////////////////////////////////////////////
        {
            Category eyeLashesL = new Category("EyeLashesL");
            rig.parts.add(eyeLashesL);
            eyeLashesL.addConstraint(SpatialRule.insideOf("EyeWhiteL", anchor.extent(.2, .0))); //inside the eye white
            eyeLashesL.addConstraint(SpatialRule.northOf("EyeWhiteL", anchor.extent(.2, .2))); //top
            eyeLashesL.addConstraint(LuminanceRule.brighterThan("EyeBallL")); // brighter than the pupil
            // Lashes, lids and brows keep the first extent (.3, .2) but differ in the second: (.2,
            // .2) for lashes and lids, (.1, .2) for brows.
            eyeLashesL.addConstraint(new SizeRule(anchor.extent(.3, .2), anchor.extent(.2, .2)));
            eyeLashesL.addConstraint(brightness.darker(.3)); // should be darker
            eyeLashesL.addConstraint(WeightStrategy.ranked(.5));
            eyeLashesL.addConstraint(WeightStrategy.spread(0.5, DISTANCE));

            TargetBrightnessBuilder eyeLashesLBrightness = new TargetBrightnessBuilder("EyeLashesL");

            Category eyeLashesR = new Category("EyeLashesR");
            rig.parts.add(eyeLashesR);
            eyeLashesR.addConstraint(SpatialRule.insideOf("EyeWhiteR", anchor.extent(.2, .0))); //inside the eye white
            eyeLashesR.addConstraint(SpatialRule.northOf("EyeWhiteR", anchor.extent(.2, .2))); //top
            eyeLashesR.addConstraint(LuminanceRule.brighterThan("EyeBallR")); // brighter than the pupil
            // EyeLashesR is placed west of EyeBallL, not of EyeLashesL, but it still takes its
            // brightness from EyeLashesL through eyeLashesLBrightness.
            eyeLashesR.addConstraint(SpatialRule.westOf("EyeBallL", anchor.extent(.30, .30)));

            eyeLashesR.addConstraint(new SizeRule(anchor.extent(.3, .2), anchor.extent(.2, .2)));
            eyeLashesR.addConstraint(brightness.darker(.3)); // should be darker
            eyeLashesR.addConstraint(eyeLashesLBrightness.same(.1));
            eyeLashesR.addConstraint(WeightStrategy.ranked(.5));
            eyeLashesR.addConstraint(WeightStrategy.spread(0.5, DISTANCE));


            /////////////////////////////////////////////////////
            // Eye brows
            /////////////////////////////////////////////////////
            Category eyeBrowL = new Category("EyeBrowL");
            rig.parts.add(eyeBrowL);
            eyeBrowL.addConstraint(SpatialRule.insideOf("Face"));
            eyeBrowL.addConstraint(LuminanceRule.brighterThan("Face"));
            // The left brow is placed east of the right eyeball and north of the left lashes, so
            // it depends on both sides already being defined above.
            eyeBrowL.addConstraint(SpatialRule.eastOf("EyeBallR", anchor.extent(.30, .30)));
            eyeBrowL.addConstraint(SpatialRule.northOf("EyeLashesL", anchor.extent(.20, .3)));
            eyeBrowL.addConstraint(new SizeRule(anchor.extent(.3, .2), anchor.extent(.1, .2)));
            eyeBrowL.addConstraint(brightness.darker(.3)); // should be darker
            eyeBrowL.addConstraint(WeightStrategy.ranked(.5));
            eyeBrowL.addConstraint(WeightStrategy.spread(0.5, DISTANCE));

            // EyeBrowR is placed west of EyeBrowL and north of EyeLashesR. Unlike the lashes, it
            // takes no brightness rule from its left partner.
            Category eyeBrowR = new Category("EyeBrowR");
            rig.parts.add(eyeBrowR);
            eyeBrowR.addConstraint(SpatialRule.insideOf("Face"));
            eyeBrowR.addConstraint(LuminanceRule.brighterThan("Face"));
            eyeBrowR.addConstraint(SpatialRule.westOf("EyeBrowL", anchor.extent(.30, .30)));
            eyeBrowR.addConstraint(SpatialRule.northOf("EyeLashesR", anchor.extent(.20, .3)));
            eyeBrowR.addConstraint(new SizeRule(anchor.extent(.3, .2), anchor.extent(.1, .2)));
            eyeBrowR.addConstraint(brightness.darker(.3)); // should be darker
            eyeBrowR.addConstraint(WeightStrategy.ranked(.5));
            eyeBrowR.addConstraint(WeightStrategy.spread(0.5, DISTANCE));


            /////////////////////////////////////////////////////
            // Eye Lid
            /////////////////////////////////////////////////////


            Category eyeLidL = new Category("EyeLidL", false);
            // The two lids, MouseInside and the two mouth covers are the only categories built
            // with false as the second argument. All other categories use the one-argument
            // constructor.
            rig.parts.add(eyeLidL);
            eyeLidL.addConstraint(SpatialRule.southOf("EyeBrowL", anchor.margin(.01))); //below the brow
            // Only this northOf rule is given RectAnchor.NORTH_OF_CURRENT through withAnchor; the
            // southOf rule above is not given one.
            eyeLidL.addConstraint(SpatialRule.northOf("EyeLashesL", anchor.margin(.01)).withAnchor(RectAnchor.NORTH_OF_CURRENT));
            eyeLidL.addConstraint(SpatialRule.intersect("EyeLashesL")); //should overlap the eye lashes
            // The left lid's luminance is bounded on both sides: brighter than EyeBallL and darker
            // than EyeLashesL.
            eyeLidL.addConstraint(LuminanceRule.brighterThan("EyeBallL")); // lighter than the eye ball
            eyeLidL.addConstraint(LuminanceRule.darkerThan("EyeLashesL")); // darker than the eye lashes
            eyeLidL.addConstraint(SpatialRule.eastOf("EyeBallR", anchor.extent(.30, .30)));
            eyeLidL.addConstraint(new SizeRule(anchor.extent(.3, .2), anchor.extent(.2, .2)));
            // same(.5) is measured against the Face-based builder; both mouth covers use the same
            // call.
            eyeLidL.addConstraint(brightness.same(.5));
            eyeLidL.addConstraint(WeightStrategy.ranked(.5));
            // The lids and the mouth parts use nearest to Face with PAIR, where the eyes, lashes
            // and brows use spread with DISTANCE.
            eyeLidL.addConstraint(WeightStrategy.nearest(0.5, "Face", PAIR));

            // This category is named pEyeLidR, and rules find categories by that exact string; no
            // rule in this method names it.
            Category eyeLidR = new Category("pEyeLidR", false);
            rig.parts.add(eyeLidR);
            eyeLidR.addConstraint(SpatialRule.southOf("EyeBrowR", anchor.margin(.01))); //below the brow
            eyeLidR.addConstraint(SpatialRule.northOf("EyeLashesR", anchor.margin(.01)).withAnchor(RectAnchor.NORTH_OF_CURRENT));
            eyeLidR.addConstraint(SpatialRule.intersect("EyeLashesR")); //should overlap the eye lashes
            // The left lid is bounded below by EyeBallL, but this lid is bounded below by Face.
            eyeLidR.addConstraint(LuminanceRule.brighterThan("Face")); // lighter than the face
            eyeLidR.addConstraint(LuminanceRule.darkerThan("EyeLashesR")); // darker than the eye lashes
            eyeLidR.addConstraint(SpatialRule.westOf("EyeBallL", anchor.extent(.30, .30)));
            eyeLidR.addConstraint(new SizeRule(anchor.extent(.3, .2), anchor.extent(.2, .2)));
            eyeLidR.addConstraint(brightness.same(.5));
            eyeLidR.addConstraint(WeightStrategy.ranked(.5));
            eyeLidR.addConstraint(WeightStrategy.nearest(0.5, "Face", PAIR));
        }


        /////////////////////////////////////////////////////
        // Nose
        /////////////////////////////////////////////////////
        {
            Category nose = new Category("Nose");
            rig.parts.add(nose);

            nose.addConstraint(SpatialRule.insideOf("Face")); //should generally be inside face
            // The nose is boxed in by the eye whites: south of EyeWhiteL, west of EyeWhiteL and
            // east of EyeWhiteR, each with a margin from the shared anchor.
            nose.addConstraint(SpatialRule.southOf("EyeWhiteL", anchor.margin(.01))); //under the eyes
            nose.addConstraint(SpatialRule.westOf("EyeWhiteL", anchor.margin(.1))); //a bit left of the white
            nose.addConstraint(SpatialRule.eastOf("EyeWhiteR", anchor.margin(.1))); //a bit right of the white
            nose.addConstraint(LuminanceRule.brighterThan("Face")); // lighter than the face
            // The nose gets no rule from the brightness builder and no weight strategy, unlike the
            // parts around it.
            nose.addConstraint(new SizeRule(anchor.extent(.2, .19), anchor.extent(.3, .3)));
        }


        /////////////////////////////////////////////////////
        // Mouth
        /////////////////////////////////////////////////////
        {
            // The two mouth covers refer to this category by the name MouseInside, so it is added
            // before them.
            Category mouthInside = new Category("MouseInside", false);
            rig.parts.add(mouthInside);

            mouthInside.addConstraint(SpatialRule.insideOf("Face")); //inside the face
            mouthInside.addConstraint(SpatialRule.southOf("Nose", anchor.margin(.05)));
            mouthInside.addConstraint(SpatialRule.nearX("Nose", anchor.margin(.2)));
            mouthInside.addConstraint(LuminanceRule.brighterThan("Face"));
            mouthInside.addConstraint(new SizeRule(anchor.extent(.3, .3), anchor.extent(.2, .2)));
            // Among the mouth parts only MouseInside is made darker, by .1; both covers must be
            // brighter than it.
            mouthInside.addConstraint(brightness.darker(.1));
            mouthInside.addConstraint(WeightStrategy.ranked(.5));
            mouthInside.addConstraint(WeightStrategy.nearest(0.5, "Face", PAIR));

            Category mouthCoverNorth = new Category("MouseCoverNorth", false);
            rig.parts.add(mouthCoverNorth);
            mouthCoverNorth.addConstraint(SpatialRule.insideOf("Face")); //inside the face
            mouthCoverNorth.addConstraint(SpatialRule.southOf("Nose", anchor.margin(.01)));
            // The north cover lies between Nose and MouseInside, south of one and north of the
            // other. The south cover only has to lie south of MouseInside.
            mouthCoverNorth.addConstraint(SpatialRule.northOf("MouseInside", anchor.margin(.01)));
            mouthCoverNorth.addConstraint(SpatialRule.nearX("Nose", anchor.margin(.2)));
            mouthCoverNorth.addConstraint(LuminanceRule.brighterThan("MouseInside")); //lighter than the mouse
            mouthCoverNorth.addConstraint(new SizeRule(anchor.extent(.3, .3), anchor.extent(.2, .2)));
            mouthCoverNorth.addConstraint(brightness.same(.5));
            mouthCoverNorth.addConstraint(WeightStrategy.ranked(.5));
            mouthCoverNorth.addConstraint(WeightStrategy.nearest(0.5, "Face", PAIR));

            Category mouthCoverSouth = new Category("MouseCoverSouth", false);
            rig.parts.add(mouthCoverSouth);
            mouthCoverSouth.addConstraint(SpatialRule.insideOf("Face")); //inside the face
            mouthCoverSouth.addConstraint(SpatialRule.southOf("MouseInside", anchor.margin(.01)));
            mouthCoverSouth.addConstraint(SpatialRule.nearX("Nose", anchor.margin(.2)));
            mouthCoverSouth.addConstraint(LuminanceRule.brighterThan("MouseInside")); //lighter than the mouse
            mouthCoverSouth.addConstraint(new SizeRule(anchor.extent(.3, .3), anchor.extent(.2, .2)));
            mouthCoverSouth.addConstraint(brightness.same(.5));
            mouthCoverSouth.addConstraint(WeightStrategy.ranked(.5));
            mouthCoverSouth.addConstraint(WeightStrategy.nearest(0.5, "Face", PAIR));
        }


        /////////////////////////////////////////////////////
        // Hair
        /////////////////////////////////////////////////////
        {
            Category hairFront = new Category("HairFront");
            rig.parts.add(hairFront);

            // HairFront has no size rule. It must intersect Face, lie north of both brows and
            // carry an ExcludeRef of EyeWhiteR.
            hairFront.addConstraint(LuminanceRule.brighterThan("Face"));
            hairFront.addConstraint(SpatialRule.intersect("Face"));
            hairFront.addConstraint(SpatialRule.northOf("EyeBrowL", anchor.margin(.01)));
            hairFront.addConstraint(SpatialRule.northOf("EyeBrowR", anchor.margin(.01)));
            hairFront.addConstraint(ExcludeRef.of("EyeWhiteR"));
            hairFront.addConstraint(WeightStrategy.ranked(.5));

        }


        // Runs once the list is complete; its body is empty, so it leaves the categories
        // unchanged.
        rig.init();
        return rig;
    }


    /**
     * Both eyeballs call this, so they get the same set of rules: a SizeRule whose two extents are
     * both (.3, .2), darker(.3) from the caller's builder, and AreaRule.create(1, .2).
     */
    public static void addEyeDefaults(Anchor anchor, TargetBrightnessBuilder brightness, Category category) {
        category.addConstraint(new SizeRule(anchor.extent(.3, .2), anchor.extent(.3, .2)));
        category.addConstraint(brightness.darker(.3)); // should be darker
        category.addConstraint(AreaRule.create(1, .2));
    }


}
