package com.mirevo.gamecenter.netconnect.openudid;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

/**
 * The Class OpenUDID_service. This class hands the OpenUDID saved in the
 * shared preferences to other apps through a binder, so that the apps on
 * the device can share one OpenUDID.
 */
public class OpenUDID_service extends Service {

  /*
   * (non-Javadoc)
   *
   * @see android.app.Service#onBind(android.content.Intent)
   */
  @Override
  public IBinder onBind(Intent intent) {
    return new Binder() {
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        final SharedPreferences preferences = getSharedPreferences("openudid_prefs", MODE_PRIVATE);
        reply.writeInt(data.readInt());
        reply.writeString(preferences.getString("openudid", null));
        return true;
      }
    };
  }
}
