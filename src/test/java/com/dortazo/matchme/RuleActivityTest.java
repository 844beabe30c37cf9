/*
 * Opens RuleActivity with an explicit intent and finds the first child inside the content view's
 * first child. That view must be a TextView showing the rules string, including the two-bend rule,
 * laid out with a height and drawn in a non-zero colour.
 */
package com.dortazo.matchme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuleActivityTest {

    @Test
    public void showsTheRulesOfTheGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuleActivity.class);
        RuleActivity activity = Robolectric.buildActivity(RuleActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The cast fails unless the layout's root is a ViewGroup whose first child is a TextView.
        TextView rules = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.rules), rules.getText().toString());
        assertTrue(rules.getText().toString().contains("at most two bends"));
        assertTrue(rules.getHeight() > 0 && rules.getCurrentTextColor() != 0);
    }
}
