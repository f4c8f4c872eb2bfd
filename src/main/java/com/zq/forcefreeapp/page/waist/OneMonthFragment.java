/*
 * The same chart screen as its parent, but it asks the presenter for the "month" range and has no
 * record list.
 */
package com.zq.forcefreeapp.page.waist;

import com.zq.forcefreeapp.page.waist.presenter.WaistPresenter;

/**
 * The three-month chart over the "month" range; it binds through ThreeMonthFragment_ViewBinding.
 */
public class OneMonthFragment extends ThreeMonthFragment {
    @Override
    public void initView() {
        waistPresenter = new WaistPresenter(getActivity(), this);
        waistPresenter.getRecordsListNew("month");
    }
}
