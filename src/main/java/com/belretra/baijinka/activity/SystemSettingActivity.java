/*
 * Runs the settings screen: the push-notification switch, a two-step password change, a version
 * check with APK download, logout, cache clearing and the user-agreement link. Click listeners on
 * the layout rows call private helpers, and those helpers build dialogs or call UserLoginPresenter
 * and ApkUpdatePresenter. The presenters report back through the UserLoginView and ApkUpdateView
 * callbacks. Changing the password means requesting an SMS captcha, validating it, and only then
 * opening the new-password dialog; userPhoneNumber carries the phone between those steps. Every
 * onResume starts a silent version check, and a tap on the update row sets isClickUpdate so that
 * the next result opens the download dialog instead of only relabelling the version text.
 */
package com.belretra.baijinka.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.constants.DebugController;
import com.belretra.baijinka.net.presenter.ApkUpdatePresenter;
import com.belretra.baijinka.net.presenter.UserLoginPresenter;
import com.belretra.baijinka.net.request.AccountRequestBean;
import com.belretra.baijinka.net.response.ApkUpdateInfoResponseBean;
import com.belretra.baijinka.net.response.CaptchaResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.ApkUpdateView;
import com.belretra.baijinka.net.view.UserLoginView;
import com.belretra.baijinka.util.DataCleanManager;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.Validator;
import com.belretra.baijinka.view.HorizontalProgressBarWithNumber;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SystemSettingActivity extends BaseActivity implements UserLoginView,ApkUpdateView {

    private Context mContext;

    /**
     * Drives the one-second captcha resend countdown; startCount replaces it each time a captcha
     * is requested.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown; countDown shows it and then decrements it.
     */
    private int count;
    public Handler handler;

    private RelativeLayout mReturn;
    private TextView mTitle;
    private TextView submit;
    private TextView versionTv;
    private TextView confirm;
    private TextView fetch_btn;
    private SpannableString content;

    private AlertDialog alertDialogModifyPassword;
    private AlertDialog alertDialogInputOldPwd;
    private AlertDialog alertDialogApkUpdate;
    private Window windowInputModifyPassword;
    private Window windowInputOldPwd;
    private Window windowInputApkUpdate;

    private LinearLayout mLlUpdateProgress;
    private LinearLayout mLlUpdateReady;
    private TextView mVersionCode;
    private TextView mVersionName;
    private TextView mVersionTime;
    private TextView mVersionUpdateContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvInstall;

    /**
     * Path of the downloaded APK, set in the download listener's onFinish and read again when the
     * install button is tapped.
     */
    public String apkInstallFilePath;

    //修改图标
    private ImageView newMessageIcon;
    /**
     * Mirrors the stored push preference; the icon, the saved string and the push service are all
     * switched together in pushMessageClick.
     */
    private boolean isPushMessage;

    private RelativeLayout modifyPassword;
    private RelativeLayout update;
    private RelativeLayout exit;
    private RelativeLayout userAgreementRl;
    private RelativeLayout dataCleanerRl;
    private EditText newPasswrod;
    private EditText phone;
    private EditText captcha;

    private String netCaptcha;
    /**
     * Set only when a captcha is requested, then reused both for captcha validation and for the
     * password update request.
     */
    public String userPhoneNumber;
    private PushManager pm;
    private IOUtil ioUtil;
    private UserLoginPresenter loginPresenter;
    private ApkUpdatePresenter mUpdatePresenter;

    /**
     * Tells getApkUpdateInfoResult whether the result comes from a tap on the update row (show a
     * dialog or a toast) or from the background check in onResume (only change the label).
     */
    private boolean isClickUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);

        getExtra();

        initView();

        getVersionName();

        setListener();
    }

    /**
     * Must run before initView, because initView reads ioUtil and isPushMessage, which are set
     * here.
     */
    private void getExtra(){
        ioUtil = IOUtil.getInstance(this);
        // Any stored value other than exactly "true" leaves push marked as off.
        if(ioUtil.getPushMessage().equals("true")){
            isPushMessage = true;
        }else{
            isPushMessage = false;
        }
        // Toasts and the screen-width lookups use the application context; the dialogs are built
        // with this activity instead.
        mContext = getApplicationContext();
        pm = PushManager.getInstance();
        activityManage.addActivity(this);
        loginPresenter = new UserLoginPresenter(this);
        activityManage.addActivity(this);
        mUpdatePresenter = new ApkUpdatePresenter(this);
    }

    private void initView() {
        mReturn = (RelativeLayout)findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("设置");
        modifyPassword = (RelativeLayout)findViewById(R.id.system_setting_modify_password_rl);
        newMessageIcon = (ImageView)findViewById(R.id.system_setting_new_message_icon_iv);
        update = (RelativeLayout)findViewById(R.id.system_setting_search_update_rl);
        userAgreementRl = (RelativeLayout)findViewById(R.id.system_setting_user_agreement_rl);
        dataCleanerRl = (RelativeLayout)findViewById(R.id.system_setting_data_clean_rl);
        exit = (RelativeLayout)findViewById(R.id.system_setting_exit_rl);
        versionTv = (TextView)findViewById(R.id.system_setting_version_tv);

        if(isPushMessage){
            newMessageIcon.setImageResource(R.mipmap.on);
        }else {
            newMessageIcon.setImageResource(R.mipmap.off);
        }

        // Only an exact "false" login status hides the password and logout rows; any other stored
        // value leaves them visible.
        if(ioUtil.getLoginStatus().equals("false")){
            modifyPassword.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mReturn.setOnClickListener(new BackClick());
        modifyPassword.setOnClickListener(new modifyPasswordClick());
        newMessageIcon.setOnClickListener(new pushMessageClick());
        update.setOnClickListener(new UpdateClick());
        exit.setOnClickListener(new exitAppClick());
        userAgreementRl.setOnClickListener(new UserAgreementClick());
        dataCleanerRl.setOnClickListener(new DataCleanClick());
    }

    /**
     * Fills the version label from the package's versionName. If the package lookup fails, the
     * label reads "v " with an empty version.
     */
    private void getVersionName() {
        String version = "";
        PackageManager packageManager = getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(),0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionTv.setText("v "+version);
        // When DebugController.getControllerOpen() returns false, the label set just above is
        // overwritten with the test-build prefix.
        if(!DebugController.getControllerOpen()){
            versionTv.setText("测试版 v "+version);
        }
    }

    /**
     * Same lookup as the no-argument version, but puts a caller-supplied tag and two spaces before
     * the version; getApkUpdateInfoResult passes "有新版本" to mark that an update exists.
     */
    private void getVersionName(String string) {
        String version = "";
        PackageManager packageManager = getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(),0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTv.setText(string+"  "+"v "+version);
        if(!DebugController.getControllerOpen()){
            versionTv.setText(string+"  "+"测试版 v "+version);
        }
    }

    /**
     * Second step of the password change, opened only after the captcha is accepted. The guard
     * rebuilds the dialog only when none is showing, so repeated calls don't stack copies.
     */
    private  void initModifyDialog(){
        if(alertDialogModifyPassword == null || ! alertDialogModifyPassword.isShowing()){
            alertDialogModifyPassword = new android.app.AlertDialog.Builder(this).create();
            // The dialog is shown before its window content is replaced, so the custom layout set
            // just below is the one that stays on screen.
            alertDialogModifyPassword.show();
            alertDialogModifyPassword.setCanceledOnTouchOutside(true);
            windowInputModifyPassword  = alertDialogModifyPassword.getWindow();
            windowInputModifyPassword.setContentView(R.layout.dialog_update_password);
            // Clearing these two flags lets the EditText in the custom layout take focus and open
            // the soft keyboard.
            windowInputModifyPassword.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            windowInputModifyPassword.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            android.view.WindowManager.LayoutParams lp = windowInputModifyPassword.getAttributes();
            // The dialog is 4/5 of the screen width; for example, a width of 1080 gives 864.
            lp.width = DensityUtil.getScreenWidth(mContext) * 4 / 5;
            windowInputModifyPassword.setAttributes(lp);

            newPasswrod = (EditText)alertDialogModifyPassword.findViewById(R.id.dialog_update_password_et);
            submit = (TextView)alertDialogModifyPassword.findViewById(R.id.dialog_update_password_confirm_tv);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: empty first, then shorter than 6 characters. For
                    // example, "abc12" fails the second check and is never sent.
                    if(newPasswrod.getText().toString().equals("")){
                        Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
                    }else if(newPasswrod.getText().toString().length() < 6){
                        Toast.makeText(mContext, "密码不能小于6位", Toast.LENGTH_SHORT).show();
                    }else {
                        AccountRequestBean arb = new AccountRequestBean();
                        arb.setPassword(newPasswrod.getText().toString());
                        arb.setPhone(userPhoneNumber);
                        // The server's answer comes back through getUpdatePasswordResult.
                        loginPresenter.updatePassword(arb, netCaptcha);
                    }
                }
            });
        }
    }

    /**
     * First step of the password change: send an SMS captcha to the stored phone number, then
     * validate it.
     */
    private  void initBeforeModifyDialog(){
        if(alertDialogInputOldPwd == null || ! alertDialogInputOldPwd.isShowing()){
            alertDialogInputOldPwd = new android.app.AlertDialog.Builder(this).create();
            alertDialogInputOldPwd.show();
            alertDialogInputOldPwd.setCanceledOnTouchOutside(true);
            windowInputOldPwd  = alertDialogInputOldPwd.getWindow();
            windowInputOldPwd.setContentView(R.layout.dialog_fetch_captcha);
            windowInputOldPwd.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            windowInputOldPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            android.view.WindowManager.LayoutParams lp = windowInputOldPwd.getAttributes();
            lp.width = DensityUtil.getScreenWidth(mContext) * 4 / 5;
            windowInputOldPwd.setAttributes(lp);

            fetch_btn = (TextView)windowInputOldPwd.findViewById(R.id.dialog_fetch_captcha_btn_tv);
            confirm = (TextView)windowInputOldPwd.findViewById(R.id.dialog_fatch_captcha_confirm_tv);
            phone = (EditText)windowInputOldPwd.findViewById(R.id.dialog_fetch_captcha_et);
            captcha = (EditText)windowInputOldPwd.findViewById(R.id.dialog_fetch_captcha_captcha_et);
            // The phone field is filled from storage and disabled, so the captcha always goes to
            // the saved number.
            phone.setText(ioUtil.getPhone());
            phone.setEnabled(false);
            confirm.setClickable(false);
            fetch_btn.setClickable(true);
            fetch_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(phone.getText().toString().equals("")){
                        Toast.makeText(mContext, "请输入手机号",Toast.LENGTH_SHORT).show();
                    }else if(phone.getText().toString().length() != 11){
                        Toast.makeText(mContext, "手机号输入有误",Toast.LENGTH_SHORT).show();
                    }else if(!Validator.isMobile(phone.getText().toString())){
                        Toast.makeText(mContext, "手机号格式不正确",Toast.LENGTH_SHORT).show();
                    }else{
                        // The phone number is stored before the request, because the validation
                        // and password-update calls later read this field, not the EditText.
                        userPhoneNumber = phone.getText().toString();
                        loginPresenter.getCaptcha(userPhoneNumber);
                        // startCount makes the fetch button unclickable until the countdown ends,
                        // which stops repeated captcha requests.
                        startCount();
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends whatever is typed, even an empty string; the answer comes back through
                    // getCaptchaValidationResult.
                    loginPresenter.validationCaptcha(userPhoneNumber, captcha.getText().toString());
                }
            });
        }
    }


    /**
     * Starts a 60-tick countdown that relabels the fetch button once per second.
     */
    private void startCount() {
        count = 60;

        fetch_btn.setClickable(false);
        // The Timer runs its task on a background thread, so each tick is posted to the main
        // looper, because views may only be changed on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        countDown();
                    }
                });
            }
        };
        // A daemon timer whose first tick fires immediately, then every 1000 ms.
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
    }

    private void countDown() {
        // Post-decrement shows the current value and then lowers it. With count at 60, the first
        // tick shows "(60)" and leaves 59; the tick that shows "(1)" leaves 0, so that same tick
        // cancels the timer, about 59 seconds after the start.
        content = new SpannableString("获取验证码("+Integer.toString(count--)+")");
        content.setSpan(null, 0, content.length(), 0);
        fetch_btn.setText(content);
        fetch_btn.setTextColor(getResources().getColor(R.color.black_300));
        // Once the count reaches 0, the button gets back its plain label, colour and clickability,
        // so a new captcha can be requested.
        if (count <= 0) {
            timer.cancel();
            content = new SpannableString("获取验证码");
            content.setSpan(null, 0, content.length(),0);
            fetch_btn.setText(content);
            fetch_btn.setClickable(true);
            fetch_btn.setTextColor(getResources().getColor(R.color.black_title));
        }
    }

    @Override
    public void getRegisterResult(NormalResponseBean result) {}

    @Override
    public void getLoginResult(NormalResponseBean result) {}

    @Override
    public void getUpdatePasswordResult(NormalResponseBean result) {
        // Only code 202 counts as success; other codes and a null result do nothing, and the
        // dialog stays open.
        if(result != null && result.getCode() == 202){
            Toast.makeText(mContext, "密码更新成功", Toast.LENGTH_SHORT).show();
            // Closes the dialog, finishes this screen and opens LoginActivity, so the user must
            // sign in again with the new password.
            alertDialogModifyPassword.cancel();
            finish();
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void getCaptchaResult(CaptchaResponseBean captchaResult) {
        if(captchaResult != null && captchaResult.isStatus()){
            Toast.makeText(mContext,"验证码已发送",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getPhoneStatusResult(boolean result) {
    }
    @Override
    public void getCaptchaValidationResult(boolean result) {
        // On success the captcha dialog is closed before the new-password dialog opens, so only
        // one of them is on screen.
        if(result){
            alertDialogInputOldPwd.cancel();
            initModifyDialog();
        }else {
            Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getApkUpdateInfoResult(NormalResponseBean<ApkUpdateInfoResponseBean> result) {
        // A null result only clears isClickUpdate. A non-null result with a code other than 211
        // leaves the flag as it is, so a later background result can still be treated as a tap.
        if(result != null){
            if(result.getCode() == 211){
                if(isClickUpdate){
                    // The server's versionCode is compared with the installed one. For example, a
                    // server code of 12 against an installed code of 11 opens the dialog, and 11
                    // against 11 shows "up to date".
                    if(result.getData().getVersionCode() > getVersion()){
                        PLog.e(this.getClass(), "download url = " + result.getData().getUrl());
                        initApkUpdateDialog(String.valueOf(result.getData().getVersionCode()),result.getData().getVersionNum(),
                                result.getData().getUpdateTime(), result.getData().getContent(), result.getData().getUrl());
                    }else {
                        Toast.makeText(mContext, "当前为最新版本", Toast.LENGTH_SHORT).show();
                    }
                    isClickUpdate = false;
                }else {
                    // A background check never opens a dialog; it only adds the new-version tag to
                    // the label.
                    if(result.getData().getVersionCode() > getVersion()){
                        getVersionName("有新版本");
                    }
                }
            }
        }else {
            isClickUpdate = false;
        }
    }

    /**
     * Returns the installed versionCode, or 0 if the lookup throws; any positive server code then
     * counts as newer.
     */
    public int getVersion() {
        int i = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            i = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }


    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

        // Every resume starts a silent update check, so the version label can change while the
        // screen is open.
        mUpdatePresenter.getApkInfo();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Asks for confirmation before logging out. The dialog can't be cancelled by back or outside
     * touches; only its two buttons close it.
     */
    public void exitDialog(){
        Dialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).
                setTitle("确认退出该账号么？").
                setIcon(R.mipmap.ic_launcher).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Logging out clears the remember flag, the login status and the token,
                        // then finishes this screen without opening another.
                        ioUtil.saveIsRemember("false");
                        ioUtil.saveLoginStatus("false");
                        ioUtil.saveToken("");
                        finish();
                    }
                }).
                setCancelable(false).
                create();
        alertDialog.show();
    }

    /**
     * Opens the agreement page in BandCreditCardActivity, passing the URL and the page title as
     * the "url" and "pickName" extras.
     */
    private void gotoUserAgreement(){
        Intent intent = new Intent();
        intent.putExtra("url", Constants.getAgreementUrl());
        intent.putExtra("pickName","用户协议");
        intent.setClass(mContext, BandCreditCardActivity.class);
        startActivity(intent);
    }

    /**
     * Asks whether to clear the cache and shows its current size. If getTotalCacheSize throws, the
     * title shows a blank size.
     */
    private void clearDataDialog(){
        String cacheSize = "";
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).
                setTitle("您有 "+cacheSize+" 缓存，是否清除?").
                setIcon(R.mipmap.ic_launcher).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCleanManager.clearAllCache(mContext);
                        dialog.cancel();
                    }
                }).
                setCancelable(false).
                create();
        alertDialog.show();
    }


    private HorizontalProgressBarWithNumber mProgress;

    /**
     * Builds the update dialog, which moves through three states: choose (cancel or update),
     * downloading with a progress bar, and install. The guard stops a second dialog while one is
     * showing.
     */
    private void initApkUpdateDialog(String versionCode, String versionName, long time, String content, final String url){
        if(alertDialogApkUpdate == null || !alertDialogApkUpdate.isShowing()){
            alertDialogApkUpdate = new android.app.AlertDialog.Builder(this).create();
            alertDialogApkUpdate.show();
            // Outside touches don't close this dialog; only Cancel, a failed check or the start of
            // installation dismiss it.
            alertDialogApkUpdate.setCanceledOnTouchOutside(false);
            windowInputApkUpdate  = alertDialogApkUpdate.getWindow();
            windowInputApkUpdate.setContentView(R.layout.dialog_apk_update);
            windowInputApkUpdate.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            windowInputApkUpdate.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            android.view.WindowManager.LayoutParams lp = windowInputApkUpdate.getAttributes();
            lp.width = DensityUtil.getScreenWidth(mContext) * 4 / 5;
            windowInputApkUpdate.setAttributes(lp);
            mVersionName = (TextView)alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_version_name);
            mVersionCode = (TextView)alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_version_code);
            mVersionUpdateContent = (TextView)alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_version_latest_content);
            mVersionTime = (TextView)alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_version_time);

            mVersionCode.setText(versionCode);
            mVersionName.setText(versionName);
            // The time value is multiplied by 1000 as a long before formatting; for example, 90
            // becomes 90000.
            mVersionTime.setText(DateUtils.formatDate(time*1000L));
            mVersionUpdateContent.setText(content);

            mLlUpdateProgress = (LinearLayout)alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_progress_ll);
            mProgress = (HorizontalProgressBarWithNumber)alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_progress);
            mLlUpdateReady = (LinearLayout)alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_update_or_not);
            mTvCancel = (TextView)alertDialogApkUpdate.findViewById(R.id.activity_detail_apply_btn_tv);
            mTvConfirm = (TextView)alertDialogApkUpdate.findViewById(R.id.activity_detail_pay_online_btn_tv);
            mTvInstall = (TextView)alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_install_tv);

            // The dialog starts in the choose state: the progress row and install button are
            // hidden, and the cancel/update pair is shown.
            mLlUpdateProgress.setVisibility(View.GONE);
            mTvInstall.setVisibility(View.GONE);
            mLlUpdateReady.setVisibility(View.VISIBLE);

            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogApkUpdate.dismiss();
                }
            });
            mTvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to the downloading state. The install button is shown greyed out as
                    // "下载中..." and stays unclickable until onFinish enables it.
                    mLlUpdateProgress.setVisibility(View.VISIBLE);
                    mTvInstall.setVisibility(View.VISIBLE);
                    mTvInstall.setText("下载中...");
                    mTvInstall.setBackgroundResource(R.color.gray_word);
                    mLlUpdateReady.setVisibility(View.GONE);
                    mTvInstall.setClickable(false);
                    startDownloadProgress(url);
                }
            });
            mTvInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Installing runs the signature check again on the stored path. A mismatch
                    // deletes the file, shows a toast and closes the dialog.
                    if(!hasMatchingSignature(apkInstallFilePath)){
                        new File(apkInstallFilePath).delete();
                        Toast.makeText(mContext, "安装包校验失败", Toast.LENGTH_SHORT).show();
                        alertDialogApkUpdate.dismiss();
                        return;
                    }
                    File mFile = new File(apkInstallFilePath);
                    Intent install = new Intent();
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setAction(android.content.Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
                    startActivity(install);
                    alertDialogApkUpdate.dismiss();
                }
            });
        }
    }

    /**
     * Downloads the APK with NoHttp and reports its progress in the dialog's progress bar.
     */
    private void startDownloadProgress(String updateUrl){
        DownloadListener downloadListener = new DownloadListener(){
            @Override
            public void onDownloadError(int i, Exception e) {
                PLog.e(this.getClass(), "onDownloadError");
                // A failed download returns the dialog to the choose state, so the user can tap
                // update again.
                mLlUpdateProgress.setVisibility(View.GONE);
                mTvInstall.setVisibility(View.GONE);
                mLlUpdateReady.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onStart(int i, boolean b, long l, Headers headers, long l1) {
                PLog.e(this.getClass(), "Download onStart");
            }
            @Override
            public void onProgress(int what, int progress, long downCount) {
                PLog.e(this.getClass(), "on Progress : what = " + what + " progress = " + progress + " downCount = " + downCount);
                // The progress value from NoHttp is passed straight to the bar.
                mProgress.setProgress(progress);
            }
            @Override
            public void onFinish(int what, String filePath) {
                PLog.e(this.getClass(), "onFinish : what = " + what + " filePath = " + filePath);
                // The path is stored first, so the install button can reuse it later.
                apkInstallFilePath = filePath;
                // The APK is opened only if it passes the signature check; otherwise the file is
                // deleted and the dialog is closed.
                if(!hasMatchingSignature(apkInstallFilePath)){
                    new File(apkInstallFilePath).delete();
                    Toast.makeText(mContext, "安装包校验失败", Toast.LENGTH_SHORT).show();
                    alertDialogApkUpdate.dismiss();
                    return;
                }
                // After the check passes, the install button is enabled and relabelled. The
                // installer is then launched right away, and the dialog is dismissed.
                mTvInstall.setClickable(true);
                mTvInstall.setText("立即安装");
                mTvInstall.setBackgroundResource(R.color.golden_word);

                File mFile = new File(apkInstallFilePath);
                Intent install = new Intent();
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setAction(android.content.Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
                startActivity(install);
                alertDialogApkUpdate.dismiss();
            }
            @Override
            public void onCancel(int i) {
            }
        };

        // The APK always goes to the same folder and file name, and the request is queued with
        // what = 0, which is the value the listener logs.
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(updateUrl,"/sdcard/baijinka/apk","baijinka.apk", true,false);
        NoHttp.newDownloadQueue().add(0, downloadRequest, downloadListener);
    }

    /**
     * Returns true only when the file at apkPath can be parsed as a package with at least one
     * signature, has this app's package name, and has a signature array equal, element by element
     * and in the same order, to the installed app's. A null path or a failed lookup returns false.
     */
    private boolean hasMatchingSignature(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected class BackClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            SystemSettingActivity.this.finish();
        }
    }

    protected class exitAppClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            exitDialog();
        }
    }

    protected class UserAgreementClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            gotoUserAgreement();
        }
    }

    protected class DataCleanClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            clearDataDialog();
        }
    }

    protected class modifyPasswordClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only an exact "true" login status opens the captcha dialog; any other value sends
            // the user to LoginActivity.
            if(ioUtil.getLoginStatus().equals("true")) {
                initBeforeModifyDialog();
            }else {
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    protected class pushMessageClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            //自己授权状态，决定推送状态和图标
            if(isPushMessage){
                isPushMessage = false;
                newMessageIcon.setImageResource(R.mipmap.off);
                ioUtil.savePushMessage("false");
                pm.turnOffPush(mContext);
            } else {
                isPushMessage = true;
                ioUtil.savePushMessage("true");
                pm.turnOnPush(mContext);
                newMessageIcon.setImageResource(R.mipmap.on);
            }
        }
    }

    protected class UpdateClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The flag is set right after the request is made, and getApkUpdateInfoResult reads it
            // when the result arrives.
            mUpdatePresenter.getApkInfo();
            isClickUpdate = true;
        }
    }
}
