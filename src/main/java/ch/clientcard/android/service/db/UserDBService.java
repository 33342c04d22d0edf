/*
 * User persistence keyed by a version column: reads by version, removal of one user across all
 * versions, and removal of every version but one.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.UserDao;
import ch.clientcard.android.dao.db.models.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserDBService extends BaseDBService<User>{

	protected UserDBService(DaoSession daoSession) {
		super(daoSession);
	}

	@Override
	protected AbstractDao<User, Long> getDaoObject(DaoSession daoSession) {
		return daoSession.getUserDao();
	}


	public List<User> readAll(long version){
		UserDao dao = (UserDao) getDaoObject(getSession());
		QueryBuilder qb = dao.queryBuilder();
		// where changes the builder itself, so list() below applies the version filter.
		qb.where(UserDao.Properties.Version.eq(version)).build();
		return qb.list();
	}

	/**
	 * Deletes every row with this user id in all versions, unlike deleteAll, which selects rows by
	 * version.
	 */
	public void deleteOldUserData(int mId){
		UserDao dao = (UserDao) getDaoObject(getSession());
		QueryBuilder qb = dao.queryBuilder();
		DeleteQuery dq = qb.where(UserDao.Properties.MId.eq(mId)).buildDelete();
		dq.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Keeps only rows at newVersion; passing a version that no row has empties the table.
	 */
	public void deleteAll(long newVersion){

		UserDao dao = (UserDao) getDaoObject(getSession());
		QueryBuilder<User> qb = dao.queryBuilder();
		DeleteQuery deleteQuery = qb.where(UserDao.Properties.Version.notEq(newVersion)).buildDelete();
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}
}
