/*
 * Collects a nickname and a sex choice after sign-up and sends both through PerInfoPresenter. On
 * success the user goes to the main screen. sex is 0 until a gender row is tapped, then 1 for the
 * boy row or 2 for the girl row. The submit button checks both values before it builds the
 * request.
 */
package com.zq.forcefreeapp.page.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.main.MainActivity;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoRequestBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoResponseBean;
import com.zq.forcefreeapp.page.setting.presenter.PerInfoPresenter;
import com.zq.forcefreeapp.page.setting.view.PerInfoView;
import com.zq.forcefreeapp.utils.ToastUtil;

public class SetNameAndSexActivity extends BaseActivity implements PerInfoView.UpdatePersonInfo {

    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.img_girl)
    ImageView imgGirl;
    @BindView(R.id.ly_girl)
    LinearLayout lyGirl;
    @BindView(R.id.img_boy)
    ImageView imgBoy;
    @BindView(R.id.ly_boy)
    LinearLayout lyBoy;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    /**
     * Created in initView; its success comes back through updateInfoSuccess.
     */
    PerInfoPresenter perInfoPresenter;


    @Override
    public void initView() {
        perInfoPresenter = new PerInfoPresenter(this,this);

    }


    @OnClick({R.id.ly_girl, R.id.ly_boy, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ly_girl:
               // setBack resets both icons first, so only the tapped choice shows as selected.
               setBack();
               imgGirl.setImageResource(R.mipmap.girl_s);
               sex = 2;
                break;
            case R.id.ly_boy:
                setBack();
               imgBoy.setImageResource(R.mipmap.boy_s);
                sex = 1;
                break;
            case R.id.tv_register:
                // Needs a sex choice and a non-empty nickname; a nickname of only spaces still
                // passes because the text is not trimmed.
                if (sex!=0&&!TextUtils.isEmpty(etNickname.getText().toString())){
                    updatePersonInfoRequestBean.setSex(sex);
                    updatePersonInfoRequestBean.setNickName(etNickname.getText().toString());
                    perInfoPresenter.updateInfo(updatePersonInfoRequestBean);
                }else {
                    ToastUtil.showToast(SetNameAndSexActivity.this,getString(R.string.pleaseputyournameandsex));
                }
                break;
        }
    }
    /**
     * One request object is reused for every submit; each tap overwrites its sex and nickname.
     */
    UpdatePersonInfoRequestBean updatePersonInfoRequestBean = new UpdatePersonInfoRequestBean();
    /**
     * 0 means nothing chosen yet and blocks submission.
     */
    int sex = 0;

    private void setBack(){
        imgBoy.setImageResource(R.mipmap.boy_un);
        imgGirl.setImageResource(R.mipmap.girl_un);
    }

    @Override
    public void updateInfoSuccess(UpdatePersonInfoResponseBean updatePersonInfoResponseBean) {
        ToastUtil.showToast(SetNameAndSexActivity.this,getString(R.string.registersuccess));
        startActivity(new Intent(SetNameAndSexActivity.this, MainActivity.class));
        // Finishing means Back does not return to this form.
        finish();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_set_name_and_sex;
    }

}
