/*
 * Obtains a location fix, stores it in the default shared preferences and passes it to the Day
 * activity that owns the context. retrieveLocation picks the GPS or network provider from the
 * "list_location" preference and registers this object for updates. It then shows a blocking
 * progress dialog and starts a thread that waits on stopFlag before dismissing it.
 * onLocationChanged, onCancel and removeGPS set the flag. onLocationChanged also unregisters the
 * listener after its first call.
 */
package com.oblera.hijri.calendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class LocationPicker implements
		LocationListener, DialogInterface.OnCancelListener {

	/**
	 * volatile, so the waiting thread sees a write made on the thread that receives the callbacks.
	 */
	private volatile boolean stopFlag;
	private ProgressDialog dialog; // Defino el diálogo como variable global.
	private LocationManager locationMgr;
	private SharedPreferences sp;
	/**
	 * Set in retrieveLocation; any preference value other than "GPS", including a missing one,
	 * selects the network provider.
	 */
	private String provider;
	private Context ctx;
	
	
	public LocationPicker(Context context)
	{
		super();
		this.ctx = context;
	}
	public void retrieveLocation() {
		
		locationMgr = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		
					sp = PreferenceManager.getDefaultSharedPreferences(this.ctx);
					if(sp.getString("list_location", "").equals("GPS")){
						provider = LocationManager.GPS_PROVIDER;
						
					}else{
						provider = LocationManager.NETWORK_PROVIDER;
					}
					
					
				// A minimum time and distance of zero request every update. Callbacks arrive on
				// this thread's Looper, so this method must run on a thread that has one, such as
				// the UI thread.
				locationMgr.requestLocationUpdates(provider, 0, 0, this);
				
				// Usamos un thread que funcione como sincronizador.
				Runnable showWaitDialog = new Runnable() {
					public void run() {
						// Spins without sleeping until stopFlag turns true, then dismisses the
						// dialog.
						while (true) {
							if (stopFlag) {
								break;
							}
						}
						dialog.dismiss();
					}
				};

				dialog = new ProgressDialog(ctx);
				dialog.setTitle(this.ctx.getResources().getString(R.string.please_wait));
				dialog.setMessage(this.ctx.getResources().getString(R.string.Retrieving_your_location));
				// Because the dialog is not cancelable, only stopFlag closes it.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				Thread t = new Thread(showWaitDialog);
				t.start();
	}

	@Override
	public void onLocationChanged(Location location) {

		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// Set before the preferences write and fill, so the dialog can close while they run.
			stopFlag= true;
			
			sp = PreferenceManager.getDefaultSharedPreferences(this.ctx);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("lat", "" + latitude);
			editor.putString("long", "" + longitude);
			// commit writes synchronously, so "lat" and "long" are stored as decimal strings
			// before fill runs.
			editor.commit();
			
			// Throws ClassCastException if the context passed to the constructor is not a Day.
			Day act =(Day) ctx;
			
			act.fill(latitude, longitude);
		}
		// Runs even for a null location, so updates stop after the first callback.
		locationMgr.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Only a disabled GPS provider prompts the user; changes to other providers are ignored.
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			showGPSDisabledAlertToUser();
		}
		
	}
	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		stopFlag = true;
		
	}
	private void showGPSDisabledAlertToUser() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		alertDialogBuilder
				.setMessage(ctx.getResources().getString(R.string.gps_disabled_message))
				.setCancelable(false)
				.setPositiveButton(ctx.getResources().getString(R.string.goto_settings_page_to_enable_gps),
						new DialogInterface.OnClickListener() {
							// Opens the system location settings screen.
							public void onClick(DialogInterface dialog, int id) {
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								ctx.startActivity(callGPSSettingIntent);
							}
						});
		alertDialogBuilder.setNegativeButton(ctx.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}
	
	/**
	 * Any RuntimeException is ignored, including the NullPointerException raised when
	 * retrieveLocation has not run yet. No fix comes after this, so the wait ends here.
	 */
	public void removeGPS()
	{
		stopFlag = true;
		try
		{
			locationMgr.removeUpdates(this);
		}
		catch(RuntimeException x)
		{
			
		}
		
	}

}
