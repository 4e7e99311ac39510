/*
 * Shows a progress dialog whose content is a custom layout: a frame-animated image above a text
 * line. The layout is inflated in onCreate, the frames are loaded from frameResId, and
 * AnimationStarter starts them once the image view has processed the posted run. The constructor's
 * message is shown at creation, and setMessage replaces it later.
 */
package com.belsario.minuts.bussiness.minuts.view.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;

public class LoadingDialog extends ProgressDialog {
    private Context context;
    private String message;
    private int frameIndex = 0;
    private String hint;
    private int frameResId;

    private TextView loadingText;
    private ImageView loadingImage;
    AnimationDrawable animation;

    /**
     * frameResId must name an animation-list drawable, because startAnimation casts the image
     * background to AnimationDrawable. Touching outside the dialog cancels it.
     */
    public LoadingDialog(Context context, String message, int frameResId) {
        super(context);
        this.context = context;
        this.message = message;
        this.frameResId = frameResId;
        setCanceledOnTouchOutside(true);
    }

    /**
     * initViews must run before startAnimation, which uses both views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        startAnimation();
    }

    private void startAnimation() {
        loadingImage.setBackgroundResource(frameResId);
        animation = (AnimationDrawable) loadingImage.getBackground();

        loadingImage.post(new AnimationStarter(this));
        loadingText.setText(message);
    }


    /**
     * Only works after onCreate, since loadingText is assigned in initViews; the stored message
     * field is not updated.
     */
    public void setMessage(String message) {
        loadingText.setText(message);
    }

    private void initViews() {

        setContentView(R.layout.progress_dialog);
        loadingText = (TextView) findViewById(R.id.loadingTv);
        loadingImage = (ImageView) findViewById(R.id.loadingIv);
    }


}
