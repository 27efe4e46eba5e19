package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** mnc via SIM */
public final class MncSignal extends FeatureBase {

  public final Context context;
  public final TelephonyManager telephonyManager;

  public MncSignal(final Context context, final TelephonyManager telephonyManager) {
    super(FingerprintFeature.MNC);
    this.context = context;
    this.telephonyManager = telephonyManager;
  }
  /**
   * Throws when there is no manager or no SIM. An operator code of "00000" maps to "00". Otherwise
   * the characters after the first three are returned, so "310260" gives "260" and
   * "31001" gives "01".
   */
  @Override
  public final String collect() throws LocationException {
      String MNC;

      //use telephonyManager for providing this
      if (telephonyManager == null) {
          throw new LocationException("mTelephonyManager == null");
      }
      if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
          throw new LocationException("Sim card is not inserted");
      }
      // MCC is first 3 chars and then MNC of Mobile network code
      final String networkOperator = telephonyManager.getNetworkOperator();
      if (networkOperator.equals("00000")) {
          MNC = "00";
      } else {


          try {
              // An operator code of three characters or fewer falls back to the configuration's
              // mnc. A failure is rethrown as LocationException.
              MNC = String.valueOf(!networkOperator.isEmpty() && networkOperator.length() > 3
                      ? networkOperator.substring(3)
                      : context.getResources().getConfiguration().mnc);

          } catch (Exception e) {
              throw new LocationException(e.getMessage());
          }
      }
      return MNC;
  }
}
