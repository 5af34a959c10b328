/*
 * A frame view holding an ad image, a close button and a message line, all inflated from
 * admobile_view. AdMobile fills the image, then calls showCloseButtonAds after a good load or
 * setNoAds after a failed one. Pressing close hides image and button and shows the
 * effect_close_add text in their place.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.R;

public class AdMobileView extends FrameLayout {

    private ImageView imageAdview;
    private ImageButton closeAd;
    private TextView effectCloseAds;

    public AdMobileView(Context context) {
        super(context);
        init();
    }

    public AdMobileView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public AdMobileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Called from every constructor so the children exist whichever constructor the layout
     * inflater or code uses.
     */
    private void init(){
        inflate(getContext(), R.layout.admobile_view, this);

        imageAdview = findViewById(R.id.image_admobile);
        closeAd = findViewById(R.id.close_admobile);
        effectCloseAds = findViewById(R.id.effect_close_ads);

        closeAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imageAdview.setVisibility(GONE);
                closeAd.setVisibility(GONE);
                effectCloseAds.setText(getResources().getString(R.string.effect_close_add));
                effectCloseAds.setVisibility(VISIBLE);
            }
        });
    }

    public ImageView getImageAdview() {
        return imageAdview;
    }

    /**
     * Sets all three children to GONE, which takes them out of layout so the view collapses
     * instead of leaving blank space.
     */
    public void setNoAds (){
        imageAdview.setVisibility(GONE);
        closeAd.setVisibility(GONE);
        effectCloseAds.setVisibility(GONE);
    }

    /**
     * Only the button changes here; the image keeps whatever visibility it already has.
     */
    public void showCloseButtonAds (){
        closeAd.setVisibility(VISIBLE);
    }
}
