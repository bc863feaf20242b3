/*
 * Binds each newest-item bean on the home page to a cell of the shared picture-and-text grid,
 * picture first, then title and subtitle.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.HotAndNewResponseBean;

import java.util.List;

/**
 * Grid of the newest items on the home page: picture, title and subtitle.
 */
public class NewGrideAdapter extends PicTextAdapter<HotAndNewResponseBean> {
    public NewGrideAdapter(Context context, List<HotAndNewResponseBean> items) {
        // The layout has one picture and two text views, and the overrides below fill all of them.
        super(context, items, R.layout.grid_item_pic_text, R.id.grid_item_iv,
                R.id.grid_item_title_tv, R.id.grid_item_subtitle_tv);
    }

    @Override
    protected String pic(HotAndNewResponseBean bean) {
        return bean.getMinPic();
    }

    @Override
    protected CharSequence[] texts(HotAndNewResponseBean bean) {
        return new CharSequence[]{bean.getTitle(), bean.getSubtitle()};
    }
}
