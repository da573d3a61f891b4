/*
 * Shows BlanceListInfo records in a RecyclerView, one item_bill row each. Callers append batches
 * through addItems, which casts every BaseModeList to BlanceListInfo and refreshes the whole list.
 * RecyclerView then calls onCreateViewHolder and onBindViewHolder, which hand off to
 * inflateViewHolder and bindBillItem. Each row shows the subject, trade number and creation time,
 * plus an amount whose sign picks its colour.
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
import com.mt.classonline.activity.user.mode.BlanceListInfo;
import com.mt.classonline.list_ui.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BillListAdapter extends BaseListAdapter {
	/**
	 * Display order is the order of this list; getItemCount and bindBillItem both read it.
	 */
	private List<BlanceListInfo> billList = new ArrayList<BlanceListInfo>();
	public Context context;

	public BillListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Every element must be a BlanceListInfo, or the cast throws ClassCastException partway
	 * through and leaves the earlier elements added. An empty batch still triggers a full refresh.
	 */
	public void addItems(List<BaseModeList> infos) {
		for (BaseModeList info: infos) {
			billList.add((BlanceListInfo) info);
		}
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		// Only the data is emptied here; the view catches up at the next notifyDataSetChanged,
		// such as the one addItems makes.
		billList.clear();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindBillItem((BillViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return billList.size();
	}

	public BillViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill, parent, false);
		return new BillViewHolder(rootView);
	}

	public void bindBillItem(final BillViewHolder holder, int position) {
		final BlanceListInfo blanceListInfo = billList.get(position);

		// Only the last row hides its divider. The else branch has to restore it, because a
		// recycled holder may have been the last row before.
		if (position == billList.size() - 1) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(blanceListInfo.getSubject());
		holder.numberView.setText(blanceListInfo.getOut_trade_no());
		holder.timeView.setText(blanceListInfo.getCreatetime());

		// A positive amount gets the price colour and a plus sign: "12.5" parses to 12.5 and shows
		// "+12.5". Zero or a negative amount uses price_out with the plain double text, so "-3"
		// shows "-3.0". If the text cannot be parsed, the price view is left unchanged.
		try {
			double coin = Double.parseDouble(blanceListInfo.getTotal_Amount());
			if (coin > 0) {
				holder.priceView.setTextColor(context.getResources().getColor(R.color.price));
				holder.priceView.setText("+" + coin);
			} else {
				holder.priceView.setTextColor(context.getResources().getColor(R.color.price_out));
				holder.priceView.setText("" + coin);
			}
		} catch (Exception e) { }
	}

	/**
	 * Looks up the five item_bill views once per inflated row, so binding does no lookups.
	 */
	public class BillViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public TextView numberView;
		public TextView priceView;
		public TextView timeView;
		public View dividerLine;

		public BillViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_bill_name);
			numberView = (TextView) itemView.findViewById(R.id.tv_bill_num);
			priceView = (TextView) itemView.findViewById(R.id.tv_bill_price);
			timeView = (TextView) itemView.findViewById(R.id.tv_bill_time);
			dividerLine = itemView.findViewById(R.id.line);
		}
	}
}
