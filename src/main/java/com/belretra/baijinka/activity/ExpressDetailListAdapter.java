/*
 * Binds each express tracking record to a two-text row of the list_item_express_record layout.
 */
package com.belretra.baijinka.activity;

import android.content.Context;

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.PicTextAdapter;
import com.belretra.baijinka.entity.ExpressRecord;

import java.util.List;

/**
 * Tracking timeline of ExpressDetailActivity: one row per express record, status above time.
 */
public class ExpressDetailListAdapter extends PicTextAdapter<ExpressRecord> {
    public ExpressDetailListAdapter(Context context, List<ExpressRecord> items) {
        super(context, items, R.layout.list_item_express_record, 0,
                R.id.item_express_status_tv, R.id.item_express_time_tv);
    }

    @Override
    protected CharSequence[] texts(ExpressRecord bean) {
        // Status comes first and time second, the same order as the two text view ids given to
        // super.
        return new CharSequence[]{bean.getStatus(), bean.getTime()};
    }
}
