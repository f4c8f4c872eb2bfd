/*
 * Shows the name passed in the intent above a QR image generated from a fixed string literal,
 * inside a square container sized to the screen width minus 100dp.
 */
package com.zq.forcefreeapp.page.my;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.utils.DpAndPxUtil;
import com.zq.forcefreeapp.utils.QrCodeUtil;
import com.zq.forcefreeapp.utils.ScreenUtil;

public class QrCodeActivity extends BaseActivity {
    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.ly)
    LinearLayout ly;
    @BindView(R.id.img_qr)
    ImageView imgQr;
    @BindView(R.id.tv_name)
    TextView tvName;
    String name;

    @Override
    public void initView() {

        name = getIntent().getStringExtra("name");
        tvName.setText(name);

        ViewGroup.LayoutParams layoutParams = ly.getLayoutParams();
        // Height and width get the same value, which keeps the container square; on a 1080px-wide
        // screen at density 3, 100dp is 300px, giving a 780px square.
        layoutParams.height = ScreenUtil.getScreenWidth( QrCodeActivity.this) - DpAndPxUtil.dp2px( QrCodeActivity.this, 100);
        layoutParams.width = ScreenUtil.getScreenWidth( QrCodeActivity.this) - DpAndPxUtil.dp2px( QrCodeActivity.this, 100);
        ly.setLayoutParams(layoutParams);

        // The encoded text is a fixed literal and does not include the name extra; 500 is passed
        // to createQRCode as its size argument.
        Bitmap bitmap = QrCodeUtil.createQRCode("实验二维码", 500);
        imgQr.setImageBitmap(bitmap);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_qr_code;
    }

    @OnClick(R.id.img_toback)
    public void onViewClicked() {
        finish();
    }
}
