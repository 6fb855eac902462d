/*
 * Sets up the app's libraries when the process starts and keeps its shared static state: the
 * context, the current user, paths and flags. Chat attachment uploads finish through
 * messageHandler, which either sends an instant message, creates a paid order first, or saves a
 * local message when the upload fails. Custom notifications from the messaging SDK update badge
 * counters in SharedPrefs and on the registered MainActivity, or go to the registered listeners.
 * Several backend calls are chained: fetchDomainInfo sets the base URLs, then calls
 * fetchResources. onCreate must set instance and appContext before anything that reads SharedPrefs
 * through getAppContext.
 */
package com.jalbevex.sime.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.volley.VolleyUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.gson.Gson;
import com.hengwukeji.utils.view_util.SDCardHelper;
import com.jalbevex.sime.MainActivity;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.api.DeviceInfo;
import com.jalbevex.sime.util.CosUploader;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.system2.ProcessUtils;
import com.jalbevex.sime.system2.TopActivityChecker;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.system.DomainInfo;
import com.jalbevex.sime.bean.system.OnlineBean;
import com.jalbevex.sime.bean.system.ResourcesBean;
import com.jalbevex.sime.bean.user.UserInfoBean;
import com.jalbevex.sime.chat.avchat.AVChatActivity;
import com.jalbevex.sime.chat.avchat.receiver.PhoneCallStateObserver;
import com.jalbevex.sime.chat.bean.CreateOrderBean;
import com.jalbevex.sime.chat.session.AttachmentRegistry;
import com.jalbevex.sime.chat.session.extension.CustomAttachment;
import com.jalbevex.sime.chat.session.extension.ImageAttachment;
import com.jalbevex.sime.chat.session.extension.RedImageAttachMent;
import com.jalbevex.sime.chat.session.extension.RedVideoAttachment;
import com.jalbevex.sime.chat.session.extension.VideoAttachment;
import com.jalbevex.sime.chat.session.extension.VoiceAttachment;
import com.jalbevex.sime.mixpush.NotificationClickHandler;
import com.jalbevex.sime.system.dbbean.DynamicInfoBean;
import com.jalbevex.sime.ui.user.TracscribeVideoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

/**
 * Application entry point. Most static getters and static fields are only valid after onCreate has
 * assigned instance, appContext and the path fields.
 */
public class MyApp extends MultiDexApplication {
	public static MyApp getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	private static MyApp instance;
	private SystemNotifyListener systemNotifyListener;
	private CustomNotifyListener customNotifyListener;
	private MainActivity mainActivity;
	/**
	 * The message code that messageHandler treats as a logout request. Every other code is read as
	 * an upload result carrying a CosUploader.UploadState.
	 */
	private int logoutMessageWhat = 12;
	/**
	 * Handler() binds to the looper of the thread that builds the application, so upload results
	 * posted by CosUploader are handled on that thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == logoutMessageWhat) {
				Intent intent = new Intent(OkHttpUtils.ACTION_LOGIN_OUT);
				// Explicit to this app, so the manifest's SessionBroadCastReceiver gets it.
				intent.setPackage(getPackageName());
				getAppContext().sendBroadcast(intent);
			} else {
				// Non-logout messages must carry an UploadState in obj; the attachment, listener
				// and uploaded URLs all come from it.
				CosUploader.UploadState data = (CosUploader.UploadState) msg.obj;
				CustomAttachment attachment = data.getAttachment();
				CosUploader.UploadListener listener = data.getListener();
				List<String> urls = data.getUrls();
				// json stays null when there are no URLs. For example, a list of two strings
				// becomes a two-element JSON array string, which is then stored with a failed
				// red-image attachment.
				String json = null;
				if (urls != null && urls.size() != 0) {
					json = new Gson().toJson(urls);
				}
				// Code 10005 goes to order creation, with type "1" for a red video attachment and
				// "0" for any other attachment, instead of sending the message directly.
				if (msg.what == 10005) {
					if (attachment instanceof RedVideoAttachment) {
						createOrderAndSend("1", new Gson().toJson(urls),
								attachment, listener);
					} else {
						createOrderAndSend("0", new Gson().toJson(urls),
								attachment, listener);
					}
				} else if (msg.what == 10003) {
					ToastUtil.showToast("网络错误请稍后重试");
					saveAttachmentMessage(attachment, json);
					listener.onError2();
				} else if (msg.what == 10001) {
					ToastUtil.showToast("网络错误请稍后重试");
					saveAttachmentMessage(attachment, json);
					listener.onCancel2();
				} else if (msg.what == 10002) {
					String content = null;
					if (attachment instanceof ImageAttachment) {
						listener.onSuccess2(((ImageAttachment) attachment)
								.getUrl());
						content = "[图片]";
					} else if (attachment instanceof VideoAttachment) {
						listener.onSuccess2(((VideoAttachment) attachment)
								.getUrl());
						content = "[视频]";
					} else if (attachment instanceof VoiceAttachment) {
						listener.onSuccess2(((VoiceAttachment) attachment)
								.getUrl());
						content = "[语音]";
					}
					IMMessage message = MessageBuilder
							.createCustomMessage(attachment.getTo(),
									SessionTypeEnum.P2P, content, attachment);
					NIMClient.getService(MsgService.class).sendMessage(message,
							false);
				} else if (msg.what == 10004) {
					ToastUtil.showToast("网络错误请稍后重试");
					saveAttachmentMessage(attachment, json);
					listener.onFinish();
				}
			}
		}
	};

	/**
	 * Keeps a message in local history without sending it. Image, video and voice attachments are
	 * flagged as uploaded first. The message is remembered in savedMessages so that storedMessage
	 * can return it later.
	 */
	private void saveAttachmentMessage(CustomAttachment attachment,
			String picJson) {
		IMMessage message = null;
		// Each attachment type gets its own summary text. Only the red image case also attaches a
		// local extension.
		if (attachment instanceof ImageAttachment) {
			((ImageAttachment) attachment).setIsUpload(true);
			message = MessageBuilder.createCustomMessage(attachment.getTo(),
					SessionTypeEnum.P2P, "[图片]", attachment);
		} else if (attachment instanceof VideoAttachment) {
			((VideoAttachment) attachment).setIsUpload(true);
			message = MessageBuilder.createCustomMessage(attachment.getTo(),
					SessionTypeEnum.P2P, "[视频]", attachment);
		} else if (attachment instanceof VoiceAttachment) {
			((VoiceAttachment) attachment).setIsUpload(true);
			message = MessageBuilder.createCustomMessage(attachment.getTo(),
					SessionTypeEnum.P2P, "[语音]", attachment);
		} else if (attachment instanceof RedVideoAttachment) {
			message = MessageBuilder.createCustomMessage(attachment.getTo(),
					SessionTypeEnum.P2P, "[红包视频]", attachment);
		} else if (attachment instanceof RedImageAttachMent) {
			message = MessageBuilder.createCustomMessage(attachment.getTo(),
					SessionTypeEnum.P2P, "[红包照片]", attachment);
			// The red image local extension holds the uploaded URL JSON under red_img and
			// is_upload set to true, so the saved message keeps the upload result.
			Map<String, Object> contentMap = new HashMap<String, Object>();
			contentMap.put("red_img", picJson);
			contentMap.put("is_upload", true);
			message.setLocalExtension(contentMap);
		}
		// The false argument is passed through to the SDK along with the message. The message is
		// stored locally rather than sent.
		NIMClient.getService(MsgService.class).saveMessageToLocal(message,
				false);
		// Keyed by the attachment object. A later save for the same attachment replaces the
		// earlier entry.
		savedMessages.put(attachment, message);
	}

	/** Messages kept in history for failed uploads, by attachment: the bubble shows another copy. */
	private final Map<CustomAttachment, IMMessage> savedMessages = new HashMap<>();

	/** The history's copy of a bubble's failed upload, or the bubble's own message. */
	public IMMessage storedMessage(IMMessage shown) {
		// remove makes this a one-time swap. The first call for a saved attachment returns the
		// stored copy, and a second call returns shown itself.
		IMMessage stored = savedMessages.remove(shown.getAttachment());
		return stored != null ? stored : shown;
	}

	private void applyStatusBarConfig(SDKOptions options) {
		options.statusBarNotificationConfig = buildStatusBarConfig();
	}

	/**
	 * Static wrapper around the SDK login. The callback is attached to the returned request, so
	 * results arrive only through requestCallback.
	 */
	public static void loginNim(LoginInfo loginInfo,
			RequestCallback<LoginInfo> requestCallback) {
		NIMClient.getService(AuthService.class).login(loginInfo)
				.setCallback(requestCallback);
	}

	/**
	 * Creates a chat order on the backend, then sends the red image or red video message with the
	 * returned order id. On any failure it saves the message locally instead.
	 */
	private void createOrderAndSend(String type, String result,
			final CustomAttachment attachment,
			final CosUploader.UploadListener listener) {
		final String finalsSuccess = result;
		Map<String, String> params = new HashMap<>();
		// priceId is a static field that callers must set beforehand; it is sent as is, even if
		// null.
		params.put("price_id", MyApp.priceId);
		params.put("type", type);
		// String concatenation turns a null result into the text "null" before it is posted.
		params.put("content", "" + result);
		params.put("target_uid", attachment.getTo());
		OkHttpUtils.post().url(ApiUrls.createChatOrderUrl()).params(params)
				.build().execute(new Callback<BaseModel<CreateOrderBean>>() {
					@Override
					public BaseModel<CreateOrderBean> parseNetworkResponse(
							Response response) {
						return parseJson(response);
					}

					@Override
					public void onResponse(BaseModel<CreateOrderBean> data) {
						// content is chosen from the attachment type: red image or red video. The
						// order id from the response is written into the attachment before the
						// message is built, so the sent attachment carries it.
						String content = null;
						// Success needs both the expected code and an empty message. Anything else
						// keeps the attachment locally and calls onCancel2.
						if (data.getC() == ApiUrls.SUCCESS
								&& TextUtils.isEmpty(data.getM())) {
							// The listener is told of success with an empty string before the
							// message is actually sent.
							listener.onSuccess2("");
							if (attachment instanceof RedImageAttachMent) {
								((RedImageAttachMent) attachment)
										.setOrderId(data.getP()
												.getOrder_id());
								content = "[红包图片]";
							} else if (attachment instanceof RedVideoAttachment) {
								((RedVideoAttachment) attachment)
										.setOrderId(data.getP()
												.getOrder_id());
								content = "[红包视频]";
							}
							IMMessage message = MessageBuilder
									.createCustomMessage(attachment.getTo(),
											SessionTypeEnum.P2P, content,
											attachment);
							NIMClient
									.getService(MsgService.class)
									.sendMessage(message, false);
						} else {
							// On a rejected response the user sees a toast. The attachment is
							// saved with the original URL JSON in finalsSuccess so it can be shown
							// again.
							ToastUtil.showToast("发送失败");
							saveAttachmentMessage(attachment, finalsSuccess);
							listener.onCancel2();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						// A network or parse failure takes the same save-and-cancel path, but
						// shows no toast.
						saveAttachmentMessage(attachment, finalsSuccess);
						listener.onCancel2();
					}
				});
	}

	/**
	 * Registers or removes the incoming-call observer, depending on enable. A call is answered in
	 * AVChatActivity only when neither blocking condition holds.
	 */
	private void observeIncomingCall2(boolean enable) {

		AVChatManager.getInstance().observeIncomingCall(
				new Observer<AVChatData>() {
					@Override
					public void onEvent(AVChatData config) {
						// An incoming call is refused with control command 9 in two cases: when
						// TracscribeVideoActivity is on top, or when the phone's call state is not
						// IDLE.
						if (TopActivityChecker
								.isTopActivity(getAppContext(),
										TracscribeVideoActivity.class.getName())) {// 来电暂时没法处理的情况
							AVChatManager.getInstance().sendControlCommand(
									(byte) 9, null);
						} else if (PhoneCallStateObserver.getInstance()
								.getPhoneCallState() != PhoneCallStateObserver.PhoneCallStateEnum.IDLE) // 通话过程不能接听
						{
							AVChatManager.getInstance().sendControlCommand(
									(byte) 9, null);
						} else {
							// Starts the call screen from the application context, marked as the
							// callee side.
							AVChatActivity.startIncoming(getAppContext(),
									config, AVChatActivity.SOURCE_CALLEE);
						}
					}
				}, enable);
	}

	/**
	 * Adds or removes customNotificationObserver as the SDK's custom notification observer,
	 * depending on observe.
	 */
	private void observeCustomNotification2(boolean observe) {
		NIMClient.getService(MsgServiceObserve.class)
				.observeCustomNotification(customNotificationObserver, observe);
	}

	/**
	 * Dispatches custom notifications by the integer type found inside the content's data object.
	 * Types other than 1000, 1001, 1002, 1004, 1005, 1006 and 1007 are ignored.
	 */
	private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
		@Override
		public void onEvent(CustomNotification customNotification) {
			String json = customNotification.getContent();
			// The notification content must be a JSON object with a nested data object.
			JSONObject object = JSON.parseObject(json).getJSONObject("data");
			LogUtil.info(logTag, "json == " + json);
			int type = object.getIntValue("type");
			if (type == 1000) {
				if (systemNotifyListener != null) {
					systemNotifyListener.onSystemNotify(customNotification);
				}
			} else if (type == 1001) {
				// Type 1001 adds one to the stored fans counter. For example, a stored 2 becomes
				// 3.
				int recordfans = SharedPrefs.getInstance(getAppContext(),
						"CUSTOMNOTIFY_FILENAME").getInt(
						"sp_customnotify_fans_name", 0);
				int fans = recordfans + 1;
				SharedPrefs.getInstance(getAppContext(),
						"CUSTOMNOTIFY_FILENAME").putInt(
						"sp_customnotify_fans_name", fans);
				// The badge shows the fans counter plus the number of saved DynamicInfoBean rows.
				// For example, 3 fans and 4 rows shows 6; a total of 0 hides it.
				int badgeFans = fans + DataSupport.findAll(DynamicInfoBean.class).size();
				// Badges update only while a MainActivity is registered through setMainActivity.
				// The counters in SharedPrefs are kept either way.
				if (mainActivity != null) {
					if (badgeFans > 0) {
						mainActivity.fansBadge.setVisibility(View.VISIBLE);
						mainActivity.fansBadge.setText("" + badgeFans);
					} else {
						mainActivity.fansBadge.setVisibility(View.GONE);
					}
				}
			} else if (type == 1002) {
				// Type 1002 only sets a flag in SharedPrefs; it does not touch any view.
				SharedPrefs.getInstance(getAppContext(),
						"CUSTOMNOTIFY_FILENAME").putBoolean(
						"sp_customnotify_callername", true);
			} else if (type == 1004) {
				// Type 1004 increments the dynamic counter, which is not part of the badge sum
				// below.
				int recordfans = SharedPrefs.getInstance(getAppContext(),
						"CUSTOMNOTIFY_FILENAME").getInt(
						"sp_customnotify_dynamic_name", 0);
				int video = recordfans + 1;
				SharedPrefs.getInstance(getAppContext(),
						"CUSTOMNOTIFY_FILENAME").putInt(
						"sp_customnotify_dynamic_name", video);
				// The raw notification JSON is saved as a new row, so the row count in the badge
				// sum grows by one.
				DynamicInfoBean dynamicInfoBean = new DynamicInfoBean();
				dynamicInfoBean.setContent(json);
				dynamicInfoBean.save();
				// This recomputes the same fans-plus-rows badge as the 1001 branch, reading the
				// fans counter from appContext.
				int badgefans = SharedPrefs.getInstance(appContext,
						"CUSTOMNOTIFY_FILENAME").getInt(
						"sp_customnotify_fans_name", 0)
						+ DataSupport.findAll(DynamicInfoBean.class).size();
				if (mainActivity != null) {
					if (badgefans > 0) {
						mainActivity.fansBadge.setVisibility(View.VISIBLE);
						mainActivity.fansBadge.setText("" + badgefans);
					} else {
						mainActivity.fansBadge.setVisibility(View.GONE);
					}
				}

			} else if (type == 1005) {
				// Type 1005 stores the hot flag and shows hotBadge. Nothing here hides it again.
				SharedPrefs.getInstance(getAppContext(),
						"CUSTOMNOTIFY_FILENAME").putBoolean(
						"sp_customnotify_hot", true);
				if (mainActivity != null)
					mainActivity.hotBadge.setVisibility(View.VISIBLE);
			} else if (type == 1006) {
				// Types 1006 and 1007 are passed to customNotifyListener as received and cancelled
				// events. They are dropped if no listener is set.
				if (customNotifyListener != null) {
					customNotifyListener.onNotifyReceived(customNotification);
				}
			} else if (type == 1007) {
				if (customNotifyListener != null) {
					customNotifyListener.onNotifyCancelled(customNotification);
				}
			}
		}
	};

	/**
	 * Checks whether this is the main process: the default process is named after the package, so
	 * any other name means a secondary process.
	 */
	private boolean isMainProcess() {
		return getPackageName().equals(
				ProcessUtils.getCurrentProcessName(this));
	}

	/**
	 * Returns null unless both the stored uid and the stored password are non-empty. It reads
	 * SharedPrefs through appContext, so appContext must already be set.
	 */
	private LoginInfo buildLoginInfo() {
		return !TextUtils.isEmpty(MyApp.getUserUid())
				&& !TextUtils.isEmpty(MyApp.getWyPassword()) ? new LoginInfo(
				MyApp.getUserUid(), MyApp.getWyPassword()) : null;
	}

	/**
	 * The SDK data root is under external storage, in a folder named after the package with a nim
	 * subfolder.
	 */
	private SDKOptions buildSdkOptions() {
		SDKOptions options = new SDKOptions();
		applyStatusBarConfig(options);
		// Built from the package name, so each app package gets its own folder.
		options.sdkStorageRootPath = Environment.getExternalStorageDirectory()
				+ "/" + getPackageName() + "/nim";
		options.databaseEncryptKey = "NETEASE";
		options.preloadAttach = true;
		options.messageNotifierCustomization = notifierCustomization;
		options.sessionReadAck = true;
		return options;
	}

	/**
	 * Tapping a notification opens MainActivity.
	 */
	private StatusBarNotificationConfig buildStatusBarConfig() {
		StatusBarNotificationConfig config = new StatusBarNotificationConfig();
		config.notificationEntrance = MainActivity.class; // 点击通知需要启动的Activity
		config.notificationSmallIconId = R.mipmap.icon_sime;
		// The sound is a resource URI pointing at res/raw/msg in this package.
		config.notificationSound = "android.resource://" + getPackageName() + "/raw/msg";
		config.ledARGB = Color.GREEN;
		// The LED is green, on for 1000 ms and off for 1500 ms.
		config.ledOnMs = 1000;
		config.ledOffMs = 1500;
		return config;
	}

	/**
	 * Configures Universal Image Loader. By default images are cached in memory and on disk,
	 * decoded as RGB_565 at two bytes per pixel, and show a light gray placeholder while loading.
	 */
	private void initImageLoader() {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.parseColor("#f0f0f0")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The number of bytes in one megabyte. It is used for both the memory and the disk cache
		// sizes.
		int ondetemp = 1024 * 1024;
		// The memory cache is one eighth of the app's memory class in megabytes. For example, a
		// memory class of 128 gives 1048576 × 128 / 8 = 16 MB.
		int memoryCache = ondetemp * ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass() / 8;
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/jiecao/cache");

		// Three loader threads. LIFO order loads the most recently requested images first. The
		// downloader uses a 5 s connect timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(
						memoryCache))
				.memoryCacheSize(memoryCache)
				.diskCacheSize(50 * ondetemp).tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
				.imageDownloader(
						new BaseImageDownloader(
								this, 5 * 1000, 30 * 1000))
				.defaultDisplayImageOptions(defaultOptions).build();
		// This must run before any ImageLoader.getInstance() display call.
		ImageLoader.getInstance().init(config);
	}

	/*
	 * 发送照片
	 */
	public void sendImageMessage(Context context, String token, String region,
			String bucket, CosUploader.UploadListener listener,
			ImageAttachment imageAttachment) {
		// Image, video and voice sends all use the same upload call with messageHandler. The
		// result comes back as a handler message, and the listener is called from there.
		CosUploader.getInstance().uploadImage(context, token, region, bucket,
				listener, imageAttachment, messageHandler);
	}

	/*
	 * 发送视频
	 */
	public void sendVideoMessage(Context context, String token, String region,
			String bucket, CosUploader.UploadListener listener,
			VideoAttachment videoAttachment) {
		CosUploader.getInstance().uploadImage(context, token, region, bucket,
				listener, videoAttachment, messageHandler);
	}

	/*
	 * 发送音频
	 */
	public void sendVoiceMessage(Context context, String token, String region,
			String bucket, CosUploader.UploadListener listener,
			VoiceAttachment voiceAttachment) {
		CosUploader.getInstance().uploadImage(context, token, region, bucket,
				listener, voiceAttachment, messageHandler);
	}

	/*
	 * 发送多文件
	 */
	public void sendMultipleAttachments(Context context, String token,
			String region, List<String> filePaths,
			CosUploader.UploadListener listener, CustomAttachment attachment) {
		ArrayList<String> successList = new ArrayList<>();
		// Starts one slice upload per path. Each call gets the same successList and the total path
		// count. An empty path list starts no upload and never calls the listener.
		for (int i = 0; i < filePaths.size(); i++) {
			CosUploader.getInstance().uploadSlice(context, token, region,
					filePaths.get(i), listener, attachment, messageHandler,
					filePaths.size(), successList);
		}
	}

	/**
	 * Registers the activity whose badges the notification observer updates. Passing null stops
	 * the badge updates.
	 */
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void setSystemNotifyListener(
			SystemNotifyListener systemNotifyListener) {
		this.systemNotifyListener = systemNotifyListener;
	}

	public interface SystemNotifyListener {
		void onSystemNotify(CustomNotification customNotification);
	}

	public interface OnlineListener {
		void onOnlineResult(BaseModel<OnlineBean> msgCode);
	}

	/**
	 * Posts with no parameters of its own, so only the root parameters go out. Errors are not
	 * passed to the listener.
	 */
	public void fetchOnlineUsers(final OnlineListener listener) {
		HashMap<String, String> params = new HashMap<>();
		OkHttpUtils.post().url(ApiUrls.updateOnlineStatusUrl()).params(params)
				.build().execute(new Callback<BaseModel<OnlineBean>>() {

					@Override
					public BaseModel<OnlineBean> parseNetworkResponse(
							Response response) {
						return parseJson(response);
					}

					@Override
					public void onResponse(BaseModel<OnlineBean> data) {
						listener.onOnlineResult(data);
					}

					@Override
					public void onError(Call call, Exception e) {
					}
				});
	}

	public void setCustomNotifyListener(
			CustomNotifyListener customNotifyListener) {
		this.customNotifyListener = customNotifyListener;
	}

	public interface CustomNotifyListener {
		void onNotifyReceived(CustomNotification customNotification);

		void onNotifyCancelled(CustomNotification customNotification);
	}

	/**
	 * Returning null from both methods leaves the notification text and ticker to the SDK.
	 */
	private MessageNotifierCustomization notifierCustomization = new MessageNotifierCustomization() {
		@Override
		public String makeNotifyContent(String nick, IMMessage message) {
			// return null 表示使用默认的
			return null;
		}

		@Override
		public String makeTicker(String nick, IMMessage message) {
			// 这里返回null，将使用SDK默认方式。
			return null;
		}
	};

	private String logTag = MyApp.class.getSimpleName();

	/**
	 * Sends province and city to the backend; the response and errors are ignored.
	 */
	public void reportLocation(String Province, String City) {
		Map<String, String> params = new HashMap<>();
		params.put("province", Province);
		params.put("city", City);
		OkHttpUtils.post().url(ApiUrls.updatePositionUrl()).params(params)
				.build().execute(new Callback<BaseModel<ResultBean>>() {
					@Override
					public BaseModel<ResultBean> parseNetworkResponse(
							Response response) {
						return parseJson(response);
					}

					@Override
					public void onResponse(BaseModel<ResultBean> data) {
					}

					@Override
					public void onError(Call call, Exception e) {
					}
				});
	}

	/**
	 * appDataPath is assigned in onCreate, so call this only after that. Each directory is created
	 * only if it does not exist yet.
	 */
	public void createCacheDirs() {
		File file = new File(appDataPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File file2 = new File(SDCardHelper.getPath(MyApp.this));
		if (!file2.exists()) {
			file2.mkdirs();
		}
	}

	/**
	 * Public so other code can reach the location client after startLocation has created it.
	 */
	public AMapLocationClientOption locationOption = null;
	public AMapLocationClient locationClient = null;

	/**
	 * Creates a new location client and options on each call. The listener reports province and
	 * city only when they differ from the values stored in location_file_name.
	 */
	public void startLocation() {
		// 初始化定位
		locationClient = new AMapLocationClient(
				MyApp.this);
		// 初始化定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为Battery_Saving低功率模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationOption.a(5000L);
		locationOption.b(true);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.a();
		locationClient
				.setLocationListener(new AMapLocationListener() {

					@Override
					public void onLocationChanged(AMapLocation amapLocation) {
						// Only a result whose c() equals 0 is processed. Any other result is
						// logged with c() and d().
						if (amapLocation != null) {
							if (amapLocation.c() == 0) {
								// 可在其中解析amapLocation获取相应内容。
								String locationType = amapLocation
										.a();
								double lat = amapLocation.getLatitude();// 获取纬度
								double lon = amapLocation
										.getLongitude();// 获取经度
								float accuracy = amapLocation
										.getAccuracy();// 获取精度信息
								SimpleDateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date date = new Date(
										amapLocation.getTime());
								df.format(date);// 定位时间
								// Reads the stored city and province; each is null if it was never
								// saved.
								String recordCity = SharedPrefs
										.getInstance(
												MyApp.getAppContext(),
												"location_file_name")
										.getString(
												"location_city_file",
												null);
								String recordProvince = SharedPrefs
										.getInstance(
												MyApp.getAppContext(),
												"location_file_name")
										.getString(
												"location_province_file",
												null);
								// Reports when either stored value is empty. equals is not reached
								// in that case. Otherwise it reports when h() differs from the
								// stored province or i() differs from the stored city.
								if ((TextUtils.isEmpty(recordCity) || TextUtils
										.isEmpty(recordProvince))
										|| !recordCity.equals(amapLocation
												.i())
										|| !recordProvince
												.equals(amapLocation
														.h())) {
									// The root parameters are refreshed just before the report, so
									// its time value is current.
									addCommonRootParams();
									reportLocation(
											amapLocation.h(),
											amapLocation.i());
								}
								// The stored pair is written only when either value is empty. A
								// later, different pair is reported but does not replace the
								// stored one.
								if (TextUtils.isEmpty(recordCity)
										|| TextUtils
												.isEmpty(recordProvince)) {
									SharedPrefs
											.getInstance(
													MyApp
															.getAppContext(),
													"location_file_name")
											.putString(
													"location_city_file",
													amapLocation
															.i());
									SharedPrefs
											.getInstance(
													MyApp
															.getAppContext(),
													"location_file_name")
											.putString(
													"location_province_file",
													amapLocation
															.h());
								}
								locationClient.b(); // 关闭定位
							} else {
								// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
								Log.e("AmapError", "location Error, ErrCode:"
										+ amapLocation.c()
										+ ", errInfo:"
										+ amapLocation.d());
							}
						}
					}
				});
	}

	/**
	 * 
	 * 向RootParam中添加通用的参数
	 * 
	 */
	public void addCommonRootParams() {
		// Adds parameters that OkHttpUtils sends with every later request. Most are added only
		// when non-empty, so an empty value keeps out of the request.
		OkHttpUtils.getInstance().addRootParams("api_version",
				DeviceInfo.fallbackVersion);
		if (!TextUtils.isEmpty(DeviceInfo.getVersionCode())) {
			OkHttpUtils.getInstance().addRootParams("version_code",
					DeviceInfo.getVersionCode());
		}
		if (!TextUtils.isEmpty(DeviceInfo.getVersionName())) {
			OkHttpUtils.getInstance().addRootParams("version_name",
					DeviceInfo.getVersionName());
		}
		if (!TextUtils.isEmpty("1")) {
			OkHttpUtils.getInstance().addRootParams("platform",
					"1");
		}
		if (!TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
			OkHttpUtils.getInstance().addRootParams("device_id",
					DeviceInfo.getDeviceId());
		}
		// time is read once per call, so it stays fixed until this method runs again.
		OkHttpUtils.getInstance().addRootParams("time",
				System.currentTimeMillis() + "");
		if (!TextUtils.isEmpty(DeviceInfo.getChannel())) {
			OkHttpUtils.getInstance().addRootParams("distributor",
					DeviceInfo.getChannel());
		}
		if (!TextUtils.isEmpty(DeviceInfo.getOsVersion())) {
			OkHttpUtils.getInstance().addRootParams("os_version",
					DeviceInfo.getOsVersion());
		}
		// The uid and session key come from SharedPrefs each time, so calling this again after
		// login picks up the new values.
		if (!TextUtils.isEmpty(getUserUid())) {
			OkHttpUtils.getInstance().addRootParams("login_uid",
					getUserUid() + "");
		}
		if (!TextUtils.isEmpty(getSessionKey())) {
			OkHttpUtils.getInstance().addRootParams("session_key",
					getSessionKey() + "");
		}
	}

	/**
	 * Only logs out of the messaging SDK; no logout broadcast is sent.
	 */
	public void logout2() {
		NIMClient.getService(AuthService.class).logout();
	}

	/**
	 * Display metrics shared app-wide. They are not assigned in this class.
	 */
	public static int screenWidth, screenHeight, displayDensity;
	public static float fontScale;

	public static String sdcardRootPath;
	public static String appDataPath;
	public static Context appContext;
	public static UserInfoBean currentUser;
	public static String priceId;// 聊天创建订单购买的priceId
	/**
	 * Becomes true only after fetchDomainInfo gets a successful response.
	 */
	public static boolean domainReady = false;

	/**
	 * Each of these three getters returns an empty string when the key is absent, and needs
	 * appContext to be set.
	 */
	public static String getUserUid() {
		return SharedPrefs.getInstance(MyApp.getAppContext(),
				"userInfo").getString(
				"user_uid", "");
	}

	public static String getSessionKey() {
		return SharedPrefs.getInstance(MyApp.getAppContext(),
				"userInfo").getString(
				"session_key", "");
	}

	public static String getWyPassword() {
		return SharedPrefs.getInstance(MyApp.getAppContext(),
				"userInfo").getString(
				"wy_password", "");
	}
	/**
	 * Stays registered for the life of the process. It reacts only to states in which the SDK will
	 * not log in again by itself.
	 */
	private void observeOnlineStatus2() {
		Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
			@Override
			public void onEvent(StatusCode status) {
				Log.i("tag", "User status changed to: " + status);
				// On KICKOUT the app logs out, shows a toast and broadcasts logout through
				// messageHandler. Any other such state logs out and tries one login with the
				// stored credentials.
				if (status.wontAutoLogin()) {
					// 被踢出、账号被禁用、密码错误等情况，自动登录失败
					if (status == StatusCode.KICKOUT) {
						NIMClient.getService(AuthService.class).logout();
						ToastUtil.showToast("账号在其他设备登陆");
						messageHandler.sendEmptyMessage(logoutMessageWhat);

					} else {
						ToastUtil.showToast("自动登陆失败，请手动重新登陆");
						NIMClient.getService(AuthService.class).logout();
						// Only a failed retry triggers the logout broadcast; success and
						// exceptions do nothing.
						loginNim(buildLoginInfo(), new RequestCallback<LoginInfo>() {
							@Override
							public void onSuccess(LoginInfo param) {

							}

							@Override
							public void onFailed(int i) {
								LogUtil.info("Logout", "code == i" + i);
								messageHandler.sendEmptyMessage(logoutMessageWhat);
							}

							@Override
							public void onException(Throwable throwable) {

							}
						});
					}
				}
			}
		};
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
				onlineStatusObserver, true);
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Both flags default to true and can be changed at runtime, because they are not final.
	 */
	public static boolean debugMode = true;
	public static boolean loggingEnabled = true;

	/**
	 * Asks the backend for the domains to use. The version and platform values are sent directly
	 * here, since the root parameters may not be set yet.
	 */
	public void fetchDomainInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("version_code", "" + DeviceInfo.getVersionCode());
		params.put("version_name", "" + DeviceInfo.getVersionName());
		params.put("version_api", "" + DeviceInfo.fallbackVersion);
		params.put("platform", "1");
		OkHttpUtils.post().url(ApiUrls.getDomainInfoUrl()).params(params)
				.build().execute(new Callback<BaseModel<DomainInfo>>() {
					@Override
					public BaseModel<DomainInfo> parseNetworkResponse(
							Response response) {
						return parseJson(response);
					}

					@Override
					public void onResponse(BaseModel<DomainInfo> data) {
						// On success the API and download base URLs are replaced, and domainReady
						// is set before fetchResources starts. Any failure leaves the defaults and
						// domainReady false.
						if (data.getC() == ApiUrls.SUCCESS) {
							ApiUrls.setApiBaseUrl(data.getP()
									.getInit_domain());
							ApiUrls.setCosBaseUrl(data.getP()
									.getDownload_domain());
							MyApp.domainReady = true;
							fetchResources();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
					}
				});
	}

	/**
	 * Stores the resources, then the subscribe and secretary tokens of system_user, in AppGlobals;
	 * failures are ignored.
	 */
	public void fetchResources() {
		OkHttpUtils.post().url(ApiUrls.getResourcesUrl()).build()
				.execute(new Callback<BaseModel<ResourcesBean>>() {
					@Override
					public BaseModel<ResourcesBean> parseNetworkResponse(
							Response response) {
						return parseJson(response);
					}

					@Override
					public void onResponse(BaseModel<ResourcesBean> data) {
						if (data.getC() == ApiUrls.SUCCESS) {
							AppGlobals.setResources(data.getP());
							AppGlobals.primaryToken = data.getP()
									.getSystem_user().getSubscribe();
							AppGlobals.secondaryToken = data.getP()
									.getSystem_user().getSecretary();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
					}
				});
	}

	/**
	 * Public mutable defaults shared across screens; nothing in this class reads them.
	 */
	public static int pageIndex = 0;
	public static int defaultPlatform = 1;
	public static int defaultStatus = 2;

	/**
	 * Loads the logged-in user's profile into currentUser. A non-success code leaves the previous
	 * value in place.
	 */
	public void fetchUserInfo() {
		HashMap<String, String> params = new HashMap<>();
		OkHttpUtils.post().url(ApiUrls.getInfoUrl()).params(params).build()
				.execute(new Callback<BaseModel<UserInfoBean>>() {

					@Override
					public BaseModel<UserInfoBean> parseNetworkResponse(
							Response response) {
						return parseJson(response);
					}

					@Override
					public void onResponse(BaseModel<UserInfoBean> data) {
						if (data.getC() == ApiUrls.SUCCESS) {
							MyApp.currentUser = data.getP();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						// Only transport or parse errors show the toast.
						ToastUtil.showToast("网络请求失败，请重试");
					}
				});
	}

	/**
	 * The order matters here. Statics and OkHttpUtils come first, the domain request starts early,
	 * and the messaging SDK is initialised in every process. Push registration, attachment parsers
	 * and observers are set up only in the main process.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before any call that reads SharedPrefs through getAppContext, such as
		// buildLoginInfo below.
		instance = this;
		appContext = this;
		OkHttpUtils.init(this);
		// LitePal must be ready before the notification observer queries DynamicInfoBean rows.
		LitePalApplication.initialize(this);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",
				true);
		RequestQueue queue = Volley.newRequestQueue(this);
		// Routes Glide's URL loads through the Volley request queue.
		Glide.get(this).register(GlideUrl.class,
				InputStream.class,
				new VolleyUrlLoader.Factory(queue));
		fetchDomainInfo();
		// sdcardRootPath ends with a slash; appDataPath does not.
		sdcardRootPath = SDCardHelper.getPath(this) + "/";
		appDataPath = SDCardHelper.getSDCardBaseDir() + "/com.jalbevex.sime";
		// OkHttp requests made after this use a 30 second connect timeout.
		OkHttpUtils.getInstance().setConnectTimeout(30000,
				TimeUnit.MILLISECONDS);
		NIMPushClient.registerMiPush(this, "aaa",
				"YOUR_MI_APP_ID",
				"YOUR_MI_APP_KEY");
		NIMPushClient.registerMixPushMessageHandler(new NotificationClickHandler());
		// Runs in every process, because it is outside the main-process check. A null LoginInfo is
		// passed when no credentials are stored.
		NIMClient.init(this, buildLoginInfo(), buildSdkOptions());
		// Forwards MiPush SDK log output to Log.d under logTag; tags from the SDK are ignored.
		Logger.setLogger(this, new LoggerInterface() {
			@Override
			public void setTag(String tag) {

				// ignore
			}

			@Override
			public void log(String content, Throwable t) {

				Log.d(logTag, content, t);
			}

			@Override
			public void log(String content) {

				Log.d(logTag, content);
			}
		});
		// Application.onCreate runs once per app process, so this check keeps the observers and
		// push registration from being set up more than once.
		if (isMainProcess()) {
			MiPushClient.registerPush(this, "YOUR_MI_APP_ID",
					"YOUR_MI_APP_KEY");
			AttachmentRegistry.registerParser();
			// 注册网络通话来电
			observeIncomingCall2(true);
			observeCustomNotification2(true);
			observeOnlineStatus2();
		}
		// Video thumbnails are stretched to fill their view.
		JCVideoPlayer.setThumbImageViewScalType(ImageView.ScaleType.FIT_XY);
		initImageLoader();
	}
}
