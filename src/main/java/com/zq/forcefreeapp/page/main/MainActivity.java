/*
 * Hosts the three-tab main screen. On creation it starts the device manager, requesting location
 * permission first if it is not yet granted. It then loads the profile and adds all three
 * fragments at once, keeping two hidden. A RefreshSubject fans out each profile result to the
 * three fragments, which are registered as observers. A broadcast receiver reloads the profile on
 * request. Tab clicks swap which fragment is shown, and back needs a double press to send the task
 * to the background.
 */
package com.zq.forcefreeapp.page.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.mob.MobSDK;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.observe.RefreshSubject;
import com.zq.forcefreeapp.page.home.HomeFragment;
import com.zq.forcefreeapp.page.manage.ManageFragment;
import com.zq.forcefreeapp.page.my.MyFragment;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.page.setting.presenter.PerInfoPresenter;
import com.zq.forcefreeapp.page.setting.view.PerInfoView;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.ToastUtil;
import com.zq.forcefreeapp.utils.TuyaUtil;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, PerInfoView.GetPersonInfo {

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.text_1)
    TextView text1;
    @BindView(R.id.text_2)
    TextView text2;
    @BindView(R.id.text_3)
    TextView text3;
    @BindView(R.id.tab_menu)
    LinearLayout tabMenu;
    private HomeFragment homeFragment;
    private ManageFragment manageFragment;
    private MyFragment myFragment;

    /**
     * Both location permissions must be granted before initRuler runs; a partial grant only shows
     * a toast.
     */
    private String[] permisssionList = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private long exitTime = 0; //双击返回

    private RefreshSubject subject;
    PerInfoPresenter perInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initView();
        // Reports a granted privacy-policy result to MobSDK with no callback, after the views and
        // fragments are set up.
        MobSDK.submitPolicyGrantResult(true, null);
    }

    private void initView() {
        // If permission is already held, the device manager starts at once; otherwise it starts
        // only from the permission callback in checkPermission.
        if (XXPermissions.isHasPermission(MainActivity.this, permisssionList)) {
            initRuler();
        } else {
            checkPermission();
        }

        // The receiver stays registered for the activity's whole life and is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("notify_mainactivity_to_refesh");
        registerReceiver(mRefreshBroadcastReceiver, filter);

        perInfoPresenter = new PerInfoPresenter(this, this);
        // The profile request goes out before subject exists, which is why getPersonInfoSuccess
        // checks subject for null.
        perInfoPresenter.getPersonInfo();

        // Rebinds the three tabs by id, after ButterKnife.bind has already set these same fields.
        text1 = (TextView) this.findViewById(R.id.text_1);
        text2 = (TextView) this.findViewById(R.id.text_2);
        text3 = (TextView) this.findViewById(R.id.text_3);

        text1.setSelected(true);//默认选择第一个

        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        homeFragment = new HomeFragment();
        manageFragment = new ManageFragment();
        myFragment = new MyFragment();
        // All three fragments observe the subject, so each profile result reaches every tab,
        // whether it is shown or hidden.
        subject = new RefreshSubject();
        subject.addObserver(homeFragment);
        subject.addObserver(manageFragment);
        subject.addObserver(myFragment);
        // Adds all fragments in one transaction and hides two, so home is visible and the others
        // keep their state across tab switches.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, homeFragment)
                .add(R.id.fragment_container, manageFragment)
                .add(R.id.fragment_container, myFragment)
                .hide(manageFragment).hide(myFragment)
                .commit();
        if (!TextUtils.isEmpty(HttpConstant.homeid)) {
            // homeid must be a plain decimal number; Long.parseLong throws NumberFormatException
            // otherwise, so only emptiness is guarded.
            TuyaUtil.initTuya(Long.parseLong(HttpConstant.homeid));
        }
    }


    private void checkPermission() {
        XXPermissions.with(MainActivity.this)
                .permission(permisssionList)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // isAll is true only when every requested permission was granted;
                        // otherwise the device manager is not started.
                        if (isAll) {
                            Log.e("asd", "蓝牙权限申请通过");
                            initRuler();
                        } else {
                            ToastUtil.showToast(MainActivity.this, getString(R.string.manager_weizhengchangshouyu));
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick means the request was refused without asking, typically after a
                        // permanent denial, so the user is sent to the app settings page.
                        if (quick) {
                            ToastUtil.showToast(MainActivity.this, getString(R.string.manager_shoudongshouyu));
                            XXPermissions.gotoPermissionSettings(MainActivity.this);
                        } else {
                            ToastUtil.showToast(MainActivity.this, getString(R.string.manager_huoqushibai));
                        }
                    }
                });

    }


    /**
     * Starts the shared ICDeviceManager with the application context, not the activity, so the
     * manager does not hold this activity.
     */
    private void initRuler() {
        ICDeviceManagerConfig initOption = new ICDeviceManagerConfig();
        initOption.context = getApplicationContext();
        ICDeviceManager.shared().initMgrWithConfig(initOption);
    }

    //重写此方法来取消activity状态保存机制，不需要保存
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    //切换fragment
    @Override
    public void onClick(View view) {
        // This transaction is never committed; initFragment opens and commits its own.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        // Maps tab views to fragment indexes 0, 1 and 2; a click on any other view changes
        // nothing.
        switch (view.getId()) {
            case R.id.text_1:
                initFragment(0);
                break;
            case R.id.text_2:
                initFragment(1);
                break;
            case R.id.text_3:
                initFragment(2);
                break;
        }
    }

    /**
     * Clears every tab's selected state, marks the chosen tab, and shows its fragment, creating
     * and adding it only if its field is null. commitAllowingStateLoss keeps the commit from
     * throwing if the activity state has already been saved.
     */
    public void initFragment(int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        switch (i) {
            case 0:
                selected();
                text1.setSelected(true);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fragment_container, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                selected();
                text2.setSelected(true);
                if (manageFragment == null) {
                    manageFragment = new ManageFragment();
                    transaction.add(R.id.fragment_container, manageFragment);
                } else {
                    transaction.show(manageFragment);
                }
                break;
            case 2:
                selected();
                text3.setSelected(true);
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.fragment_container, myFragment);
                } else {
                    transaction.show(myFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {

        switch (KeyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                // Returning false after handling back keeps the default back action from finishing
                // the activity.
                return false;

            default:
                return super.onKeyDown(KeyCode, event);
        }

    }

    /**
     * 退出应用
     */
    private void exit() {
        // Two presses within 2000 ms send the app to the background. With exitTime 0, a press at
        // 10000 ms shows the toast and sets exitTime to 10000. A second press at 11500 gives 1500,
        // which is not over 2000, so the task moves back. A press at 12500 instead would give
        // 2500, showing the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.backagaintoexit, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);// 回到桌面，不退出应用
        }
    }

    public void selected() {
        text1.setSelected(false);
        text2.setSelected(false);
        text3.setSelected(false);
    }

    //隐藏fragment
    public void hideAllFragment(FragmentTransaction transaction) {
        // Null checks let this run before a fragment exists; hiding only fragments already added
        // keeps the transaction valid.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (manageFragment != null) {
            transaction.hide(manageFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    //更新个人信息广播事件
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in initView triggers a profile reload; the result comes
            // back through getPersonInfoSuccess.
            if ("notify_mainactivity_to_refesh".equals(intent.getAction()))
                perInfoPresenter.getPersonInfo();
        }
    };

    @Override
    public void getPersonInfoSuccess(GetPersonInfoBean bean) {
        // Stores the nickname and avatar URL in HttpConstant statics for other screens, then
        // pushes the full bean to every registered fragment.
        HttpConstant.nickname = bean.getData().getNickName();
        HttpConstant.headurl = bean.getData().getImgUrl();
        if (subject != null) {
            subject.notifyAllObservers(bean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initView and detaches the fragments, so the subject no
        // longer holds them after the activity ends.
        unregisterReceiver(mRefreshBroadcastReceiver);
        subject.removeObserver(homeFragment);
        subject.removeObserver(manageFragment);
        subject.removeObserver(myFragment);
    }
}
