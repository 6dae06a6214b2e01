package jersey.jerseypic.jerseyphotoeditor.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * My Work's grid: one square cell per saved picture, shown through the image loader.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<String> paths;
    private final ImageLoader imageLoader;

    public ImageGridAdapter(Activity activity, ArrayList<String> paths, ImageLoader imageLoader) {
        this.activity = activity;
        this.paths = paths;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells already carry their size and scale type, so only new cells are set up.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            GridView grid = (GridView) parent;
            // Cells are square, with side equal to the screen width divided by the column count.
            // For example, 1080 px over 3 columns gives 360 px. The parent must be a GridView for
            // the cast.
            int size = activity.getResources().getDisplayMetrics().widthPixels / grid.getNumColumns();
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Called for recycled cells too, so a reused cell shows the image for its new position.
        imageLoader.displayImage("file://" + paths.get(position), imageView);
        return imageView;
    }
}
