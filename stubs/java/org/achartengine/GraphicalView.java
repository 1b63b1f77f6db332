// Stand-in for AChartEngine's org.achartengine.GraphicalView: a plain view that keeps the dataset and
// renderer of a line chart and draws its axes, grid and series as lines within the renderer's ranges.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws only a bare chart: the axes, an optional grid and each series as straight segments scaled
 * linearly from the renderer's axis ranges, without the labels, legend or point markers
 * AChartEngine's view draws, and nothing at all when the view or either range is empty.
 */
public class GraphicalView extends android.view.View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		double xSpan = renderer.getXAxisMax() - renderer.getXAxisMin();
		double ySpan = renderer.getYAxisMax() - renderer.getYAxisMin();
		if (w == 0 || h == 0 || xSpan <= 0 || ySpan <= 0) {
			return;
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(0, h - 1, w, h - 1, paint);
		canvas.drawLine(0, 0, 0, h, paint);
		if (renderer.isShowGrid()) {
			for (int i = 1; i < renderer.getXLabels(); i++) {
				float x = w * i / (float) renderer.getXLabels();
				canvas.drawLine(x, 0, x, h, paint);
			}
			for (int i = 1; i < renderer.getYLabels(); i++) {
				float y = h * i / (float) renderer.getYLabels();
				canvas.drawLine(0, y, w, y, paint);
			}
		}
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			for (int i = 1; i < series.getItemCount(); i++) {
				canvas.drawLine(
						(float) ((series.getX(i - 1) - renderer.getXAxisMin()) / xSpan * w),
						(float) (h - (series.getY(i - 1) - renderer.getYAxisMin()) / ySpan * h),
						(float) ((series.getX(i) - renderer.getXAxisMin()) / xSpan * w),
						(float) (h - (series.getY(i) - renderer.getYAxisMin()) / ySpan * h),
						paint);
			}
		}
	}
}
