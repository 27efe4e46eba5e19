/*
 * Reports the phone call state as a TelephonyManager CALL_STATE code, or 3 when a call ended
 * within the last 15 minutes. It combines the current audio mode with a state and timestamp that
 * PhoneStateReceiver updates through the DateListener callbacks; refresh registers that receiver,
 * which needs READ_PHONE_STATE, and reset unregisters it.
 */
package app.device;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class PhoneCallStateCollector extends FeatureBase
    implements ProviderListener, DateListener {
  public static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(15);

  // reported while a call ended less than TIMEOUT_MILLIS ago
  private static final int CELLULAR_CALL_RECENTLY_HAPPENED = 3;

  /**
   * Time of the last call event or non-idle audio reading; the 15-minute window is measured from
   * here.
   */
  @Nullable public Date lastCheck;

  @NonNull public final Context context;

  /**
   * Last known call state, written by the callbacks and by getValue, but never set to the
   * recently-happened marker.
   */
  public int lastState;

  @Nullable public PhoneStateReceiver receiver;

  @Override
  public final void onStart(@NonNull final Date checkDate) {
    // The callbacks map receiver events to states: start, stop and destroy to idle, pause and
    // resume to off-hook, create to ringing; each one stamps lastCheck.
    lastState = CALL_STATE_IDLE;
    lastCheck = checkDate;
  }
  @Override
  public final void onStop(@NonNull final Date checkDate) {
    lastState = CALL_STATE_IDLE;
    lastCheck = checkDate;
  }
  @Override
  public final void onPause(@NonNull final Date checkDate) {
    lastState = CALL_STATE_OFFHOOK;
    lastCheck = checkDate;
  }
  @Override
  public final void onResume(@NonNull final Date checkDate) {
    lastState = CALL_STATE_OFFHOOK;
    lastCheck = checkDate;
  }
  @Override
  public final void onCreate(@NonNull final Date checkDate) {
    lastState = CALL_STATE_RINGING;
    lastCheck = checkDate;
  }
  @Override
  public final void onDestroy(@NonNull final Date checkDate) {
    lastState = CALL_STATE_IDLE;
    lastCheck = checkDate;
  }

  final int callState() {
    final AudioManager audioManager =
        (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    final int audioState;
    if (audioManager != null) {
      final int mode = audioManager.getMode();
      // Ringtone mode means ringing; in-call, in-communication and call-screening modes mean
      // off-hook; any other mode counts as idle.
      audioState =
          mode == AudioManager.MODE_RINGTONE ? CALL_STATE_RINGING :
              (mode == AudioManager.MODE_IN_CALL
                  || mode == AudioManager.MODE_IN_COMMUNICATION
                  || mode == AudioManager.MODE_CALL_SCREENING)
                  ? CALL_STATE_OFFHOOK
                  : CALL_STATE_IDLE;
    } else {
      audioState = CALL_STATE_IDLE;
    }
    if (audioState != CALL_STATE_IDLE) {
      lastCheck = new Date();
      return audioState;
    }
    // Worked case: a call ends, onStop sets idle and stamps lastCheck; five minutes later the
    // audio mode is normal, so this test fails and 3 is returned; sixteen minutes later the window
    // has passed and the branch below runs instead.
    if (lastState != CALL_STATE_IDLE
        || lastCheck == null
        || System.currentTimeMillis() >= lastCheck.getTime() + TIMEOUT_MILLIS) {
      // Without the permission the recent marker is still given inside the window, which here can
      // only happen when lastState is not idle.
      if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
        if (lastCheck != null && System.currentTimeMillis() < lastCheck.getTime() + TIMEOUT_MILLIS) {
          return CELLULAR_CALL_RECENTLY_HAPPENED;
        }
        return CALL_STATE_IDLE;
      } else {
        return lastState;
      }
    } else {
      return CELLULAR_CALL_RECENTLY_HAPPENED;
    }
  }

  public PhoneCallStateCollector(@NonNull final Context context) {
    super(FingerprintFeature.PhoneCallState);
    this.context = context;
  }

  @Override
  public final void refresh() {
    if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
      return;
    }
    // Unregistering the old receiver first keeps at most one registered receiver per collector.
    if (receiver != null) {
      reset();
    }
    receiver = new PhoneStateReceiver(this);
    context.registerReceiver(
        receiver,
        new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
    );
  }

  @Override
  public final Serializable getValue() {
    final int currentState = callState();
    // Skipping the marker keeps lastState a real call state, so the window logic keeps working on
    // later calls.
    if (currentState != CELLULAR_CALL_RECENTLY_HAPPENED) {
      lastState = currentState;
    }
    return currentState;
  }

  @Override
  public final void reset() {
    if (receiver != null) {
      context.unregisterReceiver(receiver);
    }
    receiver = null;
  }
}
