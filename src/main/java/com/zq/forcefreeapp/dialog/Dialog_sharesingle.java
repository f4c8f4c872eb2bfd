/*
 * Shows a bottom dialog that renders one jump record (count, time, date, energy, average and max
 * frequency, mode), plus the user's nickname, avatar and a QR code, into a layout. It shares a
 * snapshot of that layout to Instagram, Twitter or Facebook via ShareSDK. Each share tap checks
 * storage permission, then captures rl as a bitmap, writes it as a low-quality JPEG to a fixed
 * file on external storage and passes its path to the platform. The file field carries the saved
 * snapshot to the share callback, which uploads it with userProductId and closes the dialog on a
 * 200 reply. initData writes into views bound by initView, so initView must run first.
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
import com.zq.forcefreeapp.page.skip.SkipRecordSingleActivity;
import com.zq.forcefreeapp.page.skip.bean.GetSingleRecordResponseBean;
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

public class Dialog_sharesingle extends AbstractDialog implements View.OnClickListener {
    /**
     * Checked on every share tap and requested together by checkPermission; a snapshot is written
     * only when both are held.
     */
    private String[] permisssionList = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    RelativeLayout rl;
    TextView tv_num;
    TextView tv_mode;
    TextView tv_time;
    TextView tv_calera;
    TextView tv_avancedspeed;
    TextView tv_maxspeed;

    TextView tv_nickname;
    TextView tv_data;

    TextView tv_shareins;
    TextView tv_sharetuite;
    TextView tv_shareface;
    /**
     * Written by saveImage and read by the share callback, so the upload sends the last snapshot
     * saved.
     */
    File file;

    CircleImageView img_head;
    ImageView img_erweima;
    SkipRecordSingleActivity activity;
    GetSingleRecordResponseBean getSingleRecordResponseBean;
    int userProductId;
    /**
     * Only onComplete acts, starting the upload; errors and cancels are logged and the dialog
     * stays open.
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

    public Dialog_sharesingle(SkipRecordSingleActivity activity, GetSingleRecordResponseBean getSingleRecordResponseBean, int userProductId) {
        super(activity);
        this.activity = activity;
        this.getSingleRecordResponseBean = getSingleRecordResponseBean;
        this.userProductId = userProductId;
    }

    @Override
    public void showDialog() {
        showDialog(R.layout.dialog_share_layout, Gravity.BOTTOM, false);

    }

    @Override
    public void initView(Window window) {
        rl = (RelativeLayout) window.findViewById(R.id.rl);
        tv_num = (TextView) window.findViewById(R.id.tv_num);
        tv_mode = (TextView) window.findViewById(R.id.tv_mode);
        tv_time = (TextView) window.findViewById(R.id.tv_time);
        tv_calera = (TextView) window.findViewById(R.id.tv_calera);
        tv_avancedspeed = (TextView) window.findViewById(R.id.tv_avancedspeed);
        tv_maxspeed = (TextView) window.findViewById(R.id.tv_maxspeed);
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
        rl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // All record values are read from getData() of the response passed to the constructor.
        tv_num.setText(getSingleRecordResponseBean.getData().getCumulativeNumber());
        tv_time.setText(getSingleRecordResponseBean.getData().getUsageTime());
        tv_data.setText(getSingleRecordResponseBean.getData().getRecordTimeStr());
        // An empty or null energy value shows "---" instead.
        if (TextUtils.isEmpty(getSingleRecordResponseBean.getData().getOutEnergy())) {
            tv_calera.setText("---");
        } else {
            tv_calera.setText(getSingleRecordResponseBean.getData().getOutEnergy());
        }
        tv_avancedspeed.setText(getSingleRecordResponseBean.getData().getAverageFrequency());
        tv_maxspeed.setText(getSingleRecordResponseBean.getData().getMaxFrequency());
        // Type "1", "2" and "3" map to the ziyoutiao, daojishi and daojishu strings; e.g. "2"
        // shows daojishi. Any other value leaves tv_mode as the layout set it.
        if ("1".equals(getSingleRecordResponseBean.getData().getType())) {
            tv_mode.setText(activity.getString(R.string.ziyoutiao));
        } else if ("2".equals(getSingleRecordResponseBean.getData().getType())) {
            tv_mode.setText(activity.getString(R.string.daojishi));

        } else if ("3".equals(getSingleRecordResponseBean.getData().getType())) {
            tv_mode.setText(activity.getString(R.string.daojishu));
        }
        // Nickname and avatar are read from static HttpConstant fields at the time initData runs.
        tv_nickname.setText(HttpConstant.nickname);
        Glide.with(activity).load(HttpConstant.headurl).into(img_head);
        //生成二维码
        Bitmap qrCode = QrCodeUtil.createQRCode("https://play.google.com/store/apps/details?id=com.zq.forcefreeapp", 500);
        // The QR code is built at size 500 from a fixed string each time data is loaded.
        img_erweima.setImageBitmap(qrCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl:
                // Tapping rl, the captured area itself, closes the dialog.
                cancelDialog();
                break;
            case R.id.tv_shareins:
                if (!XXPermissions.isHasPermission(activity, permisssionList)) {
                    // Lacking either permission, the tap only starts a request; the share is not
                    // resumed after a grant, so the user taps again.
                    checkPermission();
                } else {
                    // Arguments run left to right: saveLayout captures rl, saveImage writes it and
                    // returns the path, then shareMethod shares that path.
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
        // An unusable client gets a toast only; the snapshot was already saved before this call,
        // but no share or upload happens.
        if (!platform.isClientValid()) {
            ToastUtil.showToast(activity, activity.getString(R.string.noapp));
        } else {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setText("ForceFree");
            shareParams.setImagePath(imagePath);
            // Logs the path, which is null if saveImage failed.
            Log.e("asd", "imagePath:" + imagePath);
            // The listener must be set before share so completion reaches the upload.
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
                        // A full grant only logs; it does not start the share.
                        if (isAll) {
                            Log.e("asd", "读写申请通过");
                        } else {
                            ToastUtil.showToast(activity, activity.getString(R.string.writenotallowed));

                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // With quick true, the toast is followed by opening the app's permission
                        // settings; otherwise the toast is all.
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
        // The returned bitmap is rl's drawing cache; saveImage destroys that cache after a
        // successful write, so each capture is rebuilt from the layout as it is then.
        rl.setDrawingCacheEnabled(true);
        rl.buildDrawingCache();
        return rl.getDrawingCache();
    }

    /**
     * 保存图片
     */

    public String saveImage(RelativeLayout relativeLayout, Bitmap bitmap, String name) {
        // The directory is the external storage root, made if missing.
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is fixed, so each share replaces the previous file, e.g. sharepic.jpg from
        // "sharepic".
        String fileName = name + ".jpg";

        file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 10 of 100 trades image detail for a small file to share and upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
            fos.flush();
            fos.close();
            // Runs only when the write succeeds; on IOException the cache stays and null is
            // returned.
            relativeLayout.destroyDrawingCache();

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void uploadSharePic(File file) {
        // Each upload gets a fresh single-thread executor; the request itself is still subscribed
        // on the io scheduler.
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
                        // Observed on the main thread, so closing the dialog here happens on the
                        // UI thread; other codes keep it open silently.
                        if (uploadFileResponseBean.getCode() == 200) {
                            cancelDialog();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            // A failed upload is wrapped in MyException and only its stack trace
                            // is printed.
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }
}
