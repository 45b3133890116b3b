/*
 * Runs the one-tap login screen: it switches between before-login, logging-in and error layouts,
 * starts the login request, and opens the terms or privacy dialog. onCreate puts the caller's
 * extras into the shared LoginResultHolder and binds listener objects that hold this activity and
 * reach package-private methods such as onLoginClick. A login runs onLoginClick, then
 * updateViewState(0), which starts a spinner and schedules a CountdownTask on a Timer, then
 * RequestExecutor, with the holder given this activity's handler. The agreement dialog is rebuilt
 * on each open and either loads a local HTML file or requests a download with loginCallback.
 * finish tears down the dialog, the countdown task, the timer and the holder state.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.util.AgreementLoader;
import com.huawei.hwid.openapi.quicklogin.util.net.ConnectionUtils;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;
import com.huawei.hwid.openapi.quicklogin.util.StorageUtils;
import com.huawei.hwid.openapi.quicklogin.request.task.RequestExecutor;
import com.huawei.hwid.openapi.quicklogin.helper.QuickLoginUtils;
import com.huawei.hwid.openapi.quicklogin.datatype.LoginInfo;
import com.huawei.hwid.openapi.quicklogin.request.core.callback.LoginCallback;
import com.huawei.hwid.openapi.quicklogin.ui.base.Base;
import com.huawei.hwid.openapi.quicklogin.ui.webdialog.WebLoginDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键登录UI界面
 */
public class QuickLoginActivity extends Base {

    /**
     * Starting value of countdown; resetCountdown sets it back to this, and the countdown task is
     * scheduled with a 1000 ms period.
     */
    private static final int COUNTDOWN_SECONDS = 30;
    /**
     * A LoginActivityHandler bound to this activity, handed to LoginResultHolder in onLoginClick.
     */
    Handler handler = new LoginActivityHandler(QuickLoginActivity.this);
    int countdown = COUNTDOWN_SECONDS; // 超时计时器
    // 协议对话框
    LinearLayout waitingLayout = null;
    /**
     * These three layouts belong to the agreement dialog view and stay null until
     * createAgreementDialog inflates it, so showRetryLayout and showWaitingLayout need that method
     * to have run.
     */
    LinearLayout contentLayout = null; // 协议页面所在总容器
    LinearLayout retryLayout = null;
    WebView webView = null;//WebView 加载协议
    Thread unzipThread = null;
    /**
     * Created lazily by startLoadingAnimation, then cancelled and set to null in finish; a
     * cancelled Timer cannot schedule again, so clearing the field lets a later start create a new
     * one.
     */
    private Timer timer;
    private RelativeLayout footerLayout;
    private RelativeLayout bodyLayout;
    private RelativeLayout beforeLoadingLayout;//登录前
    private RelativeLayout loadingLayout;//登录中
    private RelativeLayout errorLayout;//错误提示
    private RelativeLayout loginLayout;//立即登录
    private ImageView closeButton;//关闭图标
    private CheckBox agreeCheckBox;//用户确认勾选项
    private ImageView loadingImage;
    TextView termsView;
    TextView policyView;
    /**
     * Kept so that finish can dismiss the reset-password dialog before the activity closes.
     */
    private WebLoginDialog resetPwdDialog;
    /**
     * A TimerTask can be scheduled only once, so resetCountdown always replaces it with a new
     * CountdownTask instead of reusing the old one.
     */
    TimerTask countdownTask;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog agreementDialog;
    String resourceDir;
    String agreementType;// 2:隐私策略 其他:用户协议
    /**
     * Set by createAgreementDialog from AgreementLoader and used to build the local path
     * resourceDir + name + ".html".
     */
    String agreementFileName;
    private WebSettings webSettings;

    /**
     * Passed to QuickLoginUtils.openTermsOrPolicy when the agreement file has to be downloaded.
     */
    LoginCallback loginCallback = new QuickLoginCallback(QuickLoginActivity.this);

    /**
     * Called when activity created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "quick_login_launcher"));

         /* 获取启动该Activity的Intent的Bundler */
        Bundle bundle = getIntent().getExtras();
        // Reads the keys "clentId" and "packname" from the launching intent's extras, which must
        // be present; both values set up the shared LoginResultHolder before any view is built.
        String clientId = bundle.getString("clentId");
        String packName = bundle.getString("packname");
        LoginResultHolder.getInstance().init(getApplicationContext(), clientId, packName);
        initViews();
    }

    /**
     * Looks up each view by name through ResourceUtil, starts the checkbox checked, binds the
     * listeners, and caches the directory that holds the agreement files.
     */
    private void initViews() {
        loginLayout = findViewById(ResourceUtil.getId(this, "quick_login_comp"));
        beforeLoadingLayout = findViewById(ResourceUtil.getId(this, "befor_loading"));
        loadingLayout = findViewById(ResourceUtil.getId(this, "loading"));
        loadingImage = findViewById(ResourceUtil.getId(this, "loading_image"));
        footerLayout = findViewById(ResourceUtil.getId(this, "quick_login_footer"));
        bodyLayout = findViewById(ResourceUtil.getId(this, "quick_login_body"));
        errorLayout = findViewById(ResourceUtil.getId(this, "error_window"));
        closeButton = findViewById(ResourceUtil.getId(this, "close"));
        agreeCheckBox = findViewById(ResourceUtil.getId(this, "check_aggree"));
        agreeCheckBox.setChecked(true);//用户协议勾选项，默认为勾选
        termsView = findViewById(ResourceUtil.getId(this, "terms"));
        policyView = findViewById(ResourceUtil.getId(this, "policy"));
        // bindListeners uses termsView and policyView, so it must run after they are found.
        bindListeners();
        resourceDir = StorageUtils.getResourceDir(this);

    }
    /**
     * Called when caller invoke finish()
     */
    @Override
    public void finish() {
        // Each resource is released and its field set to null before super.finish, so no later
        // call reaches a dismissed dialog or a cancelled task or timer.
        if (resetPwdDialog != null) {
            resetPwdDialog.dismiss();
            resetPwdDialog = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Clears the shared LoginResultHolder state that onCreate set up.
        LoginResultHolder.getInstance().clear();
        super.finish();
    }

    /**
     * Called when configuration changed
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only an agreement dialog that is showing gets resized for the new configuration, with
        // the sizing done by QuickLoginUtils.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            QuickLoginUtils.resizeDialog(this, agreementDialog);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 根据登录状态切换控件的显隐和可点击状态
     * 0：登录中，1：登录失败，2：登录前
     *
     * @param loginState 状态
     */
    final void updateViewState(int loginState) {
        switch (loginState) {
            //登录中：body、loading和footer可见，各项均不可点击
            case 0:
                bodyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                //界面布局控件
                beforeLoadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // While loading, clicks on the login area, footer, checkbox and agreement links
                // are turned off, and the checkbox is forced to checked.
                loginLayout.setClickable(false);
                footerLayout.setClickable(false);
                agreeCheckBox.setClickable(false);
                agreeCheckBox.setChecked(true);
                termsView.setClickable(false);
                policyView.setClickable(false);
                // Starts the spinner and also schedules a fresh countdown task on the timer.
                startLoadingAnimation();
                break;
            //错误提示
            case 1:
                bodyLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.GONE);
                // resetCountdown cancels the running countdown task and leaves a new one
                // unscheduled, so the countdown stops until the next login starts it.
                LoginResultHolder.getInstance().clear();
                resetCountdown();
                break;
            //登录前：整个body、beforeloading、footer均可见
            case 2:
                bodyLayout.setVisibility(View.VISIBLE);
                beforeLoadingLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                //界面布局控件
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                //所有均可点击
                loginLayout.setClickable(true);
                footerLayout.setClickable(true);
                agreeCheckBox.setClickable(true);
                termsView.setClickable(true);
                policyView.setClickable(true);
                resetCountdown();
                break;
            // Any other state value leaves the views unchanged.
            default:
                break;
        }
    }

    private void bindListeners() {
        loginLayout.setOnClickListener(new LoginClickListener(QuickLoginActivity.this));
        footerLayout.setOnClickListener(new CancelLoginClickListener(QuickLoginActivity.this));
        /*关闭监听*/
        closeButton.setOnClickListener(new FinishClickListener(QuickLoginActivity.this));
        // 登录失败
        Button cancelButton = findViewById(ResourceUtil.getId(this, "cancel"));
        Button retryButton = findViewById(ResourceUtil.getId(this, "retry"));
        cancelButton.setOnClickListener(new CloseClickListener(QuickLoginActivity.this));
        retryButton.setOnClickListener(new RetryClickListener(QuickLoginActivity.this));
        //用户协议和隐私策略：点击进入详情
        termsView.setOnClickListener(new TermsClickListener(QuickLoginActivity.this));
        policyView.setOnClickListener(new PolicyClickListener(QuickLoginActivity.this));
    }

    /**
     * 重置密码
     */
    final void showResetPasswordDialog() {
        Bundle userAccountInfo = LoginResultHolder.getInstance().getBundle();

        // The client type defaults to "2090" and switches to "7" when this app's package name
        // equals a fixed package name, ignoring case.
        String clientType = "2090";
        // accountName, ifs and the SMS code come from the holder's login result and are placed in
        // the query string.
        String accountName = userAccountInfo.getString("accountName");
        String smsAuthCode = LoginResultHolder.getInstance().getSmsAuthCode();
        String ifSetPassword = userAccountInfo.getString("ifs");

        String callerPackage = getApplicationContext().getPackageName();
        if (callerPackage.equalsIgnoreCase("com.huawei.hwid")) {
            clientType = "7";
        }

        String url = "https://auth.example/oauth2/web/resetpwdbysms.jsp"
                + "?mobilephone=" + accountName + "&smsAuthCode=" + smsAuthCode + "&reqClientType=" + clientType +
                "&ifSetPassword=" + ifSetPassword + "&lang=zh-cn";
        // Stored in resetPwdDialog so that finish can dismiss it.
        resetPwdDialog = new WebLoginDialog(QuickLoginActivity.this, url);
        resetPwdDialog.show();

    }

    private void startLoadingAnimation() {
        // 360度旋转动画
        RotateAnimation animation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per 1000 ms; Animation.INFINITE repeats it forever, and the linear
        // interpolator avoids a pause between turns.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        //线行旋转不停顿
        animation.setInterpolator(new LinearInterpolator());
        if (loadingImage != null) {
            loadingImage.startAnimation(animation);
        }

        // The Timer is created once and reused across logins until finish cancels it.
        if (timer == null) {
            timer = new Timer();
        }

        // resetCountdown must run before schedule because it replaces countdownTask with a new
        // task, and Timer.schedule throws IllegalStateException for a task that is already
        // scheduled or cancelled; the task then runs at once and every 1000 ms after that.
        resetCountdown();
        timer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Cancels any current task, creates a new unscheduled CountdownTask, marks the holder's
     * countdown as active and sets countdown back to 30; only startLoadingAnimation schedules the
     * new task.
     */
    private void resetCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        countdownTask = new CountdownTask(QuickLoginActivity.this);
        LoginResultHolder.getInstance().setCountdownActive(true);
        countdown = COUNTDOWN_SECONDS;
    }

    /**
     * 显示协议dialog
     */
    final void showAgreementDialog() {
        // createAgreementDialog must run first, because it inflates retryLayout, waitingLayout and
        // contentLayout and sets agreementFileName, which the next steps use; agreementType must
        // already be set, since it picks the title and the file.
        agreementDialog = createAgreementDialog();
        showWaitingLayout();
        agreementDialog.show();
        //协议本地文件是否存在
        if (QuickLoginUtils.getLocalHtmlFileName(this, agreementType) != null) {
            loadAgreementPage();
        } else {
            //删除已经存在的资源文件
            QuickLoginUtils.deleteHtmlFile(resourceDir + this.agreementFileName + ".html");
            //请求下载协议
            QuickLoginUtils.openTermsOrPolicy(QuickLoginActivity.this, agreementType, loginCallback);
            retryLayout.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.VISIBLE);
        }
        //调整dialog大小
        QuickLoginUtils.resizeDialog(this, agreementDialog);

    }


    /**
     * Shows only the retry layout in the agreement dialog; createAgreementDialog must have run
     * first.
     */
    final void showRetryLayout() {
        retryLayout.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showWaitingLayout() {
        retryLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    final void loadAgreementPage() {
        contentLayout.setVisibility(View.GONE);
        String path = resourceDir + agreementFileName + ".html";
        webView.loadUrl("file:///" + path);
        webView.setWebViewClient(new AgreementWebViewClient(QuickLoginActivity.this));
    }

    private AlertDialog createAgreementDialog() {
        // A new view, WebView and dialog are built on every open, and the layout fields are
        // pointed at this new view.
        View view = View.inflate(this, ResourceUtil.getLayoutId(this, "ql_privacy_policy"), null);
        retryLayout = view.findViewById(ResourceUtil.getId(this, "retry_lay"));
        waitingLayout = view.findViewById(ResourceUtil.getId(this, "waiting_lay"));
        contentLayout = view.findViewById(ResourceUtil.getId(this, "content_lay"));
        Button btnRetry = view.findViewById(ResourceUtil.getId(this, "Btn_retry"));
        btnRetry.setOnClickListener(new AgreementRetryClickListener(QuickLoginActivity.this));
        //webview加载
        webView = view.findViewById(ResourceUtil.getId(this, "webview"));
        webSettings = webView.getSettings();
        // LOAD_CACHE_ELSE_NETWORK makes the WebView use cached resources whenever they exist, even
        // expired ones, and fetch from the network only what is missing.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 构建dialog
        if (Build.VERSION.SDK_INT > 10) {
            dialogBuilder = new AlertDialog.Builder(QuickLoginActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            dialogBuilder = new AlertDialog.Builder(QuickLoginActivity.this);
        }

        dialogBuilder.setView(view);

        // 设置标题
        if ("2".equals(agreementType)) {
            dialogBuilder.setTitle(ResourceUtil.getStringId(this, "ql_hwid_policy"));
        } else {
            dialogBuilder.setTitle(ResourceUtil.getStringId(this, "ql_hwid_terms"));
        }

        // With a null listener, OK just dismisses the dialog, which fires
        // AgreementDismissListener.
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = dialogBuilder.create();
        //dismiss监听事件
        dialog.setOnDismissListener(new AgreementDismissListener(QuickLoginActivity.this));

        //本地协议文件名称
        if ("2".equals(agreementType)) {
            // The boolean follows the title choice and is true only when agreementType is "2".
            agreementFileName = AgreementLoader.getAgreementFileName(this, true);
        } else {
            agreementFileName = AgreementLoader.getAgreementFileName(this, false);
        }

        return dialog;

    }
    /**
     * 点击立即登录：检查网络和协议勾选后开始一键登录
     */
    final void onLoginClick() {
        // 网络是否可用
        if (!ConnectionUtils.isNetworkConnected(QuickLoginActivity.this)) {
            Toast.makeText(QuickLoginActivity.this,
                    getString(ResourceUtil.getStringId(this, "ql_network_not_available")),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // 未勾选用户协议
        if (!agreeCheckBox.isChecked()) {
            Toast.makeText(QuickLoginActivity.this,
                    getString(ResourceUtil.getStringId(this, "ql_please_check_aggree")),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The loading state is entered first, turning off the controls and starting the spinner
        // and countdown before the request is sent.
        updateViewState(0);
        LoginResultHolder holder = LoginResultHolder.getInstance();
        // Before the request starts, the holder gets a delay of 500 and this activity's handler.
        holder.setDelay(500);
        holder.setHandler(handler);
        // 开始一键登录流程
        LoginInfo loginInfo = new LoginInfo(this, "8");
        RequestExecutor.execute(loginInfo, QuickLoginActivity.this);

    }

}
