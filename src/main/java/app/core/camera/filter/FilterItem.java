package app.core.camera.filter;

import android.graphics.ColorMatrix;

import com.otaliastudios.cameraview.filter.Filter;

/** One look of the filter list: its name and colour matrix, shown on the thumbnail and the camera alike. */
public class FilterItem {

    public final String name;
    /**
     * This one matrix feeds both the thumbnail tint and newFilter.
     */
    public final ColorMatrix colorMatrix;

    public FilterItem(String name, ColorMatrix colorMatrix) {
        this.name = name;
        this.colorMatrix = colorMatrix;
    }

    /** The camera filter that applies this look. */
    public Filter newFilter() {
        // Each call builds a new camera filter.
        return new ColorMatrixFilter(colorMatrix);
    }
}
