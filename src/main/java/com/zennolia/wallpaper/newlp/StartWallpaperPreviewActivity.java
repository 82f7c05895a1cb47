/*
 * Shows the wallpaper preview start screen by inflating its layout; there is no other logic.
 */
package com.zennolia.wallpaper.newlp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class StartWallpaperPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_wallpaper_preview);
    }
}
