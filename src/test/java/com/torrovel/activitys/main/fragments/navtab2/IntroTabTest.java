/*
 * Checks three introduction fragments hosted in TabHostActivity: the card stack of
 * MessageFragmentNew, the expanding sections of MessageFragment and the bundled web page of
 * MessageFragmentNew2. The card test idles the main looper for 60 ms so work posted within that
 * time runs before layout places the cards.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.view.View;
import android.widget.TextView;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.ui.cardstack.CardStackView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroTabTest extends AppTestBase {

    @Test
    public void cardStackOpensTheTappedCardAndPreNextMoveIt() {
        MessageFragmentNew f = TabHostActivity.show(new MessageFragmentNew());
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        TabHostActivity.layout();
        CardStackView stack = f.stackview_main;
        assertEquals(5, stack.getChildCount());
        View card3 = stack.getChildAt(3);
        assertEquals("旅游烹饪专业群", ((TextView) card3.findViewById(R.id.card_title)).getText().toString());
        String text = ((TextView) card3.findViewById(R.id.card_content)).getText().toString();
        assertTrue(text.startsWith("旅游烹饪专业群") && !text.contains("<h2>"));
        assertEquals(4, ((android.view.ViewGroup) card3.findViewById(R.id.card_imgs)).getChildCount());

        // When folded, each card sits one header height below the previous one, starting at the
        // padding top, so card 1 starts at top + header. Tapping a card moves it to the top and
        // pushes card 0 below it.
        int top = stack.getPaddingTop();
        int header = stack.getResources().getDimensionPixelSize(R.dimen.card_stack_header);
        assertEquals(top + header, stack.getChildAt(1).getTop());
        stack.getChildAt(1).performClick();
        assertEquals(top, stack.getChildAt(1).getTop());
        assertTrue(stack.getChildAt(0).getTop() > stack.getChildAt(1).getTop());
        // Next and previous move the open card by one step. Next opens card 2, and two previous
        // steps return to card 0. Tapping the open card 0 folds the stack again, which puts card 2
        // at top + 2 × header.
        f.onNextClick(null);
        assertEquals(top, stack.getChildAt(2).getTop());
        assertTrue(stack.getChildAt(1).getTop() > top);
        f.onPreClick(null);
        f.onPreClick(null);
        assertEquals(top, stack.getChildAt(0).getTop());
        stack.getChildAt(0).performClick();
        assertEquals(top + 2 * header, stack.getChildAt(2).getTop());
    }

    @Test
    public void messageFragmentOpensOneSectionAtATime() {
        MessageFragment f = TabHostActivity.show(new MessageFragment());
        // Section 0 starts closed while the second content is open. key3 opens section 0; key4
        // closes it and opens section 1; a second key4 tap closes section 1.
        assertEquals(View.GONE, f.message_zy1layout0.getVisibility());
        assertEquals(View.VISIBLE, f.message_content2.getVisibility());
        f.message_key3.performClick();
        assertEquals(View.VISIBLE, f.message_zy1layout0.getVisibility());
        f.message_key4.performClick();
        assertEquals(View.GONE, f.message_zy1layout0.getVisibility());
        assertEquals(View.VISIBLE, f.message_zy1layout1.getVisibility());
        assertTrue(f.message_zy2.getText().toString().startsWith("旅游烹饪专业群"));
        f.message_key4.performClick();
        assertEquals(View.GONE, f.message_zy1layout1.getVisibility());
    }

    @Test
    public void messageFragmentNew2LoadsTheBundledPage() throws Exception {
        MessageFragmentNew2 f = TabHostActivity.show(new MessageFragmentNew2());
        // Strips the asset prefix from the loaded file URL and opens that same file from the
        // assets, to confirm it exists and contains the expected heading.
        String url = shadowOf((android.webkit.WebView) f.msg_webview.getView()).getLastLoadedUrl();
        assertEquals("file:///android_asset/jaingjie/jianjie.html", url);
        try (InputStream page = f.getActivity().getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<h2>学校简介</h2>"));
        }
    }
}
