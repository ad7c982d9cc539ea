/*
 * Lets a debug user pick one of AppConfig.TEST_SERVERS from a radio list and writes the chosen
 * position into the static AppConfig.serverIndex. initHostButtons builds one button per server and
 * pre-checks the current index. onCheckedChanged maps the checked button back to its position and,
 * when the index really changes, shows a notice whose confirm button closes the screen.
 */
package com.velrenor.xksdk.log.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrenor.xksdk.AppResources;
import com.velrenor.xksdk.config.AppConfig;

/**
 * @描述 切换测试服务器地址
 */
public class ChangeHostActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the buttons in the same order as AppConfig.TEST_SERVERS, so a child's position in the
     * group also serves as the server index.
     */
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_change_host);

        initHostButtons();
    }

    private void initHostButtons() {
        radioGroup = (RadioGroup) findViewById(AppResources.id.hostRadioGroup);
        // The listener is registered before any button is checked, so the pre-check below also
        // reaches onCheckedChanged. That call finds serverIndex already equal to the position and
        // shows no dialog.
        radioGroup.setOnCheckedChangeListener(this);

        for (int i = 0; i < AppConfig.TEST_SERVERS.length; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            rb.setText(AppConfig.TEST_SERVERS[i]);
            radioGroup.addView(rb);

            if (AppConfig.serverIndex == i) {
                rb.setChecked(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the checked child's position by comparing ids. For example, checking the third
        // button sets serverIndex to 2 and then shows the notice.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                if (AppConfig.serverIndex != i) {
                    AppConfig.serverIndex = i;

                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("更改服务器地址后，如果账号请退出账号重新进入")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            }
        }
    }

}
