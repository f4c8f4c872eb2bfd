/*
 * Shows and edits the user's profile: avatar, name, birthday, sex, height and weight. On start it
 * asks PerInfoPresenter for the profile and fills the views in getPersonInfoSuccess. It fetches
 * the profile again when a "refesh_personinfo" broadcast arrives or after an avatar upload
 * succeeds. An avatar change passes through a storage permission check, the system picker,
 * decoding and saving in onActivityResult, then an upload on a background thread.
 */
package com.zq.forcefreeapp.page.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.dialog.Dialog_changebirth;
import com.zq.forcefreeapp.dialog.Dialog_changeheight;
import com.zq.forcefreeapp.dialog.Dialog_changeweight;
import com.zq.forcefreeapp.page.setting.bean.ChangeHeadResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.page.setting.presenter.PerInfoPresenter;
import com.zq.forcefreeapp.page.setting.view.PerInfoView;
import com.zq.forcefreeapp.utils.BitmapUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PersonInformationActivity extends BaseActivity implements PerInfoView.UploadUserHead, PerInfoView.GetPersonInfo {
    /**
     * Request code that links showAlbum to the result handled in onActivityResult.
     */
    private static final int ALBUM_REQUEST_CODE = 0;
    private static final int REQUEST_PERMISSION_CODE = 6;

    private File output;

    private Uri uritempFile;

    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.ly_changebirth)
    LinearLayout lyChangebirth;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.ly_changeheight)
    LinearLayout lyChangeheight;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.ly_changeweight)
    LinearLayout lyChangeweight;
    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.tv_xiugaitouxiang)
    TextView tvXiugaitouxiang;
    @BindView(R.id.ly_changename)
    LinearLayout lyChangename;
    PerInfoPresenter perInfoPresenter;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.ly_changesex)
    LinearLayout lyChangesex;
    /**
     * Sex from the latest profile load. It is null until the first reply and is passed to the
     * weight and height dialogs.
     */
    String sex;
    private File file;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public int layoutId() {
        return R.layout.activity_person_information;
    }

    @Override
    public void initView() {
        perInfoPresenter = new PerInfoPresenter(this,this,this);
        perInfoPresenter.getPersonInfo();
        IntentFilter myIntentFilter = new IntentFilter();
        // Any broadcast with this action makes the page reload the profile; the receiver is
        // removed in onDestroy.
        myIntentFilter.addAction("refesh_personinfo");
        //注册广播
        registerReceiver(mRefreshBroadcastReceiver, myIntentFilter);


    }

    /**
     * 选择图片后，获取图片的路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker result is handled, and a cancelled pick does nothing.
        if (requestCode == ALBUM_REQUEST_CODE) {
            Bitmap bitmap;
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                ContentResolver contentResolver = getContentResolver();
                if (selectedImage != null) {
                    try {
                        // Decodes the full image from the content URI. A FileNotFoundException
                        // from openInputStream is only logged, so nothing is uploaded.
                        bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(selectedImage));
                        // The bitmap is first written to a file because upLoad takes a File; an
                        // empty or null path skips the upload.
                        String imagePath = BitmapUtil.saveImage(bitmap, getApplicationContext());
                        if (!TextUtils.isEmpty(imagePath)) {
                            file = new File(imagePath);
                            uploadPic(file);
                        }

                    } catch (FileNotFoundException e) {
                        Log.e("Exception", e.getMessage(), e);
                    }
                } else {
                    // When the result has no URI, the image is taken from the "data" extra instead
                    // and saved and uploaded the same way.
                    bitmap = data.getExtras().getParcelable("data");
                    String imagePath = BitmapUtil.saveImage(bitmap, getApplicationContext());
                    if (!TextUtils.isEmpty(imagePath)) {
                        file = new File(imagePath);
                        uploadPic(file);
                    }
                }
            }

        }
    }

    private void uploadPic(final File file) {
        // Runs the upload off the main thread, on a new single-thread executor for each pick.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perInfoPresenter.upLoad(file);
            }
        });
    }

    @Override
    public void upLoadSuccess(ChangeHeadResponseBean changeHeadResponseBean) {
        ToastUtil.showToast(PersonInformationActivity.this, getString(R.string.headiconuploadsuccess));
        // Reloads the profile so the new avatar shows, then the "notify_mainactivity_to_refesh"
        // broadcast tells any registered receiver to refresh as well.
        perInfoPresenter.getPersonInfo();
        Intent intent = new Intent();
        intent.setAction("notify_mainactivity_to_refesh");
        sendBroadcast(intent);
    }

    @Override
    public void getPersonInfoSuccess(GetPersonInfoBean getPersonInfoBean) {
        // Glide loads the avatar URL asynchronously and shows the default head icon if the load
        // fails.
        Glide.with(this).load(getPersonInfoBean.getData().getImgUrl()).error(R.mipmap.head_icon).into(imgHead);
        // An empty or null nickname shows the default name string instead.
        if (TextUtils.isEmpty(getPersonInfoBean.getData().getNickName())) {
            tvName.setText(R.string.morenname);
        } else {
            tvName.setText(getPersonInfoBean.getData().getNickName());
        }

        tvBirth.setText(getPersonInfoBean.getData().getBirthday());
        sex = getPersonInfoBean.getData().getSex();
        tvSex.setText(sex);
        tvHeight.setText(getPersonInfoBean.getData().getUserHeight());
        tvWeight.setText(getPersonInfoBean.getData().getUserWeight());
    }

    @OnClick({R.id.ly_changeweight, R.id.ly_changeheight, R.id.ly_changebirth, R.id.tv_xiugaitouxiang, R.id.img_toback})
    public void onViewClicked(View view) {
        // Each case opens a dialog, closes the page or starts the avatar flow, chosen by the
        // clicked view's id.
        switch (view.getId()) {

            case R.id.ly_changeweight:
                Dialog_changeweight dialog = new Dialog_changeweight(this,sex);
                dialog.showDialog();
                break;
            case R.id.img_toback:
                finish();
                break;
            case R.id.ly_changeheight:
                Dialog_changeheight changeheight = new Dialog_changeheight(this,sex);
                changeheight.showDialog();
                break;
            case R.id.ly_changebirth:
                Dialog_changebirth dialog_changebirth = new Dialog_changebirth(this);
                dialog_changebirth.showDialog();
                break;

            case R.id.tv_xiugaitouxiang:
                // Runtime permissions exist only from API 23. Below that, storage access is
                // granted at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    int res = ActivityCompat.checkSelfPermission(PersonInformationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // PERMISSION_GRANTED is 0 and DENIED is -1, so the sum is 0 only when both are
                    // granted. Example: one denied gives -1, which brings up the request.
                    res += ActivityCompat.checkSelfPermission(PersonInformationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (res != 0) {
                        ActivityCompat.requestPermissions(PersonInformationActivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                    } else {
                        showAlbum();
                    }
                } else {
                   showAlbum();
                }

                break;

        }

    }

    private void showAlbum() {
        // 打开手机中的相册
        Intent innerIntent = new Intent("android.intent.action.PICK");
        // Limits the pick to images; the result returns to onActivityResult under
        // ALBUM_REQUEST_CODE.
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, ALBUM_REQUEST_CODE);
    }

    /**
     * Held in a field so the same instance is registered in initView and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refesh_personinfo".equals(intent.getAction())) {
                perInfoPresenter.getPersonInfo();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
