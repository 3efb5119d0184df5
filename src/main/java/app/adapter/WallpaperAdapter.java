package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.locator.nanogps.R;

public class WallpaperAdapter extends BaseAdapter {

    public Context context;

    /**
     * Fourteen drawable ids; a position indexes this array directly, so its length and order
     * define the grid.
     */
    public Integer[] wallpapers = new Integer[]{
            R.drawable.chat_wallpaper_00,
            R.drawable.chat_wallpaper_01,
            R.drawable.chat_wallpaper_02,
            R.drawable.chat_wallpaper_03,
            R.drawable.chat_wallpaper_04,
            R.drawable.chat_wallpaper_05,
            R.drawable.chat_wallpaper_06,
            R.drawable.chat_wallpaper_07,
            R.drawable.chat_wallpaper_08,
            R.drawable.chat_wallpaper_09,
            R.drawable.chat_wallpaper_10,
            R.drawable.chat_wallpaper_11,
            R.drawable.chat_wallpaper_12,
            R.drawable.chat_wallpaper_13
    };

    public WallpaperAdapter(Context c) {
        context = c;
    }


    @Override
    public int getCount() {
        return wallpapers.length;
    }

    @Override
    public Object getItem(int position) {
        return wallpapers[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not tell items apart.
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new ImageView on every call without reusing convertView; each cell is full
        // width and 500 px tall, cropped to fill.
        ImageView imageView;
            imageView = new ImageView(context);
            imageView.setImageResource(wallpapers[position]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 500));
        return imageView;
    }
}
