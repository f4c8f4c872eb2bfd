/*
 * Loads the help list once when the screen is set up and hands it to HelpAdapter; there is no
 * paging and no reload.
 */
package com.zq.forcefreeapp.page.my;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.my.adapter.HelpAdapter;
import com.zq.forcefreeapp.page.my.bean.HelpCenterListResponseBean;
import com.zq.forcefreeapp.page.my.presenter.MyPresenter;
import com.zq.forcefreeapp.page.my.view.MyView;

/**
 * Help: the questions and answers of help/center/list.
 */
public class HelpCenterActivity extends BaseActivity implements MyView.helpcanter {
    HelpAdapter helpAdapter;

    @Override
    public int layoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initView() {
        findViewById(R.id.img_toback).setOnClickListener(v -> finish());
        RecyclerView rv = findViewById(R.id.rv);
        helpAdapter = new HelpAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(helpAdapter);
        // The presenter is not kept in a field; the request starts after the adapter is attached,
        // so the answer always has a list to fill.
        new MyPresenter(this, this).getHelpCenterList();
    }

    @Override
    public void getHelpCenterListSuccess(HelpCenterListResponseBean helpCenterListResponseBean) {
        // The data list goes to the adapter as it is, in the order the server sent it.
        helpAdapter.setdata(helpCenterListResponseBean.getData());
    }
}
