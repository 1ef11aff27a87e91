/*
 * Summarizes the colors of a morph's texture as clusters. The constructor samples texture pixels
 * at the morph's mesh points. When fewer than twenty of those pixels are opaque, it also samples
 * along the mesh lines. Each opaque pixel joins the existing clusters within ColorDistance of it,
 * or starts a new cluster if none is that close. colorDistance compares two samplers by the first
 * cluster of each.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.telvifen.cubism.ui.face.ColorAccumulator;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.util.MathUtil;

public class MorphColorSampler
{
	Model		model;
	DDMorph		morph;
	/**
	 * ColorAccumulator clusters, in the order they were created. Index 0 is the cluster started by
	 * the first opaque pixel sampled, and it is the one colorDistance compares.
	 */
	ArrayList colorSamples = new ArrayList();
	/**
	 * Position of the morph in the runtime draw data array it came from, as passed by the caller.
	 */
	int		index ;
/**
 * morph model に色が近いか遠いかの基準。 int rgb が範囲内であれば同じクラスターとみなす。
 */
	static final int ColorDistance= 40;
	


	
	/**
	 * Euclidean RGB distance between the first clusters of the two samplers. For example,
	 * (100,50,0) against (103,54,0) gives sqrt(9+16) = 5. If either sampler found no opaque pixel,
	 * a fixed large value is returned instead.
	 */
	public static double colorDistance(MorphColorSampler sampler, MorphColorSampler srcSampler) 
	{
		if ((sampler.colorSamples.size() == 0) || (srcSampler.colorSamples.size() == 0)) 
		{
			return 441.65999999999997;
		}

		ColorAccumulator sample1 = (ColorAccumulator) sampler.colorSamples.get(0);
		ColorAccumulator sample2 = (ColorAccumulator) srcSampler.colorSamples.get(0);
		return Math.sqrt(
			 (sample1.getRed()-sample2.getRed()) * (sample1.getRed()-sample2.getRed() )
		   +	
			 (sample1.getGreen()-sample2.getGreen()) * (sample1.getGreen()-sample2.getGreen() )
		   +	
			 (sample1.getBlue()-sample2.getBlue()) * (sample1.getBlue()-sample2.getBlue() )
		   );
	}
	
	
	public MorphColorSampler(Model model, DDMorph morph, int index)
	{
		this.model = model;
		this.morph = morph;
		this.index = index;
		// Sampling runs inside the constructor, so colorSamples is complete as soon as the object
		// exists.
		sampleMorph();
	}
	
	private  static final int COLOR_SAMPLE_COUNT = 20;
	private void sampleMorph()
	{
		
		BasicMorph m = morph.getSrcMapping();
	
		if (true)
		{
			BufferedImage image = morph.getSrcTexture().getImage().getImage();
			double width = image.getWidth();
			double height = image.getHeight();
			
			BasicMorph.MoPoint[] ps = m.getPoints();
			BasicMorph.MoLine[] ls = m.getLines();
			
			int sampleCount = 0;
			for (int i = 0; i < ps.length; i++) 
			{
				BasicMorph.MoPoint point = ps[i];
				// sampleCount grows only for opaque pixels, so transparent mesh points do not
				// count toward the target.
				sampleCount = samplePoint(image, width, height, sampleCount, point);
			}
			int targetSamplingCount = COLOR_SAMPLE_COUNT;
			// too few opaque points: sample more along the mesh lines
			if (sampleCount < targetSamplingCount) 
			{
				// The missing samples are spread over the lines, at least one per line. For
				// example, 8 opaque points, a target of 20 and 5 lines give (20-8)/5 = 2 per line,
				// taken at fractions 1/3 and 2/3 between each line's end points.
				int perLine = Math.max(1, (targetSamplingCount - sampleCount) / ls.length);
				// One Point2 is reused as the output for every interpolated point.
				Point2 interpolated = new Point2();
				for (int i = 0; i < ls.length; i++) 
				{
					BasicMorph.MoPoint	start = ps[(ls[i]).startIndex];
					BasicMorph.MoPoint	end = ps[(ls[i]).endIndex];
					for (int j = 1; j <= perLine; j++) 
					{
						ColorInterpolator.interpolate(start, end, j / (1.0D + perLine), interpolated);
						sampleCount = samplePoint(image, width, height, sampleCount, interpolated);
					}
				}
				return;
			}
		}		
	}

	
	private int samplePoint(BufferedImage image, double width, double height, int sampleCount, Point2 point)
	{
		// Point coordinates are scaled to pixels and clamped to the image. For example, x = 0.5 on
		// a 256-wide image reads column (int)(0.5*255) = 127, and x = 1.2 is clamped to 255.
		int rgb = image.getRGB(
				MathUtil.clamp((int) (point.x * (width - 1.0D)), 0, (int) (width - 1.0D))
				,
				MathUtil.clamp((int) (point.y * (height - 1.0D)), 0, (int) (height - 1.0D))				
				);

		int Asampled = rgb >>> 24 & 0xFF;
		int Rsampled = rgb >>> 16 & 0xFF;
		int Gsampled = rgb >>>  8 & 0xFF;
		int Bsampled = rgb >>>  0 & 0xFF;
		// Pixels with alpha of 10 or less are ignored entirely: they neither count toward the
		// target nor join a cluster.
		if (Asampled > 10) 
		{
			sampleCount++;
			{
				int sampledRGB = rgb;
				boolean found = false;
				// The loop does not stop at the first match, so a pixel close to several clusters
				// is added to each of them. A new cluster is created only when no cluster matched.
				for (int i = 0; i < colorSamples.size(); i++) 
				{
					ColorAccumulator	sample =(ColorAccumulator) colorSamples.get(i);
					int	distance = sample.distance(Rsampled, Gsampled, Bsampled);
					if (distance < ColorDistance) {
						found = true;
						sample.add(sampledRGB);
					}
				}
				if (!found) 
				{
					ColorAccumulator newSample = new ColorAccumulator(sampledRGB);
					colorSamples.add(newSample);
				}
			}
		}
		return sampleCount;
	}	
	

}
