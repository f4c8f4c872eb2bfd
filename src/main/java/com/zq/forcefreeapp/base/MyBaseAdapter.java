/*
 * Pager adapter that serves fragments and tab titles from two parallel lists given at
 * construction.
 */
package com.zq.forcefreeapp.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyBaseAdapter extends FragmentPagerAdapter {
    Context context;
    List<Fragment> fragmentList = new ArrayList<Fragment>();
    List<String> list_title = new ArrayList<String>();

    /**
     * The lists are stored as passed, not copied, so later changes to them reach the pager.
     */
    public MyBaseAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> list_title) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.list_title = list_title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    //viewpager中的组件数量
    @Override
    public int getCount() {
        // The count comes from the titles, so fragmentList needs at least as many entries or
        // getItem throws IndexOutOfBoundsException.
        return list_title.size();
    }

    //tab显示的内容
    @Override
    public CharSequence getPageTitle(int position) {
        return list_title.get(position);
    }
}
