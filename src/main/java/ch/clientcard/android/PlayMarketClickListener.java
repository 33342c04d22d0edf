/*
 * Click listener that forwards every tap on its view to goPlayMarket on the BlockActivity passed
 * in.
 */
package ch.clientcard.android;

import android.view.View;

class PlayMarketClickListener implements View.OnClickListener {

    final BlockActivity activity;

    PlayMarketClickListener(BlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goPlayMarket();
    }
}
