/*
 * Shows an agreement dialog whose body text carries two tappable, orange phrases, and reports the
 * user's choice to a listener as 1 for agree or 2 for decline. initView picks the phrase strings
 * by the app's language setting, searches for them in the localized body text and lays a TextClick
 * span and a colour span over each. LinkMovementMethod then routes taps on the text to those
 * spans.
 */
package com.zq.forcefreeapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zq.forcefreeapp.MyApplication;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.customview.TextClick;

public class Dialog_yinsi extends AbstractDialog implements View.OnClickListener {
    private TextView tv_agreement, tv_agree, tv_notagree;
    private Context context;
    /**
     * Phrases searched for in the body text; only the zh_CN and en_US branches in initView assign
     * them.
     */
    private String yinsizhengce_cn, yonghuxieyi_cn;
    private YinsibackListener yinsibackListener;

    public void setYinsibackListener(YinsibackListener yinsibackListener) {
        this.yinsibackListener = yinsibackListener;
    }

    public Dialog_yinsi(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                if (yinsibackListener != null) {
                    // 1 means agree and 2 means decline; the dialog closes after either tap, with
                    // or without a listener.
                    yinsibackListener.toNotify(1);
                }
                cancelDialog();
                break;
            case R.id.tv_notagree:
                if (yinsibackListener != null) {
                    yinsibackListener.toNotify(2);
                }
                cancelDialog();
                break;
        }
    }

    @Override
    public void showDialog() {
        // Displayed through the base class's showDialog_uncancle variant instead of showDialog.
        super.showDialog_uncancle(R.layout.dialog_yinsi_layout, Gravity.CENTER, false);
    }

    @Override
    public void initView(Window window) {
        tv_agreement = window.findViewById(R.id.tv_agreement);
        tv_agree = window.findViewById(R.id.tv_agree);
        tv_notagree = window.findViewById(R.id.tv_notagree);
        tv_notagree.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        String yinsitxt = context.getString(R.string.yinsi_dialog);
        // Precondition: the chosen phrases must occur verbatim in the yinsi_dialog string for the
        // active language, because span positions come from indexOf; any other language value
        // leaves both phrases unassigned.
        if ("zh_CN".equals(MyApplication.languageType)) {
            yonghuxieyi_cn = "《用户协议》";
            yinsizhengce_cn = "《隐私政策》";
        } else if ("en_US".equals(MyApplication.languageType)) {
            yonghuxieyi_cn = "User Agreement";
            yinsizhengce_cn = "Privacy Policy";
        }
        SpannableString spannableString = new SpannableString(yinsitxt);
        //设置文字的点击事件

        spannableString.setSpan(new TextClick(context, 2), yinsitxt.indexOf(yonghuxieyi_cn), yinsitxt.indexOf(yonghuxieyi_cn) + yonghuxieyi_cn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours exactly the same range as the click span, so the visible link matches the
        // tappable area.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), yinsitxt.indexOf(yonghuxieyi_cn), yinsitxt.indexOf(yonghuxieyi_cn) + yonghuxieyi_cn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // TextClick receives 1 for the privacy phrase and 2 for the agreement phrase.
        spannableString.setSpan(new TextClick(context, 1), yinsitxt.indexOf(yinsizhengce_cn), yinsitxt.indexOf(yinsizhengce_cn) + yinsizhengce_cn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), yinsitxt.indexOf(yinsizhengce_cn), yinsitxt.indexOf(yinsizhengce_cn) + yinsizhengce_cn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A zero alpha makes the tap highlight fully transparent, so tapping a link shows no
        // background flash.
        tv_agreement.setHighlightColor(Color.parseColor("#00FFFFFF"));
        tv_agreement.setText(spannableString);
        // Without this movement method the ClickableSpan-based links would not receive taps.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());


    }

    @Override
    public void initData() {

    }

    public interface YinsibackListener {
        public void toNotify(int position);
    }
}
