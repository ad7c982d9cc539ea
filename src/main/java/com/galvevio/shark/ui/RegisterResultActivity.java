/*
 * Tells a newly registered user that the account was upgraded and offers two ways back into
 * MainActivity. onCreate reads the PreferenceName extra set by RegisterActivity. initTip then
 * builds the tip text, with that name as an optional first line, and colours six characters of the
 * fixed sentence, shifting the colour offset past the prepended line. Both buttons open
 * MainActivity on tab "2", each with a different Action extra.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class RegisterResultActivity extends BaseActivity implements OnClickListener {

    private static final String PAGE_NAME = "RegisterResultActivity(注册结果)";

    private TextView tipText;

    /**
     * May be null or empty, in which case the tip starts directly with the fixed sentence.
     */
    private String preferenceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_result);

        initData();
        initToolbar();
        initViews();
        initTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    private void initData() {
        Intent intent = getIntent();
        preferenceName = intent.getStringExtra("PreferenceName");
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup(null, null, null, "注册", null, null, null);
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.tipText);

        Button registerBaofooBtn = (Button) findViewById(R.id.registerBaofooBtn);
        registerBaofooBtn.setOnClickListener(this);

        Button finishBtn = (Button) findViewById(R.id.finishBtn);
        finishBtn.setOnClickListener(this);
    }

    private void initTip() {
        StringBuilder tipBuilder = new StringBuilder();

        // start of the highlighted part, shifted past the optional preference line
        int start;
        // Offset 8 is where the coloured run starts inside the fixed sentence. A prepended name
        // adds its length plus one for the newline, so a 4-character name gives start 8 + 4 + 1 =
        // 13.
        if (StringUtils.isEmpty(preferenceName)) {
            start = 8;
        } else {
            tipBuilder.append(preferenceName).append("\n");
            start = 8 + preferenceName.length() + 1;
        }

        tipBuilder.append("个人账户已升级为宝付托管账户，\n请先开通托管账户以便于您能正常理财。");
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tipBuilder.toString());
        // The span covers exactly six characters, [start, start + 6); SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps the colour from spreading to text inserted at either edge.
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)), start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(stringBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both branches start MainActivity on tab "2"; only the Action extra differs between
            // registerBaofooBtn and finishBtn.
            case R.id.registerBaofooBtn:
                Intent registerIntent = new Intent(this, MainActivity.class);
                registerIntent.putExtra("Action", "Action_RegisterBaofoo");
                registerIntent.putExtra("Tab", "2");
                startActivity(registerIntent);
                break;

            case R.id.finishBtn:
                Intent finishIntent = new Intent(this, MainActivity.class);
                finishIntent.putExtra("Action", "Action_OpenTab");
                finishIntent.putExtra("Tab", "2");
                startActivity(finishIntent);
                break;
        }
    }

}
