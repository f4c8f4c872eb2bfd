/*
 * Shows the app label and the installed version name, both read from the package manager when the
 * screen is set up.
 */
package com.zq.forcefreeapp.page.my;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;

/**
 * About: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int layoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        findViewById(R.id.img_toback).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // Looks up the app's own package; if it were not found, the version text keeps its
            // layout value and only the stack trace is printed.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
