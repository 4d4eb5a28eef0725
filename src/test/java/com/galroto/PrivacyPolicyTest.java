/*
 * Opens PrivacyPolicy under Robolectric and checks the link it shows and that Back closes it.
 */
package com.galroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void showsThePolicyLinkAndBackCloses() {
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // Takes the first child of the content root as the policy text, so the layout's top view
        // must be a TextView.
        TextView text = (TextView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        Spanned shown = (Spanned) text.getText();
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        // Exactly one link span is expected in the shown text.
        assertEquals(1, links.length);
        assertEquals("http://app-maker.example/privacy_policy", links[0].getURL());

        // Back must leave the activity finishing.
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }
}
