/*
 * Lets the user pick a point on a Google map, or view a given one, and returns the point's
 * coordinates and address text to the calling activity as a result intent. onCreate reads the mode
 * flags from the intent and binds views, then the map loads asynchronously and onMapReady calls
 * setupMapUi, which wires the controls and enters either view mode (showLocationView) or picking
 * mode (showNormalMode, which starts location updates). One main-thread Handler joins the rest:
 * location listeners, AsyncTasks and LocationLookupThread post numbered events to it, and it moves
 * the camera, shows address text, schedules retries and finally finishes the activity. The picked
 * point is always the camera centre, kept in the static lastLatitude/lastLongitude. Geo-location
 * mode adds a description field and an accuracy value to the result.
 */
package com.huawei.rcs.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.huawei.rcs.AppResources;

import java.io.IOException;
import java.util.List;

/**
 * The activity itself is the click listener for every wired button and the callback for the
 * asynchronous map load, so onClick and onMapReady are entry points called by the platform.
 */
@SuppressLint("NewApi")
public class HuaweiMapActivity extends Activity implements
		View.OnClickListener, OnMapReadyCallback {
	/**
	 * Null until onMapReady delivers it; setupMapUi shows a fallback message in place of the
	 * controls when it is still null, and setupMap checks it before use.
	 */
	private GoogleMap map;
	/**
	 * Created lazily by showAddressProgressDialog; searchByInput also reads it as a busy flag and
	 * ignores a new search while it is showing.
	 */
	private ProgressDialog addressProgressDialog = null;
	private ProgressDialog locProgressDialog = null;
	private TextView streetAddressView;
	private LocationManager locationManager = null;
	/**
	 * Latest fix from the network listener; getBestLocation compares it with gpsLocation, and
	 * startLocationUpdates clears it when the network provider is disabled.
	 */
	private Location netLocation = null;
	/**
	 * Latest fix from the GPS listener, cleared by startLocationUpdates when GPS is disabled.
	 */
	private Location gpsLocation = null;
	private InputMethodManager inputMethodManager = null;
	private EditText searchEdit;
	private ImageButton searchButton;
	private Button myLocationButton;
	private Button zoomOutButton;
	private Button zoomInButton;
	private RelativeLayout locationParent;
	private ImageView sendButton;
	private LinearLayout showLocationLayout;
	private LinearLayout loadingMapLayout;
	private ProgressDialog mapProgressDialog = null;
	private TextView detailAddressView;
	private LinearLayout loadingAddressLayout;

	private int geoRetryCount = 0;
	/**
	 * Counts delayed address retries after an empty reverse-geocode result; every new point resets
	 * it to 0 so each point gets its own retry budget.
	 */
	private int addressRetryCount = 0;
	private EditText descriptionEdit;
	private String viewedDescription;
	private TextView cannotEditText;
	private TextView checkedStreet;
	private TextView checkedDetail;
	private TextView geoDescription;
	private LinearLayout geoDescriptionView;
	private ImageView geoFlag;
	/**
	 * When true, buildLocationResult returns both the street and the detail line; when false it
	 * returns an empty street and only the detail line.
	 */
	private boolean isNewTitleMode = true;
	Intent intent;

	/**
	 * Stays true until the first location attempt finishes, so a failure on that first automatic
	 * attempt shows no toast while later failures do.
	 */
	private boolean isFirstLocation = true;
	private MapFragment mapFragment;
	private TextView geoLocationTitle;
	/**
	 * Decoded once in initViews and reused as the marker icon each time showLocation draws a flag.
	 */
	private Bitmap flagBitmap;

	/*
	 * Moves the map to the given location and marks it
	 */
	private void showLocation(double latitude, double longitude) {
		// Zooms to CUSTOM_ZOOM_LEVEL rather than keeping the current zoom, so a viewed location
		// always opens at the same scale.
		LocateLogger.logInfo("Location", LOG_TAG, "updateViewLoc",
				"latitude=" + latitude + " longitude=" + longitude);

		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,
				longitude), CUSTOM_ZOOM_LEVEL));
		// Drops any queued result first so that only the coordinates posted here reach
		// checkMapView.
		handler.removeMessages(EVENT_REVERSE_GEOCODE_RESULT);
		// In geo mode the point is shown by the description panel and flag view, and the
		// coordinates travel in the message bundle so checkMapView can reverse geocode them.
		if (isGeoLocationMode) {
			geoDescriptionView.setVisibility(View.VISIBLE);
			geoFlag.setVisibility(View.VISIBLE);
			sendLocationMessage(latitude, longitude);
		} else {
			// Clears earlier markers so that exactly one flag sits on the map.
			map.clear();
			map.addMarker(new MarkerOptions().position(
					new LatLng(latitude, longitude)).icon(
					BitmapDescriptorFactory.fromBitmap(flagBitmap)));
			// This empty message carries no bundle, so the handler reads 0.0 for both coordinates;
			// outside geo mode checkMapView only dismisses the loading dialog, so the values are
			// unused.
			handler.sendEmptyMessage(EVENT_REVERSE_GEOCODE_RESULT);
		}
	}

	/**
	 * Runs LocateUtils.reverseGeocode off the main thread and reports progress and the result
	 * through the handler, whose handleMessage runs on the main thread and may touch views. The
	 * isShowLoading argument is not read here.
	 */
	private void reverseGeocodeAsync(final double latitude,
			final double longitude, final boolean isShowLoading) {
		new AsyncTask<Double, Integer, String>() {

			@SuppressWarnings("deprecation")
			@Override
			protected String doInBackground(Double... params) {
				// Posted from the worker thread before the lookup starts, so the geo panel
				// switches to its loading state while the lookup runs.
				Message message = handler.obtainMessage(EVENT_UPDATE_GEO_LOADING);
				message.setData(new Bundle());
				message.sendToTarget();
				return LocateUtils.reverseGeocode(latitude, longitude);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result posts nothing, so the panel stays in its loading state.
				if (result != null) {
					Message message = handler
							.obtainMessage(EVENT_UPDATE_GEO_DESCRIPTION);
					Bundle bundle = new Bundle();
					bundle.putString("geo_searched_result", result);
					message.setData(bundle);
					message.sendToTarget();
				}
			}

		}.execute(new Double[] { latitude, longitude });
	}

	/**
	 * Zoom used by showLocation; setupMap zooms to the same value 13 as a literal.
	 */
	static private final int CUSTOM_ZOOM_LEVEL = 13;
	private static final String LOG_TAG = "HuaweiMapActivity";
	/**
	 * Static, so the value is shared by every instance of the activity and outlives it.
	 * EVENT_UPDATE_ADDRESS reads this pair when it is handled, so whichever path wrote last
	 * decides which point is looked up.
	 */
	private static double lastLatitude = 0;
	private static double lastLongitude = 0;

	/**
	 * Takes a View visibility constant (VISIBLE or GONE) and applies it to both the search button
	 * and the search area together.
	 */
	private void setSearchBarVisible(int visible) {
		searchButton.setVisibility(visible);
		locationParent.setVisibility(visible);
	}

	/**
	 * Asks LocateUtils.getDeviceLocation for a fix on a background thread; the result handling
	 * runs on the main thread. A fix moves the camera to it, while a null result falls back to the
	 * current camera centre so the address line is still filled in.
	 */
	private void requestMyLocation(Context context) {
		new AsyncTask<Context, Integer, Location>() {

			@Override
			protected Location doInBackground(Context... params) {
				LocateLogger
						.logInfo(
								"Location",
								LOG_TAG,
								"getLocationFromLocate",
								"doInBackground LocateUtils.requestLocationUpdates");
				// The second argument is passed to LocateUtils as given; its meaning is defined
				// there.
				return LocateUtils.getDeviceLocation(params[0], 2);
			}

			@Override
			protected void onPostExecute(Location result) {
				super.onPostExecute(result);
				dismissLocProgressDialog();
				LocateLogger.logInfo("Location", LOG_TAG,
						"getLocationFromLocate", "onPostExecute location:"
								+ result);
				if (result != null) {
					map.animateCamera(CameraUpdateFactory
							.newLatLng(new LatLng(result.getLatitude(), result
									.getLongitude())));
					lastLatitude = result.getLatitude();
					lastLongitude = result.getLongitude();
					// Remove-then-send keeps at most one address lookup queued, however many paths
					// ask for one in quick succession.
					handler.removeMessages(EVENT_UPDATE_ADDRESS);
					handler.sendEmptyMessage(EVENT_UPDATE_ADDRESS);
					addressRetryCount = 0;
					if (isFirstLocation) {
						isFirstLocation = false;
					}
				} else {
					// Without a fix the camera centre becomes the looked-up point, so the address
					// shown matches what is on screen.
					LatLng latLng = map.getCameraPosition().target;
					lastLongitude = latLng.longitude;
					lastLatitude = latLng.latitude;

					handler.removeMessages(EVENT_UPDATE_ADDRESS);
					handler.sendEmptyMessage(EVENT_UPDATE_ADDRESS);

					if (!isFirstLocation) {
						Toast.makeText(
								HuaweiMapActivity.this,
								getString(AppResources.StringRes.get_location_failed),
								Toast.LENGTH_SHORT).show();
					} else {
						isFirstLocation = false;
					}

				}
			}
		}.execute(context);
	}

	/**
	 * intent and message data keys.
	 */
	private static final String ACTION_NAME = "com.huawei.rcs.map.action";
	/**
	 * Bundle keys shared by LocationLookupThread and the EVENT_SHOW_ADDRESS / EVENT_SEND_ADDRESS
	 * handlers; the thread writes them and the handlers read the same names back.
	 */
	private static final String ADDRESS_LOCATION_NAME = "loc_name_result";
	private static final String ADDRESS_LOCATION_LATITUDE = "loc_latitude";
	private static final String ADDRESS_LOCATION_LONGITUDE = "loc_longitude";
	/**
	 * These two keys serve both as message bundle keys for EVENT_REVERSE_GEOCODE_RESULT and as
	 * result-intent extras in returnLocation.
	 */
	private static final String KEY_LOCATION_LATITUDE = "key_location_latitude";
	private static final String KEY_LOCATION_LONGITUDE = "key_location_longitude";
	/**
	 * Extras the caller supplies for view mode; showLocationView reads them as strings in geo mode
	 * and as doubles otherwise.
	 */
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = "longitude";

	/**
	 * Result extras for the street line and the detail line in picking mode.
	 */
	private static final String KEY_LOCATION_STREET = "key_title_name";
	private static final String KEY_LOCATION_DETAIL = "key_subtitle_name";

	/**
	 * handler event constants
	 */
	// EVENT_SHOW_ADDRESS event need argument string
	private static final int EVENT_SHOW_ADDRESS = 7;
	// EVENT_REVERSE_GEOCODE_RESULT need arguments latitude and longitude
	private static final int EVENT_REVERSE_GEOCODE_RESULT = 5;
	// EVENT_SEND_ADDRESS need argument bundle
	private static final int EVENT_SEND_ADDRESS = 8;

	/**
	 * Only looks up views and resources; listeners are attached later by setupMapUi, after the map
	 * is known to be available. The savedInstanceState argument is not used here.
	 */
	private void initViews(Bundle savedInstanceState) {
		// Starts the asynchronous map load; the views found below are used once onMapReady calls
		// setupMapUi.
		initMapFragment();
		geoLocationTitle = (TextView) findViewById(AppResources.IdRes.geo_location_title);
		searchEdit = (EditText) findViewById(AppResources.IdRes.et_search_content);
		searchButton = (ImageButton) findViewById(AppResources.IdRes.search_btn);
		myLocationButton = (Button) findViewById(AppResources.IdRes.sel_loc_myloc_btn);
		locationParent = (RelativeLayout) findViewById(AppResources.IdRes.rl_show_location_parent);
		showLocationLayout = (LinearLayout) findViewById(AppResources.IdRes.ll_show_location);
		zoomOutButton = (Button) findViewById(AppResources.IdRes.sel_loc_zoomout_btn);
		zoomInButton = (Button) findViewById(AppResources.IdRes.sel_loc_zoomin_btn);
		loadingMapLayout = (LinearLayout) findViewById(AppResources.IdRes.ll_loading_map);
		streetAddressView = (TextView) findViewById(AppResources.IdRes.street_address);
		detailAddressView = (TextView) findViewById(AppResources.IdRes.detail_address);
		sendButton = (ImageView) findViewById(AppResources.IdRes.btn_send);
		flagBitmap = BitmapFactory.decodeResource(getResources(),
				AppResources.DrawableRes.loc_view_flag);
		// Keeps the search field from taking focus, and with it the soft keyboard, when the screen
		// first appears.
		searchEdit.clearFocus();
	}

	/**
	 * Records the new map centre and queues one reverse-geocode lookup for it, replacing any
	 * lookup still pending. Both retry counters go back to 0 because the point changed.
	 */
	private void updateSearchPoint(LatLng newPoint) {
		lastLongitude = newPoint.longitude;
		lastLatitude = newPoint.latitude;
		handler.removeMessages(EVENT_UPDATE_ADDRESS);
		handler.sendEmptyMessage(EVENT_UPDATE_ADDRESS);
		geoRetryCount = 0;
		addressRetryCount = 0;
	}

	/**
	 * Receives the lookup text posted by LocationLookupThread for EVENT_SHOW_ADDRESS. An empty
	 * string or a lone ";" counts as a failed lookup and is retried after a delay; anything else
	 * replaces the loading indicator with the two address lines.
	 */
	private void showAddressResult(String shownAddress) {

		if (TextUtils.isEmpty(shownAddress) || shownAddress.equals(";")) {
			// Trace: failures seen with the counter at 0 through 5 each schedule a retry and bump
			// it, so after six retries the counter is 6 and the next failure stops retrying,
			// leaving the loading indicator visible.
			if (addressRetryCount > 5) {
				handler.removeMessages(EVENT_UPDATE_ADDRESS);
			} else {
				handler.removeMessages(EVENT_UPDATE_ADDRESS);
				// The retry re-reads lastLatitude/lastLongitude when it fires, so if the map moved
				// in the meantime the newer point is looked up.
				handler.sendEmptyMessageDelayed(EVENT_UPDATE_ADDRESS, 2000);
				addressRetryCount++;
			}
		} else {
			loadingMapLayout.setVisibility(View.GONE);
			streetAddressView.setVisibility(View.VISIBLE);
			detailAddressView.setVisibility(View.VISIBLE);
			// Address strings are "detail;street"; a result with no street part shows an empty
			// street line.
			String[] address = shownAddress.split(";");
			detailAddressView.setText(address[0]);
			streetAddressView.setText(address.length > 1 ? address[1] : "");
			// In geo mode the read-only description label appears only once an address has loaded.
			if (isGeoLocationMode) {
				cannotEditText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called whenever the point changes (camera move or search). It hides the old address lines
	 * and shows the loading layout; in geo mode it also clears and hides the description editor so
	 * an old description is not sent with a new point. The argument is not read.
	 */
	private void showAddressLoading(boolean isMapLoading) {
		streetAddressView.setVisibility(View.GONE);
		detailAddressView.setVisibility(View.GONE);
		loadingMapLayout.setVisibility(View.VISIBLE);
		if(isGeoLocationMode){
			descriptionEdit.setText("");
			cannotEditText.setVisibility(View.GONE);
			descriptionEdit.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects the four-slot array built by buildLocationResult: latitude string, longitude string,
	 * street title, detail line. It puts them into the result intent under the mode's keys, sets
	 * RESULT_OK and finishes the activity.
	 */
	private void returnLocation(String[] content) {
		LocateLogger.logInfo("Location", LOG_TAG,
				"returnLocContent", "locContent=" + content[0] + ",locName = "
						+ content[1]);
		Intent in = new Intent();
		in.putExtra(KEY_LOCATION_LATITUDE, content[0]);
		in.putExtra(KEY_LOCATION_LONGITUDE, content[1]);
		in.putExtra("is_geo_location_mode", isGeoLocationMode);
		if(isGeoLocationMode){
			String description = descriptionEdit.getText().toString();
			// An empty typed description falls back to the detail line, content[3], so the geo
			// result always carries some text when an address was found.
			if(null == description || "".equals(description)){
				description = content[3];
			}
			in.putExtra("geo_location_description", description);
			// accuracy is set only by updateMyLocation in geo mode, so it is sent as "0.0" when no
			// device fix was used.
			in.putExtra("geo_location_accuracy", String.valueOf(accuracy));
			LocateLogger.logDebug("Location","returnLocContent() description = "+description + " accuracy = "+accuracy);
		}else{
			in.putExtra(KEY_LOCATION_STREET, content[2]);
			in.putExtra(KEY_LOCATION_DETAIL, content[3]);
			LocateLogger.logDebug("Location","returnLocContent() title = "+content[2] + " subTitle = "+content[3]);
		}
		in.setAction(ACTION_NAME);
		this.setResult(Activity.RESULT_OK, in);
		this.finish();
	}

	/**
	 * Handles EVENT_REVERSE_GEOCODE_RESULT: the map has settled on the viewed point, so the
	 * map-loading dialog posted by showLocationView is dismissed. Only geo mode goes on to look up
	 * an address for the point.
	 */
	private void checkMapView(double latitude, double longitude) {
		handler.removeMessages(EVENT_REVERSE_GEOCODE_RESULT);
		dismissMapLoadingDialog();
		if (isGeoLocationMode) {
			reverseGeocodeAsync(latitude, longitude, false);
		}
		LocateLogger.logDebug("Location", "checkMapView() isGeoLocationMode = "+isGeoLocationMode);
	}

	/**
	 * Handles clicks that depend on the mode. In geo mode the read-only description label turns
	 * into an editable field, except in view-only mode, and the send button returns the location;
	 * in picking mode a tap on the location panel returns it.
	 */
	private void handleInnerClick(int id) {
		if (isGeoLocationMode) {
			if (id == AppResources.IdRes.tv_des_cannot_edit && !isLocationView) {
				cannotEditText.setVisibility(View.GONE);
				descriptionEdit.setVisibility(View.VISIBLE);
				descriptionEdit.requestFocus();
				// SHOW_FORCED opens the keyboard at once instead of waiting for a touch on the
				// field.
				inputMethodManager
						.showSoftInput(descriptionEdit, InputMethodManager.SHOW_FORCED);
			} else if (id == AppResources.IdRes.btn_send) {
				sendCurrentLocation();
			}
		} else if (id == AppResources.IdRes.ll_show_location) {
			sendCurrentLocation();
		}
	}

	/**
	 * Geocodes a typed place name on a background thread. Any exception is printed and becomes a
	 * null result, which the main thread reports with the same toast as a failed location request;
	 * on success the camera moves and the point is recorded through updateSearchPoint.
	 */
	private void searchAddress(final String address) {
		new AsyncTask<String, Integer, LatLng>() {

			@Override
			protected LatLng doInBackground(String... params) {
				LatLng nautica = null;
				try {
					LocateLogger.logInfo("Location", LOG_TAG,
							"doSearchingAddress", "doInBackground address:"
									+ address);
					nautica = TextUtils.isEmpty(address) ? null
							: getGeoPointByAddress(address);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return nautica;
			}

			@Override
			protected void onPostExecute(LatLng result) {
				// The progress dialog shown by searchByInput is closed on both the success and the
				// failure path.
				dismissAddressProgressDialog();
				LocateLogger.logInfo("Location", LOG_TAG,
						"doSearchingAddress", "onPostExecute searchGeoPoint:"
								+ result);
				if (result != null) {
					map.animateCamera(CameraUpdateFactory.newLatLng(result));
					updateSearchPoint(result);
				} else {
					Toast.makeText(
							HuaweiMapActivity.this,
							getString(AppResources.StringRes.get_location_failed),
							Toast.LENGTH_SHORT).show();
				}
			}

		}.execute(address);
	}

	/**
	 * Builds the four-slot array for returnLocation from a LocationLookupThread bundle: slots 0
	 * and 1 are the coordinates as strings, slot 2 the street and slot 3 the detail. Text already
	 * shown on screen wins; the bundle's lookup text is used only when the detail line is empty. A
	 * null bundle returns four nulls.
	 */
	private String[] buildLocationResult(Bundle bundle) {
		String[] result = new String[4];
		LocateLogger.logInfo("Location", LOG_TAG,
				"geoPointToString", "bundle=" + bundle);
		if (bundle != null) {
			double gpLatitude = bundle.getDouble(ADDRESS_LOCATION_LATITUDE);
			double gpLongitude = bundle.getDouble(ADDRESS_LOCATION_LONGITUDE);
			result[0] = String.valueOf(gpLatitude);
			result[1] = String.valueOf(gpLongitude);
			String title = streetAddressView.getText().toString();
			String subTitle = detailAddressView.getText().toString();
			// Example: if the screen shows no detail and the bundle holds "12 High
			// St;Springfield", the split gives title "Springfield" and subTitle "12 High St".
			if (TextUtils.isEmpty(subTitle)) {
				String detailedAddress = bundle
						.getString(ADDRESS_LOCATION_NAME);
				if (!TextUtils.isEmpty(detailedAddress)
						&& !detailedAddress.equals(";")) {
					String[] address = detailedAddress.split(";");
					title = address.length > 1 ? address[1] : "";
					subTitle = address[0];
				}
			}
			if (isNewTitleMode) {
				LocateLogger.logInfo("Location", LOG_TAG,
						"new geoPointToString", " title = " + title
								+ " subTitle = " + subTitle);
				result[2] = title;
				result[3] = subTitle;
			} else {
				LocateLogger.logInfo("Location", LOG_TAG,
						"geoPointToString", " title = " + title
								+ " subTitle = " + subTitle);
				result[2] = "";
				result[3] = subTitle;
			}
		}
		LocateLogger.logInfo("Location", LOG_TAG,
				"geoPointToString", " result[1] = " + result[1]);
		return result;
	}

	/**
	 * Looks up at most one match with the platform Geocoder and returns its coordinates, or null
	 * when nothing matches. An IOException from the Geocoder switches to the LocateUtils JSON
	 * lookup and its parsed result instead.
	 */
	private LatLng getGeoPointByAddress(String address) {
		LatLng nautica = null;
		if (address != null && address != "") {
			Geocoder geocoder = new Geocoder(this);
			try {
				List<Address> addresseList = geocoder.getFromLocationName(
						address, 1);
				if (addresseList != null && !addresseList.isEmpty()) {
					Address tempAddress = addresseList.get(0);
					LocateLogger.logInfo("Location", LOG_TAG,
							"getGeoPointByAddress",
							"tempAddress.getLatitude():"
									+ tempAddress.getLatitude()
									+ " tempAddress.getLongitude():"
									+ tempAddress.getLongitude());
					double gpLatitude = tempAddress.getLatitude();
					double gpLongitude = tempAddress.getLongitude();
					nautica = new LatLng(gpLatitude, gpLongitude);
				}
			} catch (IOException e) {
				e.printStackTrace();
				org.json.JSONObject location = LocateUtils.getLocationInfo(address);
				nautica = LocateUtils.parseGeoPoint(location);
			}
		}
		return nautica;
	}

	/**
	 * Packs the coordinates into an EVENT_REVERSE_GEOCODE_RESULT message so the handler can pass
	 * them on to checkMapView.
	 */
	private void sendLocationMessage(double latidude, double longitude) {
		Message msg = handler.obtainMessage(EVENT_REVERSE_GEOCODE_RESULT);
		Bundle data = new Bundle();
		data.putDouble(KEY_LOCATION_LATITUDE, latidude);
		data.putDouble(KEY_LOCATION_LONGITUDE, longitude);
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * Shown by startLocationUpdates when neither provider is enabled. "Yes" opens the system
	 * location settings screen and "no" only closes the dialog.
	 */
	private void showLocationSettingsDialog(String message) {
		LocateLogger.logInfo("Location", LOG_TAG,
				"showLocSettingDialog", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title = this.getApplicationContext().getString(
				AppResources.StringRes.map_title);
		String yes = this.getApplicationContext().getString(
				AppResources.StringRes.yes);
		String no = this.getApplicationContext().getString(
				AppResources.StringRes.no);
		builder.setMessage(message).setTitle(title)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				}).setNegativeButton(no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Called from setupMapUi and again on every onResume; the null check makes the call from
	 * onResume do nothing until the map has arrived. setOnCameraChangeListener holds a single
	 * listener, so a repeated call replaces the previous one.
	 */
	private void setupMap() {
		if (null != map) {
			map.getUiSettings().setZoomControlsEnabled(false);

			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					// Every camera change, including ones started by animateCamera, hides the
					// keyboard, shows the loading state and queues a lookup for the new centre,
					// which is how the picked point follows the map centre.
					hideSoftKeyboard();
					showAddressLoading(true);
					updateSearchPoint(cameraPosition.target);
				}
			});

			// Exceptions from initialising the Maps library are printed and ignored, leaving the
			// map at whatever zoom it has.
			try {
				MapsInitializer.initialize(this);
				map.animateCamera(CameraUpdateFactory.zoomTo(13));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Intent extra names read by initDataFromIntent.
	 */
	private static final String KEY_LOCATIONVIEW = "is_location_view";
	private static final String KEY_GEO_LOCATION_MODE = "is_geo_location_mode";
	private static final String KEY_GEO_DESCIPTION = "geo_location_description";
	/**
	 * True when the caller only wants a location displayed: the search bar is hidden and the
	 * description cannot be edited.
	 */
	private boolean isLocationView;

	private boolean isGeoLocationMode;

	/**
	 * Both flags default to false when the extra is absent, which selects picking mode; the
	 * description may be null.
	 */
	private void initDataFromIntent() {
		intent = getIntent();
		isLocationView = intent.getBooleanExtra(KEY_LOCATIONVIEW, false);
		isGeoLocationMode = intent.getBooleanExtra(KEY_GEO_LOCATION_MODE, false);
		viewedDescription = intent.getStringExtra(KEY_GEO_DESCIPTION);
		LocateLogger.logInfo("Location", LOG_TAG,
				"initDataFromIntent()",
				"isLocationView:" + isLocationView + " isGeoLocationMode = "
						+ isGeoLocationMode + "theViewedDes = "
						+ viewedDescription);
	}

	private void initMapFragment() {
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				AppResources.IdRes.sel_loc_mapfragment);
		// onMapReady on this activity is called when the map is available, and that call drives
		// the rest of the setup.
		mapFragment.getMapAsync(this);
	}

	/**
	 * The description views come from two places: the read-only label and the editor from the
	 * activity layout, the rest from a separately inflated panel. Everything starts hidden;
	 * showLocation in geo mode later reveals the panel and the flag.
	 */
	private void initGeoDescriptionView() {
		cannotEditText = (TextView) findViewById(AppResources.IdRes.tv_des_cannot_edit);
		descriptionEdit = (EditText) findViewById(AppResources.IdRes.et_des_can_edit);
		LayoutInflater inflater = LayoutInflater.from(this);
		geoDescriptionView = (LinearLayout) inflater.inflate(
				AppResources.LayoutRes.show_geo_location_description, null);
		loadingAddressLayout = (LinearLayout) geoDescriptionView
				.findViewById(AppResources.IdRes.loading_adress_name);
		checkedStreet = (TextView) geoDescriptionView
				.findViewById(AppResources.IdRes.tv_checked_map_street);
		checkedDetail = (TextView) geoDescriptionView
				.findViewById(AppResources.IdRes.tv_checked_map_detail);
		geoDescription = (TextView) geoDescriptionView
				.findViewById(AppResources.IdRes.tv_geo_description);
		geoFlag = (ImageView) geoDescriptionView
				.findViewById(AppResources.IdRes.geo_location_flag);
		geoDescription.setText(viewedDescription);

		geoDescriptionView.setVisibility(View.GONE);
		loadingAddressLayout.setVisibility(View.GONE);
		checkedStreet.setVisibility(View.GONE);
		checkedDetail.setVisibility(View.GONE);
		geoDescription.setVisibility(View.GONE);
		geoFlag.setVisibility(View.GONE);
	}

	/**
	 * Runs once the map callback arrives. With no map it replaces the search area with a notice
	 * and wires nothing else; with a map it gets the system services, attaches listeners for the
	 * current mode, enters view or picking mode, and then configures the map.
	 */
	private void setupMapUi() {
		addressProgressDialog = null;
		locProgressDialog = null;
		if (null == map) {
			locationParent.removeAllViews();
			TextView textView = new TextView(this);
			textView.setText(AppResources.StringRes.nogoogleplay);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			// Margins are raw pixel values, not converted from dp.
			params.setMargins(10, 10, 10, 10);
			textView.setLayoutParams(params);
			locationParent.addView(textView);
		} else {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			locationManager = (LocationManager) getApplicationContext()
					.getSystemService(Context.LOCATION_SERVICE);
			// The click sources differ by mode, and handleInnerClick tells them apart by view id.
			if (isGeoLocationMode) {
				cannotEditText.setOnClickListener(this);
				sendButton.setOnClickListener(this);
			} else {
				showLocationLayout.setOnClickListener(this);
			}
			searchButton.setOnClickListener(this);
			myLocationButton.setOnClickListener(this);
			zoomOutButton.setOnClickListener(this);
			zoomInButton.setOnClickListener(this);
			// The text watcher is attached in both modes, which needs descriptionEdit from
			// initGeoDescriptionView to be present in the layout.
			descriptionEdit.addTextChangedListener(textWatcher);
			if (isLocationView) {
				showLocationView();
			} else {
				showNormalMode();
			}
			setupMap();
		}
	}

	/**
	 * Picking mode: shows the search controls and the loading state, then starts listening for a
	 * device fix, which eventually fills the address line.
	 */
	private void showNormalMode() {
		setSearchBarVisible(View.VISIBLE);
		loadingMapLayout.setVisibility(View.VISIBLE);
		streetAddressView.setVisibility(View.GONE);
		detailAddressView.setVisibility(View.GONE);
		startLocationUpdates();
	}

	/**
	 * Each of the four guards (no input manager, input method not active, no focused view, no
	 * window token) returns quietly with a debug log, so calling this while no keyboard is open
	 * does nothing.
	 */
	private void hideSoftKeyboard() {
		if (inputMethodManager == null) {
			LocateLogger
					.logDebug("HuaweiMapActivity",
							"hideSoftkeyBoard() inputMethodManager is null");
			return;
		}
		if (!inputMethodManager.isActive()) {
			LocateLogger
					.logDebug("HuaweiMapActivity",
							"hideSoftkeyBoard() inputMethodManager is not Active");
			return;
		}
		View currentFoucsView = getCurrentFocus();
		if (currentFoucsView == null) {
			LocateLogger.logDebug("HuaweiMapActivity",
					"hideSoftkeyBoard() currentFoucsView is null");
			return;
		}
		IBinder windowToken = currentFoucsView.getWindowToken();
		if (windowToken == null) {
			LocateLogger.logDebug("HuaweiMapActivity",
					"hideSoftkeyBoard() windowToken is null");
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * View mode: opens the map-loading dialog that checkMapView later dismisses, hides the search
	 * bar and centres the map on the coordinates from the intent.
	 */
	private void showLocationView() {
		showMapLoadingDialog();
		setSearchBarVisible(View.GONE);
		double latitude ;
		double longitude ;
		// Geo-mode callers pass the coordinates as decimal strings; other callers pass double
		// extras, which default to 0 when missing.
		if(isGeoLocationMode){
			latitude = Double.valueOf(intent
					.getStringExtra(KEY_LATITUDE));
			longitude = Double.valueOf(intent
					.getStringExtra(KEY_LONGITUDE));
		}else{
			latitude = intent.getDoubleExtra(KEY_LATITUDE, 0);
			longitude = intent.getDoubleExtra(KEY_LONGITUDE, 0);
		}
		showLocation(latitude, longitude);
	}

	/**
	 * First press of the search button reveals the input field, in place of the title, with the
	 * keyboard; a press while the field is visible runs the search.
	 */
	private void toggleSearchBox() {
		if (View.GONE == searchEdit.getVisibility()) {
			geoLocationTitle.setVisibility(View.GONE);
			searchEdit.setVisibility(View.VISIBLE);
			searchEdit.requestFocus();
			inputMethodManager.showSoftInput(searchEdit,
					InputMethodManager.SHOW_FORCED);
		} else {
			searchByInput();
		}
	}

	/**
	 * Reverse geocodes the camera centre on a LocationLookupThread; the reply arrives as
	 * EVENT_SEND_ADDRESS, whose handler builds the result and finishes the activity. With no
	 * camera position, a four-null array is returned at once.
	 */
	private void sendCurrentLocation() {
		CameraPosition cameraPosition = map.getCameraPosition();
		if (cameraPosition != null) {
			double longitude = cameraPosition.target.longitude;
			double latitude = cameraPosition.target.latitude;
			LocationLookupThread thread = new LocationLookupThread(
					EVENT_SEND_ADDRESS, latitude, longitude);
			thread.start();
		} else {
			String values[] = new String[4];
			returnLocation(values);
		}
	}

	/**
	 * Input of the form "lat,lng" moves the camera straight to those coordinates; any other text
	 * is geocoded as a place name.
	 */
	private void searchByInput() {
		if (addressProgressDialog != null && addressProgressDialog.isShowing()) {
			return;
		}
		String address = searchEdit.getEditableText().toString().trim();
		LocateLogger.logInfo("Location", LOG_TAG, "updateSearchLoc",
				"---address:" + address);
		if (TextUtils.isEmpty(address)) {
			Toast.makeText(this, getString(AppResources.StringRes.im_please_enter_address),
					Toast.LENGTH_SHORT).show();
			return;
		}
		boolean isAddressName = false;
		double[] locValue = new double[2];
		try {
			// Example: "48.85,2.35" parses into 48.85 and 2.35 and is used directly. "Springfield"
			// splits into one element, so reading split[1] throws and the catch marks it as a
			// name; "48.85,abc" fails in parseDouble and is also treated as a name.
			String[] split = address.split(",");
			isAddressName = TextUtils.isEmpty(split[0])
					|| TextUtils.isEmpty(split[1]);
			locValue[0] = Double.parseDouble(split[0]);
			locValue[1] = Double.parseDouble(split[1]);
			LocateLogger.logInfo("Location", LOG_TAG, "updateSearchLoc", "nautica[0]="
					+ locValue[0] + ",nautica[1]=" + locValue[1]);
		} catch (Exception e) {
			isAddressName = true;
		}
		LocateLogger.logInfo("Location", LOG_TAG, "updateSearchLoc",
				"isAddressName:" + isAddressName);
		// show loading state when stating address search.
		showAddressLoading(false);
		if (isAddressName) {
			showAddressProgressDialog();
			searchAddress(address);
		} else {
			LatLng nautica = new LatLng(locValue[0], locValue[1]);
			map.animateCamera(CameraUpdateFactory.newLatLng(nautica));
			updateSearchPoint(nautica);
		}
	}

	/**
	 * Creates the dialog once and reuses it. Back cancels it, but a touch outside does not;
	 * canceling only hides the dialog, and the search keeps running.
	 */
	private void showAddressProgressDialog() {
		LocateLogger.logInfo("Location", LOG_TAG,
				"showAddressProgressDialog", "");
		if (addressProgressDialog == null) {
			addressProgressDialog = new ProgressDialog(HuaweiMapActivity.this);
			addressProgressDialog
					.setMessage(getString(AppResources.StringRes.message_location_obtaining));
			addressProgressDialog.setIndeterminate(false);
			addressProgressDialog.setCancelable(true);
			addressProgressDialog.setCanceledOnTouchOutside(false);
			addressProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (addressProgressDialog != null
							&& addressProgressDialog.isShowing()) {
						addressProgressDialog.dismiss();
					}
				}
			});
		}
		if (!addressProgressDialog.isShowing()) {
			addressProgressDialog.show();
		}

	}

	private void dismissAddressProgressDialog() {
		LocateLogger.logInfo("Location", LOG_TAG,
				"dismissAddressProgressDialog", "");
		if (addressProgressDialog != null && addressProgressDialog.isShowing()) {
			addressProgressDialog.dismiss();
		}
	}

	/**
	 * Handles EVENT_LOCATION_UPDATED with the best fix from getBestLocation. A fix moves the
	 * camera and records the point; with no fix the camera centre is looked up instead, without
	 * the failure toast that requestMyLocation shows.
	 */
	private void updateMyLocation() {
		Location myLocation = getBestLocation();
		LocateLogger.logInfo("Location", LOG_TAG,
				"updateMyLocation", "myLocation:" + myLocation);
		if (myLocation != null) {
			if(isGeoLocationMode){
				accuracy = myLocation.getAccuracy();
				LocateLogger.logDebug("Location", "updateMyLocation isGeoLocationMode = "+isGeoLocationMode
						+ " accuracy = "+accuracy);
			}
			map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(
					myLocation.getLatitude(), myLocation.getLongitude())));
			lastLatitude = myLocation.getLatitude();
			lastLongitude = myLocation.getLongitude();
			handler.removeMessages(EVENT_UPDATE_ADDRESS);
			handler.sendEmptyMessage(EVENT_UPDATE_ADDRESS);
			addressRetryCount = 0;
			if (isFirstLocation) {
				isFirstLocation = false;
			}
		} else {
			LatLng latLng = map.getCameraPosition().target;
			lastLongitude = latLng.longitude;
			lastLatitude = latLng.latitude;
			handler.removeMessages(EVENT_UPDATE_ADDRESS);
			handler.sendEmptyMessage(EVENT_UPDATE_ADDRESS);
		}
	}

	private void dismissLocProgressDialog() {
		LocateLogger.logInfo("Location", LOG_TAG,
				"dismissLocProgressDialog", "");
		if (locProgressDialog != null && locProgressDialog.isShowing()) {
			locProgressDialog.dismiss();
		}
	}

	/**
	 * Registers a listener for each enabled provider, asking for updates every 200 ms with no
	 * minimum distance. With neither provider enabled it offers the settings dialog and returns
	 * false. Otherwise it schedules EVENT_REQUEST_MYLOCATION for 5000 ms later as a fallback,
	 * which the first listener fix cancels, and returns true.
	 */
	private boolean startLocationUpdates() {
		boolean result = false;
		LocateLogger.logInfo("Location", LOG_TAG,
				"addLocationPeriodListener", "");
		boolean hasProvider = false;
		if (LocateUtils.isProviderEnabled(locationManager,
				LocationManager.NETWORK_PROVIDER)) {
			LocateLogger.logInfo("Location", LOG_TAG,
					"addLocationPeriodListener",
					"requestLocationUpdates NETWORK_PROVIDER");
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER,
					200L,
					0.0F, netLocationListener);
			hasProvider = true;
		} else {
			// A disabled provider's old fix is cleared so getBestLocation does not choose it.
			netLocation = null;
		}
		if (LocateUtils.isProviderEnabled(locationManager,
				LocationManager.GPS_PROVIDER)) {
			LocateLogger.logInfo("Location", LOG_TAG,
					"addLocationPeriodListener",
					"requestLocationUpdates GPS_PROVIDER");
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER,
					200L,
					0.0F, gpsLocationListener);
			hasProvider = true;
		} else {
			gpsLocation = null;
		}
		if (!hasProvider) {
			showLocationSettingsDialog(getString(AppResources.StringRes.open_the_gps_alert));
		} else {
			handler.removeMessages(EVENT_REQUEST_MYLOCATION);
			handler.sendEmptyMessageDelayed(EVENT_REQUEST_MYLOCATION,
					5000L);
			result = true;
		}
		return result;
	}

	/**
	 * Created once and reused; shown by showLocationView until checkMapView handles the first
	 * result.
	 */
	private void showMapLoadingDialog() {
		LocateLogger.logInfo("Location", LOG_TAG,
				"showLoadImageDialog", "");
		if (mapProgressDialog == null) {
			mapProgressDialog = new ProgressDialog(HuaweiMapActivity.this);
			mapProgressDialog
					.setMessage(getString(AppResources.StringRes.location_obtain_map));
			mapProgressDialog.setIndeterminate(false);
			mapProgressDialog.setCancelable(true);
			mapProgressDialog.setCanceledOnTouchOutside(false);
			mapProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mapProgressDialog != null
							&& mapProgressDialog.isShowing()) {
						mapProgressDialog.dismiss();
					}
				}
			});
		}
		if (!mapProgressDialog.isShowing()) {
			mapProgressDialog.show();
		}

	}

	private void dismissMapLoadingDialog() {
		LocateLogger.logInfo("Location", LOG_TAG,
				"dismissLoadImageDialog", "");
		if (mapProgressDialog != null && mapProgressDialog.isShowing()) {
			mapProgressDialog.dismiss();
		}
	}

	/**
	 * Unregisters the listeners only for providers that are enabled at the moment of the call; any
	 * exception is logged as a warning and not rethrown.
	 */
	public void removeLocationListeners() {
		LocateLogger.logInfo("Location", LOG_TAG,
				"releaseLocationListener", null);
		try {
			if (LocateUtils.isProviderEnabled(locationManager,
					LocationManager.NETWORK_PROVIDER)) {
				locationManager.removeUpdates(netLocationListener);
			}
			if (LocateUtils.isProviderEnabled(locationManager,
					LocationManager.GPS_PROVIDER)) {
				locationManager.removeUpdates(gpsLocationListener);
			}
		} catch (Exception e) {
			LocateLogger.logWarn("Location", LOG_TAG, "releaseLocationListener",
					e.toString());
		}
	}

	/**
	 * Chooses between the live fixes: when only one exists that one is used, and when both exist
	 * the newer by getTime wins, with a tie going to network. The choice is then compared with
	 * that provider's last known location, and the old one is returned if
	 * LocateUtils.isBetterLocation prefers it. With no live fix the result is null even if last
	 * known locations exist.
	 */
	public Location getBestLocation() {
		LocateLogger.logInfo("Location", LOG_TAG, "getLocation", "");
		Location location = null;
		Location oldNetLocation = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location oldGpsLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (gpsLocation == null && netLocation != null) {
			LocateLogger.logInfo("Location", LOG_TAG, "getLocation",
					"mGpsLocation == null mNetLocation != null");
			if (oldNetLocation != null) {
				if (LocateUtils.isBetterLocation(oldNetLocation, netLocation)) {
					location = oldNetLocation;
				} else {
					location = netLocation;
				}
			} else {
				location = netLocation;
			}
		} else if (gpsLocation != null && netLocation == null) {
			LocateLogger.logInfo("Location", LOG_TAG, "getLocation",
					"mGpsLocation != null mNetLocation == null");
			if (oldGpsLocation != null) {
				if (LocateUtils.isBetterLocation(oldGpsLocation, gpsLocation)) {
					location = oldGpsLocation;
				} else {
					location = gpsLocation;
				}
			} else {
				location = gpsLocation;
			}
		} else if (gpsLocation != null && netLocation != null
				&& gpsLocation.getTime() <= netLocation.getTime()) {
			LocateLogger.logInfo("Location", LOG_TAG, "getLocation",
					"loc = mNetLocation");
			if (oldNetLocation != null) {
				if (LocateUtils.isBetterLocation(oldNetLocation, netLocation)) {
					location = oldNetLocation;
				} else {
					location = netLocation;
				}
			} else {
				location = netLocation;
			}
		} else if (gpsLocation != null && netLocation != null
				&& gpsLocation.getTime() > netLocation.getTime()) {
			LocateLogger.logInfo("Location", LOG_TAG, "getLocation",
					"loc= mGpsLocation");
			if (oldGpsLocation != null) {
				if (LocateUtils.isBetterLocation(oldGpsLocation, gpsLocation)) {
					location = oldGpsLocation;
				} else {
					location = gpsLocation;
				}
			} else {
				location = gpsLocation;
			}
		} else {
			LocateLogger.logWarn("Location", LOG_TAG, "getLocation",
					"loc==null");
		}
		if (location != null) {
			LocateLogger.logInfo("Location", LOG_TAG, "getLocation",
					location.getLatitude() + "," + location.getLongitude()
							+ ",time = " + location.getTime());
		}
		return location;
	}

	/**
	 * Stores each network fix and posts a single EVENT_LOCATION_UPDATED; removing the queued copy
	 * first collapses a burst of fixes into one update. The handler then unregisters both
	 * listeners, so the first handled fix ends listening.
	 */
	public final LocationListener netLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				LocateLogger.logInfo("Location", LOG_TAG,
						"mNetLocationListener.onLocationChanged",
						location.getLatitude() + "," + location.getLongitude()
								+ ",time = " + location.getTime());
				netLocation = location;
				handler.removeMessages(EVENT_LOCATION_UPDATED);
				handler.sendEmptyMessage(EVENT_LOCATION_UPDATED);
			} else {
				LocateLogger.logWarn("Location", LOG_TAG,
						"mNetLocationListener.onLocationChanged",
						"location==null");
			}
		}

		@Override
		public void onProviderDisabled(String s) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	/**
	 * Same as the network listener, but stores the fix in gpsLocation.
	 */
	public final LocationListener gpsLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				LocateLogger.logInfo("Location", LOG_TAG,
						"mGpsLocationListener.onLocationChanged",
						location.getLatitude() + "," + location.getLongitude()
								+ ",time = " + location.getTime());
				gpsLocation = location;
				handler.removeMessages(EVENT_LOCATION_UPDATED);
				handler.sendEmptyMessage(EVENT_LOCATION_UPDATED);
			} else {
				LocateLogger.logInfo("Location", LOG_TAG,
						"mGpsLocationListener.onLocationChanged",
						"location==null");
			}
		}

		@Override
		public void onProviderDisabled(String s) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	/**
	 * Message codes handled by the handler below; the values only need to stay distinct from each
	 * other and from the codes declared earlier.
	 */
	private static final int EVENT_UPDATE_GEO_DESCRIPTION = 10;
	private static final int EVENT_REQUEST_MYLOCATION = 4;
	private static final int EVENT_LOCATION_UPDATED = 2;
	private static final int EVENT_STOP_LOCATION = 3;
	private static final int EVENT_UPDATE_ADDRESS = 6;

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's looper, and all UI updates for background work go through it.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LocateLogger.logInfo("Location", LOG_TAG,
					"handleMessage", "handlerMessage event:" + msg.what);
			switch (msg.what) {
			// The first fix stops both listeners and cancels the 5-second fallback before the
			// camera moves.
			case EVENT_LOCATION_UPDATED:
				removeLocationListeners();
				removeMessages(EVENT_REQUEST_MYLOCATION);
				dismissLocProgressDialog();
				updateMyLocation();
				break;

			// Posted by onDestroy; stops the listeners and drops every pending event that could
			// restart work.
			case EVENT_STOP_LOCATION:
				removeLocationListeners();
				removeMessages(EVENT_LOCATION_UPDATED);
				removeMessages(EVENT_REQUEST_MYLOCATION);
				removeMessages(EVENT_REVERSE_GEOCODE_RESULT);
				removeMessages(EVENT_UPDATE_ADDRESS);
				break;

			// No listener fix arrived within 5 seconds, so listening stops and requestMyLocation
			// asks LocateUtils for a fix instead.
			case EVENT_REQUEST_MYLOCATION:
				removeLocationListeners();
				requestMyLocation(HuaweiMapActivity.this);
				break;

			// getData on a message without a bundle returns an empty Bundle, so the -1 defaults
			// are overwritten by getDouble's 0.0 in that case.
			case EVENT_REVERSE_GEOCODE_RESULT: {
				double latitude = -1;
				double longitude = -1;
				if (msg != null && msg.getData() != null) {
					latitude = msg.getData().getDouble(KEY_LOCATION_LATITUDE);
					longitude = msg.getData().getDouble(KEY_LOCATION_LONGITUDE);
				}
				checkMapView(latitude, longitude);
			}
				break;

			// The lookup thread receives the static point as it stands when this message is
			// handled, not when it was posted.
			case EVENT_UPDATE_ADDRESS:
				new LocationLookupThread(EVENT_SHOW_ADDRESS, lastLatitude,
						lastLongitude).start();
				break;

			case EVENT_SHOW_ADDRESS:
				if (msg != null && msg.getData() != null) {
					String shownAddress = msg.getData().getString(
							ADDRESS_LOCATION_NAME);
					LocateLogger.logInfo("Location", LOG_TAG,
							"EVENT_SHOW_ADDRESS", "shownAddress="
									+ shownAddress);
					showAddressResult(shownAddress);
				} else {
					return;
				}

				break;

			case EVENT_SEND_ADDRESS:
				if (msg != null && msg.getData() != null) {
					LocateLogger.logInfo("Location", LOG_TAG,
							"EVENT_SEND_ADDRESS",
							"msg.getData()=" + msg.getData());
					String[] locationResult = buildLocationResult(msg.getData());
					returnLocation(locationResult);
				} else {
					return;
				}

				break;
			// In geo mode this returns early, so the end-of-message log below is skipped.
			case EVENT_UPDATE_GEO_LOADING:
				if(isGeoLocationMode){
					loadingAddressLayout.setVisibility(View.VISIBLE);
					geoDescription.setVisibility(View.VISIBLE);
					return;
				}
				break;
				
			// The result must split into exactly two parts, detail then street; any other count
			// keeps the previous texts, although the loading indicator is already hidden.
			case EVENT_UPDATE_GEO_DESCRIPTION:
				if ( msg != null && msg.getData() != null) {
					loadingAddressLayout.setVisibility(View.GONE);
					checkedStreet.setVisibility(View.VISIBLE);
					checkedDetail.setVisibility(View.VISIBLE);
					String shownAddress = msg.getData().getString("geo_searched_result");
					String[] showname = shownAddress.split(";");
					if(showname != null && 2 == showname.length){
						checkedStreet.setText(showname[1]);
						checkedDetail.setText(showname[0]);
					} else {
						return;
					}
					
				}else{
					return;
				}
				break;
			}
			// Reached only by cases that break instead of returning.
			LocateLogger.logInfo("Location", LOG_TAG, "handeMessage",
					"end---" + msg.what);
		}
	};
	private static final int EVENT_UPDATE_GEO_LOADING = 9;
	/**
	 * Accuracy in metres from Location.getAccuracy, set only in geo mode; 0 until a device fix is
	 * used.
	 */
	private float accuracy;

	/**
	 * Limits the description to 200 bytes in the platform default encoding rather than 200
	 * characters.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int editEnd = s.length();
			// Characters outside ASCII take more than one byte; for example, a character that
			// takes three bytes in UTF-8 counts three toward the limit.
			int length = s.toString().getBytes().length;
			if (length > 200) {
				LocateUtils.showToast(HuaweiMapActivity.this, HuaweiMapActivity.this.getString(AppResources.StringRes.reach_to_limit));
				// setText fires this watcher again on the shortened text, so an over-long paste is
				// trimmed one character per nested call, each with its own toast, until it fits.
				descriptionEdit.setText(s.subSequence(0, editEnd - 1));
				descriptionEdit.setSelection(descriptionEdit.length());
			}
		}
	};

	/**
	 * Reverse geocodes one point on its own thread and posts the text together with the
	 * coordinates to the handler under the given message code: EVENT_SHOW_ADDRESS to display it,
	 * EVENT_SEND_ADDRESS to return it.
	 */
	private class LocationLookupThread extends Thread {
		private double latitude;
		private double longitude;
		private int messageWhat = -1;

		public LocationLookupThread(int what, double la, double lo) {
			this.messageWhat = what;
			latitude = la;
			longitude = lo;
		}

		@Override
		public void run() {
			// The name may be null or ";"; showAddressResult treats both as a failed lookup and
			// retries.
			String name = LocateUtils.reverseGeocode(latitude, longitude);
			Message msg = handler.obtainMessage(messageWhat);
			Bundle data = new Bundle();
			data.putString(ADDRESS_LOCATION_NAME, name);
			data.putDouble(ADDRESS_LOCATION_LATITUDE, latitude);
			data.putDouble(ADDRESS_LOCATION_LONGITUDE, longitude);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

    /**
     * Zoom buttons check map for null; the search and my-location paths use objects that
     * setupMapUi sets up before attaching these listeners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (AppResources.IdRes.search_btn == id) {
            toggleSearchBox();
        } else if (AppResources.IdRes.sel_loc_myloc_btn == id) {
            requestMyLocation(this);
        } else if (AppResources.IdRes.sel_loc_zoomout_btn == id) {
            if (null != map)
                map.animateCamera(CameraUpdateFactory.zoomOut());
        } else if (AppResources.IdRes.sel_loc_zoomin_btn == id) {
            if (null != map)
                map.animateCamera(CameraUpdateFactory.zoomIn());
        } else {
        	handleInnerClick(id);
        }
    }
    
    /**
     * Has the public void(View) shape that an android:onClick layout attribute requires. It
     * finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void onClick_gotoHome(View view){
    	finish();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView; called
		// afterwards it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(AppResources.LayoutRes.select_location);
		initDataFromIntent();
		// initViews must run after initDataFromIntent and setContentView, and the views it finds
		// are used by setupMapUi once the map is ready.
		initViews(savedInstanceState);
		// Needs viewedDescription, which initDataFromIntent has already read.
		initGeoDescriptionView();

	}

	/**
	 * Stopping location updates is posted as EVENT_STOP_LOCATION rather than done inline; the
	 * dialogs are dismissed and their references dropped so a later show recreates them.
	 */
	@Override
	protected void onDestroy() {
		LocateLogger.logInfo("Location", LOG_TAG, "onDestroy", null);
		super.onDestroy();
		this.handler.sendEmptyMessage(EVENT_STOP_LOCATION);
		dismissAddressProgressDialog();
		dismissLocProgressDialog();
		dismissMapLoadingDialog();

		addressProgressDialog = null;
		locProgressDialog = null;
		mapProgressDialog = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back first closes an open search box and takes the key, then finishes on the next
			// press.
			if (searchEdit.getVisibility() == View.VISIBLE) {
				searchEdit.setVisibility(View.GONE);
				geoLocationTitle.setVisibility(View.VISIBLE);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Keeps the map and runs the UI setup that needs it; the whole interactive flow starts here.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.map = googleMap;
		setupMapUi();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reapplies map settings and the camera listener on each resume; before the map has arrived,
	 * setupMap does nothing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setupMap();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
