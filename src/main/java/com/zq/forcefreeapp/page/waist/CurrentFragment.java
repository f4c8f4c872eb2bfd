/*
 * Shows the week chart through the inherited waistPresenter, and under it a list of all saved
 * girth records. A second presenter, recordPresenter, loads that list into the adapter and deletes
 * a record when its row button is tapped. Each successful delete shows a toast and reloads the
 * list, so the adapter holds what the server last returned. initView calls getView(), so it must
 * run after the fragment's view exists.
 */
package com.zq.forcefreeapp.page.waist;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.waist.adapter.WaistrecordAdapter;
import com.zq.forcefreeapp.page.waist.bean.DeleteRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.GetRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.presenter.WaistPresenter;
import com.zq.forcefreeapp.page.waist.view.WaistView;
import com.zq.forcefreeapp.utils.ToastUtil;

/**
 * The current tab: the chart over the "week" range and, under it, all records (rules/list), each
 * of which can be opened or deleted (rules/delete). It binds through ThreeMonthFragment_ViewBinding.
 */
public class CurrentFragment extends ThreeMonthFragment implements WaistView.delete {
    WaistrecordAdapter adapter;
    WaistPresenter recordPresenter;

    @Override
    public void initView() {
        waistPresenter = new WaistPresenter(getActivity(), this);
        waistPresenter.getRecordsListNew("week");
        adapter = new WaistrecordAdapter(getActivity());
        adapter.setOnItemClickListener(new WaistrecordAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(int position, int id) {
                // The id passed on is the one the adapter reports for the row, not its position.
                // recordPresenter is assigned further down in initView, before the list that
                // produces rows is loaded.
                recordPresenter.deleteRecord(id);
            }
        });
        RecyclerView recycleview = getView().findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleview.setAdapter(adapter);
        // This presenter serves both list loads and deletes: the anonymous list view fills the
        // adapter, and this fragment receives the delete answers.
        recordPresenter = new WaistPresenter(getActivity(), new WaistView.list() {
            @Override
            public void getRulerRecordSuccess(GetRulerRecordResponseBean bean) {
                adapter.setdata(bean.getData());
            }
        }, this);
        recordPresenter.getRecordsList();
    }

    @Override
    public void deleteRulerRecordSuccess(DeleteRulerRecordResponseBean bean) {
        ToastUtil.showToast(getActivity(), getString(R.string.shanchuchenggong));
        // Reloads from the server instead of removing the row locally.
        recordPresenter.getRecordsList();
    }
}
