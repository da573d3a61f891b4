/*
 * A settings screen with a back action and two clean-up actions, each behind a confirmation
 * dialog. Confirming the cache clean starts an AsyncTask. The task shows a loading dialog on the
 * UI thread, then empties the SD-card and app storage directories in the background but keeps
 * those directories. When it ends it shows a toast and hides the dialog. The loading dialog is
 * built on the first run and reused later, with only its title updated.
 */
package com.mt.classonline.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.garrilix.lib.util.ToastUtil;

import com.mt.classonline.R;
import com.mt.classonline.activity.live.LoadingDialog;
import com.mt.classonline.constant.StoragePaths;
import com.mt.classonline.util.LogUtil;
import com.mt.classonline.widget.activity.BaseActivity;

import java.io.File;

public class MySettingCleanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created by showLoading on first use and reused for every later cleaning run in this
     * activity; hideLoading does nothing while it is still null.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting_clean);
        // The back, cache and chat-record views all report to this activity's onClick, which tells
        // them apart by id.
        findViewById(R.id.rtset_clean).setOnClickListener(this);
        findViewById(R.id.xx_clean_memory).setOnClickListener(this);
        findViewById(R.id.xx_clean_record).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rtset_clean:// 返回
                finish();
                break;
            case R.id.xx_clean_memory:
                cacheClean(view);
                break;
            case R.id.xx_clean_record:
                chatClean(view);
                break;
        }
    }

    /**
     * 清除聊天记录提示
     */
    public void chatClean(View view) {
        AlertDialog alertDialog=new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.progress_tip)
                .setMessage(R.string.cleaning_chat_msg)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }})
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * 清除缓存
     */
    public void cacheClean(View view) {
        // Only the positive button leads to clearCache; cancel just closes the dialog without
        // cleaning.
        AlertDialog alertDialog=new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.progress_tip)
                .setMessage(R.string.cleaning_cache_msg)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }})
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog.show();
    }

    private void clearCache() {

        // Clear cache task
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {

                // Each root has its own try block, so if the SD-card pass throws, the error is
                // logged and the app path is still cleaned.
                try {
                    // Passing false keeps the root directory itself; only what it contains is
                    // removed.
                    deleteFiles(new File(StoragePaths.SDCARD_PATH), false);
                } catch (Exception e) {
                    LogUtil.logError("clear sdcard file:" + e.getMessage());
                }

                try {
                    deleteFiles(new File(StoragePaths.APP_PATH), false);
                } catch (Exception e) {
                    LogUtil.logError("clear app file:" + e.getMessage());
                }

                // The result is always null and onClearFinished does not use it.
                return null;
            }

            @Override
            protected void onPreExecute() {
                // Shown before the background work starts, so the dialog is visible for the whole
                // clean.
                showLoading(getString(R.string.cleaning_cache), R.string.clean_timeout);
            }

            @Override
            protected void onPostExecute(String result) {
                onClearFinished(result);
            }

            protected void onClearFinished(String result) {
                ToastUtil.show("清理完成");
                hideLoading();
            }
        }.execute("");
    }

    /**
     * Recursively deletes the contents of f; f itself is removed only when deleteSelf is true, and
     * every nested entry is called with true.
     */
    private void deleteFiles(File f, boolean deleteSelf) {
        // A path that does not exist is skipped without error.
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                // Children are deleted before their parent, because File.delete removes only empty
                // directories. Example: root A holds a.txt and directory B with b.txt.
                // deleteFiles(A,false) deletes a.txt, then b.txt, then B, and leaves A.
                for (int i = 0; i < files.length; i++) {
                    deleteFiles(files[i], true);
                }
            }
            // The boolean returned by delete is ignored, so an entry that cannot be removed is
            // skipped silently.
            if (deleteSelf)
                f.delete();
        }
    }

    private void showLoading(String title, int timeOutId) {
        // The first call builds the dialog with the timeout and wait texts; later calls only swap
        // the title.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this,
                    60000, getString(timeOutId),
                    getString(R.string.progress_wait), title);
        } else {
            loadingDialog.updateTitle(title);
        }
        loadingDialog.showDialog();
    }

    private void hideLoading() {
        // Guards the case where hideLoading runs before any dialog was shown.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }
}
