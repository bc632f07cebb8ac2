package com.torrovel.activitys.main.fragments.navtab2.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab2.MessageFragmentNew;
import com.torrovel.ui.cardstack.CardStackView;

/**
 * The intro tab's cards: one per title, in the title's colour of MessageFragmentNew.cardColors,
 * holding its contents (plain text, or HTML where it starts with a tag) and its messageImgs.
 */
public class TestStackAdapter extends CardStackView.StackAdapter<String> {

    public TestStackAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, String title, ViewGroup parent) {
        View card = mInflater.inflate(R.layout.item_message_card, parent, false);
        card.setBackgroundColor(ContextCompat.getColor(mContext, MessageFragmentNew.cardColors[position]));
        ((TextView) card.findViewById(R.id.card_title)).setText(title);
        String content = MessageFragmentNew.contents[position];
        ((TextView) card.findViewById(R.id.card_content)).setText(content.startsWith("<") ? Html.fromHtml(content) : content);
        Integer[] imgs = MessageFragmentNew.messageImgs.get(position);
        if (imgs != null) {
            LinearLayout imgLayout = (LinearLayout) card.findViewById(R.id.card_imgs);
            for (Integer img : imgs) {
                ImageView iv = new ImageView(mContext);
                iv.setAdjustViewBounds(true);
                iv.setImageResource(img);
                imgLayout.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return card;
    }
}
