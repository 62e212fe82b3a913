/*
 * Collects a hand-held ID photo for a user whose name and ID number arrive as intent extras, then
 * compresses and submits it. Tapping the photo area opens UITakePictureActivityNew, and
 * onActivityResult previews the returned file and keeps its path in savaPath. Tapping next needs
 * that path: it shows a dialog, compresses the file on an io thread into a fixed file, and passes
 * that file to submitFaceAudit, whose result simpleObserver reports.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.uimine.UITakePictureActivityNew;
import com.rennemex.kdbib.mobile.utils.FileUtil;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RealNameSupplement extends BaseActivity {
	@BindView(R.id.sfz_sc_ima)
	ImageView sfz_sc_ima;
	@BindView(R.id.tv_header_title)
	TextView tv_header_title;
	@BindView(R.id.et_real_name_name)
	TextView usNameTv;
	@BindView(R.id.et_real_name_id_card)
	TextView usIdNoTv;
	
	/**
	 * Camera photo path; it is null until a result arrives, and submission is refused while it is
	 * empty.
	 */
	String savaPath;
	private CustomerAppModel customerAppModel;
	String usName, usIdNo;
	
	@Override
	public int layoutResId() {
		return R.layout.real_name03;
	}
	
	@Override
	public void initViews() {
		tv_header_title.setText("补充资质");
		customerAppModel = CustomerAppModel.getInstance();
		// Missing extras give null; the ID number is displayed only after passing through
		// Tools.encryptIdNo.
		usName = getIntent().getStringExtra("name");
		usIdNo = getIntent().getStringExtra("idNo");
		usNameTv.setText(usName);
		usIdNoTv.setText(Tools.encryptIdNo(usIdNo));
	}
	
	@OnClick({R.id.sfz_sc_lin, R.id.real_name01_next})
	public void onclick(View view) {
		switch (view.getId()) {
			case R.id.sfz_sc_lin:
				Intent intent = new Intent(this, UITakePictureActivityNew.class);
				// onActivityResult does not check request code 0, so any OK result carrying
				// photo_path is accepted.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
				break;
			case R.id.real_name01_next:
				if (!TextUtils.isEmpty(savaPath)) {
					// This dialog is closed in simpleObserver's onParse or onError, or when compression fails.
					Tools.showDialog(this);
					compressPicture(savaPath, getSavaPath());
				} else {
					Tools.showToast(this, "请上传手持身份证照片");
				}
				break;
			case R.id.tv_header_left_btn:
				finish();
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves any earlier photo and path in place.
		if (data != null && resultCode == Activity.RESULT_OK) {
			String path = data.getStringExtra("photo_path");
			if (TextUtils.isEmpty(path)) {
				Toast.makeText(this, getResources().getString(R.string.ui_userinfo_wrongloctation),
						Toast.LENGTH_SHORT).show();
			} else {
				// 由文件得到输入流
				Bitmap bm = null;
				// The stream is closed even if decoding throws. An IOException leaves bm null, yet
				// the path is still stored below, so submission works without a preview.
				try (InputStream is = new FileInputStream(path)) {
					Bitmap orignBitmap = BitmapFactory.decodeStream(is);
					// 生成缩略图
					bm = ThumbnailUtils.extractThumbnail(orignBitmap, sfz_sc_ima.getWidth(),
							sfz_sc_ima.getHeight());
				} catch (IOException e) {
					e.printStackTrace();
				}
				A.e("图片路径---" + path);
				savaPath = path;
				if (bm != null) {
					sfz_sc_ima.setImageBitmap(bm);
				}
			}
		}
	}
	
	private String getSavaPath() {
		// Every call yields the same 0.jpg, so each submission overwrites the previous compressed
		// copy. The directory is created first so compression can write there.
		String sdcardPath = Environment.getExternalStorageDirectory() + "/dbq/1_idcard/";
		String backSavePath = sdcardPath + "0.jpg";
		FileUtil.mkDir(sdcardPath);
		return backSavePath;
	}
	
	private void compressPicture(final String filePath, final String savaPath) {
		A.i("-----   "+savaPath);
		// The savaPath parameter shadows the field and names the output file. Compression runs on
		// an io thread, and only the output path crosses to the main thread for upload. An
		// exception while compressing reaches the error action, which closes the dialog.
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				Bitmap bm = Tools
						.compressImgResize(filePath, 1024, 768);
				Tools.compressBmpToFile(bm, 50, 300, savaPath);
				subscriber.onNext(savaPath);
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						// 提交压缩后的文件
						customerAppModel.submitFaceAudit(s, simpleObserver);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Tools.closeDialog();
						Tools.showToast(RealNameSupplement.this, "图片处理失败");
					}
				});
	}
	
	private SimpleObserver<JSONEntity> simpleObserver = new SimpleObserver<JSONEntity>() {
		@Override
		public void onParse(JSONEntity data) {
			Tools.closeDialog();
			// Only code "0000" counts as success and closes the screen; other codes keep it open
			// and show the server's returnMsg.
			if ("0000".equals(data.getCode())) {
				Tools.showToast(RealNameSupplement.this, "提交成功");
				RealNameSupplement.this.finish();
			} else {
				Tools.showToast(RealNameSupplement.this, data.returnMsg);
			}
		}
		
		@Override
		public void onError(Throwable e) {
			Tools.closeDialog();
			Tools.showToast(RealNameSupplement.this, e.getMessage());
			super.onError(e);
		}
	};
	
}
