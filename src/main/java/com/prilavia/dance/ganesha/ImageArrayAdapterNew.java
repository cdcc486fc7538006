/*
 * Array adapter for a single-choice list: each row is inflated from listitem_new and shows the
 * image from the parallel resourceIds array beside the item's text. Only the row at the position
 * passed in as value is checked.
 */
package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class ImageArrayAdapterNew extends ArrayAdapter<CharSequence> {
    private int index = 0;
    /**
     * Indexed by row position, so it must hold at least as many ids as there are items.
     */
    private int[] resourceIds = null;

    public ImageArrayAdapterNew(Context context, int textViewResId,
                             CharSequence[] objects, int[] imageIds,int value) {
        super(context, textViewResId, objects);
        index = value;
        resourceIds = imageIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing convertView, and requires the
        // context to be an Activity.
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.listitem_new, parent, false);
        // 画像表示
        ImageView imageView = view.findViewById(R.id.image_new);
        imageView.setImageResource(resourceIds[position]);
        // テキスト表示
        CheckedTextView checkedTextView = view.findViewById(R.id.check);
        checkedTextView.setText(getItem(position));

        if(position==index) {
            // リストの選択状態を反映
            checkedTextView.setChecked(true);
        }
        return view;
    }
}
