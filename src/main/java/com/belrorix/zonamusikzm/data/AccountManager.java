/*
 * Keeps the signed-in user's profile and login state as strings in the application's default
 * SharedPreferences, reached through Application.getInstance(). setLogin writes the fields and
 * sets the login flag to "Y"; doLogout calls into MusicManager, sets the flag to "N", blanks the
 * profile and clears DataManager's purchased list. Every getter reads through getTempString, whose
 * "" default keeps missing keys from giving null. The Facebook and Twitter flags are read and
 * written only while the main login flag is "Y".
 */
package com.belrorix.zonamusikzm.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AccountManager {
	/**
	 * Values under this key and the two social flag keys are "Y" or "N"; anything else, including
	 * absence, reads as false.
	 */
	public static final String keyisLogin = "SHARED_USER_ISLOGIN";
	private static final String keyUsername = "SHARED_USER_USERNAME";
	private static final String keyPassword = "SHARED_USER_PASSWORD";
	private static final String keySession = "SHARED_USER_SESSION";
	private static final String keyEmail = "SHARED_USER_EMAIL";
	private static final String keyFullName = "SHARED_USER_FULLNAME";
	private static final String keyGender = "SHARED_USER_GENDER";
	private static final String keyDOB = "SHARED_USER_DOB";
	private static final String keyAvatar = "SHARED_USER_AVATAR";
	
	public static final String keyLoginWith = "SHARED_USER_LOGIN_WITH";
	public static final String keyFacebookID = "SHARED_USER_FACEBOOK";
	public static final String keyTwitterID = "SHARED_USER_TWITTER";
	
	public static final String keyisFacebookLogin = "SHARED_USER_ISLOGIN_FACEBOOK";
	public static final String keyisTwitterLogin = "SHARED_USER_ISLOGIN_TWITTER";
	
	public static final String keyReportPurchasedID = "SHARED_REPORT_PURCHASED_ID";
	public static final String keyValidDatePurchasedID = "SHARED_VALID_DATE_PURCHASED";
	
	public static String getKeyReportPurchasedID(){
		return getTempString(keyReportPurchasedID);
	}
	
	public static String getKeyValidDatePurchasedID(){
		return getTempString(keyValidDatePurchasedID);
	}
	
	/**
	 * The login flag is set first so later social flag setters will write. The two social IDs are
	 * written only when non-null, so passing null keeps the previously stored ID.
	 */
	public static void setLogin(String param_keyLoginWith, String param_keyUsername, String param_keyPassword, String param_keySession, String param_keyEmail, String param_keyFullName, String param_keyGender, String param_keyDOB, String param_imageURI, String param_keyFacebookID, String param_keyTwitterID, String param_report_purchased_id, String param_valid_datepurchased_id){
		setIsLogin(true);

		setTempString(keyLoginWith, param_keyLoginWith);
		setTempString(keyUsername, param_keyUsername);
		setTempString(keyPassword, param_keyPassword);
		setTempString(keySession, param_keySession);
		setTempString(keyEmail, param_keyEmail);
		setTempString(keyFullName, param_keyFullName);
		setTempString(keyGender, param_keyGender);
		setTempString(keyDOB, param_keyDOB);
		setTempString(keyAvatar, param_imageURI);
		if(param_keyFacebookID != null){
			setTempString(keyFacebookID, param_keyFacebookID);
		}
		if(param_keyTwitterID != null){
			setTempString(keyTwitterID, param_keyTwitterID);
		}
		
		setTempString(keyReportPurchasedID, param_report_purchased_id);
		setTempString(keyValidDatePurchasedID, param_valid_datepurchased_id);
	}
	
	public static boolean getIsLogin(){
		if(getTempString(keyisLogin).equals("Y")){
			return true;
		}else{
			return false;
		}
	}
	
	public static String getLoginWith(){
		String temp_loginwith = getTempString(keyLoginWith);
		// Only "1" and "2" pass through; any other stored value, including "" for a missing key,
		// is reported as "0".
		if(temp_loginwith.equals("1")){
			return "1";
		}else if(temp_loginwith.equals("2")){
			return "2";
		}else{
			return "0";
		}
	}
	
	public static String getUsername(){
		return getTempString(keyUsername);
	}
	
	public static String getPassword(){
		return getTempString(keyPassword);
	}
	
	public static String getSession(){
		return getTempString(keySession);
	}
	
	public static String getEmail(){
		return getTempString(keyEmail);
	}
	
	public static String getFullname(){
		return getTempString(keyFullName);
	}
	
	public static boolean getIsMale(){
		if(getTempString(keyGender).equals("M")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Any gender other than "M", including the empty value left by logout, yields "WANITA".
	 */
	public static String getIsMaleString(){
		if(getTempString(keyGender).equals("M")){
			return "PRIA";
		}else{
			return "WANITA";
		}
	}
	
	public static String getDOB(){
		return getTempString(keyDOB);
	}
	
	/**
	 * Assumes a fixed layout of two day characters, a separator, two month characters, a separator
	 * and the year: "07-03-1990" gives "07" here, "03" from getDOBMonth and "1990" from
	 * getDOBYear. A shorter value such as "" throws from substring.
	 */
	public static String getDOBDay(){
		String temp_tgl_buat = getTempString(keyDOB);
		return temp_tgl_buat.substring(0, 2);
	}
	
	public static String getDOBMonth(){
		String temp_tgl_buat = getTempString(keyDOB);
		return temp_tgl_buat.substring(3, 5);
	}
	
	public static String getDOBYear(){
		String temp_tgl_buat = getTempString(keyDOB);
		return temp_tgl_buat.substring(6, temp_tgl_buat.length());
	}
	
	public static String getAvatar(){
		return getTempString(keyAvatar);
	}
	
	public static String getFacebookID(){
		return getTempString(keyFacebookID);
	}
	
	public static String getTwitterID(){
		return getTempString(keyTwitterID);
	}
	
	public static void setFacebookID(String param_id){
		setTempString(keyFacebookID, param_id);
	}
	
	public static void setTwitterID(String param_id){
		setTempString(keyTwitterID, param_id);
	}
	
	public static void setLoginWith(String param_id){
		setTempString(keyLoginWith, param_id);
	}
	
	public static void doLogout(){
		try{
			// Only ExceptionInInitializerError from these calls is caught and printed, so the
			// stored account is still cleared; other exceptions propagate.
			if(MusicManager.getInstance() != null){
				MusicManager.getInstance().mediaStop();
				MusicManager.getInstance().refreshPlaylist();
				MusicManager.getInstance().updateAllWidgets();
			}
		}catch(ExceptionInInitializerError e){
			e.printStackTrace();
		}
		
		setIsLogin(false);
		setTempString(keyUsername, "");
		setTempString(keyPassword, "");
		setTempString(keySession, "");
		setTempString(keyEmail, "");
		setTempString(keyFullName, "");
		setTempString(keyGender, "");
		setTempString(keyDOB, "");
		setTempString(keyAvatar, "");
		setTempString(keyFacebookID, "");
		setTempString(keyTwitterID, "");
		setTempString(keyLoginWith, "0");
		
		// The login flag is already "N" here, so these setters write nothing; their getters still
		// report false because they check the login flag first.
		setIsFacebookLogin(false);
		setIsTwitterLogin(false);
		
		DataManager.getInstance().setListMusicPurchased(null);
		
	}
	
	/**
	 * commit() writes synchronously before returning, so each call persists on the calling thread
	 * and setLogin performs one write per field.
	 */
	public static void setTempString(String key, String value){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext()).edit();
        editor.putString(key, value);
        editor.commit();
	}

	private static String getTempString(String key){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext());
		return sharedPreferences.getString(key, "");
	}
	
	private static void setIsLogin(boolean param){
		if(param){
			setTempString(keyisLogin, "Y");
		}else{
			setTempString(keyisLogin, "N");
		}
		
	}
	
	public static void setIsFacebookLogin(boolean param){
		// Ignored while logged out, leaving the previously stored flag in place.
		if(getIsLogin()){
			if(param){
				setTempString(keyisFacebookLogin, "Y");
			}else{
				setTempString(keyisFacebookLogin, "N");
			}
		}
	}
	
	public static boolean getIsFacebookLogin(){
		if(getIsLogin()){
			if(getTempString(keyisFacebookLogin).equals("Y")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public static void setPassword(String param_password){
		setTempString(keyPassword, param_password);
	}
	
	public static void setIsTwitterLogin(boolean param){
		if(getIsLogin()){
			if(param){
				setTempString(keyisTwitterLogin, "Y");
			}else{
				setTempString(keyisTwitterLogin, "N");
			}
		}
	}
	
	public static boolean getIsTwitterLogin(){
		if(getIsLogin()){
			if(getTempString(keyisTwitterLogin).equals("Y")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
