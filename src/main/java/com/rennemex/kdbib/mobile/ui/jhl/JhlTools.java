/*
 * Drives a Bluetooth card terminal through discovery, connection, serial check and key setup, and
 * reports results to the UI as EventBus messages rather than return values. connect stores the
 * bind mode and request code and calls startOpenDev, which opens the device on a pool thread. Once
 * the link is up, openDev either reads the device serial through getSn or, in non-bind mode, calls
 * startInit. startInit finishes at once for request codes 200 to 205; otherwise it runs a chain
 * (updateArgs, processUpdateArgs, injectMasterKey, startSignIn, buildSigninData,
 * startProcessSignIn, processSignIn) in which each step starts only from the previous step's
 * success branch, often on a new thread. The steps pass data through fields: encMasterMsg feeds
 * the master-key load, pinKey and macKey feed the work-key load, and startTime times the whole
 * connection.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.android.topwise.kayoumposusdk.bluetooth.DeviceInfo;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.machine.BaseBlueTools;
import com.rennemex.kdbib.mobile.client.bean.request.RequestTransBean;
import com.rennemex.kdbib.mobile.client.bean.request.RequestUpdateParamBean;
import com.rennemex.kdbib.mobile.client.bean.response.ResponseTransBean;
import com.rennemex.kdbib.mobile.client.bean.response.ResponseUpdateParamBean;
import com.rennemex.kdbib.mobile.client.business.BusinessTransImpl;
import com.rennemex.kdbib.mobile.client.business.BusinessUpdateParamsImpl;
import com.rennemex.kdbib.mobile.client.core1.TimeOutException;
import com.rennemex.kdbib.mobile.iso8583.ExtendPayBean;
import com.rennemex.kdbib.mobile.iso8583.PosMessageDecoder;
import com.rennemex.kdbib.mobile.iso8583.PosMessageEncoder;
import com.rennemex.kdbib.mobile.iso8583.UnionPayBean;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.iso8583.utils.MacCheckException;
import com.rennemex.kdbib.mobile.iso8583.utils.TransType;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Device calls go through AppContext.jhlPosController and work is queued on AppContext.mPool, so
 * the Bluetooth link belongs to that shared controller; this object holds only the state of one
 * connection flow.
 */
public class JhlTools extends BaseBlueTools {
	private static final String TAG = "init_err_mf";
	private Activity mContext;
	private long startTime;
	private String totalTime;
	private boolean isNotBind;
	/**
	 * Set by connect. startInit subtracts 200 from it and treats results 0 to 5 (codes 200 to 205)
	 * as a plain reconnect; every other value runs the full parameter update and key setup.
	 */
	private int requestCode;
	/**
	 * Work keys taken from the sign-in reply in buildSigninData and read by processSignIn, so both
	 * stay null until a sign-in has returned "00".
	 */
	private String macKey;
	private String pinKey;
	private String responseBatchNo;
	private String prefix = "mf";
	/**
	 * Diagnostic text built in the constructors from customer number, SN, app version and phone
	 * details. Each caught failure puts prefix and a label in front of the current value before
	 * reporting it, so the text keeps every earlier label from the same instance.
	 */
	private String uMengValue = "";

	private DevizeInfo mDevizeInfo;
	private boolean isLinking = false;
	/**
	 * Master key value from a "00" parameter-update reply. injectMasterKey hands it to the device,
	 * so updateArgs must succeed before the master-key load runs.
	 */
	private String encMasterMsg;
	/**
	 * Counts sign-in attempts on the 96/97 retry path. It starts at 1, redoUpdateArgs adds one per
	 * retry, and buildSigninData stops retrying at 3, so at most three sign-ins are tried; nothing
	 * here resets it.
	 */
	private int injectMkNum = 1;
	/**
	 * Flag passed to the parameter-update request together with the SN; redoUpdateArgs sets it to
	 * "0" again before each retry.
	 */
	private String needUpdateMasterKey = "0";
    private boolean isInjectMasterkey = false;
	private boolean isSearching;
	/**
	 * With this constructor mDevizeInfo stays null, so connect shows the tying-machine notice
	 * instead of opening a device.
	 */
	public JhlTools(Activity context) {
		this.mContext = context;
		this.uMengValue = AppContext.getCustomerNo() + ",SN:"
				+ AppContext.getSn() + ",版本: "
				+ Tools.getUmengAppVersion(mContext) + ",手机型号: "
				+ android.os.Build.MODEL + ",SDK:" + Build.VERSION.SDK_INT
				+ ",版本号:" + android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Keeps the chosen device so that connect can open it and getSn or startInit can save it as
	 * the current device.
	 */
	public JhlTools(Activity context, DevizeInfo chooseDevice) {
		this.mContext = context;
		this.mDevizeInfo = chooseDevice;
		this.uMengValue = AppContext.getCustomerNo() + ",SN:"
				+ AppContext.getSn() + ",版本: "
				+ Tools.getUmengAppVersion(mContext) + ",手机型号: "
				+ android.os.Build.MODEL + ",SDK:" + Build.VERSION.SDK_INT
				+ ",版本号:" + android.os.Build.VERSION.RELEASE;
	}

	@Override
	public void startSearchBlueTooth(String name) {
		isSearching = true;
		AppContext.mPool.execute(new Thread() {
			public void run() {
				// The listener builds a separate DevizeInfo for each device found, with the
				// Bluetooth address as id, and posts each one on its own, so subscribers get one
				// event per device and must remove duplicates themselves if a device is reported
				// again.
				AppContext.jhlPosController.scanDevice(new String[] { "JHL" },
						15, new DeviceSearchListener() {
							@Override
							public void onDeviceFound(ArrayList<BluetoothIBridgeDevice> devices) {
								if (devices != null && devices.size() > 0) {
									for (int i = 0; i < devices.size(); i++) {
										AppLog.i("getDeviceName---"
												+ devices.get(i).getDeviceName()
												+ "getDeviceAddress---"
												+ devices.get(i).getDeviceAddress());
										DevizeInfo dev = new DevizeInfo(
												DevizeType.JHL, DevizeMode.BLUETOOTH);
										dev.id = devices.get(i).getDeviceAddress();
										dev.name = devices.get(i).getDeviceName();
										EventBus.getDefault().post(dev);
									}
								}
							}

							@Override
							public void onError(String errorCode, String errorMessage) {
								AppLog.e("searchDevice,error:" + errorCode + "--"
										+ errorMessage);
								// Scan errors reach the UI as code -100 with the error message
								// placed in the error_call_dev text.
								EventBus.getDefault().post(
										UIHelper.obtainMsg(-100,
												mContext.getString(
														R.string.error_call_dev,
														errorMessage)));
							}

							@Override
							public void onScanTimeout() {
								// Only the timeout callback clears isSearching and posts 200; a
								// found device does not end the search.
								isSearching = false;
								EventBus.getDefault().post(
										UIHelper.obtainMsg(200));
							}

							@Override
							public void onBluetoothDisconnected() {

							}
						});
			}
		});
	}

	@Override
	public void stopSearchBlueTooth(String showname) {
		AppContext.mPool.execute(new Thread() {
			public void run() {
				AppContext.jhlPosController.stopSearchDev();
			}
		});
		// The flag is cleared at once on the caller's thread, while stopSearchDev runs later on
		// the pool.
		isSearching = false;
		AppLog.i("停止搜索888");
	}

	@Override
	public void startOpenDev(final DevizeInfo chooseDevice) {
		// Recorded on the caller's thread before the pool task starts; startInit and processSignIn
		// measure the connection time from here.
		this.startTime = System.currentTimeMillis();
		AppContext.mPool.execute(new Thread() {
			@Override
			public void run() {
				try {
					// Marks a connection in progress. The catch below clears it, and on success
					// getSn or startInit clears it.
					isLinking = true;
					openDev(chooseDevice);
				} catch (Exception e) {
					isLinking = false;
					AppLog.e("openDev ,err:", e);
					uMengValue = prefix + "打开机具异常" + uMengValue;
					Tools.dataCount(mContext, AppContext.event_open_dev_err_id,
							TAG, uMengValue);
					Tools.dataCount(mContext, AppContext.event_init_err_id,
							TAG, uMengValue);
					Tools.dataCount(mContext,
							Tools.getUmengAppVersion(mContext),
							AppContext.event_open_dev_err_id, uMengValue);
					Tools.figureCount(mContext,
							AppContext.event_machines_step_1_id,
							AppContext.event_open_exc_id,
							AppContext.event_machines_mf60_id);
					Tools.figureCount(mContext,
							AppContext.event_machines_type_id,
							AppContext.event_machines_mf60_id,
							AppContext.event_open_exc_id);
					Tools.figureCount(mContext, AppContext.event_version_id,
							Tools.getUmengAppCode(mContext),
							AppContext.event_open_exc_id);
					EventBus.getDefault().post(
							UIHelper.obtainMsg(
									-300,
									mContext.getString(R.string.bt_conn_fail)
											+ ":E02"));
				}
			};
		});
	}

	@Override
	public void closeDev() {
		AppContext.mPool.execute(new Thread() {
			@Override
			public void run() {
				// Runs on the pool, so the device may still be open when closeDev returns.
				AppContext.jhlPosController.closeDevice();
			}
		});
	}

	@Override
	public void startInit() {
		// The offset turns codes 200 to 205 into cases 0 to 5. Example: requestCode 203 gives 3,
		// which only saves the device and posts 100; requestCode 210 gives 10, which falls to
		// default and starts the parameter update.
		switch (this.requestCode - 200) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			AppContext.setDeviceInfo(false, mDevizeInfo, mContext);
			AppLog.i("InitializationLandi---->JUST_RECONN_DEV..success");
			isLinking = false;
			// Elapsed milliseconds divided by 1000.0 give seconds before formatting; for example,
			// 2500 ms becomes 2.5 and is then formatted by Tools.df.
			totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);
			Tools.dataCount(mContext,
					"time_count2", "MF60_connection_time",
					totalTime);

			EventBus.getDefault().post(UIHelper.obtainMsg(100));
			break;
		default:// 执行绑定、更新参数
			// updateArgs catches Exception itself, so E07 is posted only for an exception thrown
			// inside one of those handlers.
			AppContext.mPool.execute(new Thread() {
				public void run() {
					try {
						updateArgs();
					} catch (Exception e) {
						EventBus.getDefault().post(
								UIHelper.obtainMsg(
										-100,
										mContext.getString(
												R.string.error_call_dev,
												":E07")));
					}
				}
			});
			break;
		}

	}

	@Override
	public void connect(boolean isNotBind, int requestCode) {
		// Both values are stored before startOpenDev, because openDev reads isNotBind later on the
		// pool thread.
		this.isNotBind = isNotBind;
		this.requestCode = requestCode;
		AppLog.e("mDevizeInfo===========" + mDevizeInfo);
		if (mDevizeInfo != null) {
			Tools.showConnecting(mContext);
			startOpenDev(this.mDevizeInfo);
		} else {
			if (null != mContext) {
				Tools.showNotify(mContext,
						mContext.getString(R.string.tying_machine));
			}

		}
	}

	private void openDev(final DevizeInfo chooseDevice) {
		DeviceInfo deviceInfo = new DeviceInfo("bluetooth",
				chooseDevice.id, chooseDevice.name);
		AppLog.i("open device..." + chooseDevice.getName());
		// When the controller is already connected, no open is attempted and the flow branches
		// exactly as onBluetoothConected does.
		if (AppContext.jhlPosController.isConnected()) {
			if (isNotBind) {
				startInit();
			} else {
				getSn(chooseDevice);
			}
		} else {
			AppContext.jhlPosController.openDevice(
					chooseDevice.id, new OpenDeviceCallBack() {

						@Override
						public void onBluetoothDisconnected() {
						}

						@Override
						public void onBluetoothConected() {
							AppLog.i("open device success");
							// Non-bind mode goes straight to startInit; bind mode first checks the
							// device serial in getSn.
							if (isNotBind) {
								startInit();
							} else {
								getSn(chooseDevice);
							}
						}

						@Override
						public void onBluetoothConectedFail() {
							AppLog.i("open device failed");
							EventBus.getDefault().post(
									UIHelper.obtainMsg(-300,
											mContext.getString(R.string.bt_conn_fail)
													+ ":E03"));
						}

						@Override
						public void onError(String errorCode, String errorMsg) {
							AppLog.i("open device failed" + errorCode + "----"
									+ errorMsg);
							EventBus.getDefault().post(
									UIHelper.obtainMsg(-300,
											mContext.getString(R.string.bt_conn_fail)
													+ ":E03"));
						}
					});
		}

	}

	private void getSn(final DevizeInfo chooseDevice) {
		// The success callback reads the serial from the "KSN" entry of the returned map.
		AppContext.jhlPosController.getDeviceInfo(new DeviceInfoCallBack() {

			@Override
			public void onError(String errorCode, String errorMessage) {
				isLinking = false;
				EventBus.getDefault().post(
						UIHelper.obtainMsg(
								818,
								mContext.getString(R.string.error_call_dev,
										":E05#" + errorCode + "#" + errorMessage)));
			}

			@Override
			public void onDeviceInfo(Map<String, String> deviceInfo) {
				AppLog.i("获取sn succ:" + deviceInfo.get("KSN"));
				// With no stored SN, the device serial is adopted and 817 is posted. With a stored
				// SN, a matching serial posts 817 and a different one posts 1047 and closes the
				// device. Example: stored "A1" and device "A1" gives 817; stored "A1" and device
				// "B2" gives 1047.
				if (!TextUtils.isEmpty(AppContext.getSn())) {
					if (AppContext.getSn().equals(deviceInfo.get("KSN"))) {
						AppContext.setSn(mContext, deviceInfo.get("KSN"));
						AppContext.setDeviceInfo(false, chooseDevice, mContext);
						EventBus.getDefault().post(UIHelper.obtainMsg(817));
						isLinking = false;
					} else {
						EventBus.getDefault().post(UIHelper.obtainMsg(1047));
						isLinking = false;
						closeDev();
					}
				} else {
					AppContext.setSn(mContext, deviceInfo.get("KSN"));
					AppContext.setDeviceInfo(false, chooseDevice, mContext);
					EventBus.getDefault().post(UIHelper.obtainMsg(817));
					isLinking = false;
				}

			}

			@Override
			public void onBluetoothDisconnected() {

			}
		});
	}

	private void updateArgs() {
		try {
			RequestUpdateParamBean rupb = new RequestUpdateParamBean();
			// The request carries the session credentials from AppContext plus the SN and
			// needUpdateMasterKey; send blocks the calling thread until a reply arrives or it
			// throws.
			rupb.field5 = AppContext.getDevUniqueID();
			rupb.loginKey = AppContext.getLoginKey();
			rupb.macKey = AppContext.getMacKey();
			rupb.operatorCode = AppContext.getOperatorCode();
			rupb.setData(AppContext.getSn(),
					needUpdateMasterKey);
			AppLog.i("debug-2" + rupb.toString());
			ResponseUpdateParamBean rupb1 = new BusinessUpdateParamsImpl()
					.send(rupb);
			// Only "00" continues to the master-key step; codes "01" to "05" post their own
			// messages with code -1, and any other code is posted as raw text after "01?".
			if ("00".equals(rupb1.responseCode)) {
				this.encMasterMsg = rupb1.masterKeyValue;
				AppContext.setTerminalCode(mContext, rupb1.terminalCode);
				AppContext.setStoreCode(mContext, rupb1.shopCode);

				// Progress event 1 is posted before the master key is written, so the UI can show
				// the step even if the write then fails.
				EventBus.getDefault().post(UIHelper.obtainMsg(1));
				// 下载主密钥
				processUpdateArgs();
			} else if ("01".equals(rupb1.responseCode)) {
				EventBus.getDefault().post(
						UIHelper.obtainMsg(-1,
								mContext.getString(R.string.login_overdue)));
			} else if ("02".equals(rupb1.responseCode)) {
				EventBus.getDefault()
						.post(UIHelper.obtainMsg(
								-1,
								mContext.getString(
										R.string.error_request,
										mContext.getString(R.string.error_phone_mac))));
			} else if ("03".equals(rupb1.responseCode)) {
				EventBus.getDefault().post(
						UIHelper.obtainMsg(-1,
								mContext.getString(R.string.params_update_failed_01)));
			} else if ("04".equals(rupb1.responseCode)) {
				EventBus.getDefault().post(
						UIHelper.obtainMsg(-1,
								mContext.getString(R.string.params_update_failed_02)));
			} else if ("05".equals(rupb1.responseCode)) {
				EventBus.getDefault().post(
						UIHelper.obtainMsg(-1,
								mContext.getString(R.string.params_update_failed_03)));
			} else {
				EventBus.getDefault().post(
						UIHelper.obtainMsg(-1, "01?" + rupb1.responseCode));
			}

		} catch (TimeOutException e) {
			uMengValue = prefix + "获得主密钥超时" + uMengValue;
			Tools.dataCount(mContext,
					AppContext.event_get_master_key_err_id, TAG, uMengValue);
			Tools.dataCount(mContext, AppContext.event_init_err_id, TAG,
					uMengValue);
			Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext),
					AppContext.event_get_master_key_err_id, uMengValue);
			AppLog.e("Initialization-1", e);
			Tools.figureCount(mContext,
					AppContext.event_machines_step_1_id,
					AppContext.event_get_main_key_error_id,
					AppContext.event_machines_mf60_id);
			Tools.figureCount(mContext,
					AppContext.event_machines_type_id,
					AppContext.event_machines_mf60_id,
					AppContext.event_get_main_key_error_id);
			Tools.figureCount(mContext, AppContext.event_version_id,
					Tools.getUmengAppCode(mContext),
					AppContext.event_get_main_key_error_id);

			EventBus.getDefault().post(
					UIHelper.obtainMsg(-1,
							mContext.getString(R.string.network_not_connected)));
		} catch (MacCheckException e) {
			uMengValue = prefix + "获得主密钥,mac校验错" + uMengValue;
			Tools.dataCount(mContext,
					AppContext.event_get_master_key_err_id, TAG, uMengValue);
			Tools.dataCount(mContext, AppContext.event_init_err_id, TAG,
					uMengValue);
			Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext),
					AppContext.event_get_master_key_err_id, uMengValue);
			AppLog.e("Initialization-2", e);
			Tools.figureCount(mContext,
					AppContext.event_machines_step_1_id,
					AppContext.event_get_main_key_error_id,
					AppContext.event_machines_mf60_id);
			Tools.figureCount(mContext,
					AppContext.event_machines_type_id,
					AppContext.event_machines_mf60_id,
					AppContext.event_get_main_key_error_id);
			Tools.figureCount(mContext, AppContext.event_version_id,
					Tools.getUmengAppCode(mContext),
					AppContext.event_get_main_key_error_id);
			if (1 == e.errorType) {// 表示MAC校验错是手机和服务器之间的mac错误
				EventBus.getDefault()
						.post(UIHelper.obtainMsg(
								-1,
								mContext.getString(R.string.error_phone_mac)));
			} else {// 表示MAC校验错是手机和POS机之间的mac错误
				EventBus.getDefault()
						.post(UIHelper.obtainMsg(
								-1,
								mContext.getString(R.string.error_msg_8583_mac)));
			}
		} catch (Exception e) {
			uMengValue = prefix + "获得主密钥异常" + uMengValue;
			Tools.dataCount(mContext,
					AppContext.event_get_master_key_err_id, TAG, uMengValue);
			Tools.dataCount(mContext, AppContext.event_init_err_id, TAG,
					uMengValue);
			Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext),
					AppContext.event_get_master_key_err_id, uMengValue);
			AppLog.e("Initialization-3", e);
			Tools.figureCount(mContext,
					AppContext.event_machines_step_1_id,
					AppContext.event_get_main_key_error_id,
					AppContext.event_machines_mf60_id);
			Tools.figureCount(mContext,
					AppContext.event_machines_type_id,
					AppContext.event_machines_mf60_id,
					AppContext.event_get_main_key_error_id);
			Tools.figureCount(mContext, AppContext.event_version_id,
					Tools.getUmengAppCode(mContext),
					AppContext.event_get_main_key_error_id);
			EventBus.getDefault().post(
					UIHelper.obtainMsg(-1, ":D071" + e.getMessage()));
		}
	}

	private void processUpdateArgs() {
		// Runs on a new thread rather than the pool; if injectMasterKey throws while starting the
		// load, E08 is posted.
		new Thread() {
			public void run() {
				try {
					injectMasterKey();
				} catch (Exception e) {
					e.printStackTrace();
					EventBus.getDefault().post(
							UIHelper.obtainMsg(
									-100,
									mContext.getString(
											R.string.error_call_dev, ":E08")));
				}
			};
		}.start();
	}

	private void startProcessSignIn() {
		new Thread() {
			public void run() {
				try {
					processSignIn();
				} catch (Exception e) {
					EventBus.getDefault().post(
							UIHelper.obtainMsg(
									-100,
									mContext.getString(
											R.string.error_call_dev, ":E09")));
				}
			};
		}.start();
	}

	protected void processSignIn() {
		AppLog.i("----开始注入MACKEY--");

		// The key string is pinKey followed by macKey, which gives back the switching data in its
		// original order; an error callback posts E13 with the device's error code and message.
		AppContext.jhlPosController.loadWorkKey(pinKey + macKey,
				new LoadWorkKeyCallBack() {

					@Override
					public void onLoadWorkKeySucc(Boolean success) {
						// Only this success path marks initialisation as complete and posts 100
						// for the full flow.
						AppContext.updateOrders = true;
						AppContext.setInitSuccess(mContext, true);
						totalTime = Tools.df
								.format((System.currentTimeMillis() - startTime) / 1000.0);

						Tools.dataCount(mContext,
								"time_count2",
								"MF60_connection_time", totalTime);

						EventBus.getDefault().post(UIHelper.obtainMsg(100));
					}

					@Override
					public void onBluetoothDisconnected() {

					}

					@Override
					public void onError(String errorCode, String errorMessage) {
						EventBus.getDefault().post(
								UIHelper.obtainMsg(
										-100,
										mContext.getString(
												R.string.error_call_dev,
												":E13#")
												+ errorCode
												+ "#"
												+ errorMessage));
					}
				});
	}

	/**
	 * write main key
	 */
	public void injectMasterKey() {
		AppLog.i("开始写入主密钥----");
		// A failed load posts code -1 with E15 and stops the chain; the success path sets
		// isInjectMasterkey and continues to sign-in.
		AppContext.jhlPosController.loadMasterKey(encMasterMsg,
				new InjectMKCallBack() {

					@Override
					public void onLoadMasterKeySucc(boolean success) {
						AppLog.i("主密钥写入成功---");
						isInjectMasterkey =true;
						//pos机创建主密钥成功后调用签到
						startSignIn();
					}

					@Override
					public void onBluetoothDisconnected() {

					}

					@Override
					public void onError(String errorCode, String errorMessage) {
						AppLog.i("下载主密钥失败:" + errorCode + ","
								+ errorMessage);
						EventBus.getDefault().post(
								UIHelper.obtainMsg(
										-1,
										mContext.getString(
												R.string.error_call_dev, ":E15#")
												+ errorCode));
					}
				});
	}

	/**
	 * 签到 start processsign in
	 */
	private void startSignIn() {
		// Batch and trace numbers are reset to "000001" before every sign-in, including retries,
		// so each sign-in message carries these starting values.
		AppContext.batchNo = "000001";
		AppContext.systemTrackingNumber = "000001";
		new Thread() {
			@Override
			public void run() {
				AppLog.i("debug-6");
				buildSigninData();
			}
		}.start();

	}

	/**
	 * produce 签到 data
	 */
	public void buildSigninData() {
		try {
			// 构造数据部分
			ExtendPayBean epb = new ExtendPayBean();
			UnionPayBean upb = new UnionPayBean();
			epb.setTransType(TransType.SIGN_IN);
			upb.setSystemsTraceAuditNumber(AppContext.systemTrackingNumber);
			upb.setCardAcceptorTerminalId(AppContext.getTerminalCode());
			upb.setCardAcceptorId(AppContext.getStoreCode());
			upb.setMsgTypeCode("00");
			upb.setBatchNo(AppContext.batchNo);
			upb.setNetMngInfoCode("001");
			upb.setOperator("01 ");
			epb.setUnionPayBean(upb);
			// The sign-in message is encoded with a null second argument to the encoder and then
			// wrapped in the network request below.
			byte[] msgPayBack = PosMessageEncoder.encoding(epb, null);

			// 构造网络数据包
			BusinessTransImpl bti = new BusinessTransImpl();
			RequestTransBean rtb = new RequestTransBean();
			rtb.field5 = AppContext.getDevUniqueID();
			rtb.loginKey = AppContext.getLoginKey();
			rtb.macKey = AppContext.getMacKey();
			rtb.operatorCode = AppContext.getOperatorCode();
			rtb.setData(msgPayBack);
			// Both codes must be "00" to succeed: rtb1.responseCode is the network reply, and the
			// decoded upb1 response code is the answer to the sign-in.
			ResponseTransBean rtb1 = bti.send(rtb);
			if ("00".equals(rtb1.responseCode)) {
				final byte[] resData = rtb1.msg8583;
				AppLog.i("resData:" + ISO8583Utile.bytesToHexString(resData));
				// 解析数据部分
				UnionPayBean upb1 = PosMessageDecoder.decoding(resData, null);
				if ("00".equals(upb1.getResponseCode())) {// 签到成功
					responseBatchNo = upb1.getBatchNo();
					String switchData = upb1.getSwitchingData();
					AppLog.i("MF  liu shui -----"+responseBatchNo);
					// 前半段为PIN密钥，后半段为MAC密钥
					int subStr = switchData.length()/2;
					pinKey = switchData.substring(0, subStr).toString();
					macKey = switchData.substring(subStr,switchData.length()); 

					EventBus.getDefault().post(UIHelper.obtainMsg(2));
					startProcessSignIn();
				} else if ("97".equals(upb1.getResponseCode())
						|| "96".equals(upb1.getResponseCode())) {
					// On 96 or 97 the flow goes back to the parameter update, which fetches the
					// master key again, writes it and signs in again. Trace: count 1 retries and
					// becomes 2, count 2 retries and becomes 3, count 3 posts failure with code
					// -2.
					if (injectMkNum == 3) {
						EventBus.getDefault()
								.post(UIHelper
										.obtainMsg(
												-2,
												mContext.getString(
														R.string.init_sign_in_failed,
														mContext.getString(R.string.bind_dev_delay10))));
					} else {
						redoUpdateArgs();
					}
				} else if ("03".equals(upb1.getResponseCode())) {
					// Code "03" clears the stored update-succeeded flag and posts failure; it does
					// not retry.
					AppContext.setUpdateArgsSucc(mContext, false);
					EventBus.getDefault()
							.post(UIHelper
									.obtainMsg(
											-2,
											mContext.getString(
													R.string.init_sign_in_failed,
													mContext.getString(R.string.init_sign_in_err_03))));

				} else {
					EventBus.getDefault().post(
							UIHelper.obtainMsg(-2,
									"033?" + upb1.getResponseCode()));
				}

			} else if ("01".equals(rtb1.responseCode)) {
				EventBus.getDefault()
						.post(UIHelper
								.obtainMsg(
										-2,
										mContext.getString(
												R.string.init_sign_in_failed,
												mContext.getString(R.string.login_overdue))));
			} else {
				EventBus.getDefault().post(
						UIHelper.obtainMsg(-2, "04f?" + rtb1.responseCode));
			}
		} catch (TimeOutException e) {
			// The handlers here mirror those in updateArgs but report to the step-2 and work-key
			// counters and post code -2 wrapped in the init_sign_in_failed text.
			uMengValue = prefix + "获得工作秘钥超时" + uMengValue;
			Tools.dataCount(mContext,
					AppContext.event_get_work_key_err_id, TAG, uMengValue);
			Tools.dataCount(mContext, AppContext.event_init_err_id, TAG,
					uMengValue);
			Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext),
					AppContext.event_get_batch_serial_no_err_id, uMengValue);
			Tools.figureCount(mContext,
					AppContext.event_machines_step_2_id,
					AppContext.event_get_work_key_error_id,
					AppContext.event_machines_mf60_id);
			Tools.figureCount(mContext,
					AppContext.event_machines_type_id,
					AppContext.event_machines_mf60_id,
					AppContext.event_get_work_key_error_id);
			Tools.figureCount(mContext, AppContext.event_version_id,
					Tools.getUmengAppCode(mContext),
					AppContext.event_get_work_key_error_id);
			EventBus.getDefault().post(
					UIHelper.obtainMsg(
							-2,
							mContext.getString(
									R.string.init_sign_in_failed,
									mContext.getString(R.string.network_not_connected))));

		} catch (MacCheckException e) {
			uMengValue = prefix + "获得工作秘钥失败，MAC校验错" + uMengValue;
			Tools.dataCount(mContext,
					AppContext.event_get_work_key_err_id, TAG, uMengValue);
			Tools.dataCount(mContext, AppContext.event_init_err_id, TAG,
					uMengValue);
			Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext),
					AppContext.event_get_batch_serial_no_err_id, uMengValue);
			AppLog.e("Initialization failed-2", e);
			Tools.figureCount(mContext,
					AppContext.event_machines_step_2_id,
					AppContext.event_get_work_key_error_id,
					AppContext.event_machines_mf60_id);
			Tools.figureCount(mContext,
					AppContext.event_machines_type_id,
					AppContext.event_machines_mf60_id,
					AppContext.event_get_work_key_error_id);
			Tools.figureCount(mContext, AppContext.event_version_id,
					Tools.getUmengAppCode(mContext),
					AppContext.event_get_work_key_error_id);
			if (1 == e.errorType) {// 表示MAC校验错是手机和服务器之间的mac错误
				EventBus.getDefault()
						.post(UIHelper
								.obtainMsg(
										-2,
										mContext.getString(
												R.string.init_sign_in_failed,
												mContext.getString(R.string.error_phone_mac))));
			} else {// 表示MAC校验错是手机和POS机之间的mac错误
				EventBus.getDefault()
						.post(UIHelper
								.obtainMsg(
										-2,
										mContext.getString(
												R.string.init_sign_in_failed,
												mContext.getString(R.string.error_msg_8583_mac))));
			}
		} catch (Exception e) {
			uMengValue = prefix + "获得工作秘钥异常" + uMengValue;
			Tools.dataCount(mContext,
					AppContext.event_get_work_key_err_id, TAG, uMengValue);
			Tools.dataCount(mContext, AppContext.event_init_err_id, TAG,
					uMengValue);
			Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext),
					AppContext.event_get_batch_serial_no_err_id, uMengValue);
			AppLog.e("Initialization failed-2", e);
			Tools.figureCount(mContext,
					AppContext.event_machines_step_2_id,
					AppContext.event_get_work_key_error_id,
					AppContext.event_machines_mf60_id);
			Tools.figureCount(mContext,
					AppContext.event_machines_type_id,
					AppContext.event_machines_mf60_id,
					AppContext.event_get_work_key_error_id);
			Tools.figureCount(mContext, AppContext.event_version_id,
					Tools.getUmengAppCode(mContext),
					AppContext.event_get_work_key_error_id);
			EventBus.getDefault().post(
					UIHelper.obtainMsg(-2, "055?" + e.getMessage()));
		}

	}

	private void redoUpdateArgs() {
		// Incremented before the pool task starts, so the next buildSigninData sees the new count.
		injectMkNum++;
		needUpdateMasterKey = "0";
		AppContext.mPool.execute(new Thread() {
			public void run() {
				updateArgs();
			}
		});
	}

}
