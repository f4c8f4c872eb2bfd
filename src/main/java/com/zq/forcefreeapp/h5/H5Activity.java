/*
 * Shows a legal document in a WebView: the privacy policy when the launching intent's "type" extra
 * is "1", and the user agreement otherwise. Each choice has a Chinese URL and a default URL,
 * picked by the app language. initView configures the WebView, starts the load and installs a
 * progress handler that shows the bar until the page reports 100. The back icon finishes the
 * activity.
 */
package com.zq.forcefreeapp.h5;

import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.MyApplication;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.retrofit.HttpConstant;

public class H5Activity extends BaseActivity {
    @BindView(R.id.img_toback)
    ImageView toback;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.webview)
    WebView webview;
    String type;

    @Override
    public int layoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initView() {
        // A missing extra (null) or any value other than "1" falls through to the user-agreement
        // branch.
        type = getIntent().getStringExtra("type");
        // Temporary client; it is replaced by the progress-tracking one set at the end of
        // initView.
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient());

        webview.getSettings().setJavaScriptEnabled(true);
        //设置可以访问文件
        webview.getSettings().setAllowFileAccess(true);
        //设置支持通过 js 打开新的窗口
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置 DOM 存储功能
        webview.getSettings().setDomStorageEnabled(true);
        //设置支持缩放
        webview.getSettings().setSupportZoom(true);
        if ("1".equals(type)) {
            text.setText(R.string.yinsizhengce);
            // Only the exact value "zh_CN" selects the Chinese URL; every other language, en_US
            // included, gets the default one.
            if("zh_CN".equals(MyApplication.languageType)){
                webview.loadUrl(HttpConstant.privacyagreementurl_cn);
            }else{
                webview.loadUrl(HttpConstant.privacyagreementurl);
            }
        } else {
            text.setText(R.string.yonghuxieyi);
            if("zh_CN".equals(MyApplication.languageType)){
                webview.loadUrl(HttpConstant.serviceurl_cn);
            }else{
                webview.loadUrl(HttpConstant.serviceurl);
            }
        }
        // setMixedContentMode exists only from API 21, hence the version guard; it is applied
        // after loadUrl has been called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Detected violations on this thread, such as disk or network access, are only logged and
        // do not crash the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().detectAll().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // INVISIBLE hides the bar but keeps its layout space; any value below 100 shows it
                // again with that progress.
                if (newProgress == 100) {
                    pb.setVisibility(View.INVISIBLE);

                } else {

                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);

                }

            }

        });


    }


    @OnClick(R.id.img_toback)
    public void onViewClicked() {
        finish();
    }
}
