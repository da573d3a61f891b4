/*
 * Lets a user rate a course and write a review, or append text to an earlier review, and posts it
 * to the server. onStart reads the course ID and the appendDetail flag from the launching intent,
 * and that flag picks both the server method and the keys sent. Submitting requires non-empty
 * text; submitEvaluation then posts the form as a query string. handleEvaluationResult turns the
 * reply code into a success or failure toast and closes the screen on success.
 */
package com.mt.classonline.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;

import java.util.LinkedHashMap;

public class EvaluationClassActivity extends BaseUserActivity implements View.OnClickListener {
    @BindView(R.id.rb_start)
    RatingBar rb_start;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.et_detail)
    EditText et_detail;


    // 课程id
    private String curriculumId;
    /**
     * Read from the extra of the same name; it is false when absent, which means a new review.
     */
    private boolean appendDetail;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_class;
    }

    /**
     * Both the back row and the submit button are handled by this activity's onClick.
     */
    @Override
    protected void initEvents() {
        returnLayout.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Extras are read in onStart, so they are read again each time the screen comes back to the
     * foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // 获取课程id
        curriculumId = getIntent().getStringExtra("curriculumID");
        appendDetail = getIntent().getBooleanExtra("appendDetail", false);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Styles the header inherited from BaseUserActivity: white bar, visible title, grey back arrow
     * and text, and skip hidden.
     */
    @Override
    protected void initData() {
        rl_head_title.setBackgroundResource(R.color.white);
        titleText.setText(R.string.evaluation_class);
        skipText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        returnIcon.setTextColor(getResources().getColor(R.color.tv_grav));
        returnText.setTextColor(getResources().getColor(R.color.tv_grav));
        returnLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_submit:
                // 评价得分部分可以为空，文本部分不可以为空
                String detail = et_detail.getText().toString().trim();
                if (TextUtils.isEmpty(detail)) {
                    ToastUtil.showToast(CommonUtils.getAppTitle()+":"+getString(R.string.refuse_empty));
                    return;
                }

                // The rating can be 0 when no star is picked, and it is sent as is.
                float score = rb_start.getRating();
                submitEvaluation(detail, score);

                break;
        }
    }

    // 提交评价
    private void submitEvaluation(String detail, float score) {

        if (appendDetail) {
            //追加评论接口
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("id", curriculumId);
            params.put("appendDetail", detail);
            params.put("rating", score);

            String content = DeviceInfo.toQueryString(params);
            String url  = "https://app.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=AppendEvaluateCourse";
            HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(url).content(content).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // A network error only shows a toast; the screen stays open so the user can
                    // submit again.
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                }

                @Override
                public void onResponse(String response) {
                    // An empty reply is ignored with no toast, and the screen stays open.
                    if (response.length()==0){
                        return;
                    }
                    //异地登录判断
                    if (CommonUtils.handleForceLogout(response,EvaluationClassActivity.this)) return;

                    handleEvaluationResult(response);
                }
            });
        }else{
            //评论接口
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("id", curriculumId);
            params.put("rating", score);
            params.put("Detail", detail);

            String content = DeviceInfo.toQueryString(params);
            String url  = "https://app.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=EvaluateCourse";
            HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(url).content(content).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                }

                @Override
                public void onResponse(String response) {
                    if (response.length()==0){
                        return;
                    }
                    //异地登录判断
                    if (CommonUtils.handleForceLogout(response,EvaluationClassActivity.this)) return;

                    handleEvaluationResult(response);
                }
            });
        }

    }
    // 处理评论结果
    private void handleEvaluationResult(String response) {
        // Drops the first and last characters before comparing, so a reply of "0" with its quotes
        // becomes 0. A 0 shows success and closes; a 1 shows failure and stays. Any other value
        // shows nothing.
        String str = response.substring(1, response.length() - 1);
        if (str.equals("0")) {
            //请求成功
            if (appendDetail) {
                ToastUtil.showToast(CommonUtils.getAppTitle()+":"+getString(R.string.append_evaluation_success));
            } else {
                ToastUtil.showToast(CommonUtils.getAppTitle()+":"+getString(R.string.evaluation_success));
            }
            finish();
        } else if (str.equals("1")) {
            //请求失败
            if (appendDetail) {
                ToastUtil.showToast(CommonUtils.getAppTitle()+":"+getString(R.string.append_evaluation_fail));
            } else {
                ToastUtil.showToast(CommonUtils.getAppTitle()+":"+getString(R.string.evaluation_fail));
            }
        }
    }
}
