/*
 * Startup screen that decides where the app goes on launch. onResume runs a chain of checks: it
 * shows a blocker fragment for developer settings, active mobile data or repeated returns to
 * splash, and it sends the user to WHPermissionActivity while phone state or storage permission is
 * missing. Otherwise it shows WHSplashFragment. When that fragment reports readiness, the version
 * status from WHAppVersionManager either leads to phone entry or login, or raises an update
 * dialog. An update URL ending in .apk is downloaded by DownloadTask, checked against the
 * installed app's signatures and handed to the package installer.
 */
package com.wh.us.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.awi.cbscore.R;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.wh.us.activities.base.WHBaseFragment;
import com.wh.us.model.manager.WHAppVersionManager;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHFeatureManager;
import com.wh.us.utils.WHConstant;
import com.wh.us.utils.WHDataDetectorHelper;
import com.wh.us.utils.WHPermissionHelper;
import com.wh.us.utils.WHUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class WHSplashActivity extends WHLoginBaseActivity {
	/**
	 * Starts true, so the first splash proceeds, and is cleared once a splash has started. While
	 * it stays false, a splash created on top of an existing task finishes at once. Being public
	 * static, it is shared by every instance in the process.
	 */
	public static boolean logoutFlag = true; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wh_splash);

		// A WH_EXIT extra of true makes the splash finish straight away, without any setup.
		boolean exitApp = getIntent().getBooleanExtra("WH_EXIT", false);
		if (exitApp) {
			// if exit is called, must finish.
            finish();
        } else {
        	// This is only needed if the newer Activity was started intentionally from outside of 
        	// the app e.g. clicking on supplied URL link.
        	if (!isTaskRoot() && !logoutFlag){
                finish();
                return;
            }

        	// Cleared before SDK setup, so that a later splash opened on top of this task is
        	// dropped by the check above.
        	logoutFlag = false;
        	// Facebook SDK debug output follows the developer mode setting, and app event logging
        	// is added on each create that is not an exit.
        	FacebookSdk.setIsDebugEnabled(WHConstant.isDeveloperMode(this)); 
        	FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);            	
        }	
	}

	private void navigateToPermissionActivity(){
		Intent intent = new Intent(this, WHPermissionActivity.class);
        // The clear-task flags empty the current task, so pressing back on the permission screen
        // does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
    public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

    @Override
    protected void onPause() {
		super.onPause();
		// Finishing on every pause means the splash never stays on the back stack, and coming back
		// to it always runs a fresh create and onResume.
		finish();
	}

	@Override
    public void onResume() {
		super.onResume();
		// The checks run in a fixed order and only the first match acts. The order is developer
		// settings enabled outside developer mode, then mobile data not reported off while
		// isRAWAAllowed holds, then more than two returns to splash, then missing permissions.
		if(WHUtility.isDevelopmentSettingEnabled(this) && !WHConstant.isDeveloperMode(this)) {
			navigateToBlockerFragment(WHBlockerFragment.TYPE_DEVELOPER_SETTINGS, null, null);
		}else if(WHFeatureManager.shared().isRAWAAllowed() && !WHDataDetectorHelper.isMobileDataTurnedOff(getApplicationContext())) {
			navigateToBlockerFragment(WHBlockerFragment.TYPE_MOBILE_DATA, null, null);
		}else if (navigateToSplashCount > 2) {
			navigateToBlockerFragment(WHBlockerFragment.TYPE_SPLASH_RETURNS, null, null);
			navigateToSplashCount = 0;
		}
		else {
			// Phone state permission is checked before storage, and either one missing leads to
			// the same permission screen.
			if(!WHPermissionHelper.isGrantPermissionReadPhoneState(this)){
				navigateToPermissionActivity();
			}
			else if(!WHPermissionHelper.isGrantPermissionStorage(this)){
				navigateToPermissionActivity();
			}
			else{
				alreadyToSplash = true;
				navigateToSplashFragment();
			}
		}
	}

	/**
	 * The splash checks pass a type with null title and message; only the error case from
	 * shouldBlockerView passes a message.
	 */
	private void navigateToBlockerFragment(int type, String title, String message) {
		WHBlockerFragment blockerFragment = new WHBlockerFragment();
		blockerFragment.setErrorType(type);
		blockerFragment.setErrorTitleString(title);
		blockerFragment.setErrorMessageString(message);
        navigateToFragment(blockerFragment);
	}

    private void navigateToPhoneEntryFragment() {
		WHPhoneEntryFragment whPhoneEntryFragment = new WHPhoneEntryFragment();
		navigateToFragment(whPhoneEntryFragment);
    }

    /**
     * The listener routes the fragment's outcome: readiness goes to the version check, and an
     * error goes to the blocker built by shouldBlockerView.
     */
    private void navigateToSplashFragment() {
        WHSplashFragment whSplashFragment = new WHSplashFragment();
        whSplashFragment.setSplashFragmentListener(new WHSplashFragment.SplashFragmentListener() {
            @Override
            public void shouldGoNextScreen() {
                checkUpdateStatusAndGoToNextActivity();
            }

            @Override
            public void shouldShowBlockerView(int error, String defaultErrorMessage) {
				WHSplashActivity.this.shouldBlockerView(error,defaultErrorMessage);
            }
        });
        navigateToFragment(whSplashFragment);
    }

	/**
	 * Each fragment replaces whatever is in splashContentLayout, so only one splash-stage fragment
	 * is shown at a time. A null fragment is ignored.
	 */
	private void navigateToFragment(WHBaseFragment fragment) {
		if (fragment == null) {
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.splashContentLayout, fragment);
        fragmentTransaction.commit();
	}

	/**
	 * Show Blocker view
	 *
	 * @param error 		Error code
	 * @param defaultErrorMessage 		Default error message string
	 */
	private void shouldBlockerView(int error, String defaultErrorMessage) {
		// show applicable message
		String message;
		// -206 maps to the certificate pinning message, and 0 uses the caller's default text. Any
		// other code is shown with its number; for example, 503 gives "Error 503: " followed by
		// the general blacklist message.
		if(error == -206) {
			message = getString(R.string.certficate_pinning_error_message);
		}else if(error == 0) {
			message=defaultErrorMessage;
		}else{
			message = "Error " + error + ": " + getString(R.string.site_blacklist_error_message_general);
		}
		navigateToBlockerFragment(WHBlockerFragment.TYPE_ERROR, null, message);
	}

    private void checkUpdateStatusAndGoToNextActivity() {
		// An update dialog appears when the version is not current or not supported; only when
		// neither holds does the app go on directly.
		if (WHAppVersionManager.shared().isNotCurrent() || WHAppVersionManager.shared().isNotSupported()) {
			// Display status for new app version
            initAndDisplayNewAppVersionDialog();
		} else {
			goToNextActivity();
		}
	}

	public void initAndDisplayNewAppVersionDialog() {
        String statusVersionText = WHAppVersionManager.shared().getVersionText();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notice));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(statusVersionText);

        // Install appears in both cases and passes the version URL, read when the button is
        // tapped, to navigateToVersionUrl.
        builder.setPositiveButton(getString(R.string.install), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String versionUrl = WHAppVersionManager.shared().getVersionUrl();
                navigateToVersionUrl(versionUrl);
            }
        });

		// Not supported is checked first, so a version that is both not current and not supported
		// gets the quit behaviour.
		if (WHAppVersionManager.shared().isNotSupported()) {
			// if NOT_SUPPORTED, will close the app on cancel
			builder.setNegativeButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

			// Cancelling the dialog also finishes the activity, so an unsupported version cannot
			// get past the dialog without choosing install.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
		} else if (WHAppVersionManager.shared().isNotCurrent()) {
			// if NOT_CURRENT, then, cancel button will be added and allow the
			// user to go to next activity
			builder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
					goToNextActivity();
                }
            });				

			// With no cancel listener, cancelling the not-current dialog just closes it and does
			// not call goToNextActivity.
			builder.setOnCancelListener(null);
		}
		builder.show();
	}
	
	private String getApkFilename() {
		return "app.apk";
	}
	
	private String getApkFilepath() {
		// Built from the external storage root. DownloadTask writes to this path, and getApkUri
		// points the installer at the same file.
		return Environment.getExternalStorageDirectory() + "/download/" + getApkFilename();
	}

	private Uri getApkUri() {
		return Uri.fromFile(new File(getApkFilepath()));
	}

	/**
	 * Compares the signature sets of the APK file and of the installed package, ignoring order and
	 * duplicates. An archive that can't be parsed, a null or empty signature array, or any
	 * exception gives false.
	 */
	private boolean isSignedLikeInstalledApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| installedInfo.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return false;
		}
	}

	private void navigateToUninstall() {
		Uri packageURI = Uri.parse("package:" + getPackageName());
		Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
		startActivity(uninstallIntent);
	}

	private void navigateToVersionUrl(String url) {
		// An empty URL only shows an error popup and goes no further.
		if (WHUtility.isEmpty(url)) {
			Log.e(TAG, "versionUrl is empty.");
			popupMessage("Error", "Version-URL is empty, abort.", android.R.drawable.ic_dialog_alert);
			return;
		}

		Log.e(TAG, "Launch versionUrl: '" + url + "'");
		// The suffix test ignores case, so a URL ending in App.APK is downloaded in the app. Any
		// other URL is opened with ACTION_VIEW, and the splash finishes.
		if (url.toLowerCase().endsWith(".apk")) {
			showProgressDialog(null, "Downloading...", true);
			new DownloadTask(this).execute(url);
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			finish();
		}
	}


    public void goToNextActivity() {
		// An empty or missing stored phone number sends the user to phone entry first; otherwise
		// the user goes straight to login. The splash finishes in both cases.
		String phoneNumberFromPreference = WHEnvironmentManager.shared().getPhoneNumber(getApplicationContext());

		if (WHUtility.isEmpty(phoneNumberFromPreference)) {
			// Navigate user to phone entry first
			Intent intent = new Intent(this, WHPhoneEntryActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, WHLoginActivity.class);
			startActivity(intent);
		}
		finish();
	}


	/**
	 * Downloads an APK over HTTP to getApkFilepath on a background thread and reports percentage
	 * progress to the dialog. doInBackground returns null on success and false on any failure, and
	 * onPostExecute treats any non-null result as an error.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		private final Context context;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running during the download. It is released in the
			// finally block on every path, including the early return on a non-200 response.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			wl.acquire();

			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					String message = "Error: HTTP code " + connection.getResponseCode() + " "
							+ connection.getResponseMessage();
					Log.e(TAG, "message: " + message);
					return false;
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();
				Log.i(TAG, "fileLength " + fileLength);
				
				// download the file
				input = connection.getInputStream();
				String fullPath = getApkFilepath();				
				Log.i(TAG, "fileLength " + fileLength);
				// The download folder is created if missing, and FileOutputStream overwrites any
				// earlier app.apk.
				new File(fullPath).getParentFile().mkdirs();
				output = new FileOutputStream(fullPath);

				byte data[] = new byte[4096];
				// total is a long so that total * 100 cannot overflow an int for files past about
				// 21 MB. For example, 4096 bytes of a 10000-byte file publishes 40, because
				// integer division drops the .96.
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (fileLength > 0) {
						// only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					}
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();

				wl.release();
			}
			// The signature check runs after the finally block, so the file is already closed when
			// the package manager parses it. A file that does not match is deleted and reported as
			// a failure.
			String apkPath = getApkFilepath();
			if (!isSignedLikeInstalledApp(apkPath)) {
				Log.e(TAG, "Downloaded package signature does not match the installed app.");
				new File(apkPath).delete();
				return false;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the indeterminate downloading dialog before the background work starts;
			// progress updates make it determinate later.
			showProgressDialog(null, "Downloading...", true);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// if we get here, length is known, now set indeterminate to false
			processStatusUpdateDialog.setIndeterminate(false);
			// Progress values are percentages, so the maximum is fixed at 100.
			processStatusUpdateDialog.setMax(100);
			processStatusUpdateDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// take care of the dialog box
			if (processStatusUpdateDialog != null && processStatusUpdateDialog.isShowing()) {
				// The dialog is closed on both success and failure.
				processStatusUpdateDialog.dismiss();
			}
			
			if (result != null) {
				// A failed download reaches here with false, so the toast reads "Download error:
				// false".
				Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "File download success.", Toast.LENGTH_SHORT).show();
				Uri data = getApkUri();
				Log.i(TAG, "download uri: " + data);
				
				String mimeType = "application/vnd.android.package-archive";
				Log.i(TAG, "mimeType: " + mimeType);

				Intent install = new Intent(Intent.ACTION_VIEW, data);
				install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// setDataAndType sets the URI and the package-archive MIME type together, because
				// setType alone would clear the URI. The splash finishes once it has handed off to
				// the installer.
				install.setDataAndType(data, mimeType);
				startActivity(install);
				finish();
			}
		}
	}
}
