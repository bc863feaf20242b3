/*
 * Supplies one framed TextView per string, in the normal colour or, for the single chosen
 * position, in the chosen colour. Choosing a position notifies the adapter's observers, so the
 * layout that owns them rebuilds its tags.
 */
package com.belretra.baijinka.view.cloudtag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Tags for a TagCloudLayout: one framed label per string; the chosen one is drawn highlighted.
 */
public class TagBaseAdapter extends BaseAdapter {
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_CHOSEN = 0xFFE8380D;
    private final Context context;
    private final List<String> list;
    /**
     * -1 means that no tag is chosen, so every tag uses the normal colour until chooseTag is
     * called.
     */
    private int chosen = -1;

    public TagBaseAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /** Marks the tag at this position as the chosen one. */
    public void chooseTag(int position) {
        chosen = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A TextView passed back in is reused, so TagCloudLayout keeps the same child and only
        // restyles it.
        TextView tag = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int color = position == chosen ? COLOR_CHOSEN : COLOR_NORMAL;
        // A new frame is built on each call because its stroke colour depends on whether this
        // position is chosen.
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(3 * density);
        // The frame is at least one pixel wide: a density of 0.75 gives 1 px and a density of 3
        // gives 3 px.
        frame.setStroke((int) Math.max(1, density), color);
        tag.setBackgroundDrawable(frame);
        tag.setTextColor(color);
        tag.setGravity(Gravity.CENTER);
        tag.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        tag.setText(list.get(position));
        tag.setSelected(position == chosen);
        return tag;
    }
}
