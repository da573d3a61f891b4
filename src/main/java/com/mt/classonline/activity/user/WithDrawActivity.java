/*
 * Shows a withdrawal form for the balance and payout accounts passed in the starting Intent, and
 * posts a withdrawal request to the server. initListeners first calls readIntentExtras to fill the
 * account fields and cap the amount input, then shows those values and loads a bank logo keyed by
 * a code derived from the bank name. initData styles the title bar fields held by the base class.
 * onClick keeps the two payout rows mutually exclusive, opens the withdrawal record list, or calls
 * submitWithdraw, which sends the amount and payout type and reacts to the Success code in the
 * reply.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.bumptech.glide.Glide;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserCourseActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DecimalInputFilter;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.FontUtils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawActivity extends BaseUserCourseActivity implements View.OnClickListener{

    @BindView(R.id.tv_alipay)
    TextView tv_alipay;
    @BindView(R.id.tv_bank)
    TextView tv_bank;
    @BindView(R.id.rl_alipay)
    RelativeLayout rl_alipay;
    @BindView(R.id.rl_bank)
    RelativeLayout rl_bank;
    @BindView(R.id.cb_alipay)
    CheckBox cb_alipay;
    @BindView(R.id.cb_bank)
    CheckBox cb_bank;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.et_withdraw)
    EditText et_withdraw;
    @BindView(R.id.tv_apply_withdraw)
    TextView tv_apply_withdraw;
    @BindView(R.id.iv_bank)
    ImageView iv_bank;
    @BindView(R.id.tv_icon_alipay)
    TextView tv_icon_alipay;


    /**
     * The account strings and holder name are set only by readIntentExtras; each is null when the
     * Intent lacks that extra.
     */
    private String aliAccount;
    private String bankAccount;
    private String bankName;
    private String trueName;
    /**
     * Built from the double TotalAmount extra, so a missing extra gives zero.
     */
    private BigDecimal totalAmount;

    private boolean enabled = true;
    @Override
    protected void initEvents() {
        // The rows, not their checkboxes, take the clicks, and onClick switches the checked state
        // itself.
        rl_alipay.setOnClickListener(this);
        rl_bank.setOnClickListener(this);
        tv_apply_withdraw.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Must run before the setText calls below, since it fills the fields they display.
        readIntentExtras();

        tv_alipay.setText(aliAccount);
        tv_bank.setText(bankAccount);
        // BigDecimal.valueOf(double) formats through Double.toString, so 100.5 shows as "100.5"
        // and a missing balance shows as "0.0".
        tv_balance.setText(""+totalAmount);

        FontUtils.applyTypeface(tv_icon_alipay);

        // The code returned for the bank name goes into the query of the logo image request, so
        // the logo follows the bank passed in the Intent.
        String bankCode = CommonUtils.getBankCode(bankName);
        Glide.with(this)
                .load("http://apimg.alipay.com/combo.png?d=cashier&t="+bankCode)
                .into(iv_bank);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        aliAccount = intent.getStringExtra("AliAccount");
        bankAccount = intent.getStringExtra("BankAccount");
        bankName = intent.getStringExtra("BankName");
        trueName = intent.getStringExtra("TrueName");

        // Falls back to 0 when the extra is absent, which also makes 0 the input cap below.
        double total = intent.getDoubleExtra("TotalAmount",0);
        totalAmount = BigDecimal.valueOf(total);

        DecimalInputFilter filter = new DecimalInputFilter();
        // setMaxAmount is called on the class, not on this filter, so the cap is set at class
        // level before the filter is installed.
        DecimalInputFilter.setMaxAmount(total);
        InputFilter[] filters = {filter};
        // setFilters replaces any filters the field already has, and et_withdraw must already be
        // bound when this runs.
        et_withdraw.setFilters(filters);
    }

    @Override
    protected void initData() {
        // rl_head_title, skipText, titleText and returnLayout come from the base class.
        rl_head_title.setBackgroundResource(R.color.home_top);
        skipText.setTextColor(getResources().getColor(R.color.white));
        skipText.setText(R.string.withdraw_recod);
        titleText.setText(R.string.withdraw);
        titleText.setTextColor(getResources().getColor(R.color.white));

        skipText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        returnLayout.setVisibility(View.VISIBLE);
        // Clicks on the back area and on skipText both go to onClick, where they are told apart by
        // view id.
        returnLayout.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.rl_alipay:
                // Tapping a row that is already checked changes nothing; otherwise the other box
                // is cleared first, so at most one ends up checked.
                if(!cb_alipay.isChecked()){
                    cb_bank.setChecked(false);
                    cb_alipay.setChecked(true);
                }
                break;
            case R.id.rl_bank:
                if(!cb_bank.isChecked()) {
                    cb_alipay.setChecked(false);
                    cb_bank.setChecked(true);
                }
                break;
            case R.id.tv_apply_withdraw:
                submitWithdraw();
                break;
            case R.id.tv_skip:
                startActivity(new Intent(WithDrawActivity.this, WithDrawRecordActivity.class));
                break;
        }
    }

    private void submitWithdraw(){
        // Only emptiness is checked here; the amount's format and upper bound rely on the input
        // filter set in readIntentExtras.
        String withdraw = et_withdraw.getText().toString().trim();
        if(TextUtils.isEmpty(withdraw)){
            ToastUtil.showLongToast(CommonUtils.getAppTitle()+":"+getString(R.string.no_withdraw));
            return;
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("withdrawmoney",withdraw);
        params.put("note","");
        // Type 2 when the Alipay box is checked and 1 otherwise, which includes the case where
        // neither box is checked.
        params.put("withdrawtype",cb_alipay.isChecked()?2:1);
        // LinkedHashMap keeps insertion order, so the query string lists the fields in the order
        // they were put.
        String content = DeviceInfo.toQueryString(params);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=AddWithdrawRecord")
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ex) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(final String res) {
                        // An empty body ends here with no message to the user.
                        if(res.length()==0) return;
                        // When the reply is a forced logout, the helper takes over and nothing
                        // more is done here.
                        if(CommonUtils.handleForceLogout(res, WithDrawActivity.this)) return;

                        // drop the first and last character wrapping the JSON object
                        String jsonStr = res.substring(1,res.length()-1);
                        try {
                            JSONObject object = new JSONObject(jsonStr);
                            JSONArray jsonArray = object.getJSONArray("Detail");
                            // Only the first element of Detail is read; 1 closes the screen, -1
                            // shows the server's errmsg, and any other code shows nothing.
                            int code = jsonArray.getJSONObject(0).getInt("Success");
                            if(code==1) {
                                //提现申请成功，请等待审核
                                ToastUtil.showToast(CommonUtils.getAppTitle() + ":提现申请成功，请等待审核");
                                finish();
                            }else if(code==-1){
                                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + jsonArray.getJSONObject(0).getString("errmsg"));
                            }
                        } catch (JSONException e) {
                        }
                    }


                });
    }

    @Override
    protected int getLayoutId() {
        // The base class inflates this layout, so every id bound above must exist in it.
        return R.layout.activity_withdraw;
    }

}
