/*
 * Shows the consent dialog over a bare activity and finds the clickable spans in its agreement
 * text. It checks that each span starts H5Activity, and that H5Activity's text view shows the
 * link's own words.
 */
package com.zq.forcefreeapp.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.h5.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consent dialog's two links open the user agreement and the privacy policy in H5Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentDialogTest {

    @Test
    public void linksOpenTheAgreementAndThePolicy() {
        // A plain Activity is enough as the host, and the intents the links start are recorded on
        // its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Dialog_yinsi(activity).showDialog();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two links are expected; any other count fails here, before anything is clicked.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // The label is the text the span covers, which is later compared with what H5Activity
            // shows.
            String label = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            link.onClick(text);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
            H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
            assertEquals(label, ((TextView) page.findViewById(R.id.text)).getText().toString());
        }
    }
}
