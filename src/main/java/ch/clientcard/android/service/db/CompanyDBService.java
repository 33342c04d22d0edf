/*
 * Company persistence with version-aware queries: reads filter by a version column, and writes
 * remove older versions so that only the newest company data remains.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.CompanyDao;
import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.models.Company;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CompanyDBService extends BaseDBService<Company>{

	protected CompanyDBService(DaoSession daoSession) {
		super(daoSession);
	}

	@Override
	protected AbstractDao<Company, Long> getDaoObject(DaoSession daoSession) {
		return daoSession.getCompanyDao();
	}

	/**
	 * Deletes every company row whose version is less than or equal to the incoming one, then
	 * inserts it. With rows at versions 3 and 5 stored, saving a version 5 company removes both
	 * and leaves only the new row; saving version 4 removes only the version 3 row.
	 */
	public void saveItem(Company dbCompany){
		CompanyDao dao = (CompanyDao) getDaoObject(getSession());
		QueryBuilder qb = dao.queryBuilder();
		DeleteQuery dq = qb.where(CompanyDao.Properties.Version.le(dbCompany.getVersion())).buildDelete();
		dq.executeDeleteWithoutDetachingEntities();

		super.save(dbCompany);
	}

	public List<Company> readAll(long version) {
		CompanyDao dao = (CompanyDao) getDaoObject(getSession());
		QueryBuilder<Company> qb = dao.queryBuilder();
		// where and orderDesc change the builder itself, so list() below applies the version
		// filter and returns the highest id first.
		qb.where(CompanyDao.Properties.Version.eq(version)).orderDesc(CompanyDao.Properties.Id).build();
		return qb.list();
	}

	public List<Company> readByServerId(String id, long version) {
		CompanyDao dao = (CompanyDao) getDaoObject(getSession());
		QueryBuilder qb = dao.queryBuilder();
		qb.where(CompanyDao.Properties.Version.eq(version), CompanyDao.Properties.MId.eq(id)).build();
		return qb.list();
	}

	public void deleteAll(long newVersion) {
		CompanyDao dao = (CompanyDao) getDaoObject(getSession());
		QueryBuilder<Company> qb = dao.queryBuilder();
		// Keeps only rows at newVersion: with versions 4 and 5 stored, deleteAll(5) removes the
		// version 4 rows.
		DeleteQuery deleteQuery = qb.where(CompanyDao.Properties.Version.notEq(newVersion)).buildDelete();
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}
}
