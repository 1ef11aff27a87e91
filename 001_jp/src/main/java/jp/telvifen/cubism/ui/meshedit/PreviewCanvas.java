/*
 * Paints the mesh editor's preview: the selected texture page, its layers' shapes and the mesh of
 * each layer's labels, mapped through the viewer's view matrix. paintScene paints the viewer frame
 * first, then stops while the model reports busy or updating. In outline mode it shows the page's
 * cached copy plus padded boxes around each label component; otherwise it shows the page image
 * with zoom-dependent interpolation. After either mode, each drawable's labels are drawn as
 * polygon outlines or segment meshes, and an optional overlay tool paints before and after the
 * scene.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.fill.ComponentBox;
import jp.lanlanex.fill.MeshData;
import jp.lanlanex.fill.MeshSource;
import jp.lanlanex.fill.OutlineShape;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

public class PreviewCanvas extends LogicalUnitPanel
{
	private static final long serialVersionUID = 1L;

	int handleSize = 10;
	PsdImportModel editor;
	/**
	 * Optional tool: paintOverlay runs before the texture, and paint runs last in screen space;
	 * null skips both.
	 */
	Tool overlay;

	/**
	 * Selects which of the two texture branches paintScene takes.
	 */
	boolean outlineMode = false;

	public PreviewCanvas(PsdImportModel editor)
	{
		this.editor = editor;
		setMargin(600);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// Any exception, including the RuntimeException for an unknown label type, is printed, and
		// the frame stays as far as it was painted, so the exception does not escape the Swing
		// paint call.
		try
		{
			paintScene(g);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

	}

	protected void paintScene(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;

		super.paintAbove(g2);
		super.paintFrame(g2);

		// While busy or updating, only the viewer's frame is painted, so the scene is not read
		// while the model reports a change in progress.
		if ( editor.isBusy() )
		{
			return;
		}

		if ( editor.isUpdating() )
		{
			return;
		}

		final AffineMatrix viewMatrix = getViewMatrix();

		// Saved so each stage below can return to screen space; the label boxes and the final
		// overlay are drawn without the transform and map their own coordinates through
		// viewMatrix.
		final AffineTransform originalTr = g2.getTransform();

		final TexturePage tex = editor.getSelectedTexture();

		GraphicsUtil.applyImageHints(g2);

		if ( overlay != null )
		{
			overlay.paintOverlay(g2);
		}

		if ( outlineMode && tex != null )
		{
			// Page pixels and layer shapes are drawn in page coordinates under the view transform.
			g2.transform(getViewMatrix());

			g2.drawImage(tex.getCache(), 0, 0, null);

			LayerWrapper[] drawables = tex.getDrawables();
			for( int i = 0; i < drawables.length; i++ )
			{
				LayerWrapper l = drawables[i];
				if ( !l.hasTransform() )
				{
					continue;
				}

				// Only layers with a transform get a fill; an alpha of 0x30 out of 0xff keeps the
				// image visible underneath.
				HandleRenderer.fillShape(g2, l.getShape(), new Color(0x300000ff, true));
			}

			// + label box
			g2.setTransform(originalTr);

			// Label boxes are drawn after the reset to screen space, with viewMatrix passed to
			// drawRect, so the stroke width set below applies in screen space.
			for( int i = 0; i < drawables.length; i++ )
			{
				LayerWrapper l = drawables[i];
				if ( !l.hasTransform() )
				{
					continue;
				}

				ComponentBox[] boxes = l.getLabelModel().getGrid().getComponents();
				// A grid with no components skips this layer.
				if ( boxes == null )
				{
					continue;
				}

				Color style = new Color(0xffff00ff, true);

				int pad = 2;

				Stroke savedStroke = g2.getStroke();
				g2.setStroke(new BasicStroke(2.0f));

				// Starts at index 1, so the first component is not outlined; null and erased
				// entries are skipped as well.
				for ( int j = 1; j < boxes.length; j++)
				{
					ComponentBox b = boxes[j];
					if ( b == null || b.isErased() )
					{	
						continue;
					}
					// The box grows by pad on every side: a box at left 10, top 5, 20 by 8 is
					// drawn at 8, 3, 24 by 12.
					HandleRenderer.drawRect(g2, 
							b.getLeft()-pad, 
							b.getTop()-pad, 
							b.getWidth()+pad+pad, 
							b.getHeight()+pad+pad, 
							style, 
							viewMatrix);
				}

				// Restored for each drawable so later drawing keeps the stroke that was in place
				// before.
				g2.setStroke(savedStroke);
			}
		}
		else
		{

			g2.transform(getViewMatrix());

			GraphicsUtil.applyImageHints(g2);

			// draw texture background
			if ( getScale() > 1 )
			{
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			}
			else
			{
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			}

			if ( !editor.isUpdating() && tex != null )
			{
				// A failure while drawing the image is printed, and the layer shapes are still
				// drawn.
				try
				{
					g2.drawImage(tex.getLdImage().getImage(), 0, 0, null);
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}

				LayerWrapper[] drawables = tex.getDrawables();
				for( int i = 0; i < drawables.length; i++ )
				{
					LayerWrapper l = drawables[i];
					if ( !l.hasTransform() )
					{
						continue;
					}

					HandleRenderer.fillShape(g2, l.getShape(), new Color(0x300000ff, true));
				}

				g2.setTransform(originalTr);

				GraphicsUtil.applyImageHints(g2);
			}
		}

		g2.setTransform(originalTr);

		// With no page selected, the loop below runs zero times and only the overlay is painted.
		LayerWrapper[] drawables = tex != null ? tex.getDrawables() : new LayerWrapper[0];


		for( int i = 0; i < drawables.length; i++ )
		{
			AffineTransform savedTransform = g2.getTransform();

			LayerWrapper drawable = drawables[i];

			AffineMatrix vertexMatrix = null;
			AffineMatrix segmentMatrix = null;


			ArrayList labels = drawable.getLabels();
			for ( int j = 0; j < labels.size(); j++)
			{
				MeshSource label = (MeshSource)labels.get(j);

				// paint all vertices of current layer.
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
				GraphicsUtil.applyShapeHints(g2);

				g2.setColor(Color.RED);

				if ( label instanceof OutlineShape )
				{
					OutlineShape shape = (OutlineShape)label;

					// Built once per drawable, on its first OutlineShape, and reused for that
					// drawable's other outline labels.
					if ( vertexMatrix == null )
					{
						vertexMatrix = new AffineMatrix();
						vertexMatrix.concatenate(viewMatrix);
						vertexMatrix.concatenate(drawable.getBoundsTransform());
					}

					drawPolygonMesh(g2, vertexMatrix, shape);
				}
				else if ( label instanceof MeshData )
				{
					// Segment meshes need the drawable's transform and are skipped without one,
					// while outline shapes use the bounds transform and are still drawn.
					if ( !drawable.hasTransform() )
					{
						continue;
					}

					if ( segmentMatrix == null )
					{
						segmentMatrix = new AffineMatrix();
						segmentMatrix.concatenate(viewMatrix);
						segmentMatrix.concatenate(drawable.getTransform());
					}

					MeshData mesh = (MeshData)label;
					drawSegments(g2, segmentMatrix, mesh);

				}
				else
				{
					// Any other label type ends the frame here; paintComponent catches and prints
					// the exception.
					throw new RuntimeException("Not impl _");
				}
			}

			g2.setTransform(savedTransform);
		}


		// paint outliner
		g2.setTransform(originalTr);
		if ( overlay != null )
		{
			overlay.paint(g2);
		}
	}


	/**
	 * Draws edges from index pairs between merged points, then handles for the outline points, for
	 * the hole points if there are any, and for the inner points, each in its own colour. Returns
	 * before drawing anything when the shape has no indices. The indices array needs an even
	 * length because each edge reads i and i+1, so [0,1,1,2] draws the edges 0-1 and 1-2.
	 */
	private void drawPolygonMesh(
			Graphics2D g2, 
			AffineMatrix vertexMatrix, 
			OutlineShape shape)
	{
		int[] indices = shape.getIndices();
		if ( indices == null )
		{
			return;
		}

		for ( int i=0; i < indices.length; i += 2 )
		{
			int i1 = indices[i];
			int i2 = indices[i+1];

			HandleRenderer.drawEdge(g2, shape.getMergedPoint(i1), shape.getMergedPoint(i2), new Color(0xff8080ff, true), vertexMatrix);
		}

		ArrayList outline = shape.getOutline();
		for ( int i=0; i < shape.getOutline().size(); i++ )
		{
			Point2 pt = (Point2)outline.get(i);
			HandleRenderer.drawHandle(g2, pt.x, pt.y, 3.0, 3.0, new Color(0xffff0000, true), vertexMatrix);
		}

		ArrayList holes = shape.getHoles();

		if ( holes != null )
		{
			for( Point2 pt : (ArrayList<Point2>)holes )
			{
				HandleRenderer.drawHandle(g2, pt.x, pt.y, 3.0, 3.0, new Color(0xffff00ff, true), vertexMatrix);
			}
		}

		for( Point2 pt : (ArrayList<Point2>)shape.getInnerPoints() )
		{
			HandleRenderer.drawHandle(g2, pt.x, pt.y, 3.0, 3.0, new Color(0xffffff00, true), vertexMatrix);
		}
	}


	/**
	 * Uses the same pair layout as drawPolygonMesh: indices [0,1,2,3] join point 0 to point 1 and
	 * point 2 to point 3, and each index must lie inside the points array. Lines and point handles
	 * share one half-transparent grey.
	 */
	private void drawSegments(Graphics2D g2, AffineMatrix segmentMatrix, MeshData mesh)
	{
		Point2D[] meshPoints = mesh.getPoints();
		int[] indices = mesh.getIndices();

		for( int k=0; k < indices.length; k += 2 )
		{
			int i1 = indices[k];
			int i2 = indices[k+1];

			Point2D pt1 = meshPoints[i1];
			Point2D pt2 = meshPoints[i2];

			HandleRenderer.drawLine(g2, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), new Color(0x80808080, true), segmentMatrix);
		}

		for ( int i = 0; i < meshPoints.length; i++)
		{
			Point2D pt = meshPoints[i];
			HandleRenderer.drawHandle(g2, pt.getX(), pt.getY(), 3.0, 3.0, new Color(0x80808080, true), segmentMatrix);
		}
	}

}
