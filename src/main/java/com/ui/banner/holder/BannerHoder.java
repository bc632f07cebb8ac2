/*
 * Inflates the item_banner layout for a banner page and returns only its CustomShapeImageView,
 * which the holder also keeps in bannerImg.
 */
package com.ui.banner.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.framework.R;
import com.ui.shapeimageview.CustomShapeImageView;

public class BannerHoder implements Holder<String>{
    CustomShapeImageView bannerImg;
    @Override
    public View createView(Context context) {
        // Inflated with a null parent, so no layout params come from a container.
        View v = LinearLayout.inflate(context, R.layout.item_banner,null);
        bannerImg = (CustomShapeImageView) v.findViewById(R.id.item_banner);
        return bannerImg;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
    }
}
