/*
 * Shows the chat messages for one id taken from the fragment arguments and polls the server for
 * new talks every 4 seconds, appending each batch and scrolling to the end. Views are bound in
 * onCreateView; onActivityCreated then runs initData, which builds the chat adapter, sets up the
 * RecyclerView and starts the poll. minId carries state from one poll to the next. Sending posts
 * the trimmed input text. Both the poll and the send treat a Success of 0 as a forced logout: they
 * clear cookies, the session and the preferences, open ThirdLoginActivity and finish the host
 * activity.
 */
package com.mt.classonline.list_ui;

import okhttp3.Call;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.ThirdLoginActivity;
import com.mt.classonline.activity.user.mode.BaseModeList;
import com.mt.classonline.activity.user.mode.ChatMesageList;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.list_ui.base.BaseListAdapter;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.WeakHandlerPoster;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.widget.fragment.BaseFragment;
import com.mt.classonline.widget.view.CountSendTimerUtils;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.rc_view)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    @BindView(R.id.tv_send)
    TextView tv_send;

    @BindView(R.id.et_message)
    EditText et_message;


    /**
     * The activity the fragment is attached to, taken in initData; it is used for adapters, intents
     * and finish().
     */
    private Context context;

    private BaseListAdapter adapter;

    private LinearLayoutManager layoutManager;

    private View rootView;

    /**
     * Replaced by a new list on every parsed poll response, so it holds only the batch parsed
     * last; the adapter keeps the accumulated rows.
     */
    private ArrayList<BaseModeList> messages;

    /**
     * Sent as "currid" with both the poll and the send request.
     */
    private String currentId;

    /**
     * Sent as "minid" with each poll; "0" is used until the first non-empty batch, after which it
     * holds the ID of the last message added.
     */
    private String minId = "0";

    private UserInfoDao userInfoDao;

    /**
     * Schedules the next poll 4000 ms after each response or network error.
     */
    private WeakHandlerPoster delayedTaskHandler;

    /**
     * The id is stored in the arguments under the key that initData reads back, so the fragment
     * must be created here for initData to find it.
     */
    public static ChatFragment newInstance(String currentId, Context mContext) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("VideoManage/?AllMessage", currentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs both getActivity() and the bound views, so it runs only once the activity
        // exists and onCreateView has bound the views.
        initData();
    }

    private void initData() {
        delayedTaskHandler = new WeakHandlerPoster();

        currentId = getArguments().getString("VideoManage/?AllMessage");
        context = getActivity();

        // The chat title yields a ChatListAdapter, which the poll callback casts to when adding
        // messages.
        adapter = AdapterFactory.getInstance().createAdapter(R.string.chat, context);
        userInfoDao = new UserInfoDao(context);

        // Sets the recyclerView field and attaches the adapter before the first poll, whose
        // callback adds rows to that adapter and scrolls that view.
        initRecyclerView();

        loadTopTalks();

    }

    /**
     * Fetches talks newer than minId and reschedules itself 4000 ms later after each parsed
     * response or network error. An empty body, a JSON error, a forced logout or the fragment
     * leaving its activity ends the chain.
     */
    private void loadTopTalks() {
        // The poll ends once the fragment has left its activity.
        if (!isAdded()) {
            return;
        }
        LinkedHashMap<String, Object> list = new LinkedHashMap<>();
        list.put("currid", currentId);
        list.put("minid", minId);

        String param = DeviceInfo.toQueryString(list);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=GetTopTalksList")
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body or a detached fragment ends the poll chain here, because
                        // nothing is rescheduled.
                        if (response.length() == 0 || !isAdded()) {
                            return;
                        }
                        // Drops the first and last character of the body so the rest parses as one
                        // JSON object.
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Detail");

                            // Any exception while reading Success from the first entry, such as an
                            // empty array or a missing field, is swallowed, and parsing goes on as
                            // a normal batch.
                            try {
                                if (jsonArray.getJSONObject(0).getInt("Success") == 0) {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":您的账号已在其他设备上登录，被迫下线");
                                    // Clears cookies, the stored session and the preferences
                                    // before opening the login screen, so the next start holds no
                                    // old login.
                                    CookieStore.cookies.clear();
                                    new SessionCleaner(App.getAppContext()).clear();
                                    App.getPrefs().clear();
                                    Intent intent = new Intent(context, ThirdLoginActivity.class);
                                    ChatFragment.this.startActivity(intent);
                                    ((Activity) context).finish();
                                    // Returns without rescheduling, so a forced logout stops the
                                    // poll.
                                    return;
                                }
                            } catch (Exception ex) {

                            }
                            messages = new ArrayList<>();
                            Gson gson = new Gson();
                            if (jsonArray.length() > 0) {
                                // Walks the array from last to first so messages are added
                                // oldest-last. It stops at the first entry with an "Error"
                                // field, dropping that entry and all earlier ones.
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    String object = jsonArray.get(i).toString();
                                    if (jsonArray.getJSONObject(i).has("Error")) {
                                        break;
                                    }
                                    ChatMesageList message = gson.fromJson(object, ChatMesageList.class);
                                    messages.add(message);
                                }
                            }
                            // Example: entries [a, b, c] with no "Error" give messages c, b, a and
                            // minId = a's ID; if b has "Error", only c is added and minId = c's
                            // ID.
                            if (messages.size() > 0) {
                                minId = ((ChatMesageList) messages.get(messages.size() - 1)).getID();
                                ((ChatListAdapter) adapter).addItems(messages);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                // Scrolls to the last adapter row so the newest batch is visible.
                                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            }

                            // Rescheduled even when the batch was empty, so polling goes on while
                            // the fragment stays attached.
                            delayedTaskHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadTopTalks();
                                }
                            }, 4000);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception exception) {
                        // A detached fragment stops polling here with no toast.
                        if (!isAdded()) {
                            return;
                        }
                        // A network error shows a toast and retries after the same 4000 ms delay.
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                        delayedTaskHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadTopTalks();
                            }
                        }, 4000);
                    }

                });

    }


    private RecyclerView recyclerView;

    /**
     * Pull-to-refresh and load-more are both turned off, because new rows arrive only through the
     * poll.
     */
    private void initRecyclerView() {
        recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        //refresh
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        //push load more
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        mPullLoadMoreRecyclerView.setRefreshing(false);
        //set layout manager
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPullLoadMoreRecyclerView.setLinearLayout(layoutManager);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        // The send button is wired here, after the views are bound.
        tv_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                String content = et_message.getText().toString().trim();
                // Text that is empty after trimming shows a toast and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.empty_message));
                    break;
                }
                CountSendTimerUtils countSendTimerUtils = new CountSendTimerUtils(tv_send, 10000, 1000);
                countSendTimerUtils.start();

                //隐藏键盘
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                // The text is sent after the countdown has started and the keyboard has been
                // hidden.
                sendMessage(content);
                break;
        }
    }

    /**
     * Posts the text with currid and handles the reply: Success above 0 clears the input, 0 forces
     * a logout, and a negative value or a JSON error shows a send failure. A network error shows
     * nothing.
     */
    private void sendMessage(String content) {

        LinkedHashMap<String, Object> list = new LinkedHashMap<>();
        list.put("currid", currentId);
        list.put("remark", content);

        String param = DeviceInfo.toQueryString(list);

        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=AddTalks")
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0 || !isAdded()) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject object = new JSONObject(response);
                            // A reply with an "Error" field shows its "Msg" only when Error is -1;
                            // other error values pass silently.
                            if (object.has("Error")) {
                                int error = object.getInt("Error");
                                String message = object.getString("Msg");
                                if (error == -1) {
                                    ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + message);
                                }
                            } else {
                                JSONArray array = object.getJSONArray("Detail");
                                JSONObject detail = array.getJSONObject(0);
                                int success = detail.getInt("Success");
                                // Only on success is the input cleared, so a failed send leaves
                                // the text in place for a retry.
                                if (success > 0) {
                                    et_message.setText("");
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + ChatFragment.this.getString(R.string.send_success));
                                } else if (success == 0) {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":您的账号已在其他设备上登录，被迫下线");
                                    CookieStore.cookies.clear();
                                    new SessionCleaner(App.getAppContext()).clear();
                                    App.getPrefs().clear();
                                    Intent intent = new Intent(context, ThirdLoginActivity.class);
                                    ChatFragment.this.startActivity(intent);
                                    ((Activity) context).finish();
                                } else {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + ChatFragment.this.getString(R.string.send_fail));
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + ChatFragment.this.getString(R.string.send_fail));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }
                });
    }
}
