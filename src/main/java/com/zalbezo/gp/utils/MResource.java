package com.zalbezo.gp.utils;

import android.content.Context;

public class MResource {
	/**
	 * The id of the app's resource of that type and name; "" stands for the type of view ids.
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className.isEmpty() ? "id" : className,
				context.getPackageName());
	}
}
