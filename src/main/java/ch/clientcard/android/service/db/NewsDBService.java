/*
 * News persistence keyed by a version column: lists and server-id lookups stay within one version,
 * deleteAll keeps only one version, and findNewsByID searches across all versions.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.NewsDao;
import ch.clientcard.android.dao.db.models.News;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NewsDBService extends BaseDBService<News>{

	protected NewsDBService(DaoSession daoSession) {
		super(daoSession);
	}

	@Override
	protected AbstractDao<News, Long> getDaoObject(DaoSession daoSession) {
		return daoSession.getNewsDao();
	}


	public List<News> readAll(long version){
		NewsDao dao = (NewsDao) getDaoObject(getSession());
		Query<News> query = dao.queryBuilder().where(
				NewsDao.Properties.Version.eq(version)
		).build();
		return query.list();
	}



	/**
	 * Returns every row at this version whose server id equals serverID; an empty list means no
	 * match.
	 */
	public List<News> readByServerId(long version, Integer serverID){
		NewsDao dao = (NewsDao) getDaoObject(getSession());
		Query<News> query = dao.queryBuilder().where(NewsDao.Properties.Version.eq(version),
				NewsDao.Properties.MId.eq(serverID)
		).build();
		return query.list();
	}

	public void deleteAll(long newVersion) {
		NewsDao dao = (NewsDao) getDaoObject(getSession());
		QueryBuilder<News> qb = dao.queryBuilder();
		// Removes every version other than newVersion; with versions 2 and 3 stored, deleteAll(3)
		// leaves only version 3.
		DeleteQuery deleteQuery = qb.where(NewsDao.Properties.Version.notEq(newVersion)).buildDelete();
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Matches the server id in any version with no ordering, so when several versions hold the id
	 * the row returned is whichever the database lists first; returns null when none match.
	 */
	public News findNewsByID(String newsId) {
		NewsDao dao = (NewsDao) getDaoObject(getSession());
		QueryBuilder<News> qb = dao.queryBuilder();
		qb.where(NewsDao.Properties.MId.eq(newsId)).build();
		List<News> newsList = qb.list();
		return newsList != null && !newsList.isEmpty() ? newsList.get(0) : null;
	}
}
