/*
 * Ad frame built from the same layout as AdMobileView, but its image is sized from the screen
 * width. It also adds setVisibleAds to reset the view before a new ad is loaded. AdMobile calls
 * setVisibleAds, then showCloseButtonAds or setNoAds depending on how the image load ends.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.R;

public class AdMobileViewRectangle extends FrameLayout {

    private ImageView imageAdview;
    private ImageButton closeAd;
    private TextView effectCloseAds;
    /**
     * Set before init in each constructor because init measures the screen through
     * getWidthScreenPx, which needs this context.
     */
    private Context context;

    public AdMobileViewRectangle(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AdMobileViewRectangle(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        init();
    }

    public AdMobileViewRectangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void init(){
        inflate(getContext(), R.layout.admobile_view, this);

        imageAdview = findViewById(R.id.image_admobile);
        closeAd = findViewById(R.id.close_admobile);
        // The size is computed once at construction, so a later rotation or window resize does not
        // change it.
        imageAdview.setLayoutParams(getLayoutParamsImage());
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

    /**
     * Undoes a previous close by showing the image again. The message becomes INVISIBLE, which
     * still keeps its layout space, unlike GONE. The close button is not touched here and
     * reappears only through showCloseButtonAds.
     */
    public void setVisibleAds(){
        imageAdview.setVisibility(VISIBLE);
        effectCloseAds.setVisibility(INVISIBLE);
    }


    // Image size scales with screen width, capped at 700 x 583
    private LayoutParams getLayoutParamsImage(){
        // Example: a 1080 px wide screen gives width 694 (1080 × 9/14 truncated) and height 578
        // (694 × 5/6 truncated). A 1440 px screen gives 925, which reaches the cap and becomes 700
        // by 583.
        double screenWidth = getWidthScreenPx();
        int imageWidth = (int)(screenWidth * (9.0 / 14));
        int imageHeight;
        if(imageWidth < 700)
            imageHeight = (int)(imageWidth * (5.0 / 6));
        else{
            imageWidth = 700;
            imageHeight = 583;
        }

        return new LayoutParams(imageWidth, imageHeight);
    }

    public ImageView getImageAdview() {
        return imageAdview;
    }

    /**
     * Returns the full width of the default display in pixels, not the width measured for this
     * view.
     */
    private int getWidthScreenPx(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public void setNoAds (){
        imageAdview.setVisibility(GONE);
        closeAd.setVisibility(GONE);
        effectCloseAds.setVisibility(GONE);
    }

    public void showCloseButtonAds (){
        closeAd.setVisibility(VISIBLE);
    }
}
