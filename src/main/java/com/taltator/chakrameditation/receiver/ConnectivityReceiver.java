/*
 * Forwards each received broadcast to a single static listener, if one is set, without reading the
 * intent, so the listener must check connectivity itself.
 */
package com.taltator.chakrameditation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {
	/**
	 * Static, so only one listener is notified at a time and setting a new one replaces the old.
	 */
	public static ConnectivityReceiverListener connectivityReceiverListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (connectivityReceiverListener != null) {
			connectivityReceiverListener.onNetworkConnectionChanged();
		}
	}

	public interface ConnectivityReceiverListener {
		void onNetworkConnectionChanged();
	}
}
