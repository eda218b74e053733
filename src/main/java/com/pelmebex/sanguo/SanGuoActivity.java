/*
 * Entry activity. On creation it builds a QTInterface and registers it with UnionLoginViewCreator.
 * Operate's floating view is removed on pause and destroy, and shown again each time the window
 * regains focus.
 */
package com.pelmebex.sanguo;

import android.os.Bundle;

import com.belvotia.util.Operate;
import com.pelmebex.sanguo.view.union.UnionLoginViewCreator;

/**
 * 游戏入口activity
 */
public class SanGuoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QTInterface qtInterface = new QTInterface(SanGuoActivity.this);
        UnionLoginViewCreator.setInstance(qtInterface);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Operate.destoryFloatView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Operate.destoryFloatView(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Places the float at x 0 and half the display height, for example 960 on a
            // 1920-pixel-tall display.
            int center = this.getWindowManager().getDefaultDisplay().getHeight() / 2;
            Operate.showFloatView(this, 0, center, true);
        }
    }
}
