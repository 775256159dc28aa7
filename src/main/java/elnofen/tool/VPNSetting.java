/*
 * Reads and changes the device's mobile APN settings through the telephony carriers provider and
 * reports connectivity. In setNetAPN, getDefaultAPN first checks whether the preferred APN already
 * has the requested name. If not, checkNetAPN searches the APN table and leaves the found row id
 * in APNSet_Id, and SetDefaultAPN makes that id preferred. getSim maps the SIM operator and
 * network type to a type index 0 to 3, the same indices that addCMNETAPN uses.
 */
package elnofen.tool;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class VPNSetting {
	public final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
	public final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	final String[] strAPN = { "cmnet", "uninet", "3gnet", "ctnet" };

	/**
	 * Reports success whenever the follow-up query returns a cursor, even an empty one. With isSlp
	 * set, the calling thread blocks for 6 seconds; exceptions yield false.
	 */
	public boolean SetDefaultAPN(Context context, int APNSet_Id, boolean isSlp) {
		boolean res = false;
		 ContentResolver resolver = context.getContentResolver();
		 ContentValues values = new ContentValues();
		 values.put("apn_id", APNSet_Id);
		 try {
			 resolver.update(PREFERRED_APN_URI, values, null, null);
			 Cursor c = resolver.query(PREFERRED_APN_URI, new String[] {
			 "name", "apn" }, "_id=" + APNSet_Id, null, null);
			 if (c != null) {
			 res = true;
			 c.close();
			} 
			else {
				res = false;
				}

			 if (isSlp) {
				 Thread.sleep(6000);
			
				 }
		}
		catch (Exception e) {
			e.printStackTrace();
			}
		return res;
	}

	/**
	 * Inserts one APN row for type 0 to 3 and returns its _id, or 0 when the insert returns no
	 * row; type 3 also sets a proxy and port.
	 */
	int addCMNETAPN(Context context ,int type) {
		int apnId = 0;
		Cursor cr = null;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		switch (type)
		{
		case 0:
			values.put("name", "CMNET");
			values.put("apn", "cmnet");	
			break ;
		case 1:
			values.put("name", "UNNET");
			values.put("apn", "uninet");
			break ;
		case 2:
			values.put("name", "3GNET");
			values.put("apn", "3gnet");
			break ;
		case 3:
			values.put("name", "CTNET"); values.put("apn", "ctnet");
			 values.put("proxy", "10.0.0.200"); 
			 values.put("port", "80");
			break ;
		}
		try 
		{
			Uri newRow = resolver.insert(APN_TABLE_URI, values);
			if (newRow != null)
			{
				cr = resolver.query(newRow, null, null, null, null);
				cr.moveToFirst();
				apnId = Integer.parseInt(cr.getString(cr
						.getColumnIndex("_id")));
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (cr != null)
		{
		cr.close(); } return apnId;
	}

	/**
	 * Takes the first row whose apn contains APNType as a substring, so a longer name that
	 * includes it also matches.
	 */
	boolean checkNetAPN(Context context, String APNType) {
		boolean res = false;
		ContentResolver resolver = context.getContentResolver();
		 Cursor c = resolver.query(APN_TABLE_URI, null, null, null, null);
		 if (c != null) {
			 while (c.moveToNext()) {
					 String strAPN = c.getString(c.getColumnIndex("apn"));
					 if (strAPN.indexOf(APNType) != -1) { 
						 APNSet_Id = Integer.parseInt(c .getString(c.getColumnIndex("_id"))); 
						 res = true; 
						 break; } } }
		 return res;
		}

	
	/**
	 * The cursor is kept in cursor_current; an exact match saves the preferred row's id in
	 * mobileInitalAPNSet_Id.
	 */
	boolean getDefaultAPN(Context context, String APNType) {
		boolean res = false;
		ContentResolver resolver = context.getContentResolver();
		cursor_current = resolver.query(PREFERRED_APN_URI, null, null, null,
				null);

		if (cursor_current.moveToFirst()) {
			String curAPN = cursor_current
					.getString(cursor_current.getColumnIndex("apn"));
			if (curAPN.equals(APNType)) {
				mobileInitalAPNSet_Id = cursor_current.getString(cursor_current
						.getColumnIndex("_id"));
				res = true;
			}
		}
		return res;
	}

	Cursor cursor_current;
	String mobileInitalAPNSet_Id;
	int APNSet_Id;

	public int getSim(Context context) {
		// Stays -1 for an unlisted operator code, and for the code that is split by network type
		// when the network is neither EDGE nor UMTS/HSDPA.
		int position = -1;
		try {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = telManager.getSimOperator();
			int nType = telManager.getNetworkType();
			if (IMSI != null) {
				if (IMSI.equalsIgnoreCase("46000")
						|| IMSI.equalsIgnoreCase("46002")
						|| IMSI.equalsIgnoreCase("46007")) {
					position = 0;
				}
				else if(IMSI.equalsIgnoreCase("46001")){
					if(nType == TelephonyManager.NETWORK_TYPE_EDGE)
					{
						position = 1;//联通2G
					}
					else if(nType == TelephonyManager.NETWORK_TYPE_UMTS || nType == TelephonyManager.NETWORK_TYPE_HSDPA)
					{
						position = 2;//联通3G
					}
				}
				else if(IMSI.equalsIgnoreCase("46003"))
				{
					position = 3;//电信
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return position;
	}

	public boolean isConnection(Context context) {
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan.getActiveNetworkInfo() != null) {
				return conMan.getActiveNetworkInfo().isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isSetOK(Context context) {
		try {
			// Returns true whenever an active network is available; the wifi check does not change
			// the result.
			if (isConnection(context))
			{
				isWifiCon(context);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public boolean isWifiCon(Context context) {
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, getActiveNetworkInfo returns null, the call throws, and the
			// catch returns false.
			if (conMan != null
					&& conMan.getActiveNetworkInfo()
							.getTypeName().equalsIgnoreCase("wifi")) {
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public void setNetAPN(Context context, String apnName, boolean isSlp)
	{
		try
		{
			if(!getDefaultAPN(context, apnName))
			{
				if(checkNetAPN(context, apnName))
				{
					SetDefaultAPN(context, APNSet_Id, isSlp);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	
}
