/*
 * Sends the typed feedback through MyPresenter and closes once the send succeeds. Only
 * feedBackSuccess is handled here, so a failed send leaves the screen open with the text still in
 * place.
 */
package com.zq.forcefreeapp.page.my;

import android.text.TextUtils;
import android.widget.EditText;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.my.bean.FeedBackResponseBean;
import com.zq.forcefreeapp.page.my.presenter.MyPresenter;
import com.zq.forcefreeapp.page.my.view.MyView;
import com.zq.forcefreeapp.utils.ToastUtil;

/**
 * Feedback: the text is sent to feedback/save; an empty text is not sent.
 */
public class FeedBackActivity extends BaseActivity implements MyView.feedback {
    EditText etContent;
    MyPresenter myPresenter;

    @Override
    public int layoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {
        myPresenter = new MyPresenter(this, this);
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.img_toback).setOnClickListener(v -> finish());
        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            // Trimmed first, so input of only spaces or line breaks counts as empty and is refused
            // with a prompt.
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(this, getString(R.string.putyourfeedback));
            } else {
                myPresenter.feedBack(content);
            }
        });
    }

    @Override
    public void feedBackSuccess(FeedBackResponseBean feedBackResponseBean) {
        // Confirms the send, then finish() returns to the previous screen; the answer's code and
        // msg are not read.
        ToastUtil.showToast(this, getString(R.string.yitijiao));
        finish();
    }
}
