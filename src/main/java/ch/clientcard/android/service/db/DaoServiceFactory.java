/*
 * Process-wide holder of one greenDAO session and of one instance per database service class. init
 * must run before getService, which builds each service once by reflection with the shared session
 * and caches it; destroy closes the database helper.
 */
package ch.clientcard.android.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ch.clientcard.android.dao.db.DaoMaster;
import ch.clientcard.android.dao.db.DaoSession;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DaoServiceFactory {

	private static DaoServiceFactory instance;
	private DaoSession daoSession;
	private DaoMaster.DevOpenHelper helper;

	private Map<Class<? extends BaseDBService>, Object> services = new ConcurrentHashMap<>();

	private DaoServiceFactory() {
	}

	public static synchronized DaoServiceFactory getInstance() {
		if (instance == null) {
			instance = new DaoServiceFactory();
		}
		return instance;
	}

	public void init(Context context) {
		// The greenDAO development open helper drops and recreates all tables on a schema upgrade,
		// so stored data does not survive one.
		helper = new DaoMaster.DevOpenHelper(context, "Client Card", null);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		// Services already cached keep the session they were built with if init runs again.
		daoSession = daoMaster.newSession();
	}

	public void destroy() {
		helper.close();
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends BaseDBService> T getService(Class<T> serviceClass) {
		if (daoSession == null) {
			throw new IllegalStateException("Before use you need call init() method");
		}
		if (!services.containsKey(serviceClass)) {
			try {
				Constructor<T> constructor = (Constructor<T>) serviceClass.getDeclaredConstructor(DaoSession.class);
				constructor.setAccessible(true);
				T service = constructor.newInstance(daoSession);
				services.put(serviceClass, service);
			} catch (Exception e) {
				Log.e(DaoServiceFactory.class.getSimpleName(), e.getClass().getName(), e);
				throw new IllegalStateException("Unknown error: " + e.getClass().getName());
			}
		}
		return (T) services.get(serviceClass);
	}
}
