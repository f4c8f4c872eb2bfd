/*
 * Gives panel screens a shared shell: a toolbar with a back arrow and a title view, with each
 * subclass's own layout inflated into a container beneath it. In onCreate the subclass's
 * initPresenter runs first, then the base layout is set and the toolbar wired, and only then is
 * the presenter attached with this activity as its view; onDestroy detaches it. The activity
 * implements PanelView itself, so a presenter can show toasts and get a Context through it.
 */
package com.tuya.smart.panel.i18n;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.androiddefaultpanel.R;

public abstract class BasePanelActivity<V extends PanelView, T extends Presenter<V>> extends AppCompatActivity implements PanelView {

    public AppCompatTextView titleView = null;
    public Toolbar toolbar = null;
    public T presenter;

    private void initViews() {
        titleView = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The action bar's own title is blanked; titles go to titleView instead, through the
        // setTitle overrides below.
        getSupportActionBar().setTitle("");
        initToolbar();
    }

    private void initToolbar() {
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.tuya_default_panel_ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    @Override
    public void showToast(int rid) {
        Toast.makeText(this, rid, Toast.LENGTH_LONG).show();
    }

    public void hideBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter must assign presenter, since attachView below dereferences it.
        initPresenter();
        // The base layout has to be in place before initViews looks up the toolbar and title, and
        // before any subclass layout can be added to llContainer.
        setContentView(R.layout.tuya_default_panel_base_activity_base);
        initViews();
        // A subclass must itself implement V for this cast to give the presenter a view of the
        // right type.
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the base layout replaces the window content; any other layout is added full size
        // into llContainer under the toolbar, which exists only once onCreate has set the base
        // layout.
        if (layoutResID == R.layout.tuya_default_panel_base_activity_base) {
            super.setContentView(layoutResID);
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View inflate = inflater.inflate(layoutResID, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llContainer);
            linearLayout.addView(inflate, layoutParams);
        }
    }

    public abstract void initPresenter();

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void showToast(String hint) {
        Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * The toolbar's back arrow acts like the system back key.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
