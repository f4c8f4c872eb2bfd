/*
 * Callback through which the home screen receives a fetched card product list.
 */
package com.zq.forcefreeapp.page.home.view;

import com.zq.forcefreeapp.page.home.bean.GetCardProductBean;

public interface HomeView<T> {
    void getCardProductListSuccess(GetCardProductBean bean);

}
