/*
 * Shows the result of a liveness capture and uploads the captured face image. The image path comes
 * either from the launching Intent or from MotionLivenessActivity's result, which arrives in
 * onActivityResult and is passed to changeUi. A non-empty path is displayed with a spinning
 * loading icon. compressPicture then rewrites the image on an io thread into one fixed file and
 * passes that file to CustomerAppModel.turuiPair. simpleObserver handles the reply: returnCode
 * "0000" moves on to UIMyCreditCardAuth, and any other code or error shows the retry rows. An
 * empty path shows the timeout text and a button that relaunches capture with request code 501.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.setting.UIMyCreditCardAuth;
import com.rennemex.kdbib.mobile.utils.FileUtil;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.rennemex.liveness.motion.MotionLivenessActivity;
import com.rennemex.liveness.motion.util.Settings;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UILisveTesting extends BaseActivity {

    @BindView(R.id.live_testing_photo)
    ImageView live_testing_photo;
    @BindView(R.id.yz_state_tv)
    TextView yz_state_tv;
    @BindView(R.id.live_testing_sm)
    LinearLayout live_testing_sm;
    @BindView(R.id.live_testing_two_lay)
    LinearLayout live_testing_two_lay;
    @BindView(R.id.live_testing_loading)
    ImageView live_testing_loadingL;
    @BindView(R.id.live_testing_relive)
    TextView live_testing_relive;
    @BindView(R.id.v_header_line)
    View v_header_line;
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    private String isFace;
    private CustomerAppModel customerAppModel;
    private String svaPth;

    /**
     * Handles the turuiPair reply. Both outcomes stop and hide the spinner, but only "0000" leaves
     * this screen.
     */
    private SimpleObserver<JSONEntity> simpleObserver=new SimpleObserver<JSONEntity>(){
        @Override
        public void onParse(JSONEntity entity) {
            // Putting the constant first means a null returnCode falls into the failure branch
            // instead of throwing.
            if("0000".equals(entity.returnCode)){
                yz_state_tv.setText("验证成功");
                startAnimationOrstop(false);
                live_testing_loadingL.setVisibility(View.GONE);
                // finish() after startActivity takes this screen off the back stack, so going back
                // from card auth does not return here.
                Intent intent =new Intent(UILisveTesting.this,UIMyCreditCardAuth.class);
                intent.putExtra("isCanJump",true);
                startActivity(intent);
                finish();
            }else{
                yz_state_tv.setText("验证失败");

                live_testing_sm.setVisibility(View.VISIBLE);
                live_testing_two_lay.setVisibility(View.VISIBLE);
                startAnimationOrstop(false);
                live_testing_loadingL.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Throwable e) {
            // super.onError runs first so SimpleObserver's own error handling still happens before
            // the network-error text and retry rows are shown.
            super.onError(e);
            yz_state_tv.setText("网络异常");

            live_testing_sm.setVisibility(View.VISIBLE);
            live_testing_two_lay.setVisibility(View.VISIBLE);
            startAnimationOrstop(false);
            live_testing_loadingL.setVisibility(View.GONE);
        }

    };
    @Override
    public int layoutResId() {
        return R.layout.live_testing;
    }

    @Override
    public void initViews() {
        isFace = getIntent().getStringExtra("isFace");
        customerAppModel = CustomerAppModel.getInstance();
        v_header_line.setVisibility(View.VISIBLE);
        tv_header_title.setText("活体识别");
        // This is computed once, so every compression, including ones after a retry, overwrites
        // the same 0.jpg file.
        this.svaPth = getSavaPath();
        String path = getIntent().getStringExtra("path");
        // Defaults to 0 when the launching Intent carries no resultCode extra.
        liveResultCode = getIntent().getIntExtra("resultCode",0);
        // A null or empty path means no image was captured, so nothing is uploaded and the timeout
        // state is shown instead.
        if(!TextUtils.isEmpty(path)){
            live_testing_photo.setImageBitmap(BitmapFactory.decodeFile(path));
            yz_state_tv.setText("验证中，请稍后");
            live_testing_loadingL.setVisibility(View.VISIBLE);
            startAnimationOrstop(true);
            compressPicture(path,svaPth);
        }else{
            yz_state_tv.setVisibility(View.VISIBLE);
            yz_state_tv.setText("活体检测超时");
            live_testing_relive.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Mirrors the branches in initViews but also hides the retry rows and the relive button,
     * because this runs after a retry when they may be visible. The empty case also replaces the
     * old photo with a placeholder drawable.
     */
    private void changeUi(String path){
        if(!TextUtils.isEmpty(path)){
            live_testing_photo.setImageBitmap(BitmapFactory.decodeFile(path));
            yz_state_tv.setText("验证中，请稍后");
            live_testing_loadingL.setVisibility(View.VISIBLE);
            live_testing_two_lay.setVisibility(View.GONE);
            live_testing_relive.setVisibility(View.GONE);
            live_testing_sm.setVisibility(View.GONE);
            startAnimationOrstop(true);
            compressPicture(path,svaPth);
        }else{
            live_testing_photo.setImageResource(R.drawable.icon_life_verify_empity2x);
            yz_state_tv.setVisibility(View.VISIBLE);
            yz_state_tv.setText("活体检测超时");
            live_testing_sm.setVisibility(View.GONE);
            live_testing_two_lay.setVisibility(View.GONE);
            live_testing_relive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * live_testing_again and live_testing_relive both restart capture. live_testing_rg opens
     * RealNameFirst and closes this screen.
     */
    @OnClick({R.id.live_testing_again,R.id.live_testing_rg,R.id.tv_header_left_btn,R.id.live_testing_relive})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.live_testing_again:
                startLivenessActivity();
                break;
            case R.id.live_testing_rg:
                startActivity(new Intent(this,RealNameFirst.class));
                finish();
                break;
            case R.id.tv_header_left_btn:
                finish();
                break;
            case R.id.live_testing_relive:
                startLivenessActivity();
                break;
        }
    }
    /**
     * Loads a new animation on every call. Passing true starts it on the loading icon, and passing
     * false clears any animation on it.
     */
    private void startAnimationOrstop(boolean isAnima){
        Animation  anima =AnimationUtils.loadAnimation(this,R.anim.ima_totate);
        live_testing_loadingL.setAnimation(anima);
        if(isAnima){
            live_testing_loadingL.startAnimation(anima);
        }else{
            live_testing_loadingL.clearAnimation();
        }
    }
    private void startLivenessActivity() {
        // Voice prompts are on when the "notice" preference has never been set.
        boolean isVoiceOn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notice", true);
        Intent intent = new Intent(this, MotionLivenessActivity.class);
        intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(getApplicationContext()));
        intent.putExtra("extra_voice", isVoiceOn);
        intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(getApplicationContext()));
        // Request code 501 must match the checks in onActivityResult, or the capture result is
        // ignored.
        startActivityForResult(intent, 501);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        liveResultCode = resultCode;
        // RESULT_OK loads the first capture image at RESULT_PATH + "0.jpg". Any other result for
        // 501, including 2, shows the timeout state. Other request codes change no UI, but
        // liveResultCode is still updated above.
        if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            changeUi(MotionLivenessActivity.RESULT_PATH + "0.jpg");
        } else if (requestCode == 501 && resultCode != Activity.RESULT_OK && resultCode != 2) {
            changeUi("");
        } else if (requestCode == 501 && resultCode == 2) {
            changeUi("");
        }
    }
    /**
     * Shrinks the shot off the main thread (io scheduler), then calls turuiPair back on the main
     * thread so simpleObserver can update views. The emitter only calls onNext, and the error
     * callback shows the failed state with the retry rows.
     */
    private void compressPicture(final String filePath,final String savaPath) {
        A.i("-----   "+savaPath);
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Passes 1024 and 768 to compressImgResize, then 50 and 300 with the save path to
                // compressBmpToFile. Both run on the io thread, not the UI thread.
                Bitmap bitmap = Tools.compressImgResize(filePath,1024,768);
                Tools.compressBmpToFile(bitmap, 50, 300, savaPath);
                subscriber.onNext(savaPath);
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String savePath) {
                // Runs on the main thread because of observeOn, and receives the save path emitted
                // above.
                customerAppModel.turuiPair(savePath, simpleObserver);
            }

        }, new Action1 <Throwable>() {
            @Override
            public void call(Throwable throwable) {
                yz_state_tv.setText("验证失败");
                live_testing_sm.setVisibility(View.VISIBLE);
                live_testing_two_lay.setVisibility(View.VISIBLE);
                startAnimationOrstop(false);
                live_testing_loadingL.setVisibility(View.GONE);
            }

        });

    }


    private String getSavaPath() {
        // The directory is created before the path is returned so that compressBmpToFile has
        // somewhere to write. The file name is always 0.jpg.
        String pathLuck = getFilesDir().getAbsolutePath() + "/dbq/_idcard/";
        String fileNamY = pathLuck + "0.jpg";
        FileUtil.mkDir(pathLuck);
        return fileNamY;
    }
    private int liveResultCode;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){

            // Back first calls Tools.jumpMain, then the event still reaches super.onKeyDown for
            // its default handling.
            Tools.jumpMain(this);

        }
        return super.onKeyDown(keyCode, event);

    }
}
