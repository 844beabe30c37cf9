/*
 * Shows the rules screen by inflating its layout; it keeps no state or behaviour of its own.
 */
package com.dortazo.matchme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class RuleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
    }
}
