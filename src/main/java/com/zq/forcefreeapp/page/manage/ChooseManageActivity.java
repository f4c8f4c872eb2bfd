/*
 * Lists the product catalogue page by page and turns a tap into that product's screen. initView
 * wires the list, asks the presenter for page 1, and a scroll listener asks for the next page once
 * the list is dragged past its end; getAllProductSuccess then replaces or appends rows depending
 * on page. openProduct is static and shared with the devices tab, which sends its bound devices
 * through the same jump-code switch.
 */
package com.zq.forcefreeapp.page.manage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.cloud.CloudActivity;
import com.zq.forcefreeapp.page.manage.adapter.ChooseManageAdapter;
import com.zq.forcefreeapp.page.manage.bean.GetAllProdectBean;
import com.zq.forcefreeapp.page.manage.presenter.ManagePresenter;
import com.zq.forcefreeapp.page.manage.view.ManageView;
import com.zq.forcefreeapp.page.scale.ScaleWeightActivity;
import com.zq.forcefreeapp.page.skip.SkippingActivity;
import com.zq.forcefreeapp.page.timer.TimerActivity;
import com.zq.forcefreeapp.page.timer2.Timer2Activity;
import com.zq.forcefreeapp.page.waist.WaistActivity;

/**
 * Add a device: the product list, ten a page, the next page loaded at the bottom of the list. A
 * choice opens the product's own screen by its jump code, which connects to and binds the device.
 */
public class ChooseManageActivity extends BaseActivity implements ManageView.AllProduct {
    /**
     * Created in initView with this activity as its view, so its answers arrive in
     * getAllProductSuccess.
     */
    ManagePresenter managePresenter;
    ChooseManageAdapter adapter;
    RecyclerView rv;
    /**
     * The page last requested, counting from 1; it is raised before each next-page call, so inside
     * getAllProductSuccess it already names the page being answered.
     */
    int page = 1;
    /** False once a page came back with fewer than ten rows. */
    boolean hasMore = true;

    @Override
    public int layoutId() {
        return R.layout.activity_choose_manage;
    }

    @Override
    public void initView() {
        findViewById(R.id.img_toback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv = findViewById(R.id.rv);
        managePresenter = new ManagePresenter(this, this);
        adapter = new ChooseManageAdapter(this);
        adapter.setOnItemClickListener(new ChooseManageAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(View view, int position, String productname, String pid, String productRemark, String courseImage, String jumpcode, int id) {
                // A catalogue product is not a device yet, so devid and mac are empty,
                // userProductId is 0, and the pid goes along instead.
                openProduct(ChooseManageActivity.this, jumpcode, id, productname, "", 0, "", pid);
            }
        });
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll (dy > 0) that cannot go any further down triggers a load;
                // hasMore is cleared before the call so more scroll events during the request do
                // not ask for the same page again.
                if (hasMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    hasMore = false;
                    page++;
                    managePresenter.getAllProduct(page);
                }
            }
        });
        // Runs after the adapter is attached, since the answer goes straight into it.
        managePresenter.getAllProduct(page);
    }

    @Override
    public void getAllProductSuccess(GetAllProdectBean bean) {
        // A full page of ten means there may be more: 10 rows allow the next load, 7 rows end
        // loading; a last page of exactly ten costs one more request that comes back empty.
        hasMore = bean.getData().getList().size() == 10;
        // Page 1 replaces whatever the adapter held; every later page is appended to it.
        if (page == 1) {
            adapter.setdata(bean.getData().getList());
        } else {
            adapter.loadmore(bean.getData().getList());
        }
    }

    /**
     * Opens the screen of a product by its jump code with the extras that screen reads: the rope
     * screen takes the device (devid, userProductId, name, mac), or the product's pid to add one,
     * the others the product id, the ruler also the code itself.
     */
    public static void openProduct(Context context, String jumpcode, int productId, String name, String devId, int userProductId, String mac, String pid) {
        Intent intent = new Intent();
        // The constant is compared first, so a null jumpcode falls through to the else branch
        // instead of throwing.
        if ("jump".equals(jumpcode)) {
            intent.setClass(context, SkippingActivity.class);
            intent.putExtra("devid", devId);
            intent.putExtra("userProductId", userProductId);
            intent.putExtra("name", name);
            intent.putExtra("mac", mac);
            intent.putExtra("pid", pid);
        } else if ("scale".equals(jumpcode)) {
            intent.setClass(context, ScaleWeightActivity.class);
        } else if ("timer".equals(jumpcode)) {
            intent.setClass(context, TimerActivity.class);
        } else if ("ruler".equals(jumpcode) || "ruler1".equals(jumpcode)) {
            intent.setClass(context, WaistActivity.class);
            // Passes which of the two ruler codes matched, so the one screen can tell them apart.
            intent.putExtra("type", jumpcode);
        } else if ("cloud".equals(jumpcode)) {
            intent.setClass(context, CloudActivity.class);
        } else if ("timer_1".equals(jumpcode)) {
            intent.setClass(context, Timer2Activity.class);
        } else {
            // An unknown or null code opens nothing and gives no message.
            return;
        }
        // Set after the branches, so every known code gets the product id.
        intent.putExtra("id", productId);
        context.startActivity(intent);
    }
}
