/*
 * Broadcast receiver that, for any intent it receives, only writes one debug log line under the
 * "amid" tag.
 */
package com.alsatro.widgeteditor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnRestartReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("amid", "onRestartReciever");
    }
}
