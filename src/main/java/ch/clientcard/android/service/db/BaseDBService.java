/*
 * Generic persistence base over a greenDAO session: subclasses supply the DAO for their entity
 * type, and each operation here fetches it from the shared session and delegates to it. Inserts
 * replace any existing row with the same key.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public abstract class BaseDBService<T> {

	private DaoSession daoSession;

	protected BaseDBService(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	protected DaoSession getSession() {
		return daoSession;
	}

	/**
	 * A null entity throws NullPointerException from the getClass call before anything is written.
	 */
	public void save(T entity) {
		debug(entity.getClass().getSimpleName());
		AbstractDao<T, Long> dao = getDaoObject(getSession());
		dao.insertOrReplace(entity);
	}

	public void saveAll(List<T> entities) {
		// The empty check keeps get(0) from throwing, so an empty list writes nothing; non-empty
		// lists are written in one transaction.
		if (!entities.isEmpty()) {
			debug(entities.get(0).getClass().getSimpleName());
			AbstractDao<T, Long> dao = getDaoObject(getSession());
			dao.insertOrReplaceInTx(entities);
		}
	}

	public void delete(T entity) {
		debug(entity.getClass().getSimpleName());
		AbstractDao<T, Long> dao = getDaoObject(getSession());
		dao.delete(entity);
	}

	public void deleteAll(List<T> entity) {
		debug(entity.getClass().getSimpleName());
		AbstractDao<T, Long> dao = getDaoObject(getSession());
		dao.deleteInTx(entity);
	}

	public List<T> readAll() {
		AbstractDao<T, Long> dao = getDaoObject(getSession());
		return dao.loadAll();
	}

	/**
	 * Looks the entity up by its SQLite row id through the DAO.
	 */
	public T readById(long id) {
		debug(String.valueOf(id));
		AbstractDao<T, Long> dao = getDaoObject(getSession());
		return dao.loadByRowId(id);
	}

	public void deleteAll() {
		AbstractDao<T, Long> dao = getDaoObject(getSession());
		dao.deleteAll();
	}

	protected void debug(String... args) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			sb.append(args[i]);
		}
	}

	/**
	 * Clears the session's cached entities, so later reads load fresh objects from the database.
	 */
	public void clear() {
		getSession().clear();
	}

	protected abstract AbstractDao<T, Long> getDaoObject(DaoSession daoSession);

}
