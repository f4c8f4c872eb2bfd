/*
 * A span that turns a stretch of text into a link opening H5Activity, passing its type number as a
 * string extra, and drawing it without an underline.
 */
package com.zq.forcefreeapp.customview;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zq.forcefreeapp.h5.H5Activity;

/**
 * A link in a text: type 1 opens the privacy policy, type 2 the user agreement, both in H5Activity.
 */
public class TextClick extends ClickableSpan {
    private Context context;
    private int type;

    public TextClick(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, H5Activity.class);
        // The number goes as a String under "type", so the receiver has to read it with
        // getStringExtra.
        intent.putExtra("type", String.valueOf(type));
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link colour is not applied either and the span keeps
        // the text's own colour.
        ds.setUnderlineText(false);
    }
}
