/*
 * Reward persistence keyed by a version column, following the same pattern as the other versioned
 * services: reads at one version, cleanup of all other versions, and a lookup by server id across
 * versions.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.RewardDao;
import ch.clientcard.android.dao.db.models.Reward;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class RewardDBService extends BaseDBService<Reward>{

	protected RewardDBService(DaoSession daoSession) {
		super(daoSession);
	}

	@Override
	protected AbstractDao<Reward, Long> getDaoObject(DaoSession daoSession) {
		return daoSession.getRewardDao();
	}


	public List<Reward> readAll(long version){
		RewardDao dao = (RewardDao) getDaoObject(getSession());
		Query<Reward> query = dao.queryBuilder().where(
				RewardDao.Properties.Version.eq(version)
		).build();
		return query.list();
	}

	public void deleteAll(long newVersion) {
		RewardDao dao = (RewardDao) getDaoObject(getSession());
		QueryBuilder<Reward> qb = dao.queryBuilder();
		// A newVersion that no stored row has makes this delete every reward row.
		DeleteQuery deleteQuery = qb.where(RewardDao.Properties.Version.notEq(newVersion)).buildDelete();
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Narrows readAll(version) to rows whose server id also equals serverID.
	 */
	public List<Reward> readAll(long version, Integer serverID){
		RewardDao dao = (RewardDao) getDaoObject(getSession());
		Query<Reward> query = dao.queryBuilder().where(RewardDao.Properties.Version.eq(version),
				RewardDao.Properties.MId.eq(serverID)
		).build();
		return query.list();
	}

	/**
	 * Ignores version and returns the first match in unspecified order, or null when no reward has
	 * that id.
	 */
	public Reward findRewardByID(String rewardId) {
		RewardDao dao = (RewardDao) getDaoObject(getSession());
		QueryBuilder<Reward> qb = dao.queryBuilder();
		qb.where(RewardDao.Properties.MId.eq(rewardId)).build();
		List<Reward> rewardList = qb.list();
		return rewardList != null && !rewardList.isEmpty() ? rewardList.get(0) : null;
	}
}
