/*
 * Uploads a file to Tencent COS in two asynchronous steps and reports each outcome to a caller's
 * Handler as a message whose obj is an UploadState. uploadImage or uploadSlice first asks the
 * server for a sign, bucket and target path; on a reply, uploadFile starts a thread that
 * configures the COS request and registers result listeners. Those listeners fill the state with
 * the listener, the attachment and, for grouped uploads, the shared key list, then post a numeric
 * code. A failed sign request posts 10004; the upload listeners post 10001, 10002, 10003 or 10005.
 */
package com.jalbevex.sime.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.jalbevex.sime.bean.upload.UploadBean;
import com.jalbevex.sime.chat.session.extension.CustomAttachment;
import com.jalbevex.sime.chat.session.extension.ImageAttachment;
import com.jalbevex.sime.chat.session.extension.VideoAttachment;
import com.jalbevex.sime.chat.session.extension.VoiceAttachment;
import com.jalbevex.sime.api.ApiUrls;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.task.a.c;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * getInstance lazily creates one shared instance; the class keeps no per-upload fields, so all
 * upload state travels in arguments and UploadState.
 */
public class CosUploader {
    private static CosUploader instance;

    public static CosUploader getInstance() {
        if (instance == null)
            instance = new CosUploader();
        return instance;
    }

    /**
     * Message payload: carries the caller's listener, the attachment the upload belongs to and,
     * for message 10005 only, the shared list of uploaded keys.
     */
    public static class UploadState {
        private UploadListener listener;
        private CustomAttachment attachment;
        private List<String> urls;

        public List<String> getUrls() {
            return urls;
        }

        public void setListener(UploadListener listener) {
            this.listener = listener;
        }

        public void setAttachment(CustomAttachment attachment) {
            this.attachment = attachment;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        public CustomAttachment getAttachment() {
            return attachment;
        }

        public UploadListener getListener() {
            return listener;
        }
    }


    public interface UploadListener {
        void onCancel2();

        void onSuccess2(String url);

        void onError2();

        void onFinish();

    }

    /**
     * index 0 with null urls marks a single upload, as uploadImage passes; a positive index with a
     * shared urls list marks one member of a group, as uploadSlice can pass. key is both the
     * remote path and the value later stored as the attachment URL or list entry.
     */
    private void uploadFile(final Context context, final String bucket, final String key, final String filePath, final String sign,
                            final CustomAttachment attachment, final Handler handler, final UploadListener listener, final int index, final List<String> urls) {
        // Setup and start happen on a new thread, so this method returns at once and every result
        // arrives later through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化上传请求
                com.tencent.cos.a.s uploadRequest = new com.tencent.cos.a.s();
                //初始化一个配置对象
                com.tencent.cos.b_2 config = new com.tencent.cos.b_2();
                config.a(COSEndPoint.COS_TJ);
                config.a(30000);
                config.b(9);
                config.c(6);
                uploadRequest.b(bucket);
                uploadRequest.c(key);//cos上传后文件路径
                uploadRequest.e(filePath);
                uploadRequest.d(sign);
                uploadRequest.f("1");


                // Each upload posts its own state, so two uploads at once keep their attachments.
                final UploadState state = new UploadState();
                state.setListener(listener);

                // 20MB及以上的文件分片上传
                if (FileUtils.getFileSize(filePath) < 20 * 1024 * 1024) {
                    uploadRequest.a(false);
                } else {
                    uploadRequest.a(true);
                }
                uploadRequest.a(20 * 1024 * 1024);

                uploadRequest.a(new c() {
                    @Override
                    public void a(com.tencent.cos.a.a request, long currentSize, long totalSize) {

                    }

                    @Override
                    public void a(com.tencent.cos.a.a cosRequest, com.tencent.cos.a.b cosResult) {
                        Message message = new Message();
                        // Code 10003 carries this upload's state with its attachment.
                        message.what = 10003;
                        state.setAttachment(attachment);
                        message.obj = state;
                        handler.sendMessage(message);

                    }

                    @Override
                    public void b(com.tencent.cos.a.a request, com.tencent.cos.a.b result) {
                        // The result is cast to the concrete result type to read its fields for
                        // the log line below; any other result type would throw ClassCastException
                        // here.
                        com.tencent.cos.a.t tresult = (com.tencent.cos.a.t) result;
                        // 此时可以通过result查看返回码或返回信息
                        String str =
                                "result = " + new StringBuilder()
                                        .append(" 上传结果： ret=" + tresult.a + "; msg =" + tresult.b + "\n")
                                        .append(" access_url= " + (tresult.j == null ? "null" : tresult.j) + "\n")
                                        .append(" resource_path= " + (tresult.l == null ? "null" : tresult.l) + "\n")
                                        .append(" url= " + (tresult.i == null ? "null" : tresult.i)).toString();

                        LogUtil.info("TAG", str);

                        // size stays -1 unless this is a group member with a list, so a positive
                        // index without urls never matches below and posts nothing.
                        int size = -1;
                        if (urls != null && index > 0) {
                            // Uploads of one group finish on different threads and share urls, so
                            // the add and the size read happen under its lock to get a consistent
                            // count.
                            synchronized (urls) {
                                urls.add(key);
                                size = urls.size();
                            }
                            LogUtil.info("TAG", "size == " + size);
                        }
                        // For a single upload, image, video and voice attachments are marked as no
                        // longer uploading and given the key as their URL before 10002 is posted;
                        // attachments of any other type pass through unchanged.
                        if (index == 0) {
                            state.setAttachment(attachment);
                            if (attachment instanceof ImageAttachment) {
                                ((ImageAttachment) attachment).setIsUpload(false);
                                ((ImageAttachment) attachment).setUrl(key);

                            } else if (attachment instanceof VideoAttachment) {
                                ((VideoAttachment) attachment).setIsUpload(false);
                                ((VideoAttachment) attachment).setUrl(key);

                            } else if (attachment instanceof VoiceAttachment) {
                                ((VoiceAttachment) attachment).setUrl(key);
                                ((VoiceAttachment) attachment).setIsUpload(false);
                            }
                            Message message = new Message();
                            message.what = 10002;
                            message.obj = state;
                            handler.sendMessage(message);

                        } else if (index == size) {
                            state.setAttachment(attachment);
                            state.setUrls(urls);
                            Message message = new Message();
                            message.what = 10005;
                            message.obj = state;
                            handler.sendMessage(message);
                        }
                        return;
                    }

                    @Override
                    public void c(com.tencent.cos.a.a cosRequest, com.tencent.cos.a.b cosResult) {
                        // 此时可以通过result查看返回码或返回信息
                        String str = "上传出错： ret =" + cosResult.a + "; msg =" + cosResult.b;
                        LogUtil.info("TAG", str);

                        // 上传失败回调
                        Message message = new Message();
                        state.setAttachment(attachment);
                        message.what = 10001;
                        message.obj = state;
                        handler.sendMessage(message);
                    }
                });
                //初始化上传任务对象
                new com.tencent.cos.a_2(context, "YOUR_COS_APP_ID", config, null).a(uploadRequest);
            }
        }).start();
    }

    /**
     * Requests a sign for one file, then uploads it with index 0. extend must not be null, since
     * equals is called on it; type and extend are sent as strings, so a null type is sent as the
     * text null.
     */
    public void uploadImage(final Context context, String type, String extend, final String filePath, final UploadListener listener,
                            final CustomAttachment attachment, final Handler handler) {


        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("extend", "" + extend);
        if (FileUtils.getFileSize(filePath) < 20 * 1024 * 1024) {
            params.put("slice", "0");
        } else {
            params.put("slice", "1");
        }

        // For extend "0" only the image bounds are decoded, through inJustDecodeBounds, so no
        // pixels are loaded. When ImageUtils.getRotationDegree returns 90 or 270, a 4000x3000 file
        // is reported as width 3000 and height 4000.
        if (extend.equals("0")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int width = options.outWidth;
            int height = options.outHeight;

            int mode = ImageUtils.getRotationDegree(filePath);
            if (mode == 90 || mode == 270) {
                params.put("width", "" + height);
                params.put("height", "" + width);
            } else {
                params.put("width", "" + width);
                params.put("height", "" + height);
            }

        }


        OkHttpUtils.post().url(ApiUrls.getCosSignUrl()).params(params)
                .build().execute(new Callback<BaseModel<UploadBean>>() {
            @Override
            public BaseModel<UploadBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Code 10004, with a fresh state as every upload has.
                UploadState state = new UploadState();
                Message message = new Message();
                state.setAttachment(attachment);
                state.setListener(listener);
                message.what = 10004;
                message.obj = state;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(BaseModel<UploadBean> response) {
                // The remote key joins the server's directory and file name with '/': directory a
                // and name b.jpg give a/b.jpg. Bucket and sign pass through unchanged.
                uploadFile(context, response.getP().getBucket(), response.getP().getDirectory() + "/" + response.getP().getFile_name(), filePath, response.getP().getSign(),
                        attachment, handler, listener, 0, null);
            }
        });


    }

    /**
     * Sends the same sign request as uploadImage without the width and height fields, then passes
     * index and urls on to uploadFile. For a group, callers share one urls instance across all its
     * uploads and give each upload its own positive index.
     */
    public void uploadSlice(final Context context, String type, String extend, final String filePath, final UploadListener listener,
                            final CustomAttachment attachment, final Handler handler, final int index, final List<String> urls) {


        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("extend", "" + extend);
        if (FileUtils.getFileSize(filePath) < 20 * 1024 * 1024) {
            params.put("slice", "0");
        } else {
            params.put("slice", "1");
        }

        OkHttpUtils.post().url(ApiUrls.getCosSignUrl()).params(params)
                .build().execute(new Callback<BaseModel<UploadBean>>() {
            @Override
            public BaseModel<UploadBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a failed sign request a fresh state holding the listener and attachment is
                // posted as 10004, and no upload starts.
                UploadState state = new UploadState();
                Message message = new Message();
                state.setAttachment(attachment);
                state.setListener(listener);
                message.what = 10004;
                message.obj = state;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(BaseModel<UploadBean> response) {
                uploadFile(context, response.getP().getBucket(), response.getP().getDirectory() + "/" + response.getP().getFile_name(), filePath, response.getP().getSign(),
                        attachment, handler, listener, index, urls);
            }
        });

    }
}
