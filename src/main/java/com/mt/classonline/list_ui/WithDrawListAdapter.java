/*
 * Shows withdrawal records in a RecyclerView, reusing the item_bill layout and the same view ids
 * as the bill list. addItems casts each BaseModeList to WithDraw and refreshes the list, and
 * RecyclerView's create and bind calls hand off to inflateViewHolder and bindWithDrawItem. Each
 * row gets a fixed withdraw title, the record ID with a destination note, the creation time and
 * the amount.
 */
package com.mt.classonline.list_ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.BaseModeList;
import com.mt.classonline.activity.user.mode.WithDraw;
import com.mt.classonline.list_ui.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WithDrawListAdapter extends BaseListAdapter {
	/**
	 * Backing list in display order, read by getItemCount and bindWithDrawItem.
	 */
	private List<WithDraw> withDrawList = new ArrayList<WithDraw>();
	public Context context;

	public WithDrawListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Any element that is not a WithDraw throws ClassCastException after the earlier elements have
	 * been added. An empty batch still refreshes the list.
	 */
	public void addItems(List<BaseModeList> infos) {
		for (BaseModeList info: infos) {
			withDrawList.add((WithDraw) info);
		}
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		// Clears the data without refreshing; the view updates at the next notifyDataSetChanged.
		withDrawList.clear();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindWithDrawItem((WithDrawViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return withDrawList.size();
	}

	public WithDrawViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		// Uses item_bill, which is why WithDrawViewHolder looks up the same ids as BillViewHolder.
		View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill, parent, false);
		return new WithDrawViewHolder(rootView);
	}

	public void bindWithDrawItem(final WithDrawViewHolder holder, int position) {
		final WithDraw withDraw = withDrawList.get(position);

		// The last row hides its divider. The else branch restores it for holders recycled from a
		// last row.
		if (position == withDrawList.size() - 1) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(R.string.withdraw);
		// Type 1 is a bank card and type 2 is Alipay; other types show the record ID alone.
		if (withDraw.getWithdrawType() == 1) {
			holder.numberView.setText(withDraw.getWithdrawRecordID() + "  " + "提现至银行卡");
		} else if (withDraw.getWithdrawType() == 2) {
			holder.numberView.setText(withDraw.getWithdrawRecordID() + "  " + "提现至支付宝");
		} else {
			holder.numberView.setText(withDraw.getWithdrawRecordID());
		}
		holder.timeView.setText(withDraw.getCreateTime());

		// Only a positive amount is written, in the price colour and without a sign: "50" shows
		// "50.0". Zero, negative or unparsable amounts leave the price view's text and colour
		// unchanged.
		try {
			double coin = Double.parseDouble(withDraw.getWithdrawMoney());
			if (coin > 0) {
				holder.priceView.setTextColor(context.getResources().getColor(R.color.price));
				holder.priceView.setText("" + coin);
			}
		} catch (Exception e) { }
	}

	/**
	 * Caches the five item_bill views once per inflated row for bindWithDrawItem.
	 */
	public class WithDrawViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public TextView numberView;
		public TextView priceView;
		public TextView timeView;
		public View dividerLine;

		public WithDrawViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_bill_name);
			numberView = (TextView) itemView.findViewById(R.id.tv_bill_num);
			priceView = (TextView) itemView.findViewById(R.id.tv_bill_price);
			timeView = (TextView) itemView.findViewById(R.id.tv_bill_time);
			dividerLine = itemView.findViewById(R.id.line);
		}
	}
}
