/*
 * Turns phone-state broadcasts into DateListener callbacks, tracking the previous state and
 * whether the call was incoming. Broadcasts that repeat the previous state are ignored, and the
 * initial state is idle, so an idle broadcast seen first does nothing.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

public final class PhoneStateReceiver extends BroadcastReceiver {
  @NonNull public final DateListener listener;

  public boolean answered;
  public int lastState = TelephonyManager.CALL_STATE_IDLE;
  @Nullable public Date callStart;

  public PhoneStateReceiver(@NonNull final DateListener listener) {
    this.listener = listener;
  }

  @Override public final void onReceive(@NonNull final Context context,
                                        @NonNull final Intent intent) {
    if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
      final String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
      final int currentState;
      // Any EXTRA_STATE other than off-hook or ringing is treated as idle.
      if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
        currentState = TelephonyManager.CALL_STATE_OFFHOOK;
      } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
        currentState = TelephonyManager.CALL_STATE_RINGING;
      } else {
        currentState = TelephonyManager.CALL_STATE_IDLE;
      }
      if (lastState == currentState) {
        return;
      }
      final Date checkDate = new Date();
      switch (currentState) {
        case TelephonyManager.CALL_STATE_RINGING:
          // Ringing marks an incoming call, so answered is set even before pickup.
          answered = true;
          callStart = checkDate;
          listener.onCreate(callStart);
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          callStart = checkDate;
          // Off-hook straight from idle is an outgoing call and reports onPause; off-hook after
          // ringing is an answered incoming call and reports onResume.
          if (lastState != TelephonyManager.CALL_STATE_RINGING) {
            answered = false;
            listener.onPause(callStart);
          } else {
            answered = true;
            listener.onResume(callStart);
          }
          break;
        case TelephonyManager.CALL_STATE_IDLE:
        default:
          // Ringing that goes straight to idle reports onDestroy with the ring start time;
          // otherwise onStop follows an incoming call and onStart follows an outgoing one.
          if (lastState == TelephonyManager.CALL_STATE_RINGING) {
            listener.onDestroy(callStart);
          } else {
            if (answered) {
              listener.onStop(checkDate);
            } else {
              listener.onStart(checkDate);
            }
          }
          break;
      }
      lastState = currentState;
    }
  }
}
