/*
 * Lists the user's purchased courses as item_order_list rows. bindOrderItem fills each row from an
 * OrderListInfo: a trade-status label, a notice about live timing or remaining days, a cancel or
 * refund button driven by getEnrollIsshow, the title, price and picture, and a delisted tag. The
 * cancel button opens a confirmation dialog whose positive button posts a cancel request through
 * HttpClient; a success reply updates the button in place. Tapping the info area opens the course
 * detail in WebShowActivity unless the course is delisted.
 */
package com.mt.classonline.list_ui;

import okhttp3.Call;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;

import com.bumptech.glide.Glide;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.BaseModeList;
import com.mt.classonline.activity.user.mode.OrderListInfo;
import com.mt.classonline.activity.web.WebShowActivity;
import com.mt.classonline.list_ui.base.BaseListAdapter;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.view.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseListAdapter {
	/**
	 * Backing list in display order; each element must be an OrderListInfo.
	 */
	private List<OrderListInfo> orderList = new ArrayList<OrderListInfo>();

	public Context context;

	public OrderListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The cast throws ClassCastException on any non-OrderListInfo element, leaving earlier
	 * elements added. An empty batch still refreshes the list.
	 */
	public void addItems(List<BaseModeList> lists) {
		for (BaseModeList info : lists) {
			orderList.add((OrderListInfo) info);
		}
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		// Only the data is cleared; the view follows at the next notifyDataSetChanged.
		orderList.clear();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindOrderItem((OrderViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return orderList.size();
	}

	public OrderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
		return new OrderViewHolder(rootView);
	}

	public void bindOrderItem(final OrderViewHolder holder, final int position) {
		// info and holder are final because the click listeners and the HTTP callback created
		// below capture them.
		final OrderListInfo info = orderList.get(position);

		// Only codes 10, 7, 8 and 20 are handled. Code 10 hides the label; 7, 8 and 20 show
		// back_during, back_refuse and unpay. Any other code changes nothing on the label.
		int trade_Status = info.getTrade_Status();
		if (trade_Status == 10) {
			holder.tradeStatusView.setVisibility(View.GONE);
		} else if (trade_Status == 7) {
			holder.tradeStatusView.setVisibility(View.VISIBLE);
			holder.tradeStatusView.setText(R.string.back_during);
		} else if (trade_Status == 8) {
			holder.tradeStatusView.setVisibility(View.VISIBLE);
			holder.tradeStatusView.setText(R.string.back_refuse);
		} else if (trade_Status == 20) {
			holder.tradeStatusView.setVisibility(View.VISIBLE);
			holder.tradeStatusView.setText(R.string.unpay);
		}

		// One formatter serves both time blocks below, so start and end times must match this
		// exact pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Live courses compare the current time with the start and end times and show one of three
		// messages: not started, live now, or ended. A parse failure is swallowed and leaves the
		// notice unchanged.
		if (info.getCurriculumType() == 2) {// 直播课程
			try {
				Date startTime = sdf.parse(info.getStartTime());
				Date endTime = sdf.parse(info.getEndTime());
				long nowTime = System.currentTimeMillis();
				if (startTime.getTime() > nowTime) {
					holder.noticeView.setText("直播未开始");
				} else if (endTime.getTime() > nowTime) {
					holder.noticeView.setText("直播中");
				} else {
					holder.noticeView.setText("直播结束");
				}
			} catch (Exception ex) {

			}
		} else {
			// Other course types show getLastDate as remaining days when it is zero or more, so 0
			// still shows as "0天". A negative value shows the expired message.
			if (info.getLastDate() >= 0) {
				holder.noticeView.setText("有效使用时间：" + info.getLastDate() + "天");
			} else {
				holder.noticeView.setText("观看时效已过期");
			}
		}

		String enrollIsshow = info.getEnrollIsshow();
		// The button is made visible first and each branch then sets its text and listener. Only
		// "1", "0", "-1" and empty are handled; any other value leaves the button's text and
		// listener as they were.
		holder.cancelEnrollView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(enrollIsshow)) {
			if (enrollIsshow.equals("1")) {
				try {
					Date startTime = sdf.parse(info.getStartTime());
					Date endTime = sdf.parse(info.getEndTime());
					long nowTime = System.currentTimeMillis();
					// Cancelling is offered only while both start and end lie in the future.
					// Otherwise, or if either time fails to parse (the catch below), the button is
					// hidden, its text is reset and its listener is removed.
					if (startTime.getTime() > nowTime && endTime.getTime() > nowTime) {
						holder.cancelEnrollView.setVisibility(View.VISIBLE);

						// 区分报名课程
						if (info.getIsToll() == 1) {// 免费
							holder.cancelEnrollView.setText("取消报名");
						} else {// 收费
							holder.cancelEnrollView.setText(R.string.cancle_registration);
						}

						holder.cancelEnrollView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog asks about cancelling the enrolment when getIsToll is
								// 1 and about a coin refund otherwise. Only the positive button
								// sends a request.
								new AlertDialog(context).builder().setTitle("提示")
									.setMsg(info.getIsToll() == 1 ? "是否取消报名？" : "是否申请退币？").setCancelable(true)
									.setPositiveButton("是", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// LinkedHashMap iterates in insertion order: enrollid,
											// cid, applyprice, applydesc. Note that enrollid is
											// filled from getCourseID and cid from
											// getCurriculumID.
											LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
											paramsMap.put("enrollid", info.getCourseID());
											paramsMap.put("cid", info.getCurriculumID());
											paramsMap.put("applyprice", info.getPrice());
											paramsMap.put("applydesc", "app端取消报名");

											String str = DeviceInfo.toQueryString(paramsMap);
											// The body goes out as plain UTF-8 text. onError only
											// shows a network-error toast and leaves the button as
											// it was.
											HttpClient.postString()
												.mediaType(MediaType.parse("text/plain;charset=UTF-8"))
												.url("https://course.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=CourseCancel")
												.content(str).build().execute(new StringCallback() {
												@Override
												public void onError(Call call, Exception e) {
													ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + context.getString(R.string.net_error));
												}

												@Override
												public void onResponse(String response) {
													// An empty reply is ignored. handleForceLogout
													// receives the context cast to Activity, so this
													// adapter must be built with an Activity context or
													// the cast throws ClassCastException.
													if (response.length() == 0) return;
													String trimmed = null;
													if (CommonUtils.handleForceLogout(response, (Activity) context)) return;
													// 去掉响应首尾的包裹字符
													trimmed = response.substring(1, response.length() - 1);

													// After the first and last characters are stripped,
													// the first element of Detail decides the result.
													// For example, [{"Detail":[{"Success":1}]}] becomes
													// {"Detail":[{"Success":1}]}, which counts as
													// success. Any other Success value shows that
													// element's Msg as a toast.
													try {
														JSONObject jsonObj = new JSONObject(trimmed);
														JSONArray jsonArray = jsonObj
															.getJSONArray("Detail");
														JSONObject jsonObject = jsonArray
															.getJSONObject(0);
														int isSuccess = jsonObject.getInt("Success");

														// On success the button text changes in place and
														// its listener is removed, so this row cannot send
														// the request again. orderList is not updated, so a
														// later rebind recomputes the button from the
														// unchanged info.
														if (isSuccess == 1) {
															if (info.getIsToll() == 1) {// 免费
																ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "取消报名成功");
																holder.cancelEnrollView.setText("已取消");
																holder.cancelEnrollView.setOnClickListener(null);
															} else {// 收费
																ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "申请退币成功，请等待客服处理");
																holder.cancelEnrollView.setText(R.string.back_during);
																holder.cancelEnrollView.setOnClickListener(null);
															}
														} else {
															String msg = jsonArray.getJSONObject(0).getString("Msg");
															ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + msg);
														}
													} catch (JSONException e) {
													}
												}
											});
										}
									}).setNegativeButton("否", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
							}
						});
					} else {
						// Hiding also resets the text and clears the listener, so a recycled row
						// starts from the same state.
						holder.cancelEnrollView.setVisibility(View.GONE);
						holder.cancelEnrollView.setText(R.string.cancle_registration);
						holder.cancelEnrollView.setOnClickListener(null);
					}
				} catch (Exception ex) {
					holder.cancelEnrollView.setVisibility(View.GONE);
					holder.cancelEnrollView.setText(R.string.cancle_registration);
					holder.cancelEnrollView.setOnClickListener(null);
				}
			} else if (enrollIsshow.equals("0")) {
				// For "0", "-1" and an empty value, the button stays visible as a status text with
				// no click action.
				holder.cancelEnrollView.setText(R.string.back_during);
				holder.cancelEnrollView.setOnClickListener(null);
			} else if (enrollIsshow.equals("-1")) {
				holder.cancelEnrollView.setText("已取消");
				holder.cancelEnrollView.setOnClickListener(null);
			}
		} else {
			holder.cancelEnrollView.setText("已取消");
			holder.cancelEnrollView.setOnClickListener(null);
		}

		holder.titleView.setText(info.getTitle());
		// Free courses show the free string. Paid courses show getCurrPrice only when it is
		// non-empty; otherwise the price view keeps its earlier text.
		if (info.getIsToll() == 1) {
			holder.priceView.setText(R.string.free);
		} else {
			if (!TextUtils.isEmpty(info.getCurrPrice())) {
				holder.priceView.setText("" + info.getCurrPrice());
			}
		}
		// The picture URL is built like the avatar URLs: the picture subdomain,
		// AppConfig.imageDomain, then the picture path. no_img covers loading and failure.
		String url = "http://" + info.getPictureDomain() + "." + AppConfig.imageDomain + "/" + info.getPicture();
		Glide.with(context)
			.load(url)
			.placeholder(R.drawable.no_img)
			.error(R.drawable.no_img).into(holder.pictureView);

		// -1 表示课程已下架
		if (info.getCurriculumIsshow() == -1) {
			holder.statusView.setText("已下架");
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			holder.statusView.setVisibility(View.GONE);
		}

		// The delisted flag is read again on each tap. A delisted course only shows a toast; any
		// other course opens WebShowActivity with courseDetailUrl plus the curriculum ID.
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
		holder.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.getCurriculumIsshow() == -1) {
					ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "课程已下架");
				} else {
					Intent classInfoIntent = new Intent(context, WebShowActivity.class);
					classInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					classInfoIntent.putExtra("url", AppConfig.ServerConfig.courseDetailUrl + info.getCurriculumID());

					context.startActivity(classInfoIntent);
				}
			}
		});
	}

	/**
	 * Caches the eight item_order_list views once per inflated row. tradeStatusView comes from
	 * R.id.delete and pictureView from R.id.iv_avatar.
	 */
	public class OrderViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView priceView;
		public TextView noticeView;
		public TextView statusView;
		public TextView tradeStatusView;
		public TextView cancelEnrollView;
		public ImageView pictureView;
		public LinearLayout infoLayout;

		public OrderViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			priceView = (TextView) itemView.findViewById(R.id.tv_price);
			noticeView = (TextView) itemView.findViewById(R.id.tv_notice);
			statusView = (TextView) itemView.findViewById(R.id.tv_stuta);
			tradeStatusView = (TextView) itemView.findViewById(R.id.delete);
			cancelEnrollView = (TextView) itemView.findViewById(R.id.cancel_enroll);
			pictureView = (ImageView) itemView.findViewById(R.id.iv_avatar);
			infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_info);
		}
	}
}
