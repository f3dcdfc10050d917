/*
 * Mutable holder for capture settings with public fields and setters that only assign. Nothing is
 * validated, and unset fields keep Java's zero or null defaults.
 */
package app.data;

import java.util.ArrayList;

public final class CaptureConfig {
	public app.model2.PrintSettings source;
	public double ratio;
	public int height;
	public int width;
	public double scale;
	public double zoom;
	/**
	 * A raw list, so callers decide the element type.
	 */
	public ArrayList regions;
	public String label;
	public int quality;

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setRegions(ArrayList regions) {
		this.regions = regions;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setQuality(int quality) {
		this.quality = quality;
	}

	public final void setSource(app.model2.PrintSettings source) {
		this.source = source;
	}

	public final void setScale(double scale) {
		this.scale = scale;
	}

	public final void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public final void setZoom(double zoom) {
		this.zoom = zoom;
	}
}
