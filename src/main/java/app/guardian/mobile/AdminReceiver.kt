/*
 * Empty device-admin receiver; once it is an active admin, LockScreenMessage.apply also locks the
 * screen.
 */
package app.guardian.mobile

import android.app.admin.DeviceAdminReceiver

class AdminReceiver : DeviceAdminReceiver()
