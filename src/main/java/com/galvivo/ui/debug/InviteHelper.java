/*
 * Handles incoming friend invites from Google app invites or App Links, and builds outgoing invite
 * links. Incoming, getAppInvite and checkAppLink pull an id out of a deep link and store it under
 * preference key 109 through saveInviteId. They then record the source ("google" or "facebook")
 * under key 110 and call loadInvite, which consumes the id on the server and shows a welcome
 * dialog if an invitor name comes back. Outgoing, fetchInviteId gets a server id with fallbacks,
 * and sendInvite and shareFacebookInvite wrap it in a link. Server calls run through
 * Task.callInBackground, and dialogs and activity launches run on the UI thread executor.
 */
package com.galvivo.ui.debug;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.common.api.aa;
import com.google.android.gms.common.api.r;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.Invite;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class InviteHelper {

	public static String tag = "a";
	
	
	/**
	 * Passed to startActivityForResult in sendInvite, so the invite result comes back to the
	 * activity with this code.
	 */
	public static int requestCode = 1003;
	static boolean handled;
	
	/**
	 * Returned by getTrackingId and handed to the invite intent builder in sendInvite.
	 */
	private static String trackingId = "YOUR_GA_TRACKING_ID";

	/**
	 * inviteMessage and inviteTitle are the texts given to the invite intent builder in
	 * sendInvite.
	 */
	static String inviteMessage = "Dayplanner: the life you want, one minute at a time.";
	static String inviteTitle = "Friend Invite";
	

	
	private static String deepLinkUrl;
	
	static String getTrackingId()
	{
		return trackingId;
	}
	/**
	 * Copied from Subscription.isSyncing once, at class initialization, so later changes to that
	 * field do not reach it.
	 */
	static boolean debug = Subscription.isSyncing;

	static {
		android.support.design.b.a_2.crashLogger.a(InviteHelper.class.getSimpleName());
	}

	/**
	 * Chooses the debug or the release deep link by DatabaseDebugHelper.isDebugBuild.
	 */
	private InviteHelper() {
		if( DatabaseDebugHelper.isDebugBuild)
		{
			deepLinkUrl = "https://fb.me/YOUR_DEBUG_APP_LINK_ID";
		}
		else
		{
			deepLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
		}
		
		new StringBuilder("deepLink FB ").append(deepLinkUrl);
		
	}
	

	
	/**
	 * There are three stages. First, a background call consumes the id stored under key 109. Next,
	 * its result is mapped to the invitor name. Last, on the UI thread, a dialog is shown when
	 * that name is non-empty.
	 */
	private static Task<Void> loadInvite(final Activity activity) {
		return Task.callInBackground(new Callable<Invite>() {
			@Override
			public Invite call() throws Exception {
				if (debug) {
					AppPreferences.getString(109);
				}
				return GalviVoApiClient.getInstance().consumeInvite(AppPreferences.getString(109));
			}
		}).continueWith(new Continuation<Invite, String>() {

			@Override
			public String then(Task<Invite> task) throws Exception {
				String username = "";
				// A faulted call or a null result gives an empty name, which the dialog stage
				// treats as no invite, so server errors never surface in the UI.
				if (!task.isFaulted() && task.getResult() != null) {
					username = task.getResult().invitor;
				}
				return username;
			}
		}, Task.BACKGROUND_EXECUTOR, null).continueWith(new Continuation<String, Void>() {

			@Override
			public Void then(Task<String> task) throws Exception {
				if (task.getResult() != null && !task.getResult().isEmpty()) {
					AlertDialog.Builder inviteeDialog = new AlertDialog.Builder(activity);
					inviteeDialog
							.setTitle("Hello!");
					inviteeDialog
							.setMessage("A friend invited you to use Dayplanner. We hope you enjoy it! ");
					// Not cancelable, so only the button closes it.
					inviteeDialog.setCancelable(false);
					inviteeDialog.setPositiveButton(" Let's go! ",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					inviteeDialog.create().show();
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR, null);
	}

	/**
	 * Saves the invite id in the preferences unless a real one is already stored.
	 */
	static void saveInviteId(String passedId) {
		// A null, empty or "first_call" value is overwritten. For example, stored "first_call"
		// plus passed "abc" stores "abc", while a stored "xyz" stays unchanged.
		if (AppPreferences.getString(109) == null ||
				AppPreferences.getString(109).isEmpty() ||
				AppPreferences.getString(109).equals("first_call")) {
			AppPreferences.setString(109, passedId);
		}
		if (debug) {
			new StringBuilder("Save inviteId Preference").append(AppPreferences.getString(109));
		}

	}
	
	/**
	 * The result only checks whether key 109 is non-null when this method returns. Any stored
	 * value counts, including an empty string or "first_call".
	 */
	public static boolean getAppInvite(r mGoogleApiClient, final Activity activity) {

		com.google.android.gms.appinvite.a_2.b.a(mGoogleApiClient, activity, true).a(new aa<com.google.android.gms.appinvite.e>() {
			@Override
			public void a(com.google.android.gms.appinvite.e result) {
				new StringBuilder("AppInviteDayplanner Receiver getInvitation:onResult:").append(result.u_());
				
					if (result.u_().d()) {
						Intent intent = result.b();
						
						String deepLink = null;
						Bundle intentExtras = null;
						if (intent != null){
							intentExtras = intent.getBundleExtra("com.google.android.gms.appinvite.REFERRAL_BUNDLE");
						}
						
						if(intentExtras != null){
							  deepLink = intentExtras.getString("com.google.android.gms.appinvite.DEEP_LINK");
						}
						if(debug){
							new StringBuilder(" Uri ").append(deepLink);
						}
						
						// deepLink stays null when the intent or its referral bundle is missing,
						// and then there is nothing to read.
						if (deepLink == null) {
							return;
						}
						Uri uri = Uri.parse(deepLink);
						String host = uri.getHost();
						// Reads the id query parameter; for example, a deep link ending in
						// "?id=abc" gives "abc".
						String query = uri.getQueryParameter("id");
						if(debug){
							new StringBuilder(" host ").append(host).append(" query ").append(query);
						}
						HashMap<String, String> hashout = new HashMap<String, String>();
				    	hashout.put("query", query);
				    	query = hashout.get("query");
				    	
				    	// A missing, empty or literal "null" value is ignored. A usable one is
				    	// saved, marked as coming from "google", and then loaded.
				    	if(query != null && !query.equals("null") && !query.isEmpty()){
				    		saveInviteId(query);
				    		AppPreferences.setString(110 ,"google");
				    		loadInvite(activity);
				    	}else if(query == null || query.equals("null") || query.isEmpty()){
				    		// No usable invite id in the deep link.
				    	}
				    	
				    	new StringBuilder("AppInviteDayplanner Receiver getInvitation:onResult: ").append(query).append(" and ").append(deepLink);
						
					}
				}
		
		});

		if (AppPreferences.getString(109)!= null) {
			return true;
		} else{
			return false;
		}

	}

	/**
	 * Asks the server for a new invite id. If that call throws, the first task is faulted and the
	 * id stored under key 109 is used instead, and "empty" is used when nothing is stored. For
	 * example, a failed call with "abc" stored yields "abc".
	 */
	private static Task<String> fetchInviteId() {
		return Task.callInBackground(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return GalviVoApiClient.getInstance().createInvite().inviteid;
			}
		}).continueWith(new Continuation<String, String>() {

			@Override
			public String then(Task<String> task) throws Exception {
				String inviteId = AppPreferences.getString(109);
				if (!task.isFaulted()) {
					if (task.getResult() != null) {
						inviteId = task.getResult();
					}
				}
				if (inviteId == null) {
					inviteId = "empty";
				}
				return inviteId;
			}
		}, Task.BACKGROUND_EXECUTOR, null).continueWith(new Continuation<String, String>() {

			@Override
			public String then(Task<String> task) throws Exception {
				return task.getResult();
			}
		});
	}

	/**
	 * Builds the invite link from the fetched id, or from the stored id if that is missing, and
	 * opens the invite chooser on the Task.UI_THREAD_EXECUTOR executor.
	 */
	public static Task<Uri> sendInvite(final Activity activity) {
		return fetchInviteId().continueWith(new Continuation<String, Uri>() {

			@Override
			public Uri then(Task<String> task) throws Exception {
				task.waitForCompletion();
				 
				Uri.Builder uriBuilder = new Uri.Builder();
				 if (!task.isFaulted() && task.getResult() != null)
				{
					 uriBuilder.scheme("https").authority("invite.dayplanner.example").path("Zi7X").appendQueryParameter("id", task.getResult());
				}
				 else if (AppPreferences.getString(109) != null)
				 {
					 uriBuilder.scheme("https").authority("invite.dayplanner.example").path("Zi7X").appendQueryParameter("id", AppPreferences.getString(109));
				 }else{
				uriBuilder.scheme("https").authority("invite.dayplanner.example").path("Zi7X").appendQueryParameter("id", task.getResult()+"null");
				 }
				 Uri uri = uriBuilder.build();
				
				return uri;
			}
		}, Task.BACKGROUND_EXECUTOR, null).continueWith(new Continuation<Uri, Uri>() {

			@Override
			public Uri then(Task<Uri> task) throws Exception {
				// Built from inviteTitle, inviteMessage, a logo image URL, a short prompt text,
				// the link from the previous stage and the tracking id. It runs on the UI thread
				// because it starts an activity.
				Intent intent = new com.google.android.gms.appinvite.d(inviteTitle)
						.a((CharSequence) inviteMessage).b(
								Uri.parse("http://www.dayplanner.example/wp-content/uploads/2016/08/FullLogo-1.png")).b("Help me save time !")
						.a(task.getResult()).a(getTrackingId())
						.a();
				activity.startActivityForResult(intent, requestCode);
				// The returned Task resolves to the invite link itself.
				return task.getResult();
			}
		}, Task.UI_THREAD_EXECUTOR, null);
	}
	
	/**
	 * Returns true only when an id was stored in this call. handled is reset first so an earlier
	 * call's result does not carry over.
	 */
	public static boolean checkAppLink(final Activity activity)
	{
		handled = false;
        // Nothing to do when the activity already carries Facebook App Link data.
        if (com.facebook.applinks.a_2.a(activity) != null) {
            return false;
        }

        // Check if the app was launched through App Links.
        Uri targetUrlFromAppLinks = bolts.AppLinks.getTargetUrlFromInboundIntent(
                activity,
                activity.getIntent());
        // An inbound App Link URL is handled directly: its id is saved, the source is marked as
        // "facebook", the invite is loaded and handled is set.
        if (targetUrlFromAppLinks != null) {
        	
        	if (debug) {
        		new StringBuilder("App Link Target URL: ").append(targetUrlFromAppLinks.toString());
            }
        	String strippedFacebookUri = parseIdFromDeepLink(targetUrlFromAppLinks.toString());
        	if (strippedFacebookUri != null)
        	{
        		 saveInviteId(strippedFacebookUri);
         		AppPreferences.setString(110, "facebook");
         		InviteHelper.loadInvite(activity);
         		handled = true;
        	}
            
        }
        else
        {
        	
        // When there is no inbound URL, a callback is registered with the app id. When it receives
        // data with a URI, it runs the same save, mark and load steps.
        com.facebook.applinks.a_2.a(activity, "YOUR_FACEBOOK_APP_ID", new com.facebook.applinks.b_2() {
    		
    		@Override
    			public void a(com.facebook.applinks.a_2 appLinkData) {
    				// Process App Link data
    				if(appLinkData != null && appLinkData.a() != null)
    				{
    					String strippedFacebookUri = parseIdFromDeepLink(appLinkData.a().toString());
    					if (strippedFacebookUri != null)
    					{
    						 saveInviteId(strippedFacebookUri);
    		         		AppPreferences.setString(110, "facebook");
    		         		InviteHelper.loadInvite(activity);
    		         		handled = true;
    					}
    					
    				}
    				
    				
    				}
    		});
        }
    
    	 // The callback path counts toward this value only if it has set handled by this point.
    	 return handled;
        
	}
	
	/**
	 * Takes the text after the first "=" and up to any next "=". For example, "x?id=abc" gives
	 * "abc" and "x?id=abc&y=1" gives "abc&y". A link with no "=", or with nothing after it, leaves
	 * only one split part, so index 1 throws and null is returned.
	 */
	private static String parseIdFromDeepLink(String deepLink)
	{
		String parsedId = null;
		if (deepLink != null)
		{
			
			try {
				String tempUri = deepLink;
				parsedId = tempUri.split("=")[1];

				} catch(IndexOutOfBoundsException e){
				
					new StringBuilder("getIdFromDeepLink").append(e.getMessage());
				}
		}
		
		return parsedId;		
	}
	
	/**
	 * Builds the link from the fetched id, else the stored key 109 value, else the raw result. For
	 * the id "abc", that is the base link plus "?id=abc".
	 */
	static void shareFacebookInvite(final Activity activity)
	{
		fetchInviteId().continueWith(new Continuation<String, String>() {

			@Override
			public String then(Task<String> task) throws Exception {
				
				
				String inviteUrl = 	"https://fb.me/YOUR_APP_LINK_ID";
				
				 if (!task.isFaulted() && task.getResult() != null) {
					inviteUrl = inviteUrl + "?id="+task.getResult();
				}
				 else if (AppPreferences.getString(109) != null){
					 inviteUrl = inviteUrl + "?id="+AppPreferences.getString(109);
				 }
				 else
				 {
				inviteUrl = inviteUrl+"?id="+task.getResult();
				 }
				return inviteUrl;
			}
		}, Task.BACKGROUND_EXECUTOR, null).continueWith(new Continuation<String, String>() {

			@Override
			public String then(Task<String> task) throws Exception {
				// The last stage runs on the UI thread and passes the built link through as its
				// result.
				new com.facebook.internal.h();
				com.facebook.share.widget.a_2.e();
				return task.getResult();
			}
		}, Task.UI_THREAD_EXECUTOR, null);
	}
}
