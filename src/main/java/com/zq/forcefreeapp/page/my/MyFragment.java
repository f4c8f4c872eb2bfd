/*
 * Hosts the account screen: it shows an avatar and nickname, the app cache size, and a set of rows
 * that open other screens or act in place. initView builds a PerInfoPresenter that reports back to
 * this fragment through both of its view interfaces. Nickname editing is a cycle: the edit icon
 * unlocks and clears the name field, the keyboard's done action sends the new name through the
 * presenter, and updateInfoSuccess locks the field again and hides the keyboard.
 * getPersonInfoSuccess and the Observer callback updateStatus both fill the avatar and name from a
 * GetPersonInfoBean.
 */
package com.zq.forcefreeapp.page.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zq.forcefreeapp.MyApplication;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseFragment;
import com.zq.forcefreeapp.dialog.Dialog_removeaccount;
import com.zq.forcefreeapp.observe.Observer;
import com.zq.forcefreeapp.page.setting.SettingActivity;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoRequestBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoResponseBean;
import com.zq.forcefreeapp.page.setting.presenter.PerInfoPresenter;
import com.zq.forcefreeapp.page.setting.view.PerInfoView;
import com.zq.forcefreeapp.utils.CacheUtil;
import com.zq.forcefreeapp.utils.KeyBroadUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFragment extends BaseFragment implements PerInfoView.GetPersonInfo, PerInfoView.UpdatePersonInfo, Observer {
    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.img_bianji)
    ImageView imgBianji;
    @BindView(R.id.ly_shebei)
    LinearLayout lyShebei;
    @BindView(R.id.ly_bangzhu)
    LinearLayout lyBangzhu;
    @BindView(R.id.ly_fankui)
    LinearLayout lyFankui;
    @BindView(R.id.ly_shezhi)
    LinearLayout lyShezhi;
    @BindView(R.id.tv_huancun)
    TextView tvHuancun;
    @BindView(R.id.ly_huancun)
    LinearLayout lyHuancun;
    @BindView(R.id.ly_guanyu)
    LinearLayout lyGuanyu;
    @BindView(R.id.ly_zhuxiao)
    LinearLayout lyZhuxiao;

    /**
     * Created in initView, so it is null until initView runs; every click or editor action that
     * uses it relies on initView having run first.
     */
    PerInfoPresenter perInfoPresenter;

    /**
     * A single request bean is reused for every nickname submit; only the nickname is set here, so
     * any other field keeps whatever value it already held.
     */
    UpdatePersonInfoRequestBean updatePersonInfoRequestBean = new UpdatePersonInfoRequestBean();

    @Override
    public void initView() {
        // The fragment is passed twice, once as the get-info callback and once as the update-info
        // callback, so both results come back to the methods below.
        perInfoPresenter = new PerInfoPresenter(getActivity(), this, this);
        // Reading the cache size can throw; the exception is only printed and the label keeps
        // whatever text the layout gave it.
        try {
            String totalCacheSize = CacheUtil.getTotalCacheSize(MyApplication.getAppContext());
            tvHuancun.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the done action is handled; returning false for other actions leaves them to the
        // default editor behaviour.
        etName.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // An empty field sends no request and shows a prompt instead, and the field stays
                // editable so the user can retry.
                if (!TextUtils.isEmpty(etName.getText().toString())) {
                    updatePersonInfoRequestBean.setNickName(etName.getText().toString());

                    perInfoPresenter.updateInfo(updatePersonInfoRequestBean);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.putyourname));
                }
                // Returning true consumes the done action, so the keyboard stays open until
                // updateInfoSuccess hides it.
                return true;
            }
            return false;
        });

    }

    @Override
    public int layoutId() {
        return R.layout.my_fragment;
    }


    /**
     * Called from the binding class's debounced click listeners, which pass the clicked view so
     * the switch can branch on its id.
     */
    @OnClick({R.id.img_bianji, R.id.ly_shebei, R.id.ly_bangzhu, R.id.ly_fankui, R.id.ly_shezhi, R.id.ly_huancun, R.id.ly_guanyu, R.id.ly_zhuxiao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The field is made focusable here and stays that way until updateInfoSuccess turns
            // focus off again; clearing the text means pressing done without typing hits the
            // empty-name prompt.
            case R.id.img_bianji:
                etName.setFocusable(true);
                etName.setFocusableInTouchMode(true);
                etName.requestFocus();
                etName.setText("");
                KeyBroadUtil.getInstance().openKeyBoard(etName);
                break;
            case R.id.ly_shebei:
                Intent shebei = new Intent(getActivity(), MyManageActivity.class);
                startActivity(shebei);
                break;
            case R.id.ly_bangzhu:
                Intent bangzhu = new Intent(getActivity(), HelpCenterActivity.class);
                startActivity(bangzhu);
                break;
            case R.id.ly_fankui:
                Intent fankui = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(fankui);
                break;
            case R.id.ly_shezhi:

                Intent shezhi = new Intent(getActivity(), SettingActivity.class);
                startActivity(shezhi);
                break;
            case R.id.ly_huancun:
                // The cache is cleared first and its size is then read again, so the label shows
                // the size left after clearing.
                CacheUtil.clearAllCache(MyApplication.getAppContext());
                ToastUtil.showToast(getActivity(), getString(R.string.cachecleared));
                try {
                    String totalCacheSize = CacheUtil.getTotalCacheSize(MyApplication.getAppContext());
                    tvHuancun.setText(totalCacheSize);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ly_guanyu:
                Intent guanyu = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(guanyu);
                break;
            case R.id.ly_zhuxiao:
                Dialog_removeaccount dialog_removeaccount = new Dialog_removeaccount(getActivity());
                dialog_removeaccount.showDialog();
                // The listener is attached after the dialog is shown, and its only effect here is
                // a toast.
                dialog_removeaccount.ChooseListern(new Dialog_removeaccount.ChooseListern() {
                    @Override
                    public void onChange() {
                        ToastUtil.showToast(getActivity(), getString(R.string.yitijiao));
                    }
                });
                break;

        }
    }

    @Override
    public void getPersonInfoSuccess(GetPersonInfoBean bean) {
        // Unlike updateStatus, this load sets no error image, and an empty nickname is replaced
        // with the default name resource.
        Glide.with(getActivity()).load(bean.getData().getImgUrl()).into(imgHead);
        if (TextUtils.isEmpty(bean.getData().getNickName())) {
            etName.setText(R.string.morenname);
        } else {
            etName.setText(bean.getData().getNickName());
        }
    }

    @Override
    public void updateInfoSuccess(UpdatePersonInfoResponseBean bean) {
        ToastUtil.showToast(getActivity(), getString(R.string.namechangesuccess));
        // Turning focus off undoes the edit icon's unlock, so the name cannot be typed into until
        // the icon is tapped again.
        etName.setFocusable(false);
        etName.setFocusableInTouchMode(false);
        etName.clearFocus();
        KeyBroadUtil.getInstance().hideKeyBoard(etName);
    }

    @Override
    public void updateStatus(Object o) {
        // The argument must be a GetPersonInfoBean or the cast throws ClassCastException; an empty
        // nickname is shown as it is, with no default name.
        Glide.with(getActivity()).load(((GetPersonInfoBean) o).getData().getImgUrl()).error(R.mipmap.head_icon).into(imgHead);
        etName.setText(((GetPersonInfoBean) o).getData().getNickName());
    }


}
