/*
 * Fills a grid with one cell per drawable id in bg_images and shows the selected_img marker only
 * on the cell whose position equals selected_pos. Cells are inflated once and reused through an
 * AppViewHolder stored in the view's tag.
 */
package com.prilavia.dance.ganesha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class CustomGridAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    private final int[] bg_images;
    /**
     * Compared against each position in getView. A value outside 0 to length-1 marks no cell.
     */
    int selected_pos;
    private Context context;

    public CustomGridAdapter(Context context, int[] bg_images, int selected_pos) {
        this.context = context;
        this.bg_images = bg_images;
        this.selected_pos=selected_pos;
        mInflater= LayoutInflater.from(context);
    }

    public int getCount() {
        return bg_images.length;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        AppViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so layout parameters from the root of grid_item are not
            // applied against the grid.
            convertView = mInflater.inflate(R.layout.grid_item, null);
            holder = new AppViewHolder();
            holder.imageView = convertView.findViewById(R.id.grid_item_image);
            holder.selected_img=convertView.findViewById(R.id.selected_img);
            convertView.setTag(holder);
        } else {
            // A recycled view already has its holder, so the two findViewById lookups are skipped.
            holder = (AppViewHolder) convertView.getTag();
        }

        holder.imageView.setBackgroundResource(bg_images[position]);

        // Both branches are needed because a recycled cell may still show the marker from the
        // position it held before.
        if(position==selected_pos){
            holder.selected_img.setVisibility(View.VISIBLE);
        }
        else{
            holder.selected_img.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * getItem always returns null and getItemId always returns 0, so cells are told apart only by
     * position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the two child views found once per inflated cell.
     */
    public class AppViewHolder {

        private ImageView imageView;
        private ImageView selected_img;

        public ImageView getImageView() {
            return imageView;
        }
        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public ImageView getSelected_img() {
            return selected_img;
        }

        public void setSelected_img(ImageView selected_img) {
            this.selected_img = selected_img;
        }
    }
}
