/*
 * Shows a privacy notice before the splash screen and stores the user's choice under the privacy
 * key in the Privacy preferences. The notice body is HTML with the app name inserted, rendered
 * into a TextView. Each onStart schedules a one-shot check one second later. If the stored flag is
 * already true, it opens SplashActivity and finishes. If not, it hides the splash image on the UI
 * thread to reveal the notice. Accepting stores true and opens SplashActivity, declining stores
 * false and closes, and a link opens the privacy policy page.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mt.classonline.R;
import com.mt.classonline.SplashActivity;
import com.mt.classonline.activity.web.WebNoticeActivity;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.widget.activity.BaseMainNoStatuActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PrivacyNoticeActivity extends BaseMainNoStatuActivity implements View.OnClickListener {

    /**
     * Set in onCreate; read by the timer task and written by the accept and decline clicks.
     */
    private SharedPreferences prefs = null;
    private ImageView splashImage;
    /**
     * Replaced on every onStart; onStop and the accept click cancel the current instance.
     */
    private Timer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_notice);
        TextView textContent = (TextView) findViewById(R.id.tv_detail);
        TextView canle = (TextView) findViewById(R.id.canle);
        TextView submit = (TextView) findViewById(R.id.submit);
        // Opened through the application context in private mode under the name Privacy, the store
        // that holds the accepted flag.
        prefs = this.getApplication().getSharedPreferences(
                "Privacy", MODE_PRIVATE);

        // The notice body is built inline, with R.string.app_name inserted at each place the app
        // is named.
        String content= "<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">欢迎来到</span></span><strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">" +getString(R.string.app_name)+"！</span></span></strong></p>\n" +
                "\n" +
                "<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">我们非常重视您的个人信息和隐私保护，在您使用</span></span><strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">"+getString(R.string.app_name)+"</span></span></strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">前，请务必审慎阅读</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">《服务协议》和</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">《隐私政策》内的所有条款。尤其是：</span></span></p>\n" +
                "\n" +
                "<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">1、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">为更好地提供发布信息、产品购买、交流沟通、浏览推荐、注册认证等相关服务，在您使用<strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">"+getString(R.string.app_name)+"</span></span></strong>APP期间，我们会根据您使用服务的具体功能需要，收集必要的用户信息（可能涉及账户、交易、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">电话、位置、存储空间、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">设备等相关信息）；</span></span></p>\n" +
                "\n" +
                "<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">2、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">我们可能从第三方获取您个人信息情形：我们可能从第三方获取您授权绑定的账户信息（图像、昵称），如微信、QQ等，并在您同意本隐私协议后将您的第三方账户与您的<strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">"+getString(R.string.app_name)+"</span></span></strong>app绑定，使您可以通过第三方账户直接登录并使用我们的服务。</span></span></p>\n" +
                "\n" +
                "<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">3、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">未经您同意，我们不会共享或对外提供您的信息；</span></span></p>\n" +
                "\n" +
                "<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">4、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">您可以访问、更正、删除您的个人注册账号信息，我们也将提供注销、投诉方式。</span></span></p>\n" +
                "\n" +
                "<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">将取用以下必要的用户信息：</span></span></p>\n" +
                "\n" +
                "<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">&nbsp;&nbsp;*位置&nbsp;</span></span><span style=\"font-family:微软雅黑\"><span style=\"font-size:7.5000pt\">根据您的地理位置信息，为您匹配周边的产品与企业信息</span></span></p>\n" +
                "\n" +
                "<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">&nbsp;&nbsp;*电话&nbsp;</span></span><span style=\"font-family:微软雅黑\"><span style=\"font-size:7.5000pt\">在您进行产品咨询、交流沟通过程中为您提供拨打电话功能</span></span></p>\n" +
                "\n" +
                "<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">&nbsp;&nbsp;*存储空间&nbsp;</span></span><span style=\"font-family:微软雅黑\"><span style=\"font-size:7.5000pt\">为了节省用户流量，会在本地缓存一些信息设置、图片等</span></span></p>\n" +
                "\n" +
                "<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">&nbsp;&nbsp;*账户&nbsp;</span></span><span style=\"font-family:微软雅黑\"><span style=\"font-size:7.5000pt\">为成为我们的注册会员/登录用户，以便我们为您提供服务</span></span></p>\n";
        // Every double quote in the markup becomes a single quote before Html.fromHtml parses it,
        // so attribute values stay quoted.
        textContent.setText(Html.fromHtml(content.replaceAll("\"", "'")));
        canle.setOnClickListener(this);
        submit.setOnClickListener(this);

        TextView set_privacy=(TextView)findViewById(R.id.tv_privacy_settings);
        set_privacy.setOnClickListener(this);
        // Kept so the timer task can hide it when the notice has not yet been accepted.
        splashImage = (ImageView)findViewById(R.id. iv_splash);
    }
    @Override
    protected void onStart() {
         // The check is rescheduled on every onStart and cancelled in onStop.
         scheduleSplashCheck();
        super.onStart();
    }
    @Override
    protected void onStop() {
        // Stops the pending check from firing while the activity is stopped; onStart builds a new
        // Timer because a cancelled one cannot schedule again.
        timer.cancel();
        super.onStop();
    }
   @Override
    public void onClick(View view) {
        // An editor is opened on every click, even for the link case, which writes nothing.
        SharedPreferences.Editor editor = prefs.edit();
       Intent intent=new Intent(PrivacyNoticeActivity.this, WebNoticeActivity.class);
       switch (view.getId()) {
            case R.id.canle:
                // commit writes the flag synchronously before finish closes the screen.
                editor.putBoolean("privacy", false);
                editor.commit();
                finish();
                break;
            case R.id.submit:
                // Accepting cancels the pending check, opens SplashActivity and stores true, which
                // makes later splash checks skip this notice.
                timer.cancel();
                android.content.Intent intent0 = new android.content.Intent(PrivacyNoticeActivity.this, SplashActivity.class);
                startActivity(intent0);
                editor.putBoolean("privacy", true);
                editor.commit();
                finish();
                break;
           case R.id.tv_privacy_settings:
               // The same url and ftitle keys as PrivacyActivity, pointing at the privacy policy
               // page.
               intent.putExtra("url", AppConfig.ServerConfig.PRIVACY_URL);
               intent.putExtra("ftitle", "隐私协议");
               startActivity(intent);
               break;
            default:
                break;
        }
    }
    private void scheduleSplashCheck() {
        // A fresh Timer is needed each time because onStop cancels the previous one, and
        // java.util.Timer refuses tasks after cancel.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Defaults to false, so when no choice has been stored the notice stays up.
                if (prefs.getBoolean("privacy", false)) {
                    android.content.Intent intent0 = new android.content.Intent(PrivacyNoticeActivity.this, SplashActivity.class);
                    startActivity(intent0);
                    finish();
                }else{
                    //展开视图
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            splashImage.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        // Runs once after 1000 ms; it is not repeated unless onStart runs again.
        timer.schedule(task, 1000);
    }

}
