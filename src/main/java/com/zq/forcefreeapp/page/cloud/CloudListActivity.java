/*
 * Lists the cloud records passed in through the "data" extra in a vertical RecyclerView. A tapped
 * row opens CloudDataDetailActivity and hands over only that row's position. The detail screen
 * fetches its own list and indexes it by that position.
 */
package com.zq.forcefreeapp.page.cloud;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.cloud.adapter.CloudListAdapter;
import com.zq.forcefreeapp.page.cloud.bean.GetCloudRecordBean;

import java.util.ArrayList;
import java.util.List;

public class CloudListActivity extends BaseActivity {


    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    CloudListAdapter adapter;
    List<GetCloudRecordBean.DataBean> list=new ArrayList<GetCloudRecordBean.DataBean>();

    @Override
    public int layoutId() {
        return R.layout.activity_cloud_list;
    }

    @Override
    public void initView() {
        // Replaces the empty initial list with the serialized extra; the cast is unchecked, and a
        // missing extra yields null.
        list= (List<GetCloudRecordBean.DataBean>) getIntent().getSerializableExtra("data");
        adapter=new CloudListAdapter(this);
        recycleview.setAdapter(adapter);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        adapter.setdata(list);
        adapter.setOnItemClickListener(new CloudListAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                Intent intent=new Intent();
                intent.setClass(CloudListActivity.this,CloudDataDetailActivity.class);
                // Only the index travels; the detail screen shows whatever record sits at this
                // index in its own fetched list.
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.img_toback)
    public void onViewClicked() {
        finish();
    }
}
