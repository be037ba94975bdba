/*
 * Runs the game engine inside one Android activity. onCreate stores itself as the static instance,
 * loads backup preferences, picks a language code and calls init. init builds a frame holding a
 * text field, an EngineGLSurfaceView driven by a Renderer, and a wait overlay that is not yet
 * attached. Many public static methods reach the activity through getInstance, so they need
 * onCreate to have run first; they pass file access to DatabaseHelper, sound to GameSound and
 * renderer work to the GL thread. Lifecycle callbacks pause and resume Yodo14GameBasic, music and
 * the GL view, and onPause records backup state when the database has changed.
 */
package com.norrivik.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yodo1.sdk.game.Yodo14GameBasic;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressLint("DefaultLocale") public class EngineActivity extends Activity {

	/**
	 * Keys in the activity's private preferences file. onCreate reads them and runBackup writes
	 * them, so the last backup name and time survive restarts.
	 */
	private static final String PREF_BACKUP_NAME = "BackupName";
	private static final String PREF_BACKUP_TIME = "BackupTime";
	private final static int         SEND_EMAIL = 0x65;	
	/**
	 * Set at the start of onCreate. Every static helper that calls getInstance dereferences it, so
	 * those helpers throw NullPointerException if called before any activity is created.
	 */
	private static EngineActivity instance = null;
	
	/**
	 * Both are filled only by registerNotification; exit checks notifManager for null before
	 * cancelling.
	 */
	static NotificationManager notifManager;
	static Notification notification;
	          
    /**
     * Seeded in init from Yodo14GameBasic.isMusicAvailable and reset to true by isGlobeSoundOn
     * after it reports a false value once.
     */
    public static boolean          bGlobeSoundOn      = true;

	private       Renderer         mRenderer;
	/**
	 * Preferences supply the starting values: an empty name and a time of -1. With -1, any
	 * non-negative database modification time counts as newer, so the first runBackup after
	 * install proceeds.
	 */
	private       String           mLastBackupName;
	private       long             mLastBackupTime;
	private       String           mLanguage;
	private       FrameLayout      mFramelayout;
	private       RelativeLayout   mProgressFramelayout;
	private 	  EngineGLSurfaceView mGLSurfaceView; 
	
	/**
	 * Replaces the socket factory's own trust setup with a TLS SSLContext initialised from
	 * mTrustManagers. The truststore handed to super is therefore not what decides whether server
	 * certificates are accepted; both createSocket overrides hand out sockets from sslContext.
	 */
	class MySSLSocketFactory extends SSLSocketFactory {
	    SSLContext sslContext = SSLContext.getInstance("TLS");
	 
	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);
	        // No key managers are passed (null), so no client certificate is offered. A null
	        // SecureRandom makes the context use its default source.
	        sslContext.init(null, mTrustManagers, null);
	    }
	 
	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	    }
	 
	    @Override
	    public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }
	}
	
	private static final TrustManager mEasyTrustManager = new X509TrustManager() {
	 
	    public X509Certificate[] getAcceptedIssuers() {
	        return null;
	    }
	 
	    public void checkClientTrusted(
	        X509Certificate[] chain,
	        String authType) throws CertificateException {
	    }
	 
	    // Server chains are verified against the system trust store
	    public void checkServerTrusted(
	        X509Certificate[] chain,
	        String authType) throws CertificateException {
	        // Only the first X509TrustManager the default factory returns is consulted. If that
	        // manager rejects the chain, its CertificateException propagates unchanged.
	        try {
	            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	            // Initialising with a null KeyStore loads the platform's default CA set rather
	            // than an empty store.
	            tmf.init((KeyStore) null);
	            for (TrustManager tm : tmf.getTrustManagers()) {
	                if (tm instanceof X509TrustManager) {
	                    ((X509TrustManager) tm).checkServerTrusted(chain, authType);
	                    return;
	                }
	            }
	        } catch (NoSuchAlgorithmException | KeyStoreException e) {
	            // Factory setup failures are wrapped so callers see a single exception type.
	            throw new CertificateException(e);
	        }
	        throw new CertificateException("No system trust manager");
	    }
	};
	
	/**
	 * Static, so every MySSLSocketFactory instance shares the same single trust manager.
	 */
	private static TrustManager[] mTrustManagers = {mEasyTrustManager};
	
  	 /**
  	  * Observers called by fireBeginTick and fireEndTick. Those methods are package-static and
  	  * have no callers in this class, so whoever calls them sets when a tick begins and ends.
  	  */
  	 public interface ActivityTickListener {
  		public void onBeginTick();
  		public void onEndTick();
  	}
  	
  	/**
  	 * Guarded by its own monitor. Both add/remove and the snapshot in fireBeginTick/fireEndTick
  	 * lock on it.
  	 */
  	private final List<ActivityTickListener> listeners = new ArrayList<ActivityTickListener>();
  	/**
  	 * Created when the framework constructs the activity, so it is bound to the main thread's
  	 * Looper. showMessageEx posts through it and getHandler exposes it.
  	 */
  	private final Handler mHandler = new Handler();
  	
  	public void addTickListener(ActivityTickListener listener) {
  		try {
  			synchronized (listeners) {
  				// Adding a listener that is already registered does nothing, so it is never called
  				// twice per tick.
  				if( !listeners.contains(listener) )
  					listeners.add(listener);  				
			}
  		} catch (Exception exc) { Error.processException("addListener", exc); }
  	}
  	
  	public void removeTickListener(ActivityTickListener listener) {
  		try {
  			synchronized (listeners) {
  				listeners.remove(listener);
  			}
  		} catch (Exception exc) { Error.processException("removeListener", exc); }
  	}
  	
    static void fireBeginTick() {
    	if( instance != null ) {
	    	try {
	    		// The list is copied under the lock and iterated outside it. A listener can
	    		// therefore add or remove listeners during its callback without a
	    		// ConcurrentModificationException, and other threads are not blocked while
	    		// callbacks run.
	    		List<ActivityTickListener> lst;
	    		synchronized (instance.listeners) {
	    			lst = new ArrayList<ActivityTickListener>(instance.listeners);
				}
	    		for (ActivityTickListener l : lst) {
					l.onBeginTick();
				}
	    	} 
	    	catch (Exception exc) { Error.processException("fireBeginTick", exc); }
    	}
    }
    
    static void fireEndTick() {
    	if( instance != null ) {
	    	try {
	    		List<ActivityTickListener> lst;
	    		synchronized (instance.listeners) {
	    			lst = new ArrayList<ActivityTickListener>(instance.listeners);
				}
	    		for (ActivityTickListener l : lst) {
					l.onEndTick();
				}
	    	} 
	    	catch (Exception exc) { Error.processException("fireEndTick", exc); }
    	}
    }
    
    
    private String getSoftwareVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName + "." + pInfo.versionCode;
        } catch( PackageManager.NameNotFoundException e ) {
        	Log.e( "engine", "Package name not found", e );
        }
        return version;
    }
    
    @Override 
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        Log.d( "engine", "onConfigurationChanged" );

        if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
        } 
        else if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
        }
    }

    static boolean done = false;
	static boolean result = false;

    private boolean agcEnabled;
    
    @Override
    protected void onNewIntent( Intent intent ) {  
        super.onNewIntent( intent );
        // The new intent is installed for checkMessage and then swapped for an empty one. A later
        // getIntent, such as in registerNotification, will then not see the same extras a second
        // time.
        setIntent( intent );
        checkMessage( intent );		    
        setIntent( new Intent() );
    }

    private void checkMessage( Intent intent ) { 
    }
    
    private void showToast( String msg ) {
        Toast toast = Toast.makeText( this, msg, Toast.LENGTH_LONG);
        toast.show();
    }
    
    private void savePreference( String name, long value ) {
        SharedPreferences sharedPref = getPreferences( Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong( name, value );
        // commit writes synchronously and returns only when the write finishes, so the value is on
        // disk before the caller goes on.
        editor.commit();
    }

    private void savePreference( String name, String value ) {
        SharedPreferences sharedPref = getPreferences( Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString( name, value );
        editor.commit();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Assigned before super.onCreate and init, because init and getRealScreenWidth/Height
    	// reach the activity through getInstance.
    	instance = this;
    	
    	Log.v("engine", "onCreate()");
        super.onCreate(savedInstanceState);

        GameSound.init(this);

        // The whole setup sits in one try. An exception partway through skips every later step,
        // including init, and only logs through Error.processException.
        try {
	        SharedPreferences sharedPref = getPreferences( Context.MODE_PRIVATE );
	        mLastBackupTime = sharedPref.getLong( PREF_BACKUP_TIME, -1 );
	        mLastBackupName = sharedPref.getString( PREF_BACKUP_NAME, "" );
	        
        
	        PackageManager packageManager = getPackageManager();
	        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
	        // Logs a Base64 SHA digest of each signing certificate for diagnostics; nothing else
	        // uses the values.
	        for (Signature signature : packageInfo.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("engine", "Signature hashcode : " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }

	        // make it always on
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	    	Resources resources = getResources();
	    	Configuration config = resources.getConfiguration();
	    	mLanguage = config.locale.getLanguage();
	    	Log.d("engine", "Language:"+mLanguage+"  "+config.locale.getISO3Language());
	    	Log.d("engine", "Country:"+config.locale.getISO3Country()+"  "+config.locale.getCountry());
	    	// Only Chinese with country CN is mapped to "zh-hans". For example, zh/CN gives
	    	// "zh-hans", while zh/TW stays "zh" and en/US stays "en".
	    	if( mLanguage.equalsIgnoreCase("zh") ) {
	    		if( config.locale.getCountry().equalsIgnoreCase("cn") )
	    		{
	    			mLanguage = "zh-hans";
	    		}	
	    	}
	    	init();
	    	
	    	
	    	// The notification is posted only when the Yodo1Pay.showNotification flag is set; exit
	    	// cancels it using the same id.
	    	if (Yodo1Pay.showNotification)
	    		registerNotification();
	    	
	    	
	    	
	    	Log.v("engine", "onCreate() - done");

    	} 
    	catch( Exception exc ) { Error.processException("onCreate", exc); }
    }
    
    
    /**
     * Builds the whole view tree in code and then calls setContentView. mGLSurfaceView and
     * mRenderer are first set here, so runOnGLThread, onPause and onResume need init to have
     * completed.
     */
    public void init() {
        // FrameLayout
		ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.FILL_PARENT);
        mFramelayout = new FrameLayout(this);
		mFramelayout.setLayoutParams(framelayout_params);

        // EngineEditText layout
		ViewGroup.LayoutParams edittext_layout_params =
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
        EngineEditText edittext = new EngineEditText(this);
        edittext.setLayoutParams(edittext_layout_params);
        
        // ...add to FrameLayout
        edittext.setSingleLine();
        // The text field is added before the GL view, so it comes first in the frame's child order
        // and the GL surface is layered after it.
        mFramelayout.addView(edittext);
		
        // EngineGLSurfaceView
        mGLSurfaceView = onCreateView();
        
        // ...add to FrameLayout
        mFramelayout.addView(mGLSurfaceView);
        
		// rendering
        mRenderer = new Renderer();
        Log.d("engineActivity", "init");
        // The renderer and text field are attached before setContentView, so the view has both
        // before it is laid out.
        mGLSurfaceView.setEngineRenderer(mRenderer);
		mGLSurfaceView.setCocos2dxEditText(edittext);

        // Wait screen overlay
		ViewGroup.LayoutParams progress_framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.FILL_PARENT);
        // The overlay is built here but not added to the frame. showWaitScreen attaches and
        // detaches it.
        mProgressFramelayout = new RelativeLayout(this);
		mProgressFramelayout.setLayoutParams(progress_framelayout_params);

		// Alpha 127 of 255 gives a roughly half-transparent black veil over the game.
		mProgressFramelayout.setBackgroundColor(Color.argb(127, 0, 0, 0));
        RelativeLayout.LayoutParams progress_layout_params =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							 RelativeLayout.LayoutParams.WRAP_CONTENT);
        progress_layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar pb = new ProgressBar(this);
        pb.setLayoutParams(progress_layout_params);
        mProgressFramelayout.addView(pb);
	
        setContentView(mFramelayout);

		bGlobeSoundOn = Yodo14GameBasic.getInstance().isMusicAvailable();
		
		Yodo14GameBasic.getInstance().getPublishChannelName(instance);
		      
        TelephonyManager telephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        
        // Only these three telephony values are read and logged.
        String dVersion = telephonyMgr.getDeviceSoftwareVersion();
        String simOperator = telephonyMgr.getSimOperator();
        String simOName = telephonyMgr.getSimOperatorName();
        
        // The device ID, phone number and SIM serial stay out of the system log.
        Log.d("info******","dVersion="+dVersion+
        		" simOperator="+simOperator+
        		" simOName="+simOName
        );
        
        int sw = getRealScreenWidth();
        int sh = getRealScreenHeight();
        Log.d("screenInfo", "w="+sw+" h="+sh);
        
            		
    }
    
	/**
	 * Factory for the GL view called once from init. A subclass can override it to supply its own
	 * EngineGLSurfaceView.
	 */
	public EngineGLSurfaceView onCreateView() 
	{
		return new EngineGLSurfaceView(this);
	}
    
    @Override
    protected void onDestroy()
    {
    	Yodo14GameBasic.getInstance().destroy();
    	
        try {
        	Log.v("engine", "onDestroy()");
            super.onDestroy();

           
            Log.v("engine", "onDestroy() - done");
        } catch( Exception exc ) { Error.processException("onDestroy", exc); }
    }
    
    @Override
    protected void onPause() 
    {
    	try {
	        Log.d("engine", "EngineActivity  onPause");
	        super.onPause();
	        
		    // The order is SDK, music, GL view, then backup. The backup check therefore runs each
		    // time the activity leaves the foreground.
		    Yodo14GameBasic.getInstance().onPause(getInstance());
	        
    		GameSound.getInstance().pauseMusic();
    		mGLSurfaceView.onPause();
    		runBackup();

    		Log.d("engine", "EngineActivity  onPause - done");
    	} catch( Exception exc ) { Error.processException("onPause", exc); }
    }

    


	/**
	 * Returns null unless agcEnabled is true, in which case the name comes from
	 * NativeEngineCallbacks.
	 */
	private String getBackupName() {
    	String backupName = null;
    	if( agcEnabled ) {
    		backupName = NativeEngineCallbacks.getGameBackupName();
    	}
		return backupName;
    }
    
    /**
     * Compares the database's modification time with the last backup time. If the database is
     * newer, the backup time is moved to now and the named backup step runs, so an unchanged
     * database causes no backup work.
     */
    private void runBackup() {
    	try {
	        DatabaseHelper dbh = DatabaseHelper.getHelper(this);
	        long modTime = dbh.getDbModificationTime();
	        if( modTime > mLastBackupTime ) {
	            mLastBackupTime = new Date().getTime();
	            String backupName = getBackupName();
	            runBackup( backupName );
	        }
    	} catch( Exception exc ) { Error.processException(exc); }
    }
    
    /**
     * Proceeds when the stored name is null or empty, or differs from backupName. For example,
     * with agcEnabled false the name is null, and after the first run the stored name is null too,
     * so each later call passes the null check and proceeds again.
     */
    public static void runBackup( String backupName ) {
    	try {
			EngineActivity me = EngineActivity.getInstance();
	        DatabaseHelper.getHelper(me);	        
	        if( me.mLastBackupName == null || me.mLastBackupName.length() == 0 || !me.mLastBackupName.equals( backupName ) ) {
	            Log.d("engine", String.format("Backup: %s, prev:%s", backupName, me.mLastBackupName));
	            // The platform BackupManager is told data changed only when agcEnabled is false.
	            if( !me.agcEnabled ) {
	            	BackupManager bm = new BackupManager(me);
	            	bm.dataChanged();
	            }
	            me.mLastBackupName = backupName;
	            // The time saved here is the one runBackup() set just before. It is persisted only
	            // when this name check passes.
	            me.savePreference( PREF_BACKUP_TIME, me.mLastBackupTime );
	            me.savePreference( PREF_BACKUP_NAME, me.mLastBackupName );
	        }
    	} catch( Exception exc ) { Error.processException(exc); }
    }
   
	/**
	 * Queues the task on the GL view's render thread and returns at once. Code that touches
	 * renderer state should go through here rather than run on the UI thread.
	 */
	public void runOnGLThread(final Runnable pRunnable) {
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				pRunnable.run();
			}
		});
	}
    
    
    @Override
    protected void onResume()
    {
    	try {
    		Log.d("engine", "EngineActivity  onResume");
    	    super.onResume();
    	    
    		PowerManager powerManager = (PowerManager) getSystemService( POWER_SERVICE);
    		// When the activity resumes with the screen off, for example behind a lock screen,
    		// neither the SDK nor the GL view is resumed here. Music is not resumed in this method
    		// at all; resumeMusicEvent applies the same screen check.
    		if (powerManager.isScreenOn()) 
    		{
    			Log.d("engine", "EngineActivity  onResume - pm.isScreenOn()");

    			Yodo14GameBasic.getInstance().onResume(getInstance());
    			mGLSurfaceView.onResume();
    				    	        	            	                        
    		}
    	    Log.d("engine", "EngineActivity  onResume - done");
    	} catch( Exception exc ) { Error.processException("onResume", exc); }
    }

    @Override  
    protected void onStart()  
    {  
    	try {
    		Log.d("engine", "EngineActivity  onStart");
    		super.onStart();
    		
    		
    		try{
    			// clear the temp folder on external storage
    			String strFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/" + getPackageName();
    			File f = new File(strFile);
    			// listFiles returns null when the folder is missing or not a directory, and that
    			// case is skipped. File.delete does not recurse, so a non-empty subfolder
    			// survives, and then the folder itself cannot be deleted either.
    			File[] listFiles = f.listFiles();
    			if(null != listFiles)
    			{
    				for(File fl : listFiles)
    				{
    					fl.delete();
    				}
    			}
    			
    			f.delete();
    		}
    		catch (Exception e) { Error.processException(e); }
    		
    		Log.d("engine", "EngineActivity  onStart - done");
    	} catch( Exception exc ) { Error.processException("onStart", exc); }
    }  
      
    @Override  
    protected void onStop()  
    {  
    	try {
    		Log.d("engine", "EngineActivity  onStop");
    		super.onStop();
    		Log.d("engine", "EngineActivity  onStop - done");

    	} catch( Exception exc ) { Error.processException("onStop", exc); }
    }  
 
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data shows one of two toasts, chosen by its "isPay" extra (false
        // when absent), whatever the requestCode or resultCode.
        if( data != null ) {
			boolean isPay = data.getBooleanExtra("isPay", false);
			if (isPay) {
				Toast.makeText(this,"\u4ed8\u8d39\u6210\u529f", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this,"\u4ed8\u8d39\u5931\u8d25", Toast.LENGTH_LONG).show();
			}
	      
        }
    }    
    
    private void fireActivityResult( final int requestCode, final int resultCode, final Intent data ) {
    }

    /**
     * The file helpers below all delegate to the DatabaseHelper for the current instance, so they
     * need onCreate to have run.
     */
    public static List<String> getFileList() {
    	return DatabaseHelper.getHelper(EngineActivity.getInstance()).getFilesList(true);
    }
    
    public static boolean isFileExist(String fn) {
    	return DatabaseHelper.getHelper(EngineActivity.getInstance()).isExists(fn);
    }
    
    public static byte[] getFile(String fn) {
    	return DatabaseHelper.getHelper(EngineActivity.getInstance()).getFile(fn);
    }

    public static void fileSave(String fn, byte[] data) {
    	DatabaseHelper.getHelper(EngineActivity.getInstance()).saveFile(fn, data);
    }

    public static void fileDelete(String fn) {
    	DatabaseHelper.getHelper(EngineActivity.getInstance()).fileDelete(fn);
    }
    
    // flurry    
    public static void flurryLogEvent( String eventId, boolean isTimed ) {
    }
    
    public static void flurryLogEvent( String eventId, boolean isTimed, Object ... params ) {
    }
    
    public static void flurryEndLogTimedEvent( String eventId ) {
    }

    
    
    // tapjoy
    
    public static void tapjoyShowOfferPage() {
    }
    
    public static synchronized void tapjoyRefreshEarnedCurrency() {
    }
    
    //Chart Boost
    public static void chartboostShowInterstitial( String location ) {
    }

    // Common Functions
    public static String getCurrentLanguage() {
    	// The code chosen in onCreate, such as "en" or "zh-hans".
    	return EngineActivity.getInstance().mLanguage;
    }

    
    public static void sendEmail(final String xmlName, final int type) {
    	
    }
    
    private static void backupBytes( DataOutputStream out, byte[] data ) throws IOException
    {
    	if( data != null ) {
	    	out.writeInt(data.length);
	    	out.write(data);
    	} else {
    		out.writeInt(0);
    	}
    }

    public static void sendEmail(final String email, final String subject, final String body, final String fileName) { 	
    }


    @Override
    protected void onSaveInstanceState( Bundle outState ) {
    	try {
    		super.onSaveInstanceState( outState );
    	} catch( Exception exc ) { Error.processException( "onSaveInstanceState", exc ); }
    }
    
    public static EngineActivity getInstance() {
    	return instance;
    }
    
    /**
     * Cancels the notification posted under the R.string.app_name id, then quits the process.
     */
    public static void exit() {
    	try {
    		
    		if(notifManager != null)
    			notifManager.cancel(R.string.app_name);

			// In the Yodo1Pay.bVersionCMCC case the SDK's exit callback decides. When isExit is
			// false, nothing is finished and the game keeps running.
			if (Yodo1Pay.bVersionCMCC) {
				Yodo14GameBasic.getInstance().exitGame(getInstance(), new Yodo14GameBasic.Yodo14GameExitListener() {

					@Override
					public void onGameExit(boolean isExit) {
						if (isExit) {
							getInstance().finish();
							Yodo14GameBasic.getInstance().destroy();
							System.exit(0);

						}
					}
				});
				

			} else {
				getInstance().finish();
				Yodo14GameBasic.getInstance().destroy();
				// System.exit ends the process right away, so lifecycle callbacks that finish()
				// only schedules may not get to run.
				System.exit(0);

			}
    	} catch( Exception exc ) { Error.processException("exit()", exc); }
    }
    
    public static void openUrl(String _url) {
    	try {
    		String url = _url;
    		if( !url.startsWith("http://") && !url.startsWith("https://") ) {
    			url = "http://"+_url;
    		}  		
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            EngineActivity.getInstance().startActivity(browserIntent);
    	} 
    	catch( Exception exc ) {}
    }
    
    public void showMessage( String msg ) {
		// Passes null for the negative listener, so the dialog has only an OK button. Both OK and
		// cancel just dismiss it.
		showMessageEx(msg, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		},null, new DialogInterface.OnCancelListener() {
		
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				dialog.dismiss();
			}

		});
    }

    public void showMessageEx( final String msg, final DialogInterface.OnClickListener onOk, final DialogInterface.OnClickListener onNo, final DialogInterface.OnCancelListener onCancel  ) {
        // Posting through mHandler lets any thread call this, because the dialog is built on the
        // main thread.
        mHandler.post( new Runnable() {
            @Override
            public void run() {
                // No dialog is shown for an activity that is already finishing. Showing one then
                // could fail because the activity's window is going away.
                if( !EngineActivity.this.isFinishing() ) {
                	AlertDialog.Builder builder = new AlertDialog.Builder(EngineActivity.this);
                    builder.setTitle(getString(R.string.app_name)).setMessage(msg);

                    // A button or cancel listener is added only for non-null arguments, so passing
                    // all nulls gives a dialog with a title and message only.
                    if( onOk != null ) {
	                    builder.setPositiveButton(getResources().getString(R.string.OK), onOk);
                    }
                    if( onNo != null ) {
	                    builder.setNegativeButton(getResources().getString(R.string.cancel), onNo);
                    }
                    if( onCancel != null ) {
                    	builder.setOnCancelListener( onCancel );
                    }
                    
                    AlertDialog ad = builder.create();
                    ad.show();
                }
            }
        });
    }
    
	private HttpClient getNewHttpClient() {
	    try {
	        // An empty keystore is loaded only to satisfy the SSLSocketFactory constructor; server
	        // checks come from mTrustManagers through MySSLSocketFactory.
	        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        trustStore.load(null, null);
	 
	        SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	 
	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");
	        // Connection attempts time out after 3000 ms. No socket read timeout is set in these
	        // params.
	        HttpConnectionParams.setConnectionTimeout(params, 3000);
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	 
	        return new DefaultHttpClient(ccm, params);
	    } 
	    catch (Exception e) {
	        Error.processException(e);
	        // If building the custom client fails, a plain DefaultHttpClient with library defaults
	        // is returned instead of null.
	        return new DefaultHttpClient();
	    }
	}
	
    private String getUserEmail() {
    	return "";
    }
    
    
	protected static String getPromocode() {
		return "0013TDI";
	}
	
	public static void purchaseProcessed(long transactionIdentifier) {
	}
	
	public static void updateAmazonGameCircleProgress(String achievementId, float percentageCompleted) 
	{

	}

	public static void showAmazonGameCircleLeaderboard() 
	{

	}

	public static void updateAmazonGameCircleLeaderboard(String leaderboardId, int scoreValue) 
	{	

	}

	public static boolean restoreAll(final byte[] data) {
		Log.d( "engine", "restore all" );
		DatabaseHelper dbh = DatabaseHelper.getHelper(EngineActivity.getInstance());
		// The profile is reloaded only when DbBackup reports a successful restore; the same
		// boolean is returned to the caller.
		boolean res = DbBackup.restoreAll( dbh, data );
		if( res ) {
			EngineActivity.getInstance().reloadProfile();
		}
		return res;
	}

	public static void showBackupManager() {
	}

	public static void showAmazonGameCircleLeaderboard(String leaderboardId)
	{

	}
		
	void reloadProfile() {
		runOnGLThread( new Runnable() {			
			@Override
			public void run() {
				// Runs on the GL thread through runOnGLThread, so the renderer reloads between
				// frames rather than from whatever thread called restoreAll.
				EngineActivity.this.mRenderer.reloadProfile();
			}
		});
	}
	public static void showAmazonGameCircleAchievements()
	{
	}

	public Handler getHandler() {
		return mHandler;
	}
	
	public static void checkPromocode(String code) {
	}

	/**
	 * Callers must alternate true and false. Adding the overlay while it is already attached
	 * throws, because a view can have only one parent, and the catch only logs it. The GL view is
	 * disabled while the overlay shows.
	 */
	protected void showWaitScreen( final boolean show ) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					if( show ) {
						mFramelayout.addView( mProgressFramelayout );
						mGLSurfaceView.setEnabled(false);
					} else {
						mFramelayout.removeView( mProgressFramelayout );
						mGLSurfaceView.setEnabled(true);
					}
				} catch( Exception exc ) { Error.processException( exc ); }
			}
		});
	}

	/**
	 * A Toast needs a Looper, so it is shown on the main thread's.
	 */
	public static void notice(final String s){
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {
				// instance is read when the task runs, not when it is posted, so a toast is
				// skipped if no activity exists by then.
				if(instance != null){
					Toast.makeText(instance,"sendsms",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public static void tSms(final String s) {
	}

	/**
	 * Runs on its own Looper thread so the dialog can be built there. The method returns before
	 * the dialog is shown. The thread ends once the dialog is dismissed.
	 */
	public static void showDialog(){
		new Thread(new Runnable(){

			@Override
			public void run() {
				Looper.prepare();
				AlertDialog.Builder builder = new AlertDialog.Builder(instance);
				int[] layouts = new int[] {
						R.layout.about_tx, R.layout.about_dx
				};
				// currentChannel is fixed at 0, so about_tx is always the layout inflated.
				int currentChannel = 0;
				View layout = LayoutInflater.from(EngineActivity.getInstance()).inflate(layouts[currentChannel], null);
				if (layout != null) {
				} else {
					Log.d("err", "layout==null");
					Log.d("err", "layout==null");
					Log.d("err", "layout==null");
					
				}
				builder.setView(layout);
				
				builder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The static done and result flags are set only by this button; other code
						// can read them to learn the dialog was confirmed.
						done = true;
						result = true;
					}
				});
				
				
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						Log.d("engineactivity","showDialog keyCode=" + keyCode);
						return false;
					}
				});
				
				builder.create();
				
				builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The dialog was created on this worker thread, so its dismiss callback
						// runs here too. myLooper is this thread's Looper, and quitting it lets
						// Looper.loop below return.
						Looper.myLooper().quit();
					}
				});

				Looper.loop();
			}
			
		}).start();
		// Runs as soon as the thread starts, usually before the dialog appears.
		Log.d("engineactivity","showDialog end");
		Log.d("engineactivity","showDialog end");
		Log.d("engineactivity","showDialog end");
	}

	public static void showNotice(final String content)
	{
	}
	
	public static void pauseMusicEvent(){
		GameSound.getInstance().pauseMusic();
	}
	
	public static void resumeMusicEvent(){
		PowerManager powerManager = (PowerManager) EngineActivity.getInstance().getSystemService(Context.POWER_SERVICE);
		// Music resumes only with the screen on, matching the check in onResume.
		if (powerManager.isScreenOn())
		{
			GameSound.getInstance().resumeMusic();
		}
	}
	
    public static void playMusic(String musicName){
    	GameSound.getInstance().playMusic(musicName, true);
    }
    public static void playBGM()
	{
		GameSound.getInstance().playBGM();
	}
    public static void stopMusic(){
    	GameSound.getInstance().stopMusic();
    }
    
    public static void setMusicVolume(float volume){
    	// The null check skips the call when GameSound has no instance yet; the same guard is used
    	// in the other volume and effect helpers below.
    	if(GameSound.getInstance() != null)
    		GameSound.getInstance().setMusicVolume(volume);
    }
    
    public static void createEffectSound(String eName){
    	if(GameSound.getInstance() != null)
    		GameSound.getInstance().createEffectSound(eName);
    }
    
    public static void addEffectSound(String fName){
    	if(GameSound.getInstance() != null)
    		GameSound.getInstance().addEffectSound(fName);
    }
    
    public static void setSoundVolume(float volume)
    {
    	if(GameSound.getInstance() != null)
    		GameSound.getInstance().setSoundVolume(volume);
    }
    
    public static void playEffectSound(String name){
    	if(GameSound.getInstance() != null)
    		GameSound.getInstance().playEffect(name);
    }
    
	//Sound
	public static int isGlobeSoundOn(){
		// Reports 0 at most once per false value, then sets the flag back to true. A following
		// call returns 1 unless something sets bGlobeSoundOn to false again.
		if (!bGlobeSoundOn) {
			bGlobeSoundOn = true;
			return 0;
		}
		return 1;
	}

	public void registerNotification()
    {
        notifManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // The notification id and the PendingIntent request code are both R.string.app_name, so
        // exit can cancel it and a repeat call replaces the earlier one.
        notification = new Notification(R.drawable.ic_launcher, getText(R.string.app_name), System.currentTimeMillis());
        
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Wraps the activity's current intent, so tapping relaunches with it. FLAG_UPDATE_CURRENT
        // updates the extras of a matching pending intent that already exists.
        PendingIntent pIntent = PendingIntent.getActivity(this, R.string.app_name, this.getIntent(),PendingIntent.FLAG_UPDATE_CURRENT);
        
        notification.setLatestEventInfo(this, getText(R.string.app_name), "", pIntent);		        
        notifManager.notify(R.string.app_name, notification);
    }
	
	public static int getRealScreenWidth()
	{
		// These report the default display's current size in pixels, so width and height swap when
		// the device rotates.
		return EngineActivity.getInstance().getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public static int getRealScreenHeight()
	{
		return EngineActivity.getInstance().getWindowManager().getDefaultDisplay().getHeight();
	}
	
}
