/*
 * Uploads a local file to cloud object storage in two steps. First, upload posts the type, the
 * extend value and a slice flag to the sign endpoint, plus the oriented width and height when
 * extend is "0". The reply supplies the bucket, directory, file name and sign, which
 * handleUploadModel passes to uploadToCos. uploadToCos then builds and submits the storage request
 * on its own thread, relaying each SDK callback to the UploadListener through a handler on the
 * main looper. The one exception is a failed sign request, which calls onFailure directly.
 */
package com.jalbevex.sime.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.graphics.BitmapFactory;

import com.jalbevex.sime.bean.upload.UploadBean;
import com.jalbevex.sime.util.FileUtils;
import com.jalbevex.sime.util.ImageUtils;
import com.jalbevex.sime.util.LogUtil;
import com.tencent.cos.a.a;
import com.tencent.cos.a.b;
import com.tencent.cos.a.s;
import com.tencent.cos.a.t;
import com.tencent.cos.a_2;
import com.tencent.cos.b_2;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.task.a.c;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CosUploader {
    private static CosUploader instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static  CosUploader getInstance() {
        if (null == instance) {
            instance = new CosUploader();
        }
        return instance;
    }

    /**
     * Builds and submits the request on a new thread per call, so the method returns at once.
     * Listener calls come from the SDK callback on that thread and are posted to the main thread,
     * where the listeners touch views and show toasts.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * bucket, cosPath and sign come from the sign reply. cosPath is also handed back unchanged
     * through onSuccessWithPath, so the caller learns where the file was stored.
     */
    private void uploadToCos(final Context context, final String bucket, final String cosPath, final String srcPath, final String sign, final UploadListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化上传请求
                s req = new s();

                b_2 config = new b_2();
                //设置COS区域
                config.a(COSEndPoint.COS_TJ);
                config.a(30000);
                config.b(9);
                config.c(6);


                req.b(bucket);
                //设置上传文件的Cos路径
                req.c(cosPath);
                //设置上传本地文件的路径
                req.e(srcPath);
                //文件达到20M时分片上传
                if (FileUtils.getFileSize(srcPath) < 20 * 1024 * 1024) {
                    // Uses the same threshold as upload: 20 * 1024 * 1024 = 20971520 bytes. A file
                    // of 20971519 bytes takes this branch, and one of exactly 20971520 bytes takes
                    // the else branch. Because the two tests are equal, the slice flag sent for
                    // the sign matches this request, provided the file does not change size in
                    // between.
                    req.a(false);
                } else {
                    req.a(true);
                }
                req.d(sign);
                req.f("1");
                req.a(20 * 1024 * 1024);
                req.a(new c() {
                    @Override
                    public void a(final a cosRequest, final long current, final long total) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(cosRequest, current, total);
                            }
                        });
                    }

                    @Override
                    public void a(final a cosRequest, final b cosResult) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(cosRequest, cosResult);
                            }
                        });
                    }

                    @Override
                    public void b(final a cosRequest, final b cosResult) {
                        // Casts cosResult to t; a result of any other type throws ClassCastException
                        // here, before the listener is called.
                        t tcosupload = (t) cosResult;

                        // Builds text for the log only; none of it is passed to the listener.
                        String result = " 上传结果： ret=" + tcosupload.a + "; msg =" + tcosupload.b + "\n";
                        if(tcosupload.j == null)
                            result += " access_url= " + "null" + "\n";
                        else result += " access_url= " + tcosupload.j + "\n";

                        if(tcosupload.l == null)
                            result += " resource_path= " + "null" + "\n";
                        else result += " resource_path= " + tcosupload.l + "\n";

                        if(tcosupload.i == null)
                            result += " url= " + "null";
                        else result += " url= " + tcosupload.i;
                        LogUtil.info("TAG", "result = "+result);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // Receives the cosPath captured by uploadToCos. For example,
                                // directory "img" and file name "a.jpg" give "img/a.jpg".
                                listener.onSuccessWithPath(cosRequest, cosResult, cosPath);
                            }
                        });
                    }

                    @Override
                    public void c(final a cosRequest, final b cosResult) {
                        // Reads cosResult without the cast used in the branch above, logs it, then
                        // relays it to onFailure on the main thread.
                        LogUtil.info("TAG", "上传出错： ret =" + cosResult.a + "; msg =" + cosResult.b);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(cosRequest, cosResult);
                            }
                        });
                    }
                });

                // A new uploader is built for each upload, on the worker thread, and is given the
                // request at once.
                a_2 uploader = new a_2(context, "YOUR_COS_APP_ID", config, null);

                uploader.a(req);
            }
        }).start();

    }


    /**
     * Every callback made from uploadToCos arrives on the main thread. onFailure can also be
     * called with both arguments null when the sign request itself fails, so implementations must
     * check them before use.
     */
    public static interface UploadListener {
        void onProgress(a cosRequest, long current, long total);


        void onSuccess(a cosRequest, b cosResult);

        void onSuccessWithPath(a cosRequest, b cosResult, String path);

        void onFailure(a cosRequest, b cosResult);
    }


    /**
     * extend must be non-null, because extend.equals is called on it. A null type, by contrast, is
     * sent as the text "null" through string concatenation.
     */
    public void upload(final Context context, String type, String extend, final String filePath, final UploadListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("extend", extend + "");
        //超过20M得分片上传
        if (FileUtils.getFileSize(filePath) < 20 * 1024 * 1024) {
            params.put("slice", "0");
        } else {
            params.put("slice", "1");
        }
        if(extend.equals("0")) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile reads only what it needs to fill outWidth
            // and outHeight and returns no bitmap, so the full image is never loaded into memory.
            BitmapFactory.decodeFile(filePath, opts);
            int imgWidth = opts.outWidth;//获得图片的宽，高
            int imgHeight = opts.outHeight;
            int degree = ImageUtils.getRotationDegree(filePath);
            // Swaps width and height for images turned a quarter turn, so the server gets the size
            // as displayed. For example, a 4000x3000 file with rotation 90 is sent as width 3000
            // and height 4000.
            if (degree == 90 || degree == 270){
                params.put("width", imgHeight+"");
                params.put("height", imgWidth+"");
            }else{
                params.put("width", imgWidth+"");
                params.put("height", imgHeight+"");
            }
        }

        OkHttpUtils.post()
                .url(ApiUrls.getCosSignUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<UploadBean>>() {

                    @Override
                    public BaseModel<UploadBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.info("TAG", "sign request error: " + e);
                        // Called directly rather than through the main handler, with null for both
                        // the request and the result.
                        listener.onFailure(null, null);
                    }

                    @Override
                    public void onResponse(BaseModel<UploadBean> response) {
                        handleUploadModel(response);
                    }


                    private void handleUploadModel(BaseModel<UploadBean> baseModel) {
                        // Builds the storage path as directory + "/" + file_name from the reply,
                        // then starts the upload with the reply's bucket and sign.
                        uploadToCos(context, baseModel.getP().getBucket(), baseModel.getP().getDirectory() + "/" + baseModel.getP().getFile_name(), filePath, baseModel.getP().getSign(), listener);
                    }

                });
    }


}
