/*
 * Binds each brand bean to one cell of the shared picture-and-text grid layout; PicTextAdapter
 * handles views and image loading.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.BrandResponseBean;

import java.util.List;

/**
 * Grid of brands: logo picture and name.
 */
public class BrandGrideAdapter extends PicTextAdapter<BrandResponseBean> {
    public BrandGrideAdapter(Context context, List<BrandResponseBean> items) {
        super(context, items, R.layout.grid_item_pic_text, R.id.grid_item_iv,
                R.id.grid_item_title_tv, R.id.grid_item_subtitle_tv);
    }

    @Override
    protected String pic(BrandResponseBean bean) {
        return bean.getBrandPic();
    }

    @Override
    protected CharSequence[] texts(BrandResponseBean bean) {
        // The empty second entry blanks the layout's subtitle view, because the parent sets only
        // as many text views as texts() returns.
        return new CharSequence[]{bean.getBrandName(), ""};
    }
}
