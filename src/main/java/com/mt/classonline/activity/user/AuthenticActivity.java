/*
 * Shows the screen that comes before live authentication. The start button opens a confirmation
 * dialog; its confirm button moves on to authentication_nextActicity and closes this screen, and
 * the cancel button closes the screen directly. Clicks reach onClick through the ButterKnife
 * binding set up in onCreate.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mt.classonline.R;

public class AuthenticActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication);
        // This must come after setContentView so that the bound views already exist; it attaches
        // the click handlers for both buttons.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.start_living_authic,R.id.liv_cancle})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.start_living_authic:
                showLivingDialog();
                break;
            case R.id.liv_cancle:
                finish();
                break;

        }
    }

    private void showLivingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_video_living, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.dialog_video_living_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_video_living_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(AuthenticActivity.this,authentication_nextActicity.class);
                startActivity(intent);
                // Finishing after startActivity removes this screen from the back stack, so
                // pressing back on the next step does not return here.
                finish();
            }
        });
        dialog.show();
    }
}
