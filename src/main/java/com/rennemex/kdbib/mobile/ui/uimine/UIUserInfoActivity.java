/*
 * Shows the user's profile (avatar, name, masked phone and ID number) and verification status, and
 * sends taps to agreement pages, avatar replacement or the next verification step. initViews reads
 * a MinePageDataBean and a UserStatusResponse from the launching Intent. Either may be absent, and
 * then the matching views keep their layout defaults. Tapping the avatar starts
 * UITakePictureActivity with request code 0. onActivityResult uploads the returned photo_path
 * through MobileExtraserverModel, and mUploadHeadeImgCall then sets AppContext.hasNewHeaderImg and
 * reloads the avatar with Fresco's caches cleared. The status row runs checkUserStatus, whose
 * liveness branch starts MotionLivenessActivity with request code 501, and onActivityResult
 * handles that code separately.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.RealNameFirst;
import com.rennemex.kdbib.mobile.ui.RealNameSencond;
import com.rennemex.kdbib.mobile.ui.UILisveTesting;
import com.rennemex.kdbib.mobile.ui.UIWebShow;
import com.rennemex.kdbib.mobile.ui.login.UItakePhotosNew;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.PromptDialog;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.MinePageDataBean;
import com.rennemex.kdbib.okhttp.responseBean.UserStatusResponse;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.rennemex.liveness.motion.MotionLivenessActivity;
import com.rennemex.liveness.motion.util.Settings;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UIUserInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.sv_user_image)
    SimpleDraweeView mUserImage;
    @BindView(R.id.tv_user_name)
    TextView mUserName;
    @BindView(R.id.tv_user_phone)
    TextView mUserPhone;
    @BindView(R.id.tv_user_id)
    TextView mUserId;
    @BindView(R.id.rl_user_card)
    RelativeLayout mRlUserCard;
    @BindView(R.id.tv_user_card)
    TextView mTvUserCard;
    /**
     * Only written for the AUDIT_FAIL state, where it receives the face remark as the refusal
     * reason.
     */
    @BindView(R.id.tv_user_rea)
    TextView refuseReaso;
    @BindView(R.id.tv_user_status)
    TextView userState;

    /**
     * Made visible when the settle card status is not "Y" and hidden for the verified and
     * PROCESSING states; the IDENT_INIT, IDENT_FAIL and AUDIT_FAIL states leave its visibility as
     * it was.
     */
    @BindView(R.id.iv_user_status)
    ImageView iv_user_status;
    /**
     * Null when the launching Intent carries no "mInfoBean" extra; initViews and the
     * card-agreement click both check for that.
     */
    private MinePageDataBean mInfoBean;
    private MobileExtraserverModel mModel;
    /**
     * Cleared when the picture activity is launched and set again on any activity result, so a
     * second tap before the picker returns does not start a second one.
     */
    private boolean isClickable = true;
    private String event_id = "user_info_page";
    private static final int MY_PERMISSIONS_REQUEST_CALL_SD = 2;
    private Bitmap bitmap;
    /**
     * Drives both setUserStateInfo and checkUserStatus; in this class it is assigned only in
     * initViews, from the Intent extra.
     */
    public UserStatusResponse userStatusResponse;
    PromptDialog promptDialog;
    /**
     * Completion callback for the avatar upload started in onActivityResult. onParse closes the
     * dialog that was opened before the upload, and treats any non-null entity as success.
     */
    private SimpleObserver<JSONEntity<Object>> mUploadHeadeImgCall = new SimpleObserver<JSONEntity<Object>>() {
        @Override
        public void onParse(JSONEntity<Object> jsonEntity) {
            Tools.closeDialog();
            A.e("图片上传返回");
            if (jsonEntity != null) {
                Tools.showNotify(UIUserInfoActivity.this, getResources().getString(R.string.ui_userinfo_updatesucc));
                // The flag is set before the reload so that onResume also goes through
                // setHeaderImg and bypasses the cached copy of the old avatar.
                AppContext.hasNewHeaderImg = true;
                setHeaderImg();
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            A.e("图片上传失败--" + e.toString());
        }
    };

    @Override
    public void initViews() {

        setTitle(getResources().getString(R.string.ui_userinfo_myinfo));
        Tools.figureCount(this, "load_mine_my_info");
        // Both extras are cast from Serializable; a missing extra gives null, which the checks
        // below and setUserStateInfo tolerate.
        mInfoBean = (MinePageDataBean) getIntent().getSerializableExtra("mInfoBean");
        userStatusResponse = (UserStatusResponse) getIntent().getSerializableExtra("userStatusResponse");
        if (mInfoBean != null) {
            // The avatar URL is A.LEFU_MES followed by user/downloadHeadImg, with login key,
            // customer number and user name as query parameters; setHeaderImg and setCacheHImg
            // build the same string.
            String url = A.LEFU_MES + "user/downloadHeadImg?loginKey=" + AppContext.getLoginKey() + "&customerNo=" + AppContext.getCustomerNo() + "&phoneNo=" + AppContext.getUserName();
            mUserImage.setImageURI(Uri.parse(url));
            mUserName.setText(mInfoBean.getName());
            mUserPhone.setText(Tools.hidePhoneNoWithPodint(mInfoBean.getPhone()));
            mUserId.setText(Tools.hideIdNoWithPoint(mInfoBean.getCertNo()));
        }
        // mModel is the model that onActivityResult uses to upload a new avatar.
        mModel = MobileExtraserverModel.getInstance();
        setUserStateInfo();
    }

    /**
     * Maps the status response onto the status text. The settle card is checked first, so a
     * missing card shows 未认证 whatever the face status is. Example: card "Y", face status
     * "AUDIT_FAIL", remark "blurry" gives 审核拒绝 and the reason text 拒绝原因：blurry. With card "Y" and
     * a null or unlisted face status, the final branch shows 已认证.
     */
    private void setUserStateInfo() {
        if (userStatusResponse != null) {
            if (!"Y".equals(userStatusResponse.getSettleCardStatus())) {
                userState.setText("未认证");
                iv_user_status.setVisibility(View.VISIBLE);
            } else if ("IDENT_SUCCESS".equals(userStatusResponse.getFaceStatus()) || "AUDIT_SUCCESS".equals(userStatusResponse.getFaceStatus())) {
                userState.setText("已认证");
                iv_user_status.setVisibility(View.INVISIBLE);
            } else if ("IDENT_INIT".equals(userStatusResponse.getFaceStatus()) || "IDENT_FAIL".equals(userStatusResponse.getFaceStatus()) || !"Y".equals(userStatusResponse.getSettleCardStatus())) {
                userState.setText("未认证");
            } else if ("AUDIT_FAIL".equals(userStatusResponse.getFaceStatus())) {
                userState.setText("审核拒绝");
                refuseReaso.setText("拒绝原因：" + userStatusResponse.getFaceRemark());

            } else if ("PROCESSING".equals(userStatusResponse.getFaceStatus())) {
                userState.setText("审核中");
                iv_user_status.setVisibility(View.INVISIBLE);
            } else {
                userState.setText("已认证");
                iv_user_status.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.userinfo_layout;
    }

    @Override
    public void destroy() {

    }

    /**
     * The ids here match the six views that UIUserInfoActivity_ViewBinding wires to this method;
     * no other view reaches this switch.
     */
    @OnClick({R.id.sv_user_image, R.id.tv_user_card, R.id.tv_header_left_btn, R.id.tv_user_fwtk, R.id.tv_user_yszc, R.id.user_status_lay})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_btn:
                Tools.dataCount(this, event_id, "user_info", getResources().getString(R.string.btn_back));
                finish();
                break;
            case R.id.sv_user_image:
                Tools.dataCount(this, event_id, "user_info", getResources().getString(R.string.ui_userinfo_modifyimg));
                if (isClickable) {
                    isClickable = false;
                    // Request code 0 is not 501, so the result comes back through the photo_path
                    // branch of onActivityResult.
                    startActivityForResult(new Intent(UIUserInfoActivity.this, UITakePictureActivity.class), 0);
                    overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
                }
                break;
            case R.id.tv_user_card:
                if (mInfoBean == null || mInfoBean.getCertNo() == null || mInfoBean.getCertNo().length() < 3) {
                    break;
                }
                Intent intent3 = new Intent(this, UIWebShow.class);
                intent3.putExtra("type", "login_protocol");
                // This is skipped unless mInfoBean is non-null with a cert number of at least 3
                // characters. The idCard value is the first 3 characters, a space, 11 middle
                // dots, a space, then Tools.showLastFour of the cert number.
                intent3.putExtra("url", A.LEFU_CUSTOMERAPP_SERVICE + "agreement_ks/agreement.html?userName=" + mInfoBean.getName()
                        + "&idCard=" + mInfoBean.getCertNo().substring(0, 3) + " \u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7 " + Tools.showLastFour(mInfoBean.getCertNo())
                        + "&customerNo=" + AppContext.getCustomerNo());
                startActivity(intent3);
                break;
            case R.id.tv_user_fwtk:
                // All three web pages pass type "login_protocol"; only this one also passes a
                // title.
                Intent intent = new Intent(getBaseContext(), UIWebShow.class);
                intent.putExtra("type", "login_protocol");
                intent.putExtra("title", getString(R.string.register_protocol3));
                intent.putExtra("url", A.LEFU_CUSTOMERAPP_SERVICE + "agreement/agreementIndexKS.html?V=1");
                startActivity(intent);
                break;
            case R.id.tv_user_yszc:
                Intent intent2 = new Intent(getBaseContext(), UIWebShow.class);
                intent2.putExtra("type", "login_protocol");
                intent2.putExtra("url", A.LEFU_CUSTOMERAPP_SERVICE + "agreement/privacyagreementKS.html");
                startActivity(intent2);
                break;
            case R.id.user_status_lay:
                // checkUserStatus does any navigation itself, so its boolean result is not needed
                // here.
                checkUserStatus(false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including cancels, so the avatar tap is re-enabled however the
        // picker ended.
        isClickable = true;
        A.e("onActivityResult---photo_path---resultCode---" + resultCode);
        // 判断请求码，识别是从哪个页面返回
        if (requestCode == 501 && resultCode == RESULT_OK) {
            A.i("------take--result-------" + resultCode);
            Intent intent = new Intent(this, UILisveTesting.class);
            intent.putExtra("path", MotionLivenessActivity.RESULT_PATH + "0.jpg");
            startActivity(intent);
        } else if (requestCode == 501 && resultCode != 2) {
            A.i("------take--result-------" + resultCode);
            Intent intent = new Intent(this, UILisveTesting.class);
            intent.putExtra("resultCode", resultCode);
            startActivity(intent);
        } else if (data != null && resultCode == RESULT_OK) {
            String path = data.getStringExtra("photo_path");
            //获取图片路径-判断是否有误
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(this, getResources().getString(R.string.ui_userinfo_wrongloctation), Toast.LENGTH_SHORT).show();
            } else {
                A.e("图片路径---" + path);
                bitmap = BitmapFactory.decodeFile(path);
                A.e("文件大小" + new File(path).length());
                // The network check comes before the customer-number check, and the upload starts
                // only when both pass.
                if (!Tools.isNetAvail(this)) {
                    Tools.showNotify(this, getResources().getString(R.string.no_net));
                } else {
                    if (AppContext.getCustomerNo() != null) {
                        // The dialog shown here is closed in mUploadHeadeImgCall.onParse.
                        Tools.showDialog(this);
                        A.e("customerNo---" + AppContext.getCustomerNo() + "---phone---" + AppContext.getUserName());
                        mModel.upLoadHeadImage(path, mUploadHeadeImgCall);
                    } else {
                        Tools.showNotify(this, getResources().getString(R.string.ui_empty_customer_no));
                    }
                }
            }
        } else if (data == null) {
            A.e("456456456454");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
        // Once a new avatar has been uploaded, every resume reloads it with caches cleared.
        // Otherwise the image may come from Fresco's cache.
        if (AppContext.hasNewHeaderImg) {
            setHeaderImg();
        } else {
            setCacheHImg();
        }

    }

    /**
     * The URL does not change when a new avatar is uploaded. Clearing Fresco's memory and disk
     * caches forces a fresh download; without this the old image would keep showing.
     */
    private void setHeaderImg() {
        Fresco.getImagePipeline().clearCaches();
        String url = A.LEFU_MES + "user/downloadHeadImg?loginKey=" + AppContext.getLoginKey() + "&customerNo=" + AppContext.getCustomerNo() + "&phoneNo=" + AppContext.getUserName();
        mUserImage.setImageURI(Uri.parse(url));
    }

    /**
     * Same URL as setHeaderImg but without clearing caches, so Fresco may serve a cached copy.
     */
    private void setCacheHImg() {
        String url = A.LEFU_MES + "user/downloadHeadImg?loginKey=" + AppContext.getLoginKey() + "&customerNo=" + AppContext.getCustomerNo() + "&phoneNo=" + AppContext.getUserName();
        mUserImage.setImageURI(Uri.parse(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    /**
     * Decides the next verification step and either shows a PromptDialog or starts an activity,
     * returning false whenever it does either. It returns true when nothing applies, for example
     * with a null response, or with card "Y" and face status "IDENT_SUCCESS". Checks run in order:
     * identity info, settle card, then face status.
     */
    private boolean checkUserStatus(boolean isShowDialog) {
        if (userStatusResponse != null) {
            if ("N".equals(userStatusResponse.getIdentityInfoStatus())) {
                promptDialog = new PromptDialog(this, "请先实名认证", "确认", new PromptDialog.PromptDialogInterface() {
                    @Override
                    public void btnOk() {

                    }

                    @Override
                    public void btnCancle() {

                    }

                    @Override
                    public void completeClick() {
                        startActivity(new Intent(UIUserInfoActivity.this, UItakePhotosNew.class));
                    }
                });
                promptDialog.show();
                return false;
            } else if (!"Y".equals(userStatusResponse.getSettleCardStatus())) {
                startActivity(new Intent(UIUserInfoActivity.this, UItakePhotosNew.class));
                return false;
            } else if (!TextUtils.isEmpty(userStatusResponse.getFaceStatus())) {
                if ("IDENT_FAIL".equals(userStatusResponse.getFaceStatus())) {
                    // A user with isFace "Y" goes to the liveness check. Others get RealNameFirst
                    // with flag true and the isFace value passed through.
                    if ("Y".equals(userStatusResponse.getIsFace())) {
                        startLivenessActivity();
                    } else {
                        Intent intent = new Intent(this, RealNameFirst.class);
                        intent.putExtra("flag", true);
                        intent.putExtra("isFace", userStatusResponse.getIsFace());
                        startActivity(intent);
                    }
                    return false;
                } else if ("AUDIT_FAIL".equals(userStatusResponse.getFaceStatus())) {
                    // btnOk retries the verification, through liveness or through RealNameFirst
                    // without extras. Cancel dismisses the dialog, and completeClick opens
                    // RealNameSencond.
                    promptDialog = new PromptDialog(UIUserInfoActivity.this, "实名认证审核拒绝", "拒绝原因：" + userStatusResponse.getFaceRemark(), true, "实名认证", "", new PromptDialog.PromptDialogInterface() {
                        @Override
                        public void btnOk() {
                            if ("Y".equals(userStatusResponse.getIsFace())) {
                                startLivenessActivity();
                            } else {
                                startActivity(new Intent(UIUserInfoActivity.this, RealNameFirst.class));
                            }
                        }

                        @Override
                        public void btnCancle() {
                            // promptDialog is replaced by each new dialog, so this dismisses the
                            // dialog created in this branch.
                            promptDialog.dismiss();
                        }

                        @Override
                        public void completeClick() {
                            startActivity(new Intent(UIUserInfoActivity.this, RealNameSencond.class));
                        }
                    });
                    promptDialog.show();
                    return false;
                } else if ("IDENT_INIT".equals(userStatusResponse.getFaceStatus())) {
                    if ("Y".equals(userStatusResponse.getIsFace())) {
                        startLivenessActivity();
                    } else {
                        startActivity(new Intent(UIUserInfoActivity.this, RealNameFirst.class));
                    }
                    return false;
                } else if (("IDENT_SUCCESS".equals(userStatusResponse.getFaceStatus()) || "AUDIT_SUCCESS".equals(userStatusResponse.getFaceStatus())) && !"Y".equals(userStatusResponse.getSettleCardStatus())) {
                    promptDialog = new PromptDialog(UIUserInfoActivity.this, "实名认证审核通过，请添加结算卡", "确定", new PromptDialog.PromptDialogInterface() {
                        @Override
                        public void btnOk() {

                        }

                        @Override
                        public void btnCancle() {

                        }

                        @Override
                        public void completeClick() {
                            startActivity(new Intent(UIUserInfoActivity.this, UItakePhotosNew.class));
                        }
                    });
                    promptDialog.show();
                    return false;
                }
            } else if (!"Y".equals(userStatusResponse.getSettleCardStatus())) {
                promptDialog = new PromptDialog(UIUserInfoActivity.this, "请先实名认证", "确定", new PromptDialog.PromptDialogInterface() {
                    @Override
                    public void btnOk() {

                    }

                    @Override
                    public void btnCancle() {

                    }

                    @Override
                    public void completeClick() {
                        startActivity(new Intent(UIUserInfoActivity.this, UItakePhotosNew.class));
                    }
                });
                promptDialog.show();
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the "notice" preference (default true) for voice prompts and passes the difficulty and
     * sequences from Settings.INSTANCE. Request code 501 sends the outcome to the 501 branches of
     * onActivityResult.
     */
    private void startLivenessActivity() {
        boolean isSound = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notice", true);
        Intent intent = new Intent(this, MotionLivenessActivity.class);
        intent.putExtra("extra_difficulty", ((Settings.INSTANCE).getDifficulty(getApplicationContext())));
        intent.putExtra("extra_voice", isSound);
        intent.putExtra("extra_sequences", (Settings.INSTANCE).getSequencesInt(getApplicationContext()));
        startActivityForResult(intent, 501);
    }
}
