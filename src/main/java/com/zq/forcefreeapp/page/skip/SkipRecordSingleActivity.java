/*
 * Shows one jump-rope session. initView reads the record id and userProductId from the intent and
 * creates SkipPresenter with this activity as both context and SkipView.getRecord callback.
 * initData asks the presenter for that record. getSingleRecordSuccess fills the text views and
 * keeps the response for sharing and for opening the cumulative screen. Back finishes, the
 * statistics icon and "search more" open SkipRecordAllActivity, and share opens
 * Dialog_sharesingle.
 */
package com.zq.forcefreeapp.page.skip;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.dialog.Dialog_sharesingle;
import com.zq.forcefreeapp.page.skip.bean.GetSingleRecordResponseBean;
import com.zq.forcefreeapp.page.skip.presenter.SkipPresenter;
import com.zq.forcefreeapp.page.skip.view.SkipView;

/**
 * 描述 单次界面
 */

public class SkipRecordSingleActivity extends BaseActivity implements SkipView.getRecord {
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.img_tongji)
    ImageView imgTongji;
    @BindView(R.id.tv_avancedspeed)
    TextView tvAvancedspeed;
    @BindView(R.id.tv_calera)
    TextView tvCalera;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_devicename)
    TextView tvDevicename;
    @BindView(R.id.tv_maxspeed)
    TextView tvMaxspeed;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_searchmore)
    TextView tvSearchmore;
    @BindView(R.id.tv_time)
    TextView tvTime;
    String id;
    SkipPresenter skipPresenter;
    /**
     * Starts as an empty instance and is replaced in getSingleRecordSuccess; until then share and
     * searchMoreData read this empty one.
     */
    GetSingleRecordResponseBean getSingleRecordResponseBean = new GetSingleRecordResponseBean();
    int userProductId;

    @Override
    public int layoutId() {
        return R.layout.activity_skip_record_single;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Comes from the intent, not from the loaded record; 0 when the extra is absent.
        userProductId = intent.getIntExtra("userProductId", 0);
        skipPresenter = new SkipPresenter(this, this);
    }

    @Override
    public void initData() {
        // Depends on initView having set id and created skipPresenter.
        skipPresenter.getSingleRecord(id);
    }

    @OnClick({R.id.img_toback, R.id.tv_searchmore, R.id.img_share, R.id.img_tongji})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            // The statistics icon and the "search more" text lead to the same screen.
            case R.id.img_tongji:
                searchMoreData();
                break;
            case R.id.tv_searchmore:
                searchMoreData();
                break;
            case R.id.img_share:
                new Dialog_sharesingle(this, getSingleRecordResponseBean,userProductId).showDialog();
                break;
        }
    }

    /**
     * The product name is read from the stored response and the product id from this activity's
     * intent, so the name is only filled once a response has been stored.
     */
    private void searchMoreData() {
        Intent intent = new Intent();
        intent.setClass(this, SkipRecordAllActivity.class);
        intent.putExtra("userProductId", userProductId);
        intent.putExtra("name", getSingleRecordResponseBean.getData().getProductName());
        startActivity(intent);
    }

    @Override
    public void getSingleRecordSuccess(GetSingleRecordResponseBean getSingleRecordResponseBean) {
        // Stored first so later share and search-more clicks use this response.
        this.getSingleRecordResponseBean = getSingleRecordResponseBean;
        tvNum.setText(getSingleRecordResponseBean.getData().getCumulativeNumber());
        tvName.setText(getSingleRecordResponseBean.getData().getProductName());
        tvData.setText(getSingleRecordResponseBean.getData().getRecordTimeStr());
        tvDevicename.setText(getString(R.string.from) + "  " + getSingleRecordResponseBean.getData().getProductName());
        tvTime.setText(getSingleRecordResponseBean.getData().getUsageTime());
        // Null or empty energy shows "---"; the other fields are set as received.
        if (TextUtils.isEmpty(getSingleRecordResponseBean.getData().getOutEnergy())) {
            tvCalera.setText("---");
        } else {
            tvCalera.setText(getSingleRecordResponseBean.getData().getOutEnergy());
        }
        tvAvancedspeed.setText(getSingleRecordResponseBean.getData().getAverageFrequency());
        tvMaxspeed.setText(getSingleRecordResponseBean.getData().getMaxFrequency());
        // Type maps "1" to ziyoutiao, "2" to daojishi, "3" to daojishu; equals on the literal lets
        // a null type fall through, and any other value leaves tvMode unchanged.
        if ("1".equals(getSingleRecordResponseBean.getData().getType())) {
            tvMode.setText(getString(R.string.ziyoutiao));
        } else if ("2".equals(getSingleRecordResponseBean.getData().getType())) {
            tvMode.setText(getString(R.string.daojishi));
        } else if ("3".equals(getSingleRecordResponseBean.getData().getType())) {
            tvMode.setText(getString(R.string.daojishu));
        }
    }
}
