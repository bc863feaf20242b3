package com.belretra.baijinka.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.entity.ExpressRecord;

import java.util.List;

/**
 * Tracking timeline of ExpressDetailActivity: one row per express record, status above time.
 */
public class ExpressDetailListAdapter extends BaseAdapter {
    private List<ExpressRecord> items;
    private LayoutInflater inflater;

    public ExpressDetailListAdapter(Context context, List<ExpressRecord> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ExpressRecord getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_express_record, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_express_status_tv)).setText(items.get(position).getStatus());
        ((TextView) convertView.findViewById(R.id.item_express_time_tv)).setText(items.get(position).getTime());
        return convertView;
    }
}
