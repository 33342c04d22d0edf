/*
 * Builds one greenDAO session over a database, with five entity DAOs. For each DAO the constructor
 * clones the config template from the map, gives the clone an identity scope of the requested
 * type, builds the DAO on that clone and this session, and registers it under its entity class.
 * The getters hand out these DAOs. clear() empties every identity scope, so later loads rebuild
 * entities from the database instead of returning cached instances.
 */
package ch.clientcard.android.dao.db;

import android.database.sqlite.SQLiteDatabase;

import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig companyDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig rewardDaoConfig;
    private final DaoConfig newsDaoConfig;

    private final CompanyDao companyDao;
    private final LocationDao locationDao;
    private final UserDao userDao;
    private final RewardDao rewardDao;
    private final NewsDao newsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning first means initIdentityScope works on a copy owned by this session and not on
        // the shared entry in the map; each of the five DAO classes must be in the map, or get
        // returns null and clone throws NullPointerException.
        companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        rewardDaoConfig = daoConfigMap.get(RewardDao.class).clone();
        rewardDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have identity scopes; passing this ties each DAO
        // to the session.
        companyDao = new CompanyDao(companyDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        rewardDao = new RewardDao(rewardDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);

        // Registration maps each entity class to its DAO, so the session's generic entity
        // operations can find the DAO for a given object.
        registerDao(Company.class, companyDao);
        registerDao(Location.class, locationDao);
        registerDao(User.class, userDao);
        registerDao(Reward.class, rewardDao);
        registerDao(News.class, newsDao);
    }
    
    public void clear() {
        companyDaoConfig.getIdentityScope().clear();
        locationDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        rewardDaoConfig.getIdentityScope().clear();
        newsDaoConfig.getIdentityScope().clear();
    }

    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public RewardDao getRewardDao() {
        return rewardDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

}
