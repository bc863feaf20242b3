/*
 * Binds each mall good to a cell of the shared grid layout, with the good's picture, its title,
 * and its price as the subtitle.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.GoodResponseBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Grid of mall goods: picture, title and price.
 */
public class GoodsGrideAdapter extends PicTextAdapter<GoodResponseBean> {
    public GoodsGrideAdapter(Context context, List<GoodResponseBean> items) {
        super(context, items, R.layout.grid_item_pic_text, R.id.grid_item_iv,
                R.id.grid_item_title_tv, R.id.grid_item_subtitle_tv);
    }

    @Override
    protected String pic(GoodResponseBean bean) {
        return bean.getHotPic();
    }

    @Override
    protected CharSequence[] texts(GoodResponseBean bean) {
        // The pattern always gives two decimals and no grouping: a price of 3 shows ￥3.00, and
        // 1234.5 shows ￥1234.50.
        return new CharSequence[]{bean.getGoodsTitle(), "￥" + new DecimalFormat("###0.00").format(bean.getGoodsPrice())};
    }
}
