/*
 * Lists the user's cards, each row showing the card-number digits after a fixed prefix and a type
 * label chosen from two flags on the bean. Rows are recycled through a ViewHolder tag, and both
 * texts are rebound on every call.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.UserCreditCardResponseBean;

import java.util.List;

public class CardManagementAdapter extends BaseAdapter {
	private List<UserCreditCardResponseBean> items;

	private LayoutInflater inflater;

	private Context mContext;

	public CardManagementAdapter(Context context,
			List<UserCreditCardResponseBean> titles) {
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
	}

	public int getCount() {
		return items.size();
	}

	public UserCreditCardResponseBean getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_card_management,
					parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.card_management_card_number);
			holder.cardType = (TextView) convertView
					.findViewById(R.id.item_card_management_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The stored card number is shown as it is after the prefix; nothing here masks or trims
		// it.
		holder.title.setText("尾号" + items.get(position).getCardNumber());
		// The first flag is tested before the second, so a card with both set to 1 gets the first
		// label. Any other values fall through to the generic label.
		if (items.get(position).getBjke() == 1) {
			holder.cardType.setText("中国工商银行白金卡");
		} else if (items.get(position).getCtkh() == 1) {
			holder.cardType.setText("中国工商银行畅通卡");
		} else {
			holder.cardType.setText("中国工商银行信用卡");
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView cardType;
	}
}
