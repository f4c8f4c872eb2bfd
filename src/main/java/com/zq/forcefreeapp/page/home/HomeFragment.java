/*
 * Shows the user's card products on the home screen and lets the user open the profile and add
 * screens. Each onResume clears the held list and asks HomePresenter to fetch. The presenter
 * answers through getCardProductListSuccess, which shows either the empty placeholder or the
 * RecyclerView fed by ManageCardAdapter. As an Observer, updateStatus reloads the avatar from a
 * GetPersonInfoBean. onResume relies on the presenter that initView creates.
 */
package com.zq.forcefreeapp.page.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseFragment;
import com.zq.forcefreeapp.observe.Observer;
import com.zq.forcefreeapp.page.home.adapter.ManageCardAdapter;
import com.zq.forcefreeapp.page.home.bean.GetCardProductBean;
import com.zq.forcefreeapp.page.home.presenter.HomePresenter;
import com.zq.forcefreeapp.page.home.view.HomeView;
import com.zq.forcefreeapp.page.manage.ChooseManageActivity;
import com.zq.forcefreeapp.page.setting.PersonInformationActivity;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements HomeView,Observer {


    HomePresenter homePresenter;
    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_addmanage)
    TextView tvAddmanage;
    @BindView(R.id.ly_nodata)
    LinearLayout lyNodata;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.img_add)
    ImageView imgAdd;
 /**
  * Rows collected from the last fetch; the adapter copies them in setdata and does not keep this
  * list.
  */
 List<GetCardProductBean.DataBean> list = new ArrayList<>();
 ManageCardAdapter adapter;

    @Override
    public void initView() {
        homePresenter = new HomePresenter(getActivity(),this);
        adapter = new ManageCardAdapter(getActivity());
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
    // Clearing before each fetch makes the new results replace those of the previous resume
    // instead of being appended to them.
    list.clear();
        homePresenter.getCardProductList();
    }

    @Override
    public int layoutId() {
        return R.layout.home_fragment;
    }




    @OnClick({R.id.img_head, R.id.tv_addmanage,R.id.img_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_head:
                startActivity(new Intent(getActivity(), PersonInformationActivity.class));
                break;
            // Both the text button and the add icon open ChooseManageActivity.
            case R.id.tv_addmanage:
                startActivity(new Intent(getActivity(), ChooseManageActivity.class));
                break;
            case R.id.img_add:
                startActivity(new Intent(getActivity(), ChooseManageActivity.class));
                break;
        }
    }

    @Override
    public void getCardProductListSuccess(GetCardProductBean bean) {
        // With zero products only visibility changes, so the adapter keeps its last rows hidden
        // behind the placeholder; with 3 products all 3 are appended and handed to the adapter.
        if (bean.getData().size() == 0) {
            lyNodata.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            lyNodata.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            list.addAll(bean.getData());
            adapter.setdata(list);
        }
    }

    @Override
    public void updateStatus(Object data) {
        // Only a GetPersonInfoBean is expected here; any other object throws ClassCastException.
        // If the image fails to load, head_icon is shown instead.
        GetPersonInfoBean bean = (GetPersonInfoBean) data;
        Glide.with(getActivity())
                .load( bean.getData().getImgUrl()) .error(R.mipmap.head_icon)
                .into(imgHead);
    }
}
