/*
 * Lays out one fixed-height settings row with a title on the left and, on the right, a read-only
 * text view or an editable field. The child views are public fields that every constructor leaves
 * null, and the apply*Style methods and setters touch only those that have been assigned. Setters
 * store the value in a field and push it to the views; getters read from a view when one exists
 * and otherwise return the stored field. The apply*Style methods take a TypedArray of the
 * TuyaDefaultPanelItem styleable. Constructors never read attrs themselves, so XML attributes take
 * effect only when a caller passes that array in.
 */
package com.tuya.smart.panel.i18n;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.tuya.smart.androiddefaultpanel.R;

public class PanelItemLayout extends RelativeLayout {
    //左侧的icon
    public int leftIconSrc;
    //左侧的颜色
    public int titleTextColor;
    //左侧的文案
    public AppCompatTextView titleView;
    public String titleText;
    //右边的文案
    public AppCompatTextView contentView;
    public AppCompatEditText contentEdit;
    public String contentText;
    //右侧的文案的颜色
    public int contentColorInt;
    //右边文案的hint字体
    public String contentHint;
    //是否可用
    public boolean contentEnable = true;
    public int contentMaxLength;

    public int backgroundRes;
    public Drawable leftIconDrawable;

    public boolean isContentEnable() {
        return contentEnable;
    }

    /**
     * Reads the content attributes and applies them to contentView and contentEdit alike when both
     * exist. Values go only to the views: contentText, contentHint, contentMaxLength and
     * contentEnable are not updated here, so getContentMaxLength and isContentEnable keep
     * returning their earlier values.
     */
    public void applyContentStyle(TypedArray typedArray) {
        String text = typedArray.getString(R.styleable.TuyaDefaultPanelItem_itemContent);
        String hint = typedArray.getString(R.styleable.TuyaDefaultPanelItem_itemContentHint);
        // Gravity defaults to 1, which maps to END; any other value maps to START.
        int gravity = typedArray.getInt(R.styleable.TuyaDefaultPanelItem_itemContentGravity, 1);
        // -1 marks an attribute missing from the array, and in that case the views keep their
        // current filters or text size.
        int maxLength = typedArray.getInteger(R.styleable.TuyaDefaultPanelItem_itemContentMaxLength, -1);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.TuyaDefaultPanelItem_itemContentSize, -1);
        // A view is enabled only when the value is exactly 1, the default; 0 or any other number
        // disables it.
        int enable = typedArray.getInt(R.styleable.TuyaDefaultPanelItem_itemContentEnable, 1);
        if (contentView != null) {
            contentView.setText(text);
            contentView.setHint(hint);
            contentView.setGravity(1 == gravity ? Gravity.END : Gravity.START);
            //允许的最大长度
            if (maxLength != -1) {
                InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLength);
                InputFilter[] filters = {filter};
                // setFilters replaces every existing filter: maxLength 20 leaves only a
                // LengthFilter that drops input past 20 characters.
                contentView.setFilters(filters);
            }
            if (textSize != -1) {
                // The size was read in pixels, so COMPLEX_UNIT_PX applies it without scaling it
                // again by density.
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            contentView.setEnabled(enable == 1);
        }
        if (contentEdit != null) {
            contentEdit.setText(text);
            // Input options apply only to the editable field; without these attributes it gets
            // IME_NULL and TYPE_CLASS_TEXT.
            contentEdit.setImeOptions(typedArray.getInt(R.styleable.TuyaDefaultPanelItem_android_imeOptions, EditorInfo.IME_NULL));
            contentEdit.setInputType(typedArray.getInt(R.styleable.TuyaDefaultPanelItem_android_inputType, InputType.TYPE_CLASS_TEXT));
            contentEdit.setHint(hint);
            contentEdit.setGravity(1 == gravity ? Gravity.END : Gravity.START);
            //允许的最大长度
            if (maxLength != -1) {
                InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLength);
                InputFilter[] filters = {filter};
                contentEdit.setFilters(filters);
            }
            if (textSize != -1) {
                contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            contentEdit.setEnabled(enable == 1 ? true : false);
        }
    }

    /**
     * Stores the icon resource in leftIconSrc even when titleView is null, but leaves titleText
     * and titleTextColor untouched. The title color attribute is a color resource id, which
     * ContextCompat resolves to a color value.
     */
    public void applyTitleStyle(TypedArray typedArray) {
        String text = typedArray.getString(R.styleable.TuyaDefaultPanelItem_itemTitle);
        int defaultColor = R.color.tuya_default_panel_color_primary_text;
        int color = typedArray.getResourceId(R.styleable.TuyaDefaultPanelItem_itemTitleColor, defaultColor);
        int leftIcon = typedArray.getResourceId(R.styleable.TuyaDefaultPanelItem_itemLeftIconSrc, 0);
        this.leftIconSrc = leftIcon;
        if (titleView != null) {
            // Resource id 0 means no drawable, so a row without itemLeftIconSrc shows no icon; the
            // top, right and bottom drawables are cleared as well.
            titleView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
            titleView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.tuya_default_panel_item_left_icon_padding));
            titleView.setText(text);
            titleView.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }

    /**
     * The four constructors differ only in the superclass call; each resets the fields to the same
     * defaults and then runs initView.
     */
    public PanelItemLayout(Context context) {
        super(context);
        this.titleView = null;
        this.contentView = null;
        this.contentEdit = null;
        this.titleText = null;
        this.titleTextColor = 0;
        this.contentText = null;
        this.contentHint = null;
        this.contentColorInt = 0;
        this.contentMaxLength = 0;
        this.contentEnable = true;
        this.leftIconSrc = 0;
        this.leftIconDrawable = null;
        this.backgroundRes = 0;
        initView(context);
    }

    public PanelItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.titleView = null;
        this.contentView = null;
        this.contentEdit = null;
        this.titleText = null;
        this.titleTextColor = 0;
        this.contentText = null;
        this.contentHint = null;
        this.contentColorInt = 0;
        this.contentMaxLength = 0;
        this.contentEnable = true;
        this.leftIconSrc = 0;
        this.leftIconDrawable = null;
        this.backgroundRes = 0;
        initView(context);
    }

    public PanelItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.titleView = null;
        this.contentView = null;
        this.contentEdit = null;
        this.titleText = null;
        this.titleTextColor = 0;
        this.contentText = null;
        this.contentHint = null;
        this.contentColorInt = 0;
        this.contentMaxLength = 0;
        this.contentEnable = true;
        this.leftIconSrc = 0;
        this.leftIconDrawable = null;
        this.backgroundRes = 0;
        initView(context);
    }

    public PanelItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.titleView = null;
        this.contentView = null;
        this.contentEdit = null;
        this.titleText = null;
        this.titleTextColor = 0;
        this.contentText = null;
        this.contentHint = null;
        this.contentColorInt = 0;
        this.contentMaxLength = 0;
        this.contentEnable = true;
        this.leftIconSrc = 0;
        this.leftIconDrawable = null;
        this.backgroundRes = 0;
        initView(context);
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getContentColorInt() {
        // contentView wins over contentEdit when both are set. The returned color is the view's
        // current one, which follows its enabled and other states when the color is a state list.
        if (contentView != null) {
            return contentView.getCurrentTextColor();
        } else if (contentEdit != null) {
            return contentEdit.getCurrentTextColor();
        }
        return contentColorInt;
    }

    public String getContentHint() {
        if (contentView != null) {
            // Returns null when the view has no hint, because getHint() returns null then.
            return contentView.getHint() != null ? contentView.getHint().toString() : null;
        } else if (contentEdit != null) {
            return contentEdit.getHint() != null ? contentEdit.getHint().toString() : null;
        }
        return contentHint;
    }

    public int getContentMaxLength() {
        return contentMaxLength;
    }

    public String getContentText() {
        if (contentView != null) {
            return contentView.getText().toString();
        } else if (contentEdit != null) {
            return contentEdit.getText().toString();
        }
        return contentText;
    }

    public Drawable getLeftIconDrawable() {
        return leftIconDrawable;
    }

    public int getLeftIconSrc() {
        return leftIconSrc;
    }

    public String getTitleText() {
        // When a view is present its text wins over titleText, so text set on the view directly is
        // what gets returned.
        return titleView != null ? titleView.getText().toString() : titleText;
    }

    public int getTitleTextColor() {
        // The unit depends on the case: with titleView this is a resolved color value; without it,
        // it is the color resource id last passed to setTitleTextColor, or 0.
        return titleView != null ? titleView.getCurrentTextColor() : titleTextColor;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.tuya_default_panel_item_height);
        // 固定高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setBackgroundRes(@DrawableRes int backgroundRes) {
        // Storing the id lets getBackgroundRes report it; calling setBackgroundResource directly
        // bypasses this field.
        this.backgroundRes = backgroundRes;
        setBackgroundResource(backgroundRes);
    }

    /**
     * Takes a resolved color value, unlike setTitleTextColor, which takes a resource id.
     */
    public void setContentColorInt(int contentColorInt) {
        this.contentColorInt = contentColorInt;
        if (contentView != null) {
            contentView.setTextColor(contentColorInt);
        }
        if (contentEdit != null) {
            contentEdit.setTextColor(contentColorInt);
        }
    }

    public void setContentEnable(boolean contentEnable) {
        this.contentEnable = contentEnable;
        if (contentView != null) {
            contentView.setEnabled(contentEnable);
        }
        if (contentEdit != null) {
            contentEdit.setEnabled(contentEnable);
        }
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
        if (contentView != null) {
            contentView.setHint(contentHint);
        }
        if (contentEdit != null) {
            contentEdit.setHint(contentHint);
        }
    }

    public void setContentMaxLength(int contentMaxLength) {
        this.contentMaxLength = contentMaxLength;
        // Values of 0 or below only update the field and leave any existing filters on the views
        // in place; a positive value replaces all of their filters.
        if (contentMaxLength > 0) {
            InputFilter.LengthFilter filter = new InputFilter.LengthFilter(contentMaxLength);
            InputFilter[] filters = {filter};
            if (contentView != null) {
                contentView.setFilters(filters);
            }
            if (contentEdit != null) {
                contentEdit.setFilters(filters);
            }
        }
    }

    public void setContentText(String content) {
        this.contentText = content;
        if (contentView != null) {
            contentView.setText(contentText);
        }
        if (contentEdit != null) {
            contentEdit.setText(contentText);
        }
    }

    public void setLeftIconDrawable(Drawable leftIconDrawable) {
        this.leftIconDrawable = leftIconDrawable;
        if (titleView != null) {
            // Replaces all four compound drawables; leftIconSrc is not updated, so getLeftIconSrc
            // can still return an earlier resource id.
            titleView.setCompoundDrawablesWithIntrinsicBounds(leftIconDrawable, null, null, null);
        }
    }

    public void setLeftIconSrc(@DrawableRes int leftIconSrc) {
        this.leftIconSrc = leftIconSrc;
        if (titleView != null) {
            // Any drawable set through setLeftIconDrawable is cleared from the view, while the
            // leftIconDrawable field keeps its old value.
            titleView.setCompoundDrawablesWithIntrinsicBounds(leftIconSrc, 0, 0, 0);
        }
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    public void setTitleTextColor(@ColorRes int titleTextColor) {
        this.titleTextColor = titleTextColor;
        // 0 is stored but leaves the view's color as it was, since 0 is never a resource id that
        // can be resolved.
        if (titleTextColor != 0 && titleView != null) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), titleTextColor));
        }
    }

    public void applyBackgroundStyle(TypedArray typedArray) {
        // -1 is the default when the attribute is missing, which keeps the background set by
        // initView; otherwise the id is stored and applied.
        int backgroundRes = typedArray.getResourceId(R.styleable.TuyaDefaultPanelItem_itemBackground, -1);
        if (backgroundRes != -1) {
            this.backgroundRes = backgroundRes;
            setBackgroundResource(backgroundRes);
        }
    }

    private void initView(Context context) {
        // Both sides use the same horizontal padding, and there is no vertical padding because
        // onMeasure fixes the height.
        int size = context.getResources().getDimensionPixelSize(R.dimen.tuya_default_panel_space_right_left);
        setPadding(size, 0, size, 0);
        setBackgroundResource(R.drawable.tuya_default_panel_button_primary_bg);
        // With FOCUS_AFTER_DESCENDANTS a focusable child such as contentEdit takes focus first;
        // the row itself gets focus only if no descendant wants it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
}
