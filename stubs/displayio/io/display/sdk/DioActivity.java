// Stand-in for the display.io SDK: the activity that ads render into; with extras cmd "redirect" and clk it opens a click URL.
package io.display.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class DioActivity extends DioGenericActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String clk = intent.getStringExtra("clk");
        if ("redirect".equals(intent.getStringExtra("cmd"))) {
            if (clk != null && !clk.isEmpty()) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clk)));
                } catch (Exception e) {
                    Log.e("io.display.sdk", "Cannot open " + clk, e);
                }
            }
            finish();
        }
    }
}
