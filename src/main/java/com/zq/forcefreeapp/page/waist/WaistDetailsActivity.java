/*
 * Shows a single body-measurement record picked from a serialized list passed in the launching
 * Intent, and lets the user pick which measurement drives four period fragments hosted in a tabbed
 * ViewPager. initView fills the ten value labels from the selected record, builds the pager and
 * tab headers, then registers the four fragments with a RefreshSubject. A tap on any of the ten
 * row layouts first resets every row through setUnchecked, then highlights the tapped row and
 * sends that row's key string to all four fragments. Tab styling is drawn by hand on inflated
 * custom tab views, so it has to be reapplied on every tab selection.
 */
package com.zq.forcefreeapp.page.waist;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.base.MyBaseAdapter;
import com.zq.forcefreeapp.observe.RefreshSubject;
import com.zq.forcefreeapp.page.waist.bean.GetRulerRecordResponseBean;

import java.util.ArrayList;
import java.util.List;

public class WaistDetailsActivity extends BaseActivity {

    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.tv7)
    TextView tv7;
    @BindView(R.id.tv8)
    TextView tv8;
    @BindView(R.id.tv9)
    TextView tv9;
    @BindView(R.id.tv10)
    TextView tv10;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    /**
     * Page order here (current, one month, three months, one year) must match list_title index for
     * index, because getViews labels tab i with list_title.get(i).
     */
    List<Fragment> fragmentList = new ArrayList<>();
    CurrentFragment currentFragment;
    OneMonthFragment oneMonthFragment;
    ThreeMonthFragment threeMonthFragment;
    OneYearFragment oneYearFragment;
    List<String> list_title = new ArrayList<>();
    @BindView(R.id.rl_jian)
    RelativeLayout rlJian;
    @BindView(R.id.rl_bi)
    RelativeLayout rlBi;
    @BindView(R.id.rl_xiong)
    RelativeLayout rlXiong;
    @BindView(R.id.rl_yao)
    RelativeLayout rlYao;
    @BindView(R.id.rl_tun)
    RelativeLayout rlTun;
    @BindView(R.id.rl_datui)
    RelativeLayout rlDatui;
    @BindView(R.id.rl_xiaotui)
    RelativeLayout rlXiaotui;
    @BindView(R.id.rl_huaiguanjie)
    RelativeLayout rlHuaiguanjie;
    @BindView(R.id.rl_ertouji)
    RelativeLayout rlErtouji;
    @BindView(R.id.rl_jing)
    RelativeLayout rlJing;
    /**
     * Replaced in initView by the list from the "data" extra; the empty list assigned here is
     * never read.
     */
    List<GetRulerRecordResponseBean.DataBean> list = new ArrayList<>();
    @BindView(R.id.img_jian)
    ImageView imgJian;
    @BindView(R.id.img_datui)
    ImageView imgDatui;
    @BindView(R.id.tv_jian)
    TextView tvJian;
    @BindView(R.id.tv_bi)
    TextView tvBi;
    @BindView(R.id.tv_xiong)
    TextView tvXiong;
    @BindView(R.id.tv_yao)
    TextView tvYao;
    @BindView(R.id.tv_tun)
    TextView tvTun;
    @BindView(R.id.tv_datui)
    TextView tvDatui;
    @BindView(R.id.img_bi)
    ImageView imgBi;
    @BindView(R.id.img_xiong)
    ImageView imgXiong;
    @BindView(R.id.tv_xiaotui)
    TextView tvXiaotui;
    @BindView(R.id.img_xiaotui)
    ImageView imgXiaotui;
    @BindView(R.id.tv_huaiguanjie)
    TextView tvHuaiguanjie;
    @BindView(R.id.img_huaiguanjie)
    ImageView imgHuaiguanjie;
    @BindView(R.id.tv_jing)
    TextView tvJing;
    @BindView(R.id.img_jing)
    ImageView imgJing;
    @BindView(R.id.tv_ertouji)
    TextView tvErtouji;
    @BindView(R.id.img_ertouji)
    ImageView imgErtouji;
    @BindView(R.id.img_yao)
    ImageView imgYao;
    @BindView(R.id.img_tun)
    ImageView imgTun;
    /**
     * Built at the end of initView, so a row click only reaches the fragments once initView has
     * finished.
     */
    private RefreshSubject refreshSubject;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    /**
     * Index into list of the record to display; it defaults to 0 when the Intent has no "position"
     * extra.
     */
    int position;

    @Override
    public int layoutId() {
        return R.layout.activity_waist_details;
    }

    @Override
    public void initView() {
        setNeedBackGesture(false);
        position=getIntent().getIntExtra("position",0);
        // The caller must put a serializable list of DataBean under "data" that holds an element
        // at position; a missing extra or a short list makes the get calls below throw.
        list= (List<GetRulerRecordResponseBean.DataBean>) getIntent().getSerializableExtra("data");
        // Each value is turned into text by concatenating it with an empty string, so it shows
        // exactly as the bean returns it, with no formatting or rounding.
        tvBi.setText(list.get(position).getArmSize()+"");
        tvJian.setText(list.get(position).getShoulderSize()+"");
        tvXiong.setText(list.get(position).getChestSize()+"");
        tvYao.setText(list.get(position).getWaistSize()+"");
        tvTun.setText(list.get(position).getButtocksSize()+"");
        tvDatui.setText(list.get(position).getThighSize()+"");
        tvXiaotui.setText(list.get(position).getLowerLegSize()+"");
        tvHuaiguanjie.setText(list.get(position).getAnkleSize()+"");
        tvJing.setText(list.get(position).getNeckSize()+"");
        tvErtouji.setText(list.get(position).getBicepsSize()+"");
        // The unit label is the danwei string resource followed by the record's ruler unit taken
        // as is.
        tvUnit.setText(getString(R.string.danwei)+ list.get(position).getRulerUnit());
        // The fragment instances are kept in fields because the same objects go both into the
        // pager and into refreshSubject as observers.
        currentFragment=new CurrentFragment();
        oneMonthFragment=new OneMonthFragment();
        threeMonthFragment=new ThreeMonthFragment();
        oneYearFragment=new OneYearFragment();
        fragmentList.add(currentFragment);
        fragmentList.add(oneMonthFragment);
        fragmentList.add(threeMonthFragment);
        fragmentList.add(oneYearFragment);
        // Tab titles come from these four strings, in the same order as fragmentList.
        list_title.add(getString(R.string.week));
        list_title.add(getString(R.string.month));
        list_title.add(getString(R.string.sanmonth));
        list_title.add(getString(R.string.year));
        viewpager.setAdapter(new MyBaseAdapter(getSupportFragmentManager(),WaistDetailsActivity.this,fragmentList,list_title));
        // setupWithViewPager creates one tab per adapter page, so the tabs must exist here before
        // getViews calls getTabAt on them.
        tablayout.setupWithViewPager(viewpager);
        // A limit of 3 with four pages keeps every fragment alive while any tab shows, so each can
        // react to refreshSubject even when off screen.
        viewpager.setOffscreenPageLimit(3);
        // Custom tab views are installed after the listener-free setup and before the listener is
        // added, so the first tab's highlight comes from getViews rather than from setStatus.
        getViews();
        // Both a new selection and a reselection restyle the tabs; unselection needs nothing
        // because setStatus restyles every tab at once.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setStatus(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setStatus(tab);
            }
        });
        // All four fragments are registered, so each key string sent from onViewClicked reaches
        // every period view together.
        refreshSubject=new RefreshSubject();
        refreshSubject.addObserver(currentFragment);
        refreshSubject.addObserver(oneMonthFragment);
        refreshSubject.addObserver(threeMonthFragment);
        refreshSubject.addObserver(oneYearFragment);
    }



    /**
     * Walks every tab and gives only the tab at the selected index a visible indicator and darker
     * text (alpha 0x80), while the others get a hidden indicator and lighter text (alpha 0x50). It
     * relies on getViews having set a custom view on every tab; a tab without one would make
     * getCustomView return null.
     */
    private void setStatus(TabLayout.Tab tab){
        for (int i = 0; i <tablayout.getTabCount() ; i++) {
            if(i==tab.getPosition()){
                tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);
                ((TextView)tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv)).setTextColor(Color.parseColor("#80000000"));
            }else{
                tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.INVISIBLE);
                ((TextView)tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv)).setTextColor(Color.parseColor("#50000000"));
            }
        }
    }


    /**
     * Replaces each tab's default view with an inflated tablayout_item whose tv shows the matching
     * list_title entry. It then styles tab 0 as selected and tabs 1 to 3 as unselected, using the
     * same colours as setStatus. The second loop bounds on list_title.size(), which equals the tab
     * count only while both come from the same four pages.
     */
    private void getViews() {
         for (int i = 0; i <tablayout.getTabCount() ; i++) {
             // Inflating with a null parent gives a fresh detached view per tab; setCustomView
             // then attaches it.
             View view = LayoutInflater.from(WaistDetailsActivity.this).inflate(R.layout.tablayout_item,null);
             TextView textView = (TextView) view.findViewById(R.id.tv);
             textView.setText(list_title.get(i));
             tablayout.getTabAt(i).setCustomView(view);
        }
        TextView textView = (TextView) tablayout.getTabAt(0).getCustomView().findViewById(R.id.tv);
        textView.setTextColor(Color.parseColor("#80000000"));
        tablayout.getTabAt(0).getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);
        for (int i = 1; i <list_title.size() ; i++) {
            tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.INVISIBLE);
            TextView textView2 = (TextView) tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv);
            textView2.setTextColor(Color.parseColor("#50000000"));
        }
    }

    /**
     * One handler serves the back button and the ten row layouts; a view id not listed here never
     * reaches the switch.
     */
    @OnClick({R.id.img_toback,R.id.rl_jian,R.id.rl_bi,R.id.rl_xiong,R.id.rl_yao,R.id.rl_tun,R.id.rl_datui,
            R.id.rl_xiaotui,R.id.rl_huaiguanjie,R.id.rl_ertouji,R.id.rl_jing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            // Every row case follows the same order: reset all rows with setUnchecked, then turn
            // the tapped row's background to waist_checked, its value and paired label text white
            // and its image fully opaque, then notify the fragments. Reversing the reset and the
            // highlight would leave the previous selection lit.
            case R.id.rl_jian:
                setUnchecked();
                rlJian.setBackgroundResource(R.drawable.waist_checked);
                tvJian.setTextColor(getResources().getColor(R.color.white));
                // The paired label does not follow the row's numbering: for example rl_jian pairs
                // with tv3 and rl_jing with tv1. Keep this pairing in step with the layout when
                // editing a case.
                tv3.setTextColor(getResources().getColor(R.color.white));
                imgJian.setAlpha(1.0f);
                // The key passed to the observers is the row id suffix ("jian", "bi", and so on),
                // so any observer matching on these strings must use the same spellings.
                refreshSubject.notifyAllObservers("jian");
                break;
            case R.id.rl_bi:
                setUnchecked();
                rlBi.setBackgroundResource(R.drawable.waist_checked);
                tvBi.setTextColor(getResources().getColor(R.color.white));
                tv2.setTextColor(getResources().getColor(R.color.white));
                imgBi.setAlpha(1.0f);
                refreshSubject.notifyAllObservers("bi");
                break;
            case R.id.rl_xiong:
                setUnchecked();
                rlXiong.setBackgroundResource(R.drawable.waist_checked);
                tvXiong.setTextColor(getResources().getColor(R.color.white));
                tv6.setTextColor(getResources().getColor(R.color.white));
                imgXiong.setAlpha(1.0f);
                refreshSubject.notifyAllObservers("xiong");
                break;
            case R.id.rl_yao:
                setUnchecked();
                rlYao.setBackgroundResource(R.drawable.waist_checked);
                tvYao.setTextColor(getResources().getColor(R.color.white));
                tv5.setTextColor(getResources().getColor(R.color.white));
                imgYao.setAlpha(1.0f);
                refreshSubject.notifyAllObservers("yao");
                break;
            case R.id.rl_tun:
                setUnchecked();
                rlTun.setBackgroundResource(R.drawable.waist_checked);
                tvTun.setTextColor(getResources().getColor(R.color.white));
                tv8.setTextColor(getResources().getColor(R.color.white));
                imgTun.setAlpha(1.0f);
                refreshSubject.notifyAllObservers("tun");
                break;
            case R.id.rl_datui:
                setUnchecked();
                rlDatui.setBackgroundResource(R.drawable.waist_checked);
                tvDatui.setTextColor(getResources().getColor(R.color.white));
                tv7.setTextColor(getResources().getColor(R.color.white));
                imgDatui.setAlpha(1.0f);
                refreshSubject.notifyAllObservers("datui");
                break;
            case R.id.rl_xiaotui:
                setUnchecked();
                rlXiaotui.setBackgroundResource(R.drawable.waist_checked);
                tvXiaotui.setTextColor(getResources().getColor(R.color.white));
                tv10.setTextColor(getResources().getColor(R.color.white));
                imgXiaotui.setAlpha(1.0f);
                refreshSubject.notifyAllObservers("xiaotui");
                break;
            case R.id.rl_huaiguanjie:
                setUnchecked();
                rlHuaiguanjie.setBackgroundResource(R.drawable.waist_checked);
                tvHuaiguanjie.setTextColor(getResources().getColor(R.color.white));
                tv9.setTextColor(getResources().getColor(R.color.white));
                imgHuaiguanjie.setAlpha(1.0f);
                refreshSubject.notifyAllObservers("huaiguanjie");
                break;
            case R.id.rl_ertouji:
                setUnchecked();
                rlErtouji.setBackgroundResource(R.drawable.waist_checked);
                tvErtouji.setTextColor(getResources().getColor(R.color.white));
                tv4.setTextColor(getResources().getColor(R.color.white));
                imgErtouji.setAlpha(1.0f);
                refreshSubject.notifyAllObservers("ertouji");
                break;
            case R.id.rl_jing:
                setUnchecked();
                rlJing.setBackgroundResource(R.drawable.waist_checked);
                tvJing.setTextColor(getResources().getColor(R.color.white));
                tv1.setTextColor(getResources().getColor(R.color.white));
                imgJing.setAlpha(1.0f);
                refreshSubject.notifyAllObservers("jing");
                break;
        }
    }

    /**
     * Puts all ten rows back into the unselected look so that exactly one row can then be
     * highlighted; it touches nothing in refreshSubject or the tabs.
     */
    private void setUnchecked(){
        rlJian.setBackgroundResource(R.drawable.waist_unchecked);
        rlBi.setBackgroundResource(R.drawable.waist_unchecked);
        rlXiong.setBackgroundResource(R.drawable.waist_unchecked);
        rlYao.setBackgroundResource(R.drawable.waist_unchecked);
        rlTun.setBackgroundResource(R.drawable.waist_unchecked);
        rlDatui.setBackgroundResource(R.drawable.waist_unchecked);
        rlXiaotui.setBackgroundResource(R.drawable.waist_unchecked);
        rlHuaiguanjie.setBackgroundResource(R.drawable.waist_unchecked);
        rlErtouji.setBackgroundResource(R.drawable.waist_unchecked);
        rlJing.setBackgroundResource(R.drawable.waist_unchecked);
        // Labels drop to alpha 0x40 black, lighter than the values reset below to alpha 0xd9
        // black.
        tv1.setTextColor(Color.parseColor("#40000000"));
        tv2.setTextColor(Color.parseColor("#40000000"));
        tv3.setTextColor(Color.parseColor("#40000000"));
        tv4.setTextColor(Color.parseColor("#40000000"));
        tv5.setTextColor(Color.parseColor("#40000000"));
        tv6.setTextColor(Color.parseColor("#40000000"));
        tv7.setTextColor(Color.parseColor("#40000000"));
        tv8.setTextColor(Color.parseColor("#40000000"));
        tv9.setTextColor(Color.parseColor("#40000000"));
        tv10.setTextColor(Color.parseColor("#40000000"));
        tvJian.setTextColor(Color.parseColor("#d9000000"));
        tvBi.setTextColor(Color.parseColor("#d9000000"));
        tvXiong.setTextColor(Color.parseColor("#d9000000"));
        tvYao.setTextColor(Color.parseColor("#d9000000"));
        tvTun.setTextColor(Color.parseColor("#d9000000"));
        tvDatui.setTextColor(Color.parseColor("#d9000000"));
        tvXiaotui.setTextColor(Color.parseColor("#d9000000"));
        tvHuaiguanjie.setTextColor(Color.parseColor("#d9000000"));
        tvJing.setTextColor(Color.parseColor("#d9000000"));
        tvErtouji.setTextColor(Color.parseColor("#d9000000"));
        // A 0.3 alpha dims every row image; the clicked case then restores its own image to 1.0.
        imgJian.setAlpha(0.3f);
        imgBi.setAlpha(0.3f);
        imgDatui.setAlpha(0.3f);
        imgXiaotui.setAlpha(0.3f);
        imgXiong.setAlpha(0.3f);
        imgTun.setAlpha(0.3f);
        imgYao.setAlpha(0.3f);
        imgHuaiguanjie.setAlpha(0.3f);
        imgErtouji.setAlpha(0.3f);
        imgJing.setAlpha(0.3f);

    }



}
