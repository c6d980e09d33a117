/*
 * Reacts to any broadcast it is given, ignoring the intent, by making PlayerService release its
 * player through the static externalRelease call.
 */
package com.telveren.fullsalsa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telveren.fullsalsa.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {

   public ShutdownReceiver() {
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      PlayerService.externalRelease();
   }
}
