/*
 * Service that downloads a patch archive once. On creation it checks a stop flag in the
 * "kaixinConf" preferences. It then builds the URL from the GM_URL manifest meta-data and creates
 * a patch directory. A DownloadTask starts unless ver.txt already exists there. A timer polls the
 * task every two seconds, passes a stop request from preferences to the task, and stops the
 * service once the task reports it has finished.
 */
package com.dordavex.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.utils.PSNetwork;

public class DownloadPatchService extends Service {
	/**
	 * Created only in checkTask; the timer task reads and clears it from the timer's thread.
	 */
	DownloadTask task = null;
	private Timer checkTimer;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
    	System.out.println("aaaaaaaaaaaaaabbbbbbbbbb");
    	super.onCreate();
    	// If init returns false (stop flag set, or the meta-data lookup threw), the service stops
    	// before any download.
    	if(init()){
    		checkTask();
    	}else{
    		System.out.println("stop.............");
    		stopSelf();
    	}
    	
    }

    public void onDestroy() {
        stopSelf();
        if(checkTimer!=null) {
            checkTimer.cancel();
        }
        super.onDestroy();
    }

 	private void startCheckTimer()
    {
        if(checkTimer==null) {
            checkTimer = new Timer();
            // First run after 2 s, then every 2 s (1000*2 ms); the null check keeps this to a
            // single timer.
            checkTimer.schedule(new ServerMessageCheckTask(), 1000*2, 1000*2);
        }
    }
	/**
	 * Filled by init and read by checkTask, so init must run first.
	 */
	private static String urlStr = "";
	private static String basePath = "";
	
	private boolean init() {
		System.out.println("aaaaaaaaaaaaaaccccccccccc");
		SharedPreferences conf = getBaseContext().getSharedPreferences("kaixinConf", Context.MODE_PRIVATE);
		boolean stopFlag = conf.getBoolean("STOP_DOWN_SERVICE", false);//默认不停止
		System.out.println(stopFlag);
		if(!stopFlag){
			PSNetwork.init(getBaseContext());
			try{
				ApplicationInfo appInfo = getBaseContext().getPackageManager().getApplicationInfo(getBaseContext().getPackageName(), PackageManager.GET_META_DATA);  
				// If meta-data or the GM_URL key is missing, a NullPointerException is thrown and
				// caught below, so init returns false.
				String gmUrl = appInfo.metaData.get("GM_URL").toString();
				urlStr = gmUrl + "/subpkg/patch.zip";
				String pName = appInfo.packageName; //包名
				// For package p.q with no mounted storage, basePath becomes <data
				// dir>/data/p.q/files/p.q/patch/; with storage mounted, it is <external
				// root>/p.q/patch/.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					basePath = Environment.getDataDirectory() + "/data/" + pName + "/files/";
				} else {  
					basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;  
				}
				basePath += pName + "/patch/";

				File patchDir = new File(basePath);
				if(!patchDir.exists()){
					patchDir.mkdirs();
				}
			
				System.out.println(urlStr);
				System.out.println(basePath);
				return true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return false;
	}
	class ServerMessageCheckTask extends TimerTask {
		public void run() {
			System.out.println("timer task.....");
			// Once finished, the thread is interrupted if it is not already, this timer task is
			// cancelled, and the service stops.
			if(task != null && task.isFinished()){
				System.out.println("task is finished: " + task.isFinished());
				System.out.println("stop.............");
				if(!task.isInterrupted()){
					System.out.println("task interrupt...");
					task.interrupt();
					task = null;
				}
				cancel();
				stopSelf();
			}else{
				if(task != null){
					SharedPreferences conf = getBaseContext().getSharedPreferences("kaixinConf", Context.MODE_PRIVATE);
					System.out.println(conf.getBoolean("STOP_DOWN_SERVICE", false));
					// The flag is rechecked on every tick, so setting it during a download reaches
					// the task through setStopFlag.
					if(conf.getBoolean("STOP_DOWN_SERVICE", false)){
						task.setStopFlag(true);
					}
				}
			}
		}
	}
	
	private void checkTask(){
		String filePath = basePath + "ver.txt";
		System.out.println(filePath);
		File f = new File(filePath);
		// If ver.txt exists in the patch directory, nothing is downloaded and the service stops at
		// once.
		if(!f.exists()){//没有版本文件，开始下载差异文件
			System.out.println("not exist...");
			//开启下载线程下载
			task = new DownloadTask(urlStr, basePath + "patch.zip");
			task.start();
			startCheckTimer();
		}else{
			System.out.println("stop 2.............");
			stopSelf();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and its checks again.
		return Service.START_STICKY;
	}
	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}
}
