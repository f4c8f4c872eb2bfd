/*
 * Shows a bottom dialog that renders the user's all-time jump totals, nickname, avatar and a QR
 * code into a layout. It lets the user share a snapshot of that layout to Instagram, Twitter or
 * Facebook through ShareSDK, and uploads the same snapshot to the server once a share completes. A
 * share tap first checks storage permission; with it, the layout rl is captured as a bitmap,
 * written to a fixed file on external storage, and its path is handed to the chosen platform. The
 * file field links the save step to the share callback, which uploads whatever file was last
 * saved. initView must run before initData, since initData writes into the views it binds.
 */
package com.zq.forcefreeapp.dialog;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.twitter.Twitter;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;
import com.zq.forcefreeapp.page.skip.SkipRecordAllActivity;
import com.zq.forcefreeapp.page.skip.bean.UploadSharePicResponseBean;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;
import com.zq.forcefreeapp.utils.QrCodeUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Dialog_shareall extends AbstractDialog implements View.OnClickListener {
    /**
     * Both storage permissions must be held before a snapshot is written; the same array is
     * checked on each share tap and requested by checkPermission.
     */
    private String[] permisssionList = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    RelativeLayout rl;
    TextView tv_num;
    TextView tv_count;
    TextView tv_time;
    TextView tv_calera;

    /**
     * Set by each saveImage call and read later by the share callback, so the upload sends the
     * most recently saved snapshot.
     */
    File file;

    TextView tv_nickname;
    TextView tv_data;

    TextView tv_shareins;
    TextView tv_sharetuite;
    TextView tv_shareface;

    CircleImageView img_head;
    ImageView img_erweima;
    SkipRecordAllActivity activity;
    GetAllRecordResponseBean.DataBean bean;
    int userProductId;
    /**
     * Only a completed share triggers the upload; errors and cancels are only logged and leave the
     * dialog open.
     */
    PlatformActionListener callback = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            Log.e("asd", "分享成功" + platform.getName());
            uploadSharePic(file);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Log.e("asd", "分项失败" + platform.getName() + action + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.e("asd", "分项取消");
        }
    };

    public Dialog_shareall(SkipRecordAllActivity activity, GetAllRecordResponseBean.DataBean bean, int userProductId) {
        super(activity);
        this.activity = activity;
        this.bean = bean;
        this.userProductId = userProductId;
    }

    private void uploadSharePic(File file) {
        // A new single-thread executor is created per upload; the Rx chain in upLoad still moves
        // the request onto the io scheduler itself.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                upLoad(file);
            }
        });

    }

    private void upLoad(File file) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        //file.getName() 文件名字
        MultipartBody.Part part = MultipartBody.Part.createFormData("multipartFile", file.getName(), fileBody);
        //上传文件
        RetrofitApiManager.getInstence().getService().uploadsharepic(part, userProductId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UploadSharePicResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(UploadSharePicResponseBean uploadFileResponseBean) {
                        // Results arrive on the main thread, so the dialog can be closed here; any
                        // code other than 200 leaves it open with no message.
                        if (uploadFileResponseBean.getCode() == 200) {
                            cancelDialog();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            // Failures are wrapped in MyException and only printed; nothing is
                            // shown to the user.
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void showDialog() {
        showDialog(R.layout.dialog_shareall_layout, Gravity.BOTTOM, false);

    }

    @Override
    public void initView(Window window) {
        rl = (RelativeLayout) window.findViewById(R.id.rl);
        tv_num = (TextView) window.findViewById(R.id.tv_num);
        tv_count = (TextView) window.findViewById(R.id.tv_count);
        tv_time = (TextView) window.findViewById(R.id.tv_time);
        tv_calera = (TextView) window.findViewById(R.id.tv_calera);
        tv_nickname = (TextView) window.findViewById(R.id.tv_nickname);
        tv_data = (TextView) window.findViewById(R.id.tv_data);
        tv_shareins = (TextView) window.findViewById(R.id.tv_shareins);
        tv_sharetuite = (TextView) window.findViewById(R.id.tv_sharetuite);
        tv_shareface = (TextView) window.findViewById(R.id.tv_shareface);
        img_head = (CircleImageView) window.findViewById(R.id.img_head);
        img_erweima = (ImageView) window.findViewById(R.id.img_erweima);
        tv_shareins.setOnClickListener(this);
        tv_sharetuite.setOnClickListener(this);
        tv_shareface.setOnClickListener(this);
        // rl is both the area that gets captured and a close target: tapping it dismisses the
        // dialog.
        rl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_num.setText(bean.getTotalCumulativeNumber());
        tv_time.setText(bean.getTotalUsageTime());
        tv_count.setText(bean.getTotalCount());
        // An empty or null energy total shows "---" instead of a blank field.
        if (TextUtils.isEmpty(bean.getTotalOutEnergy())) {
            tv_calera.setText("---");
        } else {
            tv_calera.setText(bean.getTotalOutEnergy());
        }
        tv_nickname.setText(HttpConstant.nickname);
        Glide.with(activity).load(HttpConstant.headurl).into(img_head);
        //生成二维码
        Bitmap qrCode = QrCodeUtil.createQRCode("https://play.google.com/store/apps/details?id=com.zq.forcefreeapp", 500);
        // The QR bitmap is generated at size 500 from a fixed string and shown as-is.
        img_erweima.setImageBitmap(qrCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl:
                cancelDialog();
                break;
            case R.id.tv_shareins:
                // Without both permissions the tap only starts a request; nothing is shared, so
                // the user must tap again after granting.
                if (!XXPermissions.isHasPermission(activity, permisssionList)) {
                    checkPermission();
                } else {
                    // Capture, save and share happen in that order on the UI thread: saveLayout
                    // builds the bitmap, saveImage writes it and returns the path, and shareMethod
                    // hands that path to the platform.
                    shareMethod(Instagram.NAME, saveImage(rl, saveLayout(), "sharepic"));
                }
                break;
            case R.id.tv_sharetuite:
                if (!XXPermissions.isHasPermission(activity, permisssionList)) {
                    checkPermission();
                } else {
                    shareMethod(Twitter.NAME, saveImage(rl, saveLayout(), "sharepic"));
                }

                break;
            case R.id.tv_shareface:
                if (!XXPermissions.isHasPermission(activity, permisssionList)) {
                    checkPermission();
                } else {
                    shareMethod(Facebook.NAME, saveImage(rl, saveLayout(), "sharepic"));
                }

                break;
        }
    }

    private void shareMethod(String platformName, String imagePath) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // If the platform's client is not valid, only a toast is shown; the snapshot has already
        // been written by then, but no share or upload follows.
        if (!platform.isClientValid()) {
            ToastUtil.showToast(activity, "没有该客户端");
        } else {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setText("ForceFree");
            shareParams.setImagePath(imagePath);
            // The listener is attached before share so its onComplete can start the upload.
            platform.setPlatformActionListener(callback);
            platform.share(shareParams);
        }
    }

    private void checkPermission() {
        XXPermissions.with(activity)
                .permission(permisssionList)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // A full grant only logs; the share itself is not retried here.
                        if (isAll) {
                            Log.e("asd", "读写申请通过");
                        } else {
                            ToastUtil.showToast(activity, activity.getString(R.string.writenotallowed));

                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // When quick is true, the user is sent to the app's permission settings
                        // after the toast; otherwise only a toast is shown.
                        if (quick) {
                            ToastUtil.showToast(activity, activity.getString(R.string.tosendwrite));
                            XXPermissions.gotoPermissionSettings(activity);
                        } else {
                            ToastUtil.showToast(activity, activity.getString(R.string.getwritefailed));
                        }
                    }
                });
    }

    /**
     * 截取rl布局的画面
     **/
    private Bitmap saveLayout() {
        // Enabling and building the drawing cache yields a bitmap owned by rl's cache; saveImage
        // destroys that cache after writing, so the next capture is rebuilt from the current
        // layout.
        rl.setDrawingCacheEnabled(true);
        rl.buildDrawingCache();
        return rl.getDrawingCache();
    }

    /**
     * 保存图片
     */

    public String saveImage(RelativeLayout relativeLayout, Bitmap bitmap, String name) {
        // Files go directly in the external storage root, which is created if absent.
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is fixed per call site, so each share overwrites the same file, e.g.
        // sharepic.jpg.
        String fileName = name + ".jpg";

        file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the compressor ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            relativeLayout.destroyDrawingCache();

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On an IOException the stack trace is printed and null is returned as the path.
        return null;
    }
}
