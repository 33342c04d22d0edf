/*
 * Location persistence filtered by a version column, offering lookup by server id within one
 * version and removal of every other version.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.LocationDao;
import ch.clientcard.android.dao.db.models.Location;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LocationDBService extends BaseDBService<Location>{

	protected LocationDBService(DaoSession daoSession) {
		super(daoSession);
	}

	@Override
	protected AbstractDao<Location, Long> getDaoObject(DaoSession daoSession) {
		return daoSession.getLocationDao();
	}


	public List<Location> readByServerId(String id, long version) {
		LocationDao dao = (LocationDao) getDaoObject(getSession());
		QueryBuilder qb = dao.queryBuilder();
		// Both conditions must match; where changes the builder itself, so list() below applies
		// them.
		qb.where(LocationDao.Properties.Version.eq(version), LocationDao.Properties.MId.eq(id)).build();
		return qb.list();
	}

	public void deleteAll(long newVersion) {
		LocationDao dao = (LocationDao) getDaoObject(getSession());
		QueryBuilder<Location> qb = dao.queryBuilder();
		// Deletes rows of every version except newVersion, without detaching entity objects
		// already cached by the session.
		DeleteQuery deleteQuery = qb.where(LocationDao.Properties.Version.notEq(newVersion)).buildDelete();
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}
}
