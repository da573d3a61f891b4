/*
 * Shows the account balance and leads to the bill, recharge and withdraw screens. The balance is
 * fetched again on every onStart, so it refreshes whenever the user comes back from recharging or
 * withdrawing. Withdrawing takes two requests in order. First checkWithdrawInfo reads the
 * teacher's payout details. Only if all four are filled does goWithdraw fetch the withdrawable
 * amount and open WithDrawActivity with both. Every response handler drops empty bodies, stops
 * when CommonUtils.handleForceLogout returns true, and strips the first and last characters before
 * parsing.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity;
import com.mt.classonline.activity.user.bill.BillActivity;
import com.mt.classonline.activity.user.mode.TeacherAllInfo;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.view.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * skipText, returnLayout, titleText and rl_head_title are inherited from BaseUserActivity, which
 * calls the overridden hooks below.
 */
public class BalanceActivity extends BaseUserActivity implements View.OnClickListener {
    @BindView(R.id.tv_withdraw)
    TextView tv_withdraw;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.tv_recharge)
    TextView tv_recharge;

    /**
     * All four clickable views share this activity's onClick, which tells them apart by view id.
     */
    @Override
    protected void initEvents() {
        skipText.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadBalance();
    }

    private void loadBalance() {
        //获取账户余额
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.service.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=GetPaymentRemainBalanceForApp")
                .content("")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0)
                    return;
                //处理强制登出
                if (CommonUtils.handleForceLogout(response, BalanceActivity.this))
                    return;
                // The body is taken to be a value wrapped in one character on each side. For
                // example, the 6-character response "12.5" in quotes gives substring(1, 5) = 12.5.
                String balance = response.substring(1, response.length() - 1);
                try {
                    // The parse only checks that the text is a number; if it is not, the exception
                    // is swallowed and the label keeps its previous text.
                    Double.parseDouble(balance);
                    tv_balance.setText(balance);
                } catch (Exception e) {}

            }
        });
    }

    @Override
    protected void initListeners() {
        // Visibility is set once from the stored isTeacher flag, so only teachers see the withdraw
        // button. A later change to the flag shows up only when this method runs again.
        if (App.getPrefs().getBoolean("isTeacher", false)) {
            tv_withdraw.setVisibility(View.VISIBLE);
        } else {
            tv_withdraw.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initData() {
        // Colors the header and shows the title, the detail button that opens the bill, and the
        // back button.
        rl_head_title.setBackgroundResource(R.color.home_top);
        titleText.setText(R.string.balance);
        titleText.setTextColor(getResources().getColor(R.color.white));
        skipText.setText(R.string.detail);
        skipText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.VISIBLE);
        returnLayout.setVisibility(View.VISIBLE);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_return:
                //返回
                finish();
                break;
            case R.id.tv_skip:
                //账单
                startActivity(new Intent(BalanceActivity.this,BillActivity.class));
                break;
            case R.id.tv_recharge:
                //去充值页面
                startActivity(new Intent(BalanceActivity.this, RechargeActivity.class));
                break;
            case R.id.tv_withdraw:
                checkWithdrawInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the teacher record and decides whether the payout details are complete enough to
     * withdraw.
     */
    private void checkWithdrawInfo() {
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetTeacherInfo")
                .content("")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0)
                    return;
                //处理强制登出
                if (CommonUtils.handleForceLogout(response, BalanceActivity.this))
                    return;
                // This uses the same one-character unwrapping as loadBalance; what remains must be
                // a JSON object with a Detail array.
                String s = response.substring(1, response.length() - 1);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                    // Only the first Detail entry is used; an empty array throws JSONException,
                    // which shows the error toast.
                    String string = jsonArray.get(0).toString();
                    // teacherInfo is final so that the dialog's button listener can read its phone
                    // number later.
                    final TeacherAllInfo teacherInfo = new Gson().fromJson(string, TeacherAllInfo.class);
                    // If any of AliAccount, BankAccount, BankName or TrueName is empty, the user
                    // is asked to bind payout details first; withdrawing needs all four.
                    if (TextUtils.isEmpty(teacherInfo.getAliAccount()) || TextUtils.isEmpty(teacherInfo.getBankAccount()) || TextUtils.isEmpty(teacherInfo.getBankName()) || TextUtils.isEmpty(teacherInfo.getTrueName())) {
                        // The dialog is cancelable. Its negative button opens BindWithDrawActivity
                        // with isModify false and the teacher's phone. The positive button has an
                        // empty handler, so it does nothing further.
                        new AlertDialog(BalanceActivity.this).builder()
                                .setTitle("提示")
                                .setMsg("当前账号未绑定提现信息，是否去绑定？")
                                .setCancelable(true)
                                .setNegativeButton("立刻绑定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(BalanceActivity.this, BindWithDrawActivity.class);
                                        intent.putExtra("isModify", false);
                                        intent.putExtra("Phone", teacherInfo.getMobilePhone());
                                        startActivity(intent);
                                    }
                                })
                                .setPositiveButton("放弃提现", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                    } else {
                        // All four details are present, so the next step checks the withdrawable
                        // amount.
                        goWithdraw(teacherInfo.getAliAccount(), teacherInfo.getBankAccount(), teacherInfo.getBankName(), teacherInfo.getTrueName());
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing Detail array also ends here with the
                    // network-error toast.
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * Asks for the withdrawable amount and opens WithDrawActivity only when it is positive,
     * carrying forward the payout details from checkWithdrawInfo.
     */
    private void goWithdraw(final String alipayAccount, final String bankAccount, final String bankName, final String trueName) {
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.service.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetLastMoney")
                .content("")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0)
                    return;
                //处理强制登出
                if (CommonUtils.handleForceLogout(response, BalanceActivity.this))
                    return;
                String s = response.substring(1, response.length() - 1);
                try {
                    // For example, a body of "150.00" in quotes gives 150.0, which opens the
                    // withdraw screen with TotalAmount 150.0. A value of 0 or below shows the
                    // no-quota toast instead, and a non-number is silently ignored.
                    if (Double.parseDouble(s) > 0d) {
                        Intent intent = new Intent(BalanceActivity.this, WithDrawActivity.class);
                        intent.putExtra("AliAccount", alipayAccount);
                        intent.putExtra("BankAccount", bankAccount);
                        intent.putExtra("BankName", bankName);
                        intent.putExtra("TrueName", trueName);
                        intent.putExtra("TotalAmount", Double.parseDouble(s));
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "暂无可提现额度");
                    }
                } catch (NumberFormatException nfe) {

                }
            }
        });
    }

}
