/*
 * Static location helpers for the package. getDeviceLocation gathers cell-tower and Wi-Fi scan
 * data through getCellTowerInfo and getWifiTowerInfo and merges them with SIM data in
 * buildRequestParam into a JSON request, which it logs; for a CDMA phone it then derives a
 * position from the serving base station's coordinates. reverseGeocode and getLocationInfo call
 * the Google geocoding web service over HTTPS, and parseGeocodeJson and parseGeoPoint pick fields
 * out of such replies. mobileCountryCode and mobileNetworkCode are shared static state:
 * getCellTowerInfo writes them before calling the cell helpers that copy them into tower entries,
 * so those helpers depend on that order. isBetterLocation ranks two fixes by age, accuracy and
 * provider.
 */
package com.huawei.rcs.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateUtils
{
    
    static int count = 0;
    
    /**
     * One cached toast shared by every showToast call; guarded by that method's class-level lock.
     */
    private static Toast toast;
    
    /**
     * Country code parsed from the network operator by getCellTowerInfo; it keeps its old value
     * when a later parse fails.
     */
    private static int mobileCountryCode;
    
    /**
     * Network code: the digits after the first three of the network operator string, parsed as an
     * int.
     */
    private static int mobileNetworkCode;
    
    /**
     * type 2 collects cell and Wi-Fi data, 0 collects cell data only, and any other value collects
     * Wi-Fi only. The result is null unless the phone reports CDMA base station coordinates inside
     * the valid range.
     */
    public static Location getDeviceLocation(Context ct, int type)
    {
        Location location = null;
        JSONObject requestParam = null;
        JSONArray cellTowerJsonArray = null;
        JSONArray wifiTowerJsonArray = null;        
        // get telephonyManager and wifiManager
        TelephonyManager telephonyManager = (TelephonyManager)ct.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager)ct.getSystemService(Context.WIFI_SERVICE);
        
        // get tower info
        if (2 == type)
        {
            cellTowerJsonArray = getCellTowerInfo(telephonyManager);
            wifiTowerJsonArray = getWifiTowerInfo(wifiManager);
        }
        else if (0 == type)
        {
            cellTowerJsonArray = getCellTowerInfo(telephonyManager);
        }
        else
        {
            wifiTowerJsonArray = getWifiTowerInfo(wifiManager);                
        }
        
        // get access token
        String token = null;
        // getParam in the shown ParamReader returns null, so token stays null and
        // buildRequestParam leaves out access_token.
        ParamReader paramReader = new ParamReader(ct, "locate_param");
        token = paramReader.getParam("access_token");
        
        int responsePhoneType;
        
        // get request param
        responsePhoneType = telephonyManager.getPhoneType();
        requestParam = buildBasicRequestParam(telephonyManager,
                responsePhoneType,
                token,
                cellTowerJsonArray,
                wifiTowerJsonArray);
        // buildRequestParam returns null only when building the JSON throws a JSONException.
        if (null == requestParam)
        {
            LocateLogger.logInfo("Location", "LocateUtils", "requestParam", "requestParam is null");
            return location;
        }
        else
        {
            LocateLogger.logInfo("Location", "LocateUtils", "requestLocationUpdates",
                    "query request param:" + requestParam.toString());
        }
        
        LocateLogger.logWarn("Location", "LocateUtils", "requestLocationUpdates",
                "response phoneType: " + responsePhoneType);
        // Phone type 1 is mapped to "gsm" in buildRequestParam; for it no position is derived and
        // null is returned.
        if (1 == responsePhoneType)
        {
            return location;
        }
        // use the base station position of the current CDMA cell
        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
        if (cdmaCellLocation != null)
        {
            // CDMA base station coordinates come in quarter arc-seconds, and 4 × 3600 = 14400 of
            // them make one degree, e.g. 576000 / 14400 = 40.0.
            double latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0;
            double longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0;
            // Rejects out-of-range values, including an unknown coordinate reported as
            // Integer.MAX_VALUE: 2147483647 / 14400 ≈ 149130, far above 90. The bounds are
            // exclusive, so exactly ±90 or ±180 is rejected too.
            if ((-90 < latitude) && (latitude < 90) && (-180 < longitude) && (longitude < 180))
            {
                // Only latitude, longitude and time are set, so the fix carries no accuracy value.
                location = new Location("geolocation");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setTime(System.currentTimeMillis());
                return location;
            }
        }
        // Reached when there is no cell location or its coordinates fall outside the range check.
        LocateLogger.logWarn("Location", "LocateUtils", "requestLocationUpdates",
                "statusCode is non-ok or the message entity of this response is null");
        return location;
    }
    
    /**
     * Reads lat and lng from results[0].geometry.location. A missing key or an empty results array
     * throws JSONException, and null is returned.
     */
    public static LatLng parseGeoPoint(JSONObject json)
    {
        Double lon = new Double(0);
        Double lat = new Double(0);
        
        try
        {
            lon = ((JSONArray)json.get("results")).getJSONObject(0).getJSONObject("geometry")
                    .getJSONObject("location").getDouble("lng");
            lat = ((JSONArray)json.get("results")).getJSONObject(0).getJSONObject("geometry")
                    .getJSONObject("location").getDouble("lat");
            LocateLogger.logInfo("Location", "LocateUtils", "getGeoPoint", "lat:" + lat + "lon:" + lon);
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        // LatLng takes latitude first, the reverse of the order in which the values were read.
        return new LatLng(lat, lon);      
    }
    
    /**
     * Returns the formatted address of the first result followed by ";" and the long name of its
     * first address component, e.g. "1 Main St, Town;Main Street". It returns "" when the
     * connection cannot be set up, and may return a partly built string when parsing fails midway.
     */
    public static String reverseGeocode(double latitude, double longitude)
    {
        String localityName = "";
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection connection;
        try
        {
            String language = Locale.getDefault().getLanguage();
            String reverseLanguage = language;
            // A plain "zh" locale is sent as "zh-CN"; every other language code is passed on
            // unchanged.
            if (language.equalsIgnoreCase("zh"))
            {
                reverseLanguage = "zh-CN";
            }
            URL urlObj;
            
            urlObj =
                    new URL("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude
                            + "&language=" + URLEncoder.encode(reverseLanguage, "UTF-8") + "&sensor=true");
            LocateLogger.logInfo("Location", "LocateUtils", "reverseGeocode", "serverAddress: " + urlObj);
            connection = (HttpURLConnection)urlObj.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            // Reading the reply times out after 59 seconds; no connect timeout is set.
            connection.setReadTimeout(59 * 1000);
            connection.connect();
        }
        catch (Exception e)
        {
            // Any failure while building the URL or connecting ends the call with the empty
            // string.
            LocateLogger.logInfo("Location", "LocateUtils", "reverseGeocode", "GetCity.reverseGeocode() error");
            return localityName;
        }
        try
        {
            // Lines are joined with no separator, which does not change the meaning of the JSON
            // text.
            inputStreamReader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String response = bufferedReader.readLine();
            StringBuilder jsonResults = new StringBuilder();
            while (response != null)
            {
                
                jsonResults.append(response);
                response = bufferedReader.readLine(); 
            }
            
            try
            {
                
                // parseGeocodeJson puts exactly one map in each list, so each loop below appends
                // one value.
                Map<String, Object> map = parseGeocodeJson(jsonResults.toString());
                List<Map<String, Object>> list = (List<Map<String, Object>>)map.get("results");
                Iterator<Map<String, Object>> iterator = list.iterator();
                while (iterator.hasNext())
                {
                    Map<String, Object> m = iterator.next();
                    localityName += m.get("formatted_address");
                }
                // The component list comes from a second parse of the same reply text.
                list = (List<Map<String, Object>>)parseGeocodeJson(jsonResults.toString()).get("address_components");
                iterator = list.iterator();
                while (iterator.hasNext())
                {
                    Map<String, Object> m = iterator.next();
                    localityName += ";" + m.get("long_name");
                }
            }
            catch (JSONException e)
            {
                // Whatever was appended before the failure is still returned below.
                LocateLogger.logInfo("Location", "LocateUtils", "reverseGeocode", "json data can't be parsed");
            }
            // The buffered reader is closed before the stream reader it wraps.
            bufferedReader.close();
            inputStreamReader.close();
            LocateLogger.logInfo("Location", "LocateUtils", "reverseGeocode", "localityName: " + localityName);
            return localityName;
        }
        catch (Exception e)
        {
            // reading or closing failed, close what is still open
            try
            {
                if(null != bufferedReader)
                {
                    bufferedReader.close();
                }
                if(null != inputStreamReader)
                {
                   inputStreamReader.close();
                }
                LocateLogger.logInfo("Location", "LocateUtils", "reverseGeocode", "can't get localityName.");
            }
            catch (Exception closeException)
            {
                LocateLogger.logInfo("Location", "LocateUtils", "reverseGeocode", "GetCity.reverseGeocode() error");
            }
        }
        return localityName;
    }
    
    /**
     * Returns null when Wi-Fi is off or a JSON put fails, an empty array when there are no scan
     * results, and otherwise one object per scanned access point with its BSSID, SSID and signal
     * level in dBm.
     */
    private static JSONArray getWifiTowerInfo(WifiManager wifiManager)
    {
        JSONObject towerJson = null;
        JSONArray wifiTowerJsonArray = null;
        // The null message is printed as "[null]" by logInfo.
        LocateLogger.logInfo("Location", "LocateUtils", "getWifiTowerInfoJsonArray", null);
        
        if (!wifiManager.isWifiEnabled())
        {
            return wifiTowerJsonArray;
        }
               
        try
        {
            List<ScanResult> scanResults;
            
            wifiTowerJsonArray = new JSONArray();
            
            scanResults = wifiManager.getScanResults();
            // add wifi tower info
            if (null != scanResults)
            {
                int size = scanResults.size();
                for (int wifiTowerIndex = 0; wifiTowerIndex < size; wifiTowerIndex++)
                {
                    towerJson = new JSONObject();
                    ScanResult scanResult = scanResults.get(wifiTowerIndex);
                    towerJson.put("mac_address", scanResult.BSSID);
                    towerJson.put("ssid", scanResult.SSID);
                    towerJson.put("signal_strength", scanResult.level);
                    
                    wifiTowerJsonArray.put(towerJson);
                }
            }
        }
        catch (JSONException e)
        {
            LocateLogger.logInfo("Location", "LocateUtils", "getWifiTowerInfoJsonArray", "fail to addWifiTowerInfo!\n"
                    + e.toString());
            wifiTowerJsonArray = null;
        }
        return wifiTowerJsonArray;
    }
    
    /**
     * Always returns an array, possibly empty. Current-cell entries come before neighbouring-cell
     * entries, and MCC/MNC are added to them only when the operator string parses.
     */
    private static JSONArray getCellTowerInfo(TelephonyManager telephonyManager)
    {
        LocateLogger.logInfo("Location", 
                "LocateUtils", 
                "getCellTowerInfoJsonArray",
                "getCellTowerInfoJsonArray");
        JSONArray cellTowerJsonArray = new JSONArray();
        boolean hasMCCAndMNC = false;

        // get network operator
        String networkOperator = telephonyManager.getNetworkOperator();
        // Skips both an empty operator and the literal text "null".
        if (!TextUtils.isEmpty(networkOperator) && !"null".equals(networkOperator))
        {
            LocateLogger.logInfo("Location",
                    "LocateUtils",
                    "getCellTowerInfoJsonArray",
                    "networkOperator: " + networkOperator);
            try 
            {
                // The operator string is MCC (3 digits) followed by MNC, e.g. "46001" gives 460
                // and 1; the MNC's leading zero is lost as an int. A string shorter than three
                // characters or with non-digits is caught below, and hasMCCAndMNC stays false.
                mobileCountryCode = Integer.parseInt(networkOperator.substring(0, 3));
                mobileNetworkCode = Integer.parseInt(networkOperator.substring(3));
                
                hasMCCAndMNC = true;
            }
            catch (Exception e)
            {
                LocateLogger.logWarn("Location",
                        "LocateUtils",
                        "getCellTowerInfoJsonArray",
                        "failed to get MCC&MNC : " + e.toString());
            }
        }
        // Both helpers read the static codes just written above, so they must run after the parse.
        addCurrentCellTowerInfo(cellTowerJsonArray, telephonyManager, hasMCCAndMNC);
        addNeighboringCellInfo(cellTowerJsonArray, telephonyManager, hasMCCAndMNC);
        return cellTowerJsonArray;
    }

    /**
     * Every optional argument that is null or empty is left out of the JSON; "version", "host" and
     * "request_address" are always present.
     */
    private static JSONObject buildRequestParam(TelephonyManager telephonyManager,
            int phoneType,
            String token,
            String carrier,
            boolean requestAddress,
            String addressLanguage,
            JSONObject location,
            JSONArray cellTowers,
            JSONArray wifiTowers)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("version", "1.1.0");
            json.put("host", "maps.google.com");
            if (!TextUtils.isEmpty(token))
            {
                json.put("access_token", token);
            }

            // get MCC&MNC of my sim provider
            String simOperator = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(simOperator))
            {
                // An operator string longer than six characters is cut down: "46001,46002" keeps
                // the part before the first comma, "46001" and "4600123" become its first five
                // characters, "46001".
                if (simOperator.length() > 6)
                {
                    if (simOperator.contains(","))
                    {
                        String[] homeOperatorInfo = simOperator.split(",");
                        simOperator = homeOperatorInfo[0];
                    }
                    else
                    {
                        simOperator = simOperator.substring(0, 5);
                    }
                }
                // "46001" gives home country 460 and home network 1. A non-numeric value throws
                // NumberFormatException, which the JSONException handler does not catch, so it
                // reaches the caller.
                int homeMobileCountryCode = Integer.parseInt(simOperator.substring(0, 3));
                int homeMobileNetworkCode = Integer.parseInt(simOperator.substring(3));
                
                json.put("home_mobile_country_code", homeMobileCountryCode);
                json.put("home_mobile_network_code", homeMobileNetworkCode);
            }

            // Phone type 1 is sent as "gsm" and 2 as "cdma"; any other type leaves radio_type out.
            if (1 == phoneType)
            {
                json.put("radio_type", "gsm");
            }
            else if (2 == phoneType)
            {
                json.put("radio_type", "cdma");
            }

            if (!TextUtils.isEmpty(carrier))
            {
                json.put("carrier", carrier);
            }
            json.put("request_address", requestAddress);
            if (!TextUtils.isEmpty(addressLanguage))
            {
                json.put("address_language", addressLanguage);
            }
            if (location != null)
            {
                json.put("location", location);
            }
            // A request gathered with type 0 has no Wi-Fi array and so no "wifi_towers" key; one
            // gathered with any type but 0 and 2 has no "cell_towers" key.
            if (cellTowers != null)
            {
                json.put("cell_towers", cellTowers);
            }
            if (wifiTowers != null)
            {
                json.put("wifi_towers", wifiTowers);
            }
            return json;
        }
        catch (JSONException e)
        {
           LocateLogger.logWarn("Location", 
                   "LocateUtils",
                   "wrapLocateRequestParam",
                   "fail to:\n" + e.toString());
        }
        // Reached only after a JSONException.
        return null;
    }

    /**
     * Fills in the fixed defaults: no carrier, no address lookup, no address language and no prior
     * location.
     */
    private static JSONObject buildBasicRequestParam(TelephonyManager telephonyManager,
            int phoneType,
            String token,
            JSONArray cellTowers,
            JSONArray wifiTowers)
    {
        return buildRequestParam(telephonyManager, phoneType, token, null, false, null, null, cellTowers, wifiTowers);
    }
    
    /**
     * Forward geocoding of a free-text address. The reply body is read only on HTTP 200; on any
     * other status or an IOException the text stays empty, new JSONObject("") throws, and an empty
     * JSONObject is returned.
     */
    public static JSONObject getLocationInfo(String address)
    {
        LocateLogger.logInfo("Location", 
                "LocateUtils",
                "getLocationInfo",
                "address:" + address);
        StringBuilder jsonResults = new StringBuilder();
        HttpURLConnection connection = null;

        try
        {   
            // Spaces and other reserved characters in the address are encoded as UTF-8 form data,
            // e.g. "New York" becomes "New+York".
            address = URLEncoder.encode(address, "UTF-8");
            URL url = new URL("https://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false");
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() == 200)
            {
                // The reply is decoded with the platform's default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    jsonResults.append(line);
                }
            }
        }
        catch (IOException e)
        {
            // do nothing
        }
        finally
        {
            if (connection != null)
            {
                // Runs on every path, so the connection is released after errors too.
                connection.disconnect();
            }
        }
        
        // Stays the empty object when the text below cannot be parsed.
        JSONObject result = new JSONObject();
        try
        {
            String input = jsonResults.toString();
            result = new JSONObject(input);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * show toast
     * 
     * @param message message
     */
    public static synchronized void showToast(Context context, String message)
    {
        // The first call creates the toast with that call's context; later calls keep that context
        // and only replace the text and reset the short duration.
        if (toast == null)
        {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
    
    /**
     * Parses the formatted address and the first address component
     * of the first geocode result.
     * 
     * @param data data
     * @return map holding the "results" and "address_components" lists
     */
    public static Map<String, Object> parseGeocodeJson(String data) throws Exception
    {
      
        // Each list in the returned map holds exactly one entry, e.g.
        // {"results":[{"formatted_address":...}],"address_components":[{"long_name":...}]}.
        Map<String, Object> mRst = new HashMap<String, Object>();
        // JSON parsing results
        JSONArray jsonResults = new JSONObject(data).getJSONArray("results");
        List<Map<String, Object>> mResultsList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> mComponentList = new ArrayList<Map<String, Object>>();
        
             Map<String, Object> mResultsMap = new HashMap<String, Object>();
             // Only the first result is read; an empty results array makes getJSONObject(0) throw
             // JSONException.
             JSONObject jsonElement = jsonResults.getJSONObject(0);
             mResultsMap.put("formatted_address", jsonElement.getString("formatted_address"));
            
             mResultsList.add(mResultsMap);
            
            // parse the first address component, add to the List
             JSONArray mAdressComponentArray = jsonElement.getJSONArray("address_components");
             Map<String, Object> mAdressComponentMap = new HashMap<String, Object>();
            
             // Only the first address component is kept.
             jsonElement = mAdressComponentArray.getJSONObject(0);
             // The types value is only logged, never stored.
             String types = jsonElement.get("types").toString();
             String street = jsonElement.get("long_name").toString();
             LocateLogger.logInfo("Location", 
                     "LocateUtils",
                     "reverseGeocode",
                     "types:" + types + " street:" + jsonElement.get("long_name").toString());
             if (mAdressComponentMap != null)
             {
                 mAdressComponentMap.put("long_name", street);
             }
            
             mComponentList.add(mAdressComponentMap);
       mRst.put("results", mResultsList);
       mRst.put("address_components", mComponentList);
       return mRst;
    }
    /**
     * Appends one entry per neighbouring cell with its cell id, area code and RSSI, and adds
     * nothing when the list is null.
     */
    private static void addNeighboringCellInfo(JSONArray cellTowerJsonArray, TelephonyManager telephonyManager,
            boolean hasMCCAndMNC)
    {
        LocateLogger.logInfo("Location",
                "LocateUtils",
                "addNeighboringCellInfo",
                "cellTowerJsonArray=" + cellTowerJsonArray + ",telephonyManager=" + telephonyManager
                + ",hasMCCAndMNC=" + hasMCCAndMNC);
        JSONObject towerJson = null;
        // add NeighboringCellInfo
        List<NeighboringCellInfo> neighboringCellInfoList =
                (ArrayList<NeighboringCellInfo>) telephonyManager.getNeighboringCellInfo();
        if (null == neighboringCellInfoList)
        {
            return;
        }
        
        try
        {
            NeighboringCellInfo neighboringCellInfo;
            int size = neighboringCellInfoList.size();
            LocateLogger.logInfo("Location",
                    "LocateUtils",
                    "addNeighboringCellInfo",
                    "NeighboringCellInfo list length=" + size);
            for (int icell = 0; icell < size; icell++)
            {
                neighboringCellInfo = neighboringCellInfoList.get(icell);
                
                towerJson = new JSONObject();
                towerJson.put("cell_id", neighboringCellInfo.getCid());
                towerJson.put("location_area_code", neighboringCellInfo.getLac());
                towerJson.put("signal_strength", neighboringCellInfo.getRssi());
                
                if (hasMCCAndMNC)
                {
                    // Takes the codes from the static fields filled in by getCellTowerInfo.
                    towerJson.put("mobile_country_code", mobileCountryCode);
                    towerJson.put("mobile_network_code", mobileNetworkCode);
                }
                
                cellTowerJsonArray.put(towerJson);
            }
        }
        catch (JSONException e)
        {
            // A failure stops the loop; entries appended before it stay in the array.
            LocateLogger.logWarn("Location",
                    "LocateUtils",
                    "addNeighboringCellInfo",
                    "fail to addNeighboringCellInfo:\n" + e.toString());
        }
    }

    /**
     * Returns true only if the named maps class can be loaded by reflection.
     */
    public static boolean checkMapActivity()
    {
        boolean hasMapLib = false;
        try
        {
            Class.forName("com.google.android.maps.MapActivity");
            hasMapLib = true;
        }
        catch (Exception e)
        {
            // Google API not available
            LocateLogger.logInfo("Location", 
                    "LocateUtils",
                    "checkMapActivity",
                    "no MapActivity");
            hasMapLib = false;
        }
    
        return hasMapLib; 
        
    }

    /**
     * Takes the new fix when there is no current best. Otherwise a fix more than two minutes newer
     * wins and one more than two minutes older loses; inside that window accuracy, age and
     * provider decide.
     */
    public static boolean isBetterLocation(final Location location, final Location currentBestLocation)
    {
    	boolean isBetterLocation = false;
        if (currentBestLocation != null)
        {
        	long period = location.getTime() - currentBestLocation.getTime();
            // 2 * 1000 * 60 = 120000 ms; a fix 150000 ms newer counts as better whatever its
            // accuracy.
            boolean inaccurateLocation = period > 2 * 1000 * 60;
            boolean outOfDate = period < -2 * 1000 * 60;
            boolean newer =  period > 0;

            if(inaccurateLocation)
            {
            	return true;
            }
            
            if (outOfDate)
            {
            	return isBetterLocation;
            }
            else
            {
            	// The float difference is truncated toward zero: 10.7 - 10.2 = 0.5 becomes 0, so
            	// such a fix is neither more nor less accurate.
            	int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
            	boolean lessAccurate = accuracyDelta > 0;
            	boolean moreAccurate = accuracyDelta < 0;
            	// True when the new fix is more than 200 m less
            	// accurate.
            	boolean significantlyLessAccurate = accuracyDelta > 200;
            	boolean sameProvider = stringEquals(location.getProvider(), currentBestLocation.getProvider());
            	
                // && binds tighter than ||, so this reads: more accurate, or newer and not less
                // accurate, or newer, at most 200 m worse and from the same provider. A fix 30 s
                // newer and 150 m worse wins only when the providers match. With a period of 0,
                // only greater accuracy makes the new fix win.
                if(moreAccurate || newer && !lessAccurate || newer && !significantlyLessAccurate && sameProvider)
                {
                	isBetterLocation = true;
                }
          
            }
        }
        else
        {
      	  isBetterLocation = true;
        }
        
        return  isBetterLocation;
    }
    
    public static boolean isProviderEnabled(LocationManager locationManager, String provider)
    {
        return locationManager.isProviderEnabled(provider);
    }
    
    /**
     * Null-safe comparison: two nulls are equal, and a null never equals a non-null string.
     */
    private static boolean stringEquals(String a, String b) 
    {
        return a == null ? b == null : a.equals(b);
    } 
    
    private static void addCurrentCellTowerInfo(JSONArray cellTowerJsonArray,
            TelephonyManager telephonyManager, boolean hasMCCAndMNC)
    {
        LocateLogger.logInfo("Location",
                "LocateUtils",
                "addCurrentCellTowerInfo", 
                "cellTowerJsonArray=" + cellTowerJsonArray + ",telephonyManager=" + telephonyManager
                + ",hasMCCAndMNC=" + hasMCCAndMNC);
        
        // Type 1 adds a GSM entry and type 2 a CDMA entry; any other type adds nothing.
        int phoneType = telephonyManager.getPhoneType();
        // add current GSM or CDMA cell
        if (1 == phoneType)
        {
            LocateLogger.logInfo("Location",
                    "LocateUtils",
                    "addCurrentCellTowerInfo", 
                    "phoneType is GSM");
            addGsmCellTower(cellTowerJsonArray, telephonyManager, hasMCCAndMNC);
        }

        if (2 == phoneType)  
        {
            LocateLogger.logInfo("Location",
                    "LocateUtils",
                    "addCurrentCellTowerInfo", 
                    "phoneType is CDMA");
            addCdmaCellTower(cellTowerJsonArray, telephonyManager, hasMCCAndMNC);
        }
    }

    private static void addGsmCellTower(JSONArray cellTowerJsonArray, TelephonyManager telephonyManager,
            boolean hasMCCAndMNC)
    {
        LocateLogger.logInfo("Location",
                "LocateUtils",
                "addCellTowerInForGSM",
                "cellTowerJsonArray=" + cellTowerJsonArray + ",hasMCCAndMNC=" + hasMCCAndMNC);
        // When the phone reports no cell location, the array is left unchanged.
        GsmCellLocation gsmCellLocation = (GsmCellLocation)telephonyManager.getCellLocation();
        if (gsmCellLocation == null)
        {
            LocateLogger.logWarn("Location",
                    "LocateUtils",
                    "addCellTowerInForGSM",
                    "gsmCellLocation is null");
            return;
        }
        
        JSONObject towerJson = new JSONObject();
        try
        {    
                // The GSM cell id and location area code are written as reported.
                towerJson.put("cell_id", gsmCellLocation.getCid());
                towerJson.put("location_area_code", gsmCellLocation.getLac());
                
                if (hasMCCAndMNC)
                {
                    towerJson.put("mobile_country_code", mobileCountryCode);
                    towerJson.put("mobile_network_code", mobileNetworkCode);
                }
                
                cellTowerJsonArray.put(towerJson);
            
        }
        catch (JSONException e)
        {
            LocateLogger.logWarn("Location",
                    "LocateUtils",
                    "addCellTowerInForGSM",
                    "fail to addCellTowerInForGSM:\n" + e.toString());
        }
        
    }

    private static void addCdmaCellTower(JSONArray cellTowerJsonArray, TelephonyManager telephonyManager,
            boolean hasMCCAndMNC)
    {
        LocateLogger.logInfo("Location",
                "LocateUtils",
                "addCellTowerInForCDMA",
                "cellTowerJsonArray=" + cellTowerJsonArray + ",hasMCCAndMNC=" + hasMCCAndMNC);
        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)telephonyManager.getCellLocation();
        if (cdmaCellLocation == null)
        {
            LocateLogger.logInfo("Location",
                    "LocateUtils",
                    "addCellTowerInForCDMA",
                    "cdmaCellLocation is null");
            return;
        }
        
        JSONObject towerJson = new JSONObject();
        try
        {
            // The CDMA base station id fills cell_id and the network id fills location_area_code,
            // so GSM and CDMA entries share the same keys.
            towerJson.put("cell_id", cdmaCellLocation.getBaseStationId());
            towerJson.put("location_area_code", cdmaCellLocation.getNetworkId());
            
            if (hasMCCAndMNC)
            {
                towerJson.put("mobile_country_code", mobileCountryCode);
                // The CDMA system id is written as the network code instead of the value parsed
                // from the operator string.
                towerJson.put("mobile_network_code", cdmaCellLocation.getSystemId());
            }
            
            cellTowerJsonArray.put(towerJson);
            
        }
        catch (JSONException e)
        {
            LocateLogger.logInfo("Location",
                    "LocateUtils",
                    "addCellTowerInForCDMA",
                    "fail to addCellTowerInForCDMA:\n" + e.toString());
        }
    }
}
