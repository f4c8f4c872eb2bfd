/*
 * A panel list row that inflates a layout with a title, a content view and a trailing arrow image,
 * then applies styling from XML attributes. The arrow's visibility and icon live both in fields
 * and on the arrow view. Setters write the field and, once the view exists, the view too, while
 * getters prefer the view's live state and fall back to the field. Every constructor resets those
 * fields before initView runs, so parsing always starts from a visible arrow with the default
 * right-arrow icon.
 */
package com.tuya.smart.androiddefaultpanel.base.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tuya.smart.androiddefaultpanel.R;
import com.tuya.smart.panel.i18n.PanelItemLayout;

public class TuyaDefaultPanelItemButton extends PanelItemLayout {
    public ImageView arrowView;
    /**
     * Holds a View visibility constant such as VISIBLE or GONE rather than a boolean, since it is
     * passed straight to setVisibility.
     */
    public int isArrowVisible;
    public int arrowIconSrc;

    public TuyaDefaultPanelItemButton(Context context) {
        super(context);
        arrowView = null;
        isArrowVisible = View.VISIBLE;
        arrowIconSrc = R.mipmap.tuya_default_panel_arrow_right;
        initView(context, null);
    }

    public TuyaDefaultPanelItemButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        arrowView = null;
        isArrowVisible = View.VISIBLE;
        arrowIconSrc = R.mipmap.tuya_default_panel_arrow_right;
        initView(context, attrs);
    }

    public TuyaDefaultPanelItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowView = null;
        isArrowVisible = View.VISIBLE;
        arrowIconSrc = R.mipmap.tuya_default_panel_arrow_right;
        initView(context, attrs);
    }

    public TuyaDefaultPanelItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowView = null;
        isArrowVisible = View.VISIBLE;
        arrowIconSrc = R.mipmap.tuya_default_panel_arrow_right;
        initView(context, attrs);
    }

    public int getArrowIconSrc() {
        return arrowIconSrc;
    }

    /**
     * Reads the arrow view when it was found, so a visibility set from XML shows here even though
     * initView never writes that value into isArrowVisible.
     */
    public int getIsArrowVisible() {
        if(arrowView == null) {
            return isArrowVisible;
        } else {
            return arrowView.getVisibility();
        }
    }

    public void setArrowIconSrc(int res) {
        arrowIconSrc = res;
        if(arrowView != null) {
            arrowView.setImageResource(res);
        }
    }

    public void setIsArrowVisible(int visibility) {
        isArrowVisible = visibility;
        if(arrowView != null) {
            arrowView.setVisibility(visibility);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.tuya_default_panel_item_button_layout, this, true);

        titleView = findViewById(R.id.tuyaDefaultPanelItemTitleView);
        contentView = findViewById(R.id.tuyaDefaultPanelContentView);
        // findViewById returns null when the layout has no view with this id, which is why every
        // setter and getter tests arrowView first.
        arrowView = findViewById(R.id.arrowRightView);

        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TuyaDefaultPanelItem);
            // Missing attributes default to a visible arrow and the standard right-arrow icon, the
            // same values the constructors set.
            boolean itemArrowVisible = typedArray.getBoolean(R.styleable.TuyaDefaultPanelItem_itemArrowVisible, true);
            int arrowIcon = typedArray.getResourceId(R.styleable.TuyaDefaultPanelItem_itemArrowSrc, R.mipmap.tuya_default_panel_arrow_right);
            applyTitleStyle(typedArray);
            applyContentStyle(typedArray);
            applyBackgroundStyle(typedArray);

            arrowIconSrc = arrowIcon;
            if(arrowView != null) {
                // A false itemArrowVisible maps to GONE, so a hidden arrow also takes no space in
                // the row.
                arrowView.setVisibility(itemArrowVisible ? View.VISIBLE : View.GONE);
                arrowView.setImageResource(arrowIcon);
            }

            // Recycle only after every style value has been read, since the array must not be used
            // afterwards.
            typedArray.recycle();
        }
    }
}
