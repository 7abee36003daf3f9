/*
 * Shows a short or long toast from a resource id or text, all through one private show method;
 * showTaostOnUiThread posts to the activity's UI thread first.
 */
package com.cysavia.band.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class Toaster {

	private static void show(Context context, CharSequence text, int duration){
		// Toast needs a Looper on the calling thread, and Looper.prepare throws if one already
		// exists, hence the check.
		if(Looper.myLooper() == null){
			Looper.prepare();
		}
		Toast.makeText(context, text, duration).show();
	}
	
	public static void showLong(Context context, int resId){
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}
	
	public static void showShort(Context context, int resId){
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}
	
	public static void showLong(Context context, String text){
		show(context, text, Toast.LENGTH_LONG);
	}
	
	public static void showShort(Context context, String text){
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showTaostOnUiThread(final Activity activity, final Object message){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(activity, message.toString(), Toast.LENGTH_SHORT);
			}
		});
	}
}
