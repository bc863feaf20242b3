/*
 * Binds each privilege bean to one row of list_item_authority; PicTextAdapter does the inflating,
 * view reuse and image loading.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.AuthorityResponseBean;

import java.util.List;

/**
 * The user's privileges (MyAuthorityFragment): a picture and a title per row.
 */
public class AuthorityAdapter extends PicTextAdapter<AuthorityResponseBean> {
    public AuthorityAdapter(Context context, List<AuthorityResponseBean> items) {
        // Only one text view id is passed, so texts() must not return more entries than that one.
        super(context, items, R.layout.list_item_authority, R.id.item_authority_pic_iv, R.id.item_authority_title_tv);
    }

    @Override
    protected String pic(AuthorityResponseBean bean) {
        return bean.getPic();
    }

    @Override
    protected CharSequence[] texts(AuthorityResponseBean bean) {
        return new CharSequence[]{bean.getTitle()};
    }
}
