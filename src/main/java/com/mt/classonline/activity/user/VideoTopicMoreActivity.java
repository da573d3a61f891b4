/*
 * Fetches the server's topic list once on creation and shows each topic's title in a list. Tapping
 * a row finishes the screen with that topic wrapped in # marks as its result. The topics and the
 * adapter's titles are filled in the same loop, so a row's position indexes the matching
 * SubjectToPic.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.SubjectToPic;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多话题: lists the topics the server offers. A tap returns the topic, as "#title#", in the
 * "title" extra to VideoUploadThActivity, which appends it to the video description.
 */
public class VideoTopicMoreActivity extends AppCompatActivity {
    private ListView topicList;
    private TextView noDataText;
    /**
     * Kept alongside the adapter's titles so a tapped position maps back to its topic; refilled on
     * each successful load.
     */
    private List<SubjectToPic> topics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_topic_more);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.topic_more);
        titleView.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.ll_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topicList = findViewById(R.id.lv_topic);
        noDataText = findViewById(R.id.tv_no_data);
        topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // For example, a topic titled Travel comes back as #Travel#.
                data.putExtra("title", "#" + topics.get(position).getTitle() + "#");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The request is asynchronous; the list stays empty until the reply arrives.
        loadTopics();
    }

    private void loadTopics() {
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://video.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=ReTopicList")
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply leaves the list as it was with no message.
                        if (response.length() == 0) {
                            return;
                        }
                        // When handleForceLogout returns true, this screen does nothing further.
                        if (CommonUtils.handleForceLogout(response, VideoTopicMoreActivity.this)) {
                            return;
                        }
                        try {
                            // The reply is wrapped in one character at each end, like the other
                            // VideoManage calls; Detail holds one row per topic.
                            JSONObject json = new JSONObject(response.substring(1, response.length() - 1));
                            JSONArray array = json.getJSONArray("Detail");
                            Gson gson = new Gson();
                            List<String> titles = new ArrayList<>();
                            // Cleared just before filling, so rows are not duplicated.
                            topics.clear();
                            for (int i = 0; i < array.length(); i++) {
                                SubjectToPic topic = gson.fromJson(array.get(i).toString(), SubjectToPic.class);
                                topics.add(topic);
                                titles.add(topic.getTitle());
                            }
                            // The adapter shows only the titles; the tap handler reads the full
                            // topic from topics.
                            topicList.setAdapter(new ArrayAdapter<>(VideoTopicMoreActivity.this,
                                    android.R.layout.simple_list_item_1, titles));
                            // The empty-state text shows when Detail has no rows.
                            noDataText.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            // Malformed JSON or a missing Detail array lands here, and only a
                            // toast is shown.
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.topic_load_fail));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure shows a toast and leaves the list empty.
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }
                });
    }
}
