/*
 * Shows a list of options in a dialog pinned to the bottom of the screen, either as a tappable
 * list or as a number picker wheel with a confirm button. The constructor stores items, selection
 * and range; onCreateView inflates and animates the sheet, onStart sizes the window, and
 * onViewCreated builds one of the two modes. A choice goes to the OnItemSelectListener, and every
 * way of closing runs the exit animation before dismiss. Below API 29 the picker is styled through
 * reflection on private NumberPicker fields.
 */
package com.tuya.smart.panel.i18n;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.androiddefaultpanel.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BottomPickerDialog extends DialogFragment {
    public List<Object> items;
    public int selectedIndex;
    public String title;
    public OnItemSelectListener listener;
    public View bottomView = null;
    /**
     * Text size in sp; the wheel's paint needs pixels, so it goes through spToPx, while the inner
     * EditText takes sp directly.
     */
    public static final float TEXT_SIZE = 30;
    /**
     * false builds the list and true builds the number picker, as onViewCreated shows; the
     * four-argument constructor passes false.
     */
    public boolean useRecycler = false;
    /**
     * Picker range, used only in picker mode; both stay 0 in list mode.
     */
    public int minValue = 0;
    public int maxValue = 0;
    public String unit = null;
    public RecyclerView recyclerView = null;

    public BottomPickerDialog(List<Object> items, int selectedIndex, String title, OnItemSelectListener listener) {
        this(items, selectedIndex, title, listener, false, 0, 0, null);
    }

    public BottomPickerDialog(List<Object> items, int selectedIndex, String title, OnItemSelectListener listener, boolean useRecycler, int minValue, int maxValue, String unit) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.listener = listener;
        this.useRecycler = useRecycler;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unit = unit;
    }

    /**
     * The form the system restores after a turn of the phone or a restart. The items and the
     * callback are gone then, so the dialog closes.
     */
    public BottomPickerDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (items == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // The title feature has to be turned off before the dialog's content is set up, which
        // happens after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomView = inflater.inflate(R.layout.tuya_default_panel_bottom_dialog_layout, container, false);
        AnimationHelper.animateIn(bottomView);
        return bottomView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // Full width at the bottom edge, with the decor view's padding and background cleared so
        // the inflated sheet fills the window edge to edge.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0); // Remove padding
        decorView.setBackground(new ColorDrawable(Color.TRANSPARENT));

        // The decor view's listener receives touches that no child view consumed, so a release
        // there closes the dialog with the exit animation; returning true consumes every such
        // event.
        decorView.setOnTouchListener((v, event) -> onDecorTouch(v, event));
    }

    private boolean onDecorTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismissDialog();
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatTextView titleView = view.findViewById(R.id.tvTitle);
        titleView.setText(title);
        AppCompatTextView cancel = view.findViewById(R.id.tvCancel);
        cancel.setText(R.string.tuya_default_panel_cancel);
        cancel.setOnClickListener(this::onCancelClick);

        if (!useRecycler) {
            setupRecycler(view);
        } else {
            setupPicker(view);
        }

    }

    private void setupRecycler(View view) {
        recyclerView = view.findViewById(R.id.rvContent);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);

        // Set up the LayoutManager for the RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.tuya_default_panel_dialog_recyclerview_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Set up the adapter for the RecyclerView
        OptionAdapter optionAdapter = new OptionAdapter(items, this::onItemSelected, selectedIndex);
        // The adapter reports a tap as its index with a null result, and onItemSelected forwards
        // both and closes.
        recyclerView.setAdapter(optionAdapter);
    }

    private void setupPicker(View root) {
        NumberPicker numberPicker = root.findViewById(R.id.npContent);
        AppCompatTextView tips = root.findViewById(R.id.tvTip);
        LinearLayout npContainer = root.findViewById(R.id.npContainer);
        AppCompatTextView unitView = root.findViewById(R.id.tvUnit);
        View bottomLine = root.findViewById(R.id.bottomLine);
        AppCompatTextView tvConfirm = root.findViewById(R.id.tvConfirm);
        npContainer.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        tips.setVisibility(View.VISIBLE);
        unitView.setText(unit);
        // Iterate over the items and convert each value to String
        List<String> valueList = new ArrayList<>();
        for (Object value : items) {
            // Each item is shown by its toString, so a null item throws here.
            valueList.add(value.toString());
        }
        // Populate the displayedValues array
        String[] displayedValues = valueList.toArray(new String[valueList.size()]);

        // The picker shows displayedValues[value - minValue], so the list needs maxValue -
        // minValue + 1 entries; with min 0, max 2 and items a, b, c, a selectedIndex of 1 shows b.
        numberPicker.setDisplayedValues(displayedValues);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        // selectedIndex is taken as a picker value, not a list index, and with wrapping off the
        // picker holds it within minValue to maxValue.
        numberPicker.setValue(selectedIndex);
        // NumberPicker gained setTextSize and setSelectionDividerHeight at API 29; below that the
        // same styling is reached through private fields.
        if (Build.VERSION.SDK_INT >= 29) {
            numberPicker.setTextSize(spToPx(TEXT_SIZE));
            numberPicker.setSelectionDividerHeight(1);
            styleEditTexts(numberPicker);
        } else {
            setPickerTextSize(numberPicker, getContext(), TEXT_SIZE);
            applyDividerStyle(numberPicker);
        }

        // Confirm reports the picker value as the index plus the parsed text from getPickerValue.
        tvConfirm.setOnClickListener(v -> onPickerConfirm(numberPicker, v));

    }

    private void onCancelClick(View view) {
        dismissDialog();
    }

    private void onItemSelected(int index, Object result) {
        // Without a listener a selection neither reports nor closes the dialog; the picker confirm
        // behaves the same.
        if (listener != null) {
            listener.onItemSelected(index, result);
            dismissDialog();
        }
    }

    private void onPickerConfirm(NumberPicker picker, View v) {
        if (listener != null) {
            // Because the result is parsed from the shown text, a picker displaying 25 yields 25,
            // an empty field yields an empty string, and text such as Low yields null.
            listener.onItemSelected(picker.getValue(), getPickerValue(picker));
            dismissDialog();
        }
    }

    private void dismissDialog() {
        // dismiss runs only when the exit animation calls back, and bottomView must already be set
        // by onCreateView.
        AnimationHelper.animateOut(bottomView, () -> dismiss());
    }

    /**
     * Sets the index that is selected when the dialog content is built.
     *
     * @param index The index to be selected.
     */
    public void setSelectedIndex(int index) {
        // Has effect only before onViewCreated, which reads selectedIndex once to build the list
        // or picker.
        selectedIndex = index;
    }

    private float spToPx(float sp) {
        // Scales by the display's density and font scale; 30 sp at density 2 and font scale 1 is
        // 60 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    private void setPickerTextSize(NumberPicker picker, Context context, float textSize) {
        Class clazz = picker.getClass();
        try {
            // The wheel draws with a private Paint; if the field is missing or blocked only a
            // stack trace is printed and the EditText sizing below still runs.
            Field selectorWheelPaintField = clazz.getDeclaredField("mSelectorWheelPaint");
            selectorWheelPaintField.setAccessible(true);
            Paint p = (Paint) selectorWheelPaintField.get(picker);
            p.setTextSize(spToPx(textSize));
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                EditText etChild = (EditText) child;
                // The inner EditText takes the size in sp and is limited to one line of number
                // input.
                etChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                etChild.setInputType(InputType.TYPE_CLASS_NUMBER);
                etChild.setMaxLines(1);
            }
        }
        // Redraw so the wheel uses the new paint size.
        picker.invalidate();
    }

    private Object getPickerValue(NumberPicker picker) {
        try {
            Class clazz = picker.getClass();
            // mInputText is the picker's private EditText showing the current entry.
            Field inputTextField = clazz.getDeclaredField("mInputText");
            inputTextField.setAccessible(true);
            Object result = inputTextField.get(picker);
            if (result instanceof EditText) {
                String content = ((EditText) result).getText().toString();
                // Empty text is returned as an empty string rather than parsed.
                if (content.isEmpty()) {
                    return content;
                }
                return Integer.parseInt(content);
            }
        } catch (Exception e) {
        }
        // Any failure above, including non-numeric text or a missing field, ends here with null.
        return null;
    }

    private void applyDividerStyle(NumberPicker picker) {
        Field[] pickerFields = picker.getClass().getDeclaredFields();

        try {
            // Fields are matched by name; if neither exists nothing changes and no error is
            // raised.
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    pf.set(picker, new ColorDrawable(ContextCompat.getColor(getContext(), R.color.tuya_default_panel_divider)));
                } else if (pf.getName().equals("mSelectionDividerHeight")) {
                    pf.setAccessible(true);
                    // The height is an int in pixels, so the divider becomes 1 px, as
                    // setSelectionDividerHeight(1) gives on newer versions.
                    pf.set(picker, 1);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * API 29 counterpart of the EditText loop in setPickerTextSize; size is already set by
     * setTextSize, so only input type and line count change.
     */
    private void styleEditTexts(NumberPicker picker) {
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                EditText etChild = (EditText) child;
                etChild.setInputType(InputType.TYPE_CLASS_NUMBER);
                etChild.setMaxLines(1);
            }
        }
        picker.invalidate();
    }
}
