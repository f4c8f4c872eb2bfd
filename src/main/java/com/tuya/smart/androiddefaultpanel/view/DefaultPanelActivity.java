/*
 * Shows a device's schema items as a list and lets the user change them, with a loading ring and
 * an offline message as other states. onCreate sets the layout and wires the views before the
 * presenter handles the launching intent. List rows and dialogs send every change through
 * presenter.publishDp. The options menu comes only from the intent extras: the resource id builds
 * it, and a tap on the matching item opens the named activity for a result whose OK closes this
 * panel.
 */
package com.tuya.smart.androiddefaultpanel.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.androiddefaultpanel.R;
import com.tuya.smart.androiddefaultpanel.api.IDefaultPanelController;
import com.tuya.smart.androiddefaultpanel.base.view.loading.LVCircularRing;
import com.tuya.smart.panel.i18n.BasePanelActivity;
import com.tuya.smart.panel.i18n.BottomPickerDialog;
import com.tuya.smart.panel.i18n.DefaultPanelPresenter;
import com.tuya.smart.panel.i18n.SchemaListAdapter;
import com.tuya.smart.panel.i18n.SpacingItemDecoration;
import com.tuya.smart.panel.i18n.InputDialog;
import com.tuya.smart.panel.i18n.ValueBottomDialog;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

public class DefaultPanelActivity extends BasePanelActivity<DefaultPanelActivity, DefaultPanelPresenter> {
    public final static String TAG = "DefaultPanelActivity";

    /**
     * Background container shown with the loading and offline states and hidden when content is
     * shown.
     */
    public FrameLayout bgContainer = null;
    public LVCircularRing loadingView = null;
    public AppCompatTextView offlineView = null;
    public RecyclerView recyclerView = null;
    public SchemaListAdapter adapter = null;
    /**
     * Latest bottom picker; each picker call replaces it with a new instance.
     */
    public BottomPickerDialog dialog = null;

    private void initViews() {
        bgContainer = findViewById(R.id.flBgContainer);
        loadingView = findViewById(R.id.vLoading);
        offlineView = findViewById(R.id.tvOffline);
        recyclerView = findViewById(R.id.rvContainer);

        // Returning true consumes every touch on the container, so taps made while it is visible
        // stop there.
        bgContainer.setOnTouchListener((view, motionEvent) -> true);

        loadingView.setViewColor(ContextCompat.getColor(DefaultPanelActivity.this, R.color.tuya_default_panel_color_minor_loading));
        loadingView.setBarColor(ContextCompat.getColor(DefaultPanelActivity.this, R.color.tuya_default_panel_color_primary_loading));

        adapter = new SchemaListAdapter();
        // Row events go straight to the presenter: a toggle publishes the new boolean under the
        // schema's id, and a value tap passes its title and schema on.
        adapter.setListener(new SchemaListAdapter.SchemaItemListener() {
            @Override
            public void onSwitchToggled(SchemaBean bean, boolean newState) {
                presenter.publishDp(bean.getId(), newState);
            }

            @Override
            public void onValueSelected(String title, SchemaBean bean) {
                presenter.onSchemaSelected(title, bean);
            }
        });

        // A fixed size lets RecyclerView skip re-measuring itself when only item contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration divider = new SpacingItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.tuya_default_panel_activity_recyclerview_divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initPresenter() {
        presenter = new DefaultPanelPresenter();
    }

    public void hideContent() {
        if(loadingView != null) {
            // Stops the animation before hiding the ring, so it does not keep running while
            // invisible.
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }

        if(offlineView != null) {
            offlineView.setVisibility(View.GONE);
        }

        if(bgContainer != null) {
            bgContainer.setVisibility(View.GONE);
        }
    }

    public void hideAllViews() {
        if(loadingView != null) {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }

        if(offlineView != null) {
            offlineView.setVisibility(View.GONE);
        }

        if(bgContainer != null) {
            bgContainer.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if(loadingView != null) {
           loadingView.playAnimation(1000);
           loadingView.setVisibility(View.VISIBLE);
        }

        if(offlineView != null) {
            offlineView.setVisibility(View.GONE);
        }

        if(bgContainer != null) {
            bgContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the menu's target, started in onOptionsItemSelected under this
        // code, closes the panel; other results leave it open.
        if(requestCode == IDefaultPanelController.REQUEST_CODE_DEFAULT_PANEL && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuya_default_panel_activity_layout);

        initViews();
        // initViews runs first so the adapter and views exist before the presenter reads the
        // intent.
        presenter.handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 0 means no menu resource was set, because no MenuBean was given or its menuRes stayed 0;
        // default handling then applies.
        int menuRes = getIntent().getIntExtra("EXTRA_MENU_RES_ID_KEY", 0);
        if(menuRes != 0) {
            getMenuInflater().inflate(menuRes, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ring too, since it may still be spinning if loading never ended.
        presenter.release();

        if(loadingView != null) {
            loadingView.stopAnimation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuItemId = getIntent().getIntExtra("EXTRA_MENU_ITEM_ID_KEY", 0);
        final String activityClassName = getIntent().getStringExtra("EXTRA_ACTIVITY_CLASS_NAME_KEY");
        final Bundle bundle = getIntent().getBundleExtra(IDefaultPanelController.BUNDLE_KEY);

        // All conditions must hold: a non-zero configured item id equal to the tapped one and a
        // non-empty class name; with menuItemId 0 no tap is intercepted.
        if(menuItemId != 0 && menuItemId == item.getItemId() && activityClassName != null && !activityClassName.isEmpty()) {
            try {
                // The name must be fully qualified; an unknown name lands in the catch, and the
                // tap still counts as handled by returning true.
                Class<?> activityClass = Class.forName(activityClassName);
                Intent intent = new Intent(DefaultPanelActivity.this, activityClass);
                // Forwards the MenuBean bundle under the same key, so the target reads it with
                // BUNDLE_KEY; a missing bundle is forwarded as null.
                intent.putExtra(IDefaultPanelController.BUNDLE_KEY, bundle);
                startActivityForResult(intent, IDefaultPanelController.REQUEST_CODE_DEFAULT_PANEL);
            } catch (ClassNotFoundException e) {
                L.w(TAG, "activityClassName:" + activityClassName + " not found");
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void updateDpFromList(SchemaBean schema, List<Object> values, int index, Object replaceValue) {
        // A non-null replaceValue wins; otherwise the value at the chosen index is sent, so index
        // 1 of [low, mid, high] publishes mid, and an index past the end throws.
        presenter.publishDp(schema.getId(), replaceValue == null ? values.get(index) : replaceValue);
    }

    public void bindDevice(DeviceBean bean, List<SchemaBean> schemaList, Map<String, Map<String, Object>> cacheMap) {
        // bean must be non-null; its name becomes the screen title before the adapter gets the
        // schemas, the device and the cache map.
        setTitle(bean.getName());
        adapter.setData(schemaList, bean, cacheMap);
    }

    /**
     * Hides the ring while showing the text, the reverse of showLoading, so these methods never
     * show both states at once.
     */
    public void showOfflineMessage(String tvContent) {
        if(loadingView != null) {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }

        if(offlineView != null) {
            offlineView.setVisibility(View.VISIBLE);
            offlineView.setText(tvContent);
        }

        if(bgContainer != null) {
            bgContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updateDpString(SchemaBean schema, String value) {
        presenter.publishDp(schema.getId(), value);
    }

    public void showStringDialog(String title, final SchemaBean schema) {
        // The entered text is published unchanged under this schema's id.
        InputDialog dialog = new InputDialog(DefaultPanelActivity.this, title, updatedValue -> updateDpString(schema, updatedValue));
        dialog.show();
    }

    @SuppressWarnings({"ConstantConditions", "RedundantSuppression"})
    public void showBottomDialog(final String title, final SchemaBean schema, int currentIndex, final List<Object> defaultValues,
                                 final List<Object> displayValues) {
        // displayValues are shown and defaultValues published, matched by index, so both lists
        // must line up and have the same length.
        dialog = new BottomPickerDialog(displayValues, currentIndex, title, (index, updatedValue) -> updateDpFromList(schema, defaultValues, index, updatedValue));

        // A new dialog is never added yet, so this check passes; the index is set again before
        // showing under the tag bottom_dialog.
        if (!dialog.isAdded()) {
            dialog.setSelectedIndex(currentIndex);
            dialog.show(getSupportFragmentManager(), "bottom_dialog");
        }
    }

    private void updateDpValue(SchemaBean schema, Object replaceValue) {
        presenter.publishDp(schema.getId(), replaceValue);
    }

    public void showValueDialog(final String title, final DeviceBean deviceBean, final SchemaBean schema) {
        // The dialog receives the device and schema itself, and whatever value it returns is
        // published unchanged.
        DialogFragment dialog = new ValueBottomDialog(title, deviceBean, schema, updatedValue -> updateDpValue(schema, updatedValue));
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), "value_bottom_dialog");
        }
    }

    @SuppressWarnings({"RedundantSuppression", "ConstantConditions"})
    public void showBottomDialogWithOptions(final String title, final SchemaBean schema, int currentIndex, final int min,
                                            final int max, final String unit, final List<Object> options) {
        // Here the same options list serves both for display and as the published values, with
        // min, max and unit passed through.
        dialog = new BottomPickerDialog(options, currentIndex, title, (index, updatedValue) -> updateDpFromList(schema, options, index, updatedValue), true,
                min, max, unit);

        if (!dialog.isAdded()) {
            dialog.setSelectedIndex(currentIndex);
            dialog.show(getSupportFragmentManager(), "bottom_dialog");
        }
    }
}
