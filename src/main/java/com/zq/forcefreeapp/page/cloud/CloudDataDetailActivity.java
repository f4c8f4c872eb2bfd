/*
 * Shows one body-composition record in detail. initView reads the list position from the Intent
 * and creates a CloudPresenter, initData asks it for the cloud record list, and
 * getCloudListRecordSuccess picks the record at that position. Raw record values, stored as
 * hundredths, are scaled for display. The BMI, fat-rate and muscle-rate labels, visceral-fat text
 * and body type come from running SicBiaAlgJCLinker on the record's weight and impedance plus the
 * user's sex, age and height held in HttpConstant. A successful save triggers a fresh fetch, so
 * the screen redraws from the server's list.
 */
package com.zq.forcefreeapp.page.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.sicbiaalg.SicBiaAlgInInfJClass;
import com.app.sicbiaalg.SicBiaAlgJCLinker;
import com.app.sicbiaalg.SicBiaAlgOutInfJClass;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.cloud.bean.GetCloudRecordBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordResponseBean;
import com.zq.forcefreeapp.page.cloud.presenter.CloudPresenter;
import com.zq.forcefreeapp.page.cloud.view.CloudView;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.DoubleUtil;
import com.zq.forcefreeapp.utils.TranslateUtil;

public class CloudDataDetailActivity extends BaseActivity implements CloudView {


    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.tv_weight_new)
    TextView tvWeightNew;
    @BindView(R.id.tv_bmi_biaoqian)
    TextView tvBmiBiaoqian;
    @BindView(R.id.tv_bmi_new)
    TextView tvBmiNew;
    @BindView(R.id.tv_tzl_biaoqian)
    TextView tvTzlBiaoqian;
    @BindView(R.id.tv_tzl_new)
    TextView tvTzlNew;
    @BindView(R.id.tv_jrl_biaoqian)
    TextView tvJrlBiaoqian;
    @BindView(R.id.tv_jrl_new)
    TextView tvJrlNew;
    @BindView(R.id.tv_shuifen)
    TextView tvShuifen;
    @BindView(R.id.tv_danbaizhi)
    TextView tvDanbaizhi;
    @BindView(R.id.tv_jichudaixie)
    TextView tvJichudaixie;
    @BindView(R.id.tv_neizangzhifang)
    TextView tvNeizangzhifang;
    @BindView(R.id.tv_guyanliang)
    TextView tvGuyanliang;
    @BindView(R.id.tv_shentinianling)
    TextView tvShentinianling;
    @BindView(R.id.tv_shentileixing)
    TextView tvShentileixing;
    @BindView(R.id.tv_biaozhuntizhong)
    TextView tvBiaozhuntizhong;
    @BindView(R.id.tv_shentidefen)
    TextView tvShentidefen;
    /**
     * Created in initView and used by initData, so initView must run first or the fetch hits a
     * null presenter.
     */
    CloudPresenter cloudPresenter;
    @BindView(R.id.img_cloud1)
    ImageView imgCloud1;
    @BindView(R.id.img_cloud3)
    ImageView imgCloud3;
    int position;



    /**
     * Holds the algorithm's latest output; starts as an empty object and is replaced on every
     * setBiaoqian call.
     */
    SicBiaAlgOutInfJClass bodyJ= new SicBiaAlgOutInfJClass();


    @Override
    public void postDeviceSuccess(BindManageResponseBean result) {

    }

    @Override
    public void getPersonInfoSuccess(GetPersonInfoBean result) {

    }

    @Override
    public void getCloudListRecordSuccess(GetCloudRecordBean result) {
        // Both branches read the record at position and fill the same views.
        if (result.getData().size()==1){
            // BMI, muscle rate and fat rate arrive multiplied by 100, so a stored 2215 becomes
            // 22.15 through DoubleUtil.div, with 1 passed as its final argument.
            tvBmiNew.setText("" + DoubleUtil.div(Double.valueOf(result.getData().get(position).getBmi()), 100.0, 1));
            tvJrlNew.setText("" + DoubleUtil.div(Double.valueOf(result.getData().get(position).getSlm()), 100.0, 1));
            tvTzlNew.setText("" + DoubleUtil.div(Double.valueOf(result.getData().get(position).getBfr()), 100.0, 1));
            // Weight is shown as stored, without scaling, and the same value is fed to the
            // algorithm.
            tvWeightNew.setText("" + result.getData().get(position).getWeight());

            // Impedance is cast to int, so any fraction is dropped before it reaches the
            // algorithm.
            setBiaoqian(result.getData().get(position).getWeight(), (int) result.getData().get(position).getImpedance(), result);
        }else {
            tvBmiNew.setText("" + DoubleUtil.div(Double.valueOf(result.getData().get(position).getBmi()), 100.0, 1));
            tvJrlNew.setText("" + DoubleUtil.div(Double.valueOf(result.getData().get(position).getSlm()), 100.0, 1));
            tvTzlNew.setText("" + DoubleUtil.div(Double.valueOf(result.getData().get(position).getBfr()), 100.0, 1));
            tvWeightNew.setText("" + result.getData().get(position).getWeight());
            setBiaoqian(result.getData().get(position).getWeight(), (int) result.getData().get(position).getImpedance(), result);
        }
    }

    @Override
    public void saveCloudRecordSuccess(SaveCloudRecordResponseBean result) {

        // Refetches the list after a save so the shown record reflects the server's data.
        cloudPresenter.getCloudListRecord();

    }

    @Override
    public int layoutId() {
        return R.layout.activity_cloud_data_detail;
    }

    @Override
    public void initData() {
        super.initData();
        // Requests the records; the result arrives later in getCloudListRecordSuccess.
        cloudPresenter.getCloudListRecord();
    }

    @Override
    public void initView() {
         // Defaults to 0, the first record, when the caller passes no "position" extra.
         position = getIntent().getIntExtra("position", 0);
        cloudPresenter = new CloudPresenter(this, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts both cloud animations each time the screen returns to the foreground, not only
        // on first show.
        TranslateUtil.startAnimation1(this, imgCloud1);
        TranslateUtil.startAnimation3(this, imgCloud3);
    }

    /**
     * Builds the algorithm input, runs it and maps its level codes to labels. The water, protein,
     * metabolism, bone, body-age, standard-weight and score rows come straight from the record at
     * position, not from the algorithm output.
     */
    private void setBiaoqian(double weight,int Impedance, GetCloudRecordBean resule) {
        SicBiaAlgInInfJClass in_sba_inf=new SicBiaAlgInInfJClass();


        //性别  0 女  1 男
        if ("男".equals(HttpConstant.sex) || "Man".equals(HttpConstant.sex)) {
            in_sba_inf.setSex((byte) 1);
        } else {
            in_sba_inf.setSex((byte) 0);
        }
        // Age and height are multiplied by 10 and narrowed to short, so age "25" becomes 250 and
        // height "170.5" becomes 1705. A non-numeric string makes Double.parseDouble throw
        // NumberFormatException.
        in_sba_inf.setAge((short) (Double.parseDouble(HttpConstant.age) * 10));
        in_sba_inf.setHeight((short) (Double.parseDouble(HttpConstant.height) * 10));
        in_sba_inf.setImpedance(Impedance);
        // Weight goes in as hundredths: 65.3 kg becomes 6530. Values of 327.68 or more do not fit
        // in a short and wrap.
        in_sba_inf.setWeight(DoubleUtil.mul(weight,100.0).shortValue());


        // Replaces bodyJ with this run's output; every label below reads from it.
        bodyJ = SicBiaAlgJCLinker.SicBiaAlgJCLink(in_sba_inf);


        // Codes 4, 5, and 6 or 7 select the piandi, biaozhun and piangao background and text; any
        // other code leaves the label as it was.
        if (bodyJ.getBmi_l() == 4) {
            tvBmiBiaoqian.setBackgroundResource(R.drawable.piandi);
            tvBmiBiaoqian.setText(R.string.piandi);
        } else if (bodyJ.getBmi_l() == 5) {
            tvBmiBiaoqian.setBackgroundResource(R.drawable.biaozhun);
            tvBmiBiaoqian.setText(R.string.biaozhun);
        } else if (bodyJ.getBmi_l() == 6 || bodyJ.getBmi_l() == 7) {
            tvBmiBiaoqian.setBackgroundResource(R.drawable.piangao);
            tvBmiBiaoqian.setText(R.string.piangao);
        }

        //体脂率
        if (bodyJ.getBfr_l() == 4) {
            tvTzlBiaoqian.setBackgroundResource(R.drawable.piandi);
            tvTzlBiaoqian.setText(R.string.piandi);
        } else if (bodyJ.getBfr_l() == 5) {
            tvTzlBiaoqian.setBackgroundResource(R.drawable.biaozhun);
            tvTzlBiaoqian.setText(R.string.biaozhun);
        } else if (bodyJ.getBfr_l() == 6 || bodyJ.getBfr_l() == 7) {
            tvTzlBiaoqian.setBackgroundResource(R.drawable.piangao);
            tvTzlBiaoqian.setText(R.string.piangao);
        }

        //肌肉率
        if (bodyJ.getSlm_l() == 4) {
            tvJrlBiaoqian.setBackgroundResource(R.drawable.piandi);
            tvJrlBiaoqian.setText(R.string.piandi);
        } else if (bodyJ.getSlm_l() == 5) {
            tvJrlBiaoqian.setBackgroundResource(R.drawable.biaozhun);
            tvJrlBiaoqian.setText(R.string.biaozhun);
        } else if (bodyJ.getSlm_l() == 6) {
            tvJrlBiaoqian.setBackgroundResource(R.drawable.piangao);
            tvJrlBiaoqian.setText(R.string.piangao);
        }


        // Levels 5 to 8 pick one of four texts; anything else shows the "一一" placeholder, so no
        // text from an earlier record stays on screen.
        if (bodyJ.getVfr_l() == 5) {
            tvNeizangzhifang.setText(R.string.biaozhun);
        } else if (bodyJ.getVfr_l() == 6) {
            tvNeizangzhifang.setText(R.string.jingjie);
        } else if (bodyJ.getVfr_l() == 7) {
            tvNeizangzhifang.setText(R.string.piangao);
        } else if (bodyJ.getVfr_l() == 8) {
            tvNeizangzhifang.setText(R.string.weixian);
        } else {
            tvNeizangzhifang.setText("一一");
        }


        // Body-type codes 1 to 9 each map to one string resource; other codes show "一一".
        if (bodyJ.getBodyType() == 1) {
            tvShentileixing.setText(R.string.pianshou);
        } else if (bodyJ.getBodyType() == 2) {
            tvShentileixing.setText(R.string.pianshoujirou);
        } else if (bodyJ.getBodyType() == 3) {
            tvShentileixing.setText(R.string.jiroufada);

        } else if (bodyJ.getBodyType() == 4) {
            tvShentileixing.setText(R.string.quefaduanlian);
        } else if (bodyJ.getBodyType() == 5) {
            tvShentileixing.setText(R.string.biaozhunxing);
        } else if (bodyJ.getBodyType() == 6) {
            tvShentileixing.setText(R.string.biaozhunjirou);
        } else if (bodyJ.getBodyType() == 7) {
            tvShentileixing.setText(R.string.yinxingpang);
        } else if (bodyJ.getBodyType() == 8) {
            tvShentileixing.setText(R.string.feipang);
        } else if (bodyJ.getBodyType() == 9) {
            tvShentileixing.setText(R.string.feipangjirou);

        } else {
            tvShentileixing.setText("一一");
        }

        //水分
        tvShuifen.setText(DoubleUtil.div(Double.valueOf(resule.getData().get(position).getBwr()), 100.0, 2) + "%");
        //蛋白质
        tvDanbaizhi.setText(DoubleUtil.div(Double.valueOf(resule.getData().get(position).getBpr()), 100.0, 2) + "%");
        //基础代谢
        tvJichudaixie.setText(resule.getData().get(position).getBmr() + "Kcal");
        //骨量
        tvGuyanliang.setText(DoubleUtil.div(Double.valueOf(resule.getData().get(position).getBmc()), 100.0, 2) + "KG");
        //身体年龄
        tvShentinianling.setText("" + resule.getData().get(position).getPhyAge());
        //标准体重
        tvBiaozhuntizhong.setText(DoubleUtil.div(Double.valueOf(resule.getData().get(position).getSbw()), 100.0, 2) + "KG");
        //身体得分
        tvShentidefen.setText("" + resule.getData().get(position).getScore());

    }

    @OnClick({R.id.img_toback})
    public void onViewClicked(View view) {
        // Only the back button is wired to this handler; it closes the screen and returns to the
        // previous one.
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
        }
    }
}
