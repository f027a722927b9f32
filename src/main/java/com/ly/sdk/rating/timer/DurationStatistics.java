package com.ly.sdk.rating.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ly.sdk.log.Log;
import com.ly.sdk.rating.LYRatingSystem;
import com.ly.sdk.rating.LYRatingSystemConfig;

import java.util.Calendar;

/**
 * The play-time counter. While started it adds up play seconds (all in all, and today's) and every
 * LYRatingSystemConfig.reportOnlineSeconds hands them to handleTimeLimmitEevent; stopping it
 * reports them with reportLogoutTimeToU8.
 */
public class DurationStatistics {
	private static DurationStatistics instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long totalOnline = 0; // 秒
	private long dayOnline = 0;
	private int day = -1;
	private long lastTick = 0;
	private boolean started = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			count();
			LYRatingSystemConfig.handleTimeLimmitEevent(totalOnline, dayOnline, System.currentTimeMillis() / 1000);
			if (started) {
				handler.postDelayed(this, LYRatingSystemConfig.reportOnlineSeconds * 1000L);
			}
		}
	};

	private DurationStatistics() {
	}

	public static synchronized DurationStatistics getInstance() {
		if (instance == null) {
			instance = new DurationStatistics();
		}
		return instance;
	}

	public void startStaticscicsTask() {
		if (started) {
			return;
		}
		Log.i("LYSDK", "startStaticscicsTask");
		started = true;
		lastTick = SystemClock.elapsedRealtime();
		handler.postDelayed(tick, LYRatingSystemConfig.reportOnlineSeconds * 1000L);
	}

	public void stopStaticscicsTask() {
		if (!started) {
			return;
		}
		Log.i("LYSDK", "stopStaticscicsTask");
		count();
		started = false;
		handler.removeCallbacks(tick);
		LYRatingSystem.getInstance().reportLogoutTimeToU8(dayOnline, totalOnline);
	}

	/** The user logs out: the counting stops and is reported, and the next user's starts from zero. */
	public void logout() {
		stopStaticscicsTask();
		totalOnline = 0;
		dayOnline = 0;
	}

	private void count() {
		long now = SystemClock.elapsedRealtime();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (today != day) {
			day = today;
			dayOnline = 0;
		}
		long seconds = (now - lastTick) / 1000;
		lastTick += seconds * 1000;
		totalOnline += seconds;
		dayOnline += seconds;
	}
}
