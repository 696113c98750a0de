/*
 * Starts BootService when the boot-completed broadcast arrives; any other action delivered to this
 * receiver is ignored.
 */
package com.dorvatia.rootmaster360;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts BootService once the device has booted.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startService(new Intent(context, BootService.class));
		}
	}
}
