/*
 * Caches point strings in a one-table SQLite store and hands them back in batches. A single
 * process-wide instance opens the writable database once, in its constructor, and every method
 * then shares that handle. insertData adds one string row, and first empties the table once it
 * holds more than LIMIT_COUNT rows. createPointByCount reads the oldest rows as one
 * {"dataList":[...]} JSON payload plus their ids, and deleteData or deleteDataById removes those
 * ids once they have been dealt with. getAllData and getAllCaseNum read the table without changing
 * it.
 */
package com.ly.sdk.point.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointDBHelper extends SQLiteOpenHelper {
	private static String TAG = "PointDBHelper";

	private static volatile PointDBHelper instance; // 单例
	/** 数据库版本 */
	private static Integer DB_VERSION = 1;
	/** 本地数据库 数据库名 */
	private static String DATA_DB = "edf_point_db";
	/** 数据库表名 */
	private static String DATA_TABLE = "point";

	/** 本地最大缓存量 */
	private static long LIMIT_COUNT = 100;

	private SQLiteDatabase db;

	/**
	 * Double-checked locking on the volatile field: only the first call's Context builds the
	 * helper, and later calls get that same instance whatever Context they pass.
	 */
	public static PointDBHelper getDatabaseInstance(Context c) {
		if (instance == null) {
			synchronized (PointDBHelper.class) {
				if (instance == null) {
					instance = new PointDBHelper(c);
				}
			}
		}
		return instance;
	}

	/**
	 * 构造方法-在执行其他SQL语句前，要先执行此方法
	 */
	private PointDBHelper(Context context) {
		super(context, DATA_DB, null, DB_VERSION);
		// Opening here runs onCreate on first use, so the table exists before any other method
		// touches db.
		db = getWritableDatabase();
	}

	/**
	 * 首次使用数据库时才会调用这个方法，一般在这个方法里建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建埋点数据表
		String sql = "create table " + DATA_TABLE + " (id integer primary key autoincrement," + "data text)";
		db.execSQL(sql);
	}

	/**
	 * 当打开数据库时传入的版本号与当前的版本号不同时会调用该方法
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 插入数据
	 *
	 * @param data
	 * @return id
	 */
	public long insertData(String data) {
		if (TextUtils.isEmpty(data)) {
			return -1;
		}
		// The test is strictly greater than: with 100 rows this insert makes 101; the next insert
		// sees 101 > 100, clears every row and then stores its own, leaving 1.
		if (getAllCaseNum() > LIMIT_COUNT) {
			// 本地缓存上限
			deleteAll();
		}
		long insertId = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("data", data);
			// insert returns the new row id, or -1 when SQLite rejects the row; that value is
			// returned unchanged.
			insertId = db.insert(DATA_TABLE, null, cv);
			if (insertId > 0) {
				Log.d(TAG, "PointDBHelper.insertData() - " + data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return insertId;
	}

	/**
	 * Parses data as a JSON object and appends it to the "dataList" array already in all; a string
	 * that is not a JSON object throws JSONException before anything is appended.
	 */
	private String addDataObject(JSONObject all, String data) throws JSONException {
		JSONArray array = all.getJSONArray("dataList");
		JSONObject object = new JSONObject(data);
		array.put(object);
		return all.toString();
	}

	/**
	 * 获取缓存的某个data
	 *
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	private String getData(JSONObject json) throws JSONException {
		if (json == null) {
			return "";
		}
		JSONArray array = json.optJSONArray("dataList");
		if (array.length() > 0) {
			return array.getString(0);
		}
		return "";
	}

	/**
	 * 根据id删除缓存的data
	 *
	 * @param dataId
	 * @return
	 */
	public boolean deleteDataById(String dataId) {
		// The id is bound as text through the ? placeholder; the result is true only when at least
		// one row matched.
		String where = "id=?";
		return db.delete(DATA_TABLE, where, new String[]{dataId}) > 0;
	}

	public void deleteData(List<String> ids) {
		for (String id : ids) {
			deleteDataById(id);
		}
	}

	/**
	 * 获取所有缓存数据
	 *
	 * @return id 到 data 的映射
	 */
	public SparseArray getAllData() {
		SparseArray datasparseArray = new SparseArray();
		// Rows are read newest first (id desc), but SparseArray keeps its keys sorted, so the
		// result still iterates in ascending id order.
		Cursor cs = db.query(DATA_TABLE, null, null, null, null, null, "id desc");
		if (cs.moveToFirst()) {
			while (!cs.isAfterLast()) {
				int id = cs.getInt(cs.getColumnIndex("id"));

				String data = cs.getString(cs.getColumnIndex("data"));
				datasparseArray.append(id, data);
				cs.moveToNext();
			}
		}
		cs.close();
		return datasparseArray;
	}

	/**
	 * 获取pointdata表中数量
	 * @return
	 */
	public long getAllCaseNum() {
		String sql = " select count(*) from " + DATA_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) always yields exactly one row, so moveToFirst has a row to land on; an empty
		// table gives 0.
		cursor.moveToFirst();
		long result = cursor.getLong(0);
		cursor.close();
		return result;
	}

	/**
	 * 清空pointdata表
	 */
	public void deleteAll() {
		String sql = "delete from " + DATA_TABLE;
		db.execSQL(sql);
	}

	/**
	 * Up to countValue cached rows, oldest first, as one batch: their ids and {"dataList":[...]}.
	 * null when nothing is cached. A row that is not JSON is left out of dataList, but its id goes
	 * with the batch's, so it leaves the cache with them.
	 */
	public Map.Entry<ArrayList<String>, String> createPointByCount(int countValue) {
		ArrayList<String> ids = new ArrayList<String>();
		JSONObject all = new JSONObject();
		// The last argument is the SQL LIMIT: countValue 20 with 50 rows stored returns the 20
		// lowest ids.
		Cursor cs = db.query(DATA_TABLE, null, null, null, null, null, "id asc", String.valueOf(countValue));
		try {
			all.put("dataList", new JSONArray());
			while (cs.moveToNext()) {
				ids.add(cs.getString(cs.getColumnIndex("id")));
				try {
					addDataObject(all, cs.getString(cs.getColumnIndex("data")));
				} catch (JSONException e) {
					Log.e(TAG, "cached point is not json", e);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cs.close();
		}
		// A batch made only of unparsable rows still returns an entry, with its ids filled and an
		// empty dataList.
		return ids.isEmpty() ? null : new AbstractMap.SimpleEntry<ArrayList<String>, String>(ids, all.toString());
	}
}
