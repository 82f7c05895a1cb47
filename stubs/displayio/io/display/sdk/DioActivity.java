// Stand-in for the display.io SDK: the activity started with extras (cmd "redirect", clk) to open a click URL.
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
        if ("redirect".equals(intent.getStringExtra("cmd")) && clk != null && !clk.isEmpty()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clk)));
            } catch (Exception e) {
                Log.e("io.display.sdk", "Cannot open " + clk, e);
            }
        }
        // There are no ads of its own to render, so every command ends here.
        finish();
    }
}
