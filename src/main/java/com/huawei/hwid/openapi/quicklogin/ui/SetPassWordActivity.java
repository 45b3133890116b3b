/*
 * Shows the password screen reached after quick login, with wording that depends on whether the
 * account is registered. initViews reads accountName and the ifs value from the shared
 * LoginResultHolder, stores ifs as accountType, and picks the title, reset hint and button label
 * from it. A PasswordTextWatcher and two click listeners are built with this activity, and handler
 * is a SetPasswordHandler bound to it. startLoadingAnimation and the two label methods are
 * package-private; they run the spinner and switch the button text.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;
import com.huawei.hwid.openapi.quicklogin.ui.base.Base;

/**
 * 输入密码过程
 */
public class SetPassWordActivity extends Base {
    private ImageView closeButton;
    ImageView loadingImage;
    EditText passwordInput;
    Button enterGameButton;
    private TextView titleView;
    private TextView accountView;
    private TextView resetHintView;
    int accountType; //账号类型, 1:未注册, 其他:已注册
    Handler handler = new SetPasswordHandler(SetPassWordActivity.this);

    /**
     * Called when activity created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ql_set_password"));
        initViews();
    }

    private void initViews() {
        // LoginResultHolder must already hold the login result bundle, since accountName and ifs
        // are read from it.
        Bundle info = LoginResultHolder.getInstance().getBundle();
        String accountName = info.getString("accountName");
        // ifs is parsed as an int; a missing or non-numeric value makes Integer.valueOf throw
        // NumberFormatException, and only the value 1 selects the unregistered wording.
        accountType = Integer.valueOf(info.getString("ifs"));

        closeButton = findViewById(ResourceUtil.getId(this, "close"));
        loadingImage = findViewById(ResourceUtil.getId(this, "loading_image"));
        titleView = findViewById(ResourceUtil.getId(this, "set_password_title"));
        accountView = findViewById(ResourceUtil.getId(this, "account"));
        resetHintView = findViewById(ResourceUtil.getId(this, "reset_password_hint"));
        passwordInput = findViewById(ResourceUtil.getId(this, "set_password"));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(SetPassWordActivity.this));
        enterGameButton = findViewById(ResourceUtil.getId(this, "enter_game_btn"));

        // The account name is shown after a fixed label; updateTexts must run after
        // enterGameButton is found, because it sets that button's text.
        accountView.setText("示例账号：" + accountName);
        updateTexts();

        closeButton.setOnClickListener(new SetPasswordCancelClickListener(SetPassWordActivity.this));
        enterGameButton.setOnClickListener(new SetPasswordSubmitClickListener(SetPassWordActivity.this));
    }

    private void updateTexts() {
        // Type 1 (not registered) hides the reset hint and uses the set-password wording; any
        // other value shows the hint and uses the registered wording.
        if (accountType == 1) {
            titleView.setText(ResourceUtil.getStringId(this, "ql_set_password_title"));
            resetHintView.setVisibility(View.GONE);
            enterGameButton.setText(ResourceUtil.getStringId(this, "ql_enter_game_btn_name_set_password"));
        } else {
            titleView.setText(ResourceUtil.getStringId(this, "ql_set_password_title_registed"));
            resetHintView.setVisibility(View.VISIBLE);
            enterGameButton.setText(ResourceUtil.getStringId(this, "ql_enter_game_btn_name"));
        }
    }

    /**
     * Spins loadingImage around its centre, one turn per 1000 ms, repeating forever; unlike the
     * login screen it has no countdown, and nothing in this class stops the animation.
     */
    final void startLoadingAnimation() {

        // 360度旋转动画
        RotateAnimation animation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        if (loadingImage != null) {
            loadingImage.startAnimation(animation);
        }

    }

    /**
     * Shows the in-progress label: "setting" for type 1 and "resetting" otherwise.
     */
    final void updateButtonTextSetting() {
        if (accountType == 1) {
            enterGameButton.setText(ResourceUtil.getStringId(this, "ql_enter_game_btn_name_setting_password"));
        } else {
            enterGameButton.setText(ResourceUtil.getStringId(this, "ql_enter_game_btn_name_resetting_password"));
        }
    }

    /**
     * Shows the set or reset label again; for registered accounts this is a different string from
     * the one updateTexts sets at first.
     */
    final void updateButtonTextSet() {
        if (accountType == 1) {
            enterGameButton.setText(ResourceUtil.getStringId(this, "ql_enter_game_btn_name_set_password"));
        } else {
            enterGameButton.setText(ResourceUtil.getStringId(this, "ql_enter_game_btn_name_reset_password"));
        }
    }

}
