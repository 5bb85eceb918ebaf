package com.nordedex.rewards;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers of the rewards module: resources by name, device ids, the server's dates, input checks.
 */
public class Utils {
	/** The rewards server's date format, e.g. 2025-01-31T18:30:00. */
	private static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String SHOWN_DATE = "dd MMM yyyy";

	/** A resource of the app's package by its name, 0 when there is none. */
	public static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** An id made from the build's fields: the same on every start, no permission needed. */
	public static String getUniquePsuedoID(Context context) {
		String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		return UUID.nameUUIDFromBytes(build.getBytes()).toString();
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** A server date as shown to the player; the text as it came when it is not a server date. */
	public static String getActualDate(String date) {
		try {
			return new SimpleDateFormat(SHOWN_DATE, Locale.ENGLISH)
					.format(new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	public static String[] getActualDate(String from, String to) {
		return new String[] { getActualDate(from), getActualDate(to) };
	}

	public static boolean isConnectingToInternet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** A ten-digit Indian mobile number (6 to 9 first), after +91 when withCountryCode. */
	public static boolean validateEnterMobileNumber(String number, boolean withCountryCode) {
		return number.matches((withCountryCode ? "\\+91" : "") + "[6-9]\\d{9}");
	}
}
