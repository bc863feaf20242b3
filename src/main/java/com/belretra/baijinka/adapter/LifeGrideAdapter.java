/*
 * Binds each life story bean to a cell of the shared picture-and-text grid layout; PicTextAdapter
 * inflates, reuses and loads pictures.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.LifeResponseBean;

import java.util.List;

/**
 * Grid of life stories: picture, title and subtitle.
 */
public class LifeGrideAdapter extends PicTextAdapter<LifeResponseBean> {
    public LifeGrideAdapter(Context context, List<LifeResponseBean> items) {
        super(context, items, R.layout.grid_item_pic_text, R.id.grid_item_iv,
                R.id.grid_item_title_tv, R.id.grid_item_subtitle_tv);
    }

    @Override
    protected String pic(LifeResponseBean bean) {
        return bean.getLifePic();
    }

    @Override
    protected CharSequence[] texts(LifeResponseBean bean) {
        // The two entries fill the title and subtitle views in the order their ids were passed to
        // the constructor.
        return new CharSequence[]{bean.getLifeTitle(), bean.getLifeSubtitle()};
    }
}
