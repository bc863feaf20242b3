package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A list of beans shown one row each in a layout of texts and an optional picture. A subclass names
 * the layout and its view ids and says what a bean shows in them.
 */
public abstract class PicTextAdapter<T> extends BaseAdapter {
    private List<T> items;
    private LayoutInflater inflater;
    private int layout;
    private int picId;
    /**
     * texts()[i] goes into textIds[i]. texts() must return no more entries than there are ids, or
     * the holder is indexed past its end.
     */
    private int[] textIds;

    /** picId is the row's ImageView (0: none); textIds are the TextViews that texts() fills, in order. */
    protected PicTextAdapter(Context context, List<T> items, int layout, int picId, int... textIds) {
        // The list is kept, not copied. Whoever changes it must call notifyDataSetChanged.
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.picId = picId;
        this.textIds = textIds;
    }

    /** The texts the bean shows, one per text view. */
    protected abstract CharSequence[] texts(T bean);

    /** The address of the bean's picture (asked only when the row has one). */
    protected String pic(T bean) {
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and kept in its tag, and recycled rows reuse
        // them.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
            // The holder: the picture (or null), then the text views.
            View[] views = new View[textIds.length + 1];
            views[0] = picId == 0 ? null : convertView.findViewById(picId);
            for (int i = 0; i < textIds.length; i++) {
                views[i + 1] = convertView.findViewById(textIds[i]);
            }
            convertView.setTag(views);
        }
        View[] views = (View[]) convertView.getTag();
        T bean = items.get(position);
        CharSequence[] texts = texts(bean);
        // Only as many views as texts are set. A text view without an entry keeps what the
        // recycled row showed before.
        for (int i = 0; i < texts.length; i++) {
            ((TextView) views[i + 1]).setText(texts[i]);
        }
        // pic() is asked only when the layout has a picture view. With picId 0, its default null
        // is never used.
        if (views[0] != null) {
            ImageLoader.getInstance().displayImage(pic(bean), (ImageView) views[0]);
        }
        return convertView;
    }
}
