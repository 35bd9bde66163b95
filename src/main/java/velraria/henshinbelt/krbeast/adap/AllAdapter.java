/*
 * Feeds the ring grid and the ringtone list from a parallel pair of arrays, drawable ids and
 * names, inflating item_all for each row and filling its image and its text.
 */
package velraria.henshinbelt.krbeast.adap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import velraria.henshinbelt.krbeast.R;

/**
 * Item i shows images[i] and names[i]. Type 1 is a ring grid cell (image over its name); any
 * other type is a list row (image beside its name).
 */
public class AllAdapter extends BaseAdapter {

    int[] images;
    Context context;
    String[] names;
    int type;

    public AllAdapter(int[] images, Context context, String[] names, int type) {
        this.images = images;
        this.context = context;
        this.names = names;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The count follows images, so names must be at least as long, or getView and getItem go
        // out of range.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so click listeners get the same number as both position and id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Orientation is set only when a row is inflated; a recycled row already has it, since
        // type cannot change after construction.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all, parent, false);
            ((LinearLayout) convertView).setOrientation(type == 1 ? LinearLayout.VERTICAL
                    : LinearLayout.HORIZONTAL);
        }
        ((ImageView) convertView.findViewById(R.id.im_item)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.tv_item)).setText(names[position]);
        return convertView;
    }
}
