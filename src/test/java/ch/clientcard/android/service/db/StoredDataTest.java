/*
 * Tests of the local database services and of the settings store. Stored rows carry a version. The
 * tests save rows under several versions, then check what is read back by version, by server id or
 * by id, and how a company finds its locations through its row id. They also check that a real
 * sync replaces the previous sync's rows, that settings survive a save and restore, and that
 * logout empties the tables, the token and the version. The builder helpers fill only the fields
 * these checks need.
 */
package ch.clientcard.android.service.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.clientcard.android.AppTestCase;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.utils.Settings;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StoredDataTest extends AppTestCase {

    private final DaoServiceFactory factory = DaoServiceFactory.getInstance();

    /**
     * Builds an unsaved, unseen item. It carries the given server id and version, and its title is
     * "news " plus the id.
     */
    private static News news(int mId, long version) {
        News news = new News();
        news.setMId(mId);
        news.setTitle("news " + mId);
        news.setIsSeen(false);
        news.setVersion(version);
        return news;
    }

    private static Reward reward(int mId, long version) {
        Reward reward = new Reward();
        reward.setMId(mId);
        reward.setRequiredPoints(10);
        reward.setIsSeen(false);
        reward.setVersion(version);
        return reward;
    }

    private static User user(int mId, long version) {
        User user = new User();
        user.setMId(mId);
        user.setGender("female");
        user.setPoints(5);
        user.setVersion(version);
        return user;
    }

    /**
     * The company is saved first so that getId() returns its row id. Each location stores that id
     * as its company key, so the company can find its locations. Location ids are Strings here,
     * unlike the Integer ids of the other models.
     */
    private Company saveCompany(String name, long version, String... locationIds) {
        Company company = new Company();
        company.setName(name);
        company.setBooking(false);
        company.setVersion(version);
        factory.getService(CompanyDBService.class).saveItem(company);
        Location[] locations = new Location[locationIds.length];
        for (int i = 0; i < locationIds.length; i++) {
            locations[i] = new Location();
            locations[i].setMId(locationIds[i]);
            locations[i].setLat(47.5f);
            locations[i].setVersion(version);
            locations[i].setCompanyIdKey(company.getId());
        }
        factory.getService(LocationDBService.class).saveAll(Arrays.asList(locations));
        return company;
    }

    @Test
    public void rowsAreReadBackByTheVersionThatWroteThem() {
        NewsDBService newsService = factory.getService(NewsDBService.class);
        RewardDBService rewardService = factory.getService(RewardDBService.class);
        UserDBService userService = factory.getService(UserDBService.class);
        // Saving news 1 again under version 200 leaves its version 100 row in place. So version
        // 200 reads one item, and version 100 still reads two.
        newsService.saveAll(Arrays.asList(news(1, 100L), news(2, 100L)));
        newsService.saveAll(Arrays.asList(news(1, 200L)));
        rewardService.saveAll(Arrays.asList(reward(7, 100L), reward(7, 200L), reward(8, 200L)));
        userService.save(user(3, 100L));
        userService.save(user(3, 200L));

        assertEquals(1, newsService.readAll(200L).size());
        assertEquals(2, newsService.readAll(100L).size());
        assertEquals(Long.valueOf(200L), newsService.readByServerId(200L, 1).get(0).getVersion());
        // News 2 exists only under version 100, so a lookup under version 200 finds nothing.
        assertTrue(newsService.readByServerId(200L, 2).isEmpty());
        assertEquals(2, rewardService.readAll(200L).size());
        assertEquals(Long.valueOf(200L), rewardService.readAll(200L, 7).get(0).getVersion());
        assertEquals(1, userService.readAll(200L).size());
        // Lookups by id take the id as a String. An unknown id such as "9" gives null.
        assertEquals("news 1", newsService.findNewsByID("1").getTitle());
        assertEquals(Integer.valueOf(8), rewardService.findRewardByID("8").getMId());
        assertNull(newsService.findNewsByID("9"));
    }

    @Test
    public void aCompanyHasTheLocationsSavedUnderItsIdAndANewerCompanyReplacesIt() {
        CompanyDBService companyService = factory.getService(CompanyDBService.class);
        // After deleteAll(200L) and clear(), the version 100 company is gone. The version 200
        // company remains with both its locations, in saved order.
        saveCompany("old", 100L, "a");
        Company company = saveCompany("new", 200L, "b", "c");
        factory.getService(LocationDBService.class).deleteAll(200L);
        companyService.clear();

        assertTrue(companyService.readAll(100L).isEmpty());
        Company current = companyService.readAll(200L).get(0);
        assertEquals(company.getId(), current.getId());
        List<Location> locations = current.getLocations();
        assertEquals(2, locations.size());
        assertEquals("b", locations.get(0).getMId());
        assertEquals("c", factory.getService(LocationDBService.class).readByServerId("c", 200L).get(0).getMId());
    }

    @Test
    public void aSyncIsReadBackByItsVersionAndReplacesTheRowsOfTheLastOne() throws Exception {
        startSynced();
        long first = Settings.getInstance().getCurrentVersion();
        idleFor(10);

        // The wait ends once the second sync has stored a new current version.
        activity().startUpdate(false);
        waitFor(() -> Settings.getInstance().getCurrentVersion() != first);

        long second = Settings.getInstance().getCurrentVersion();
        Company company = factory.getService(CompanyDBService.class).readAll(second).get(0);
        assertEquals(3, company.getLocations().size());
        // Reads without a version count every stored row. Three locations, three rewards and one
        // user, all under the new version, show that the first sync's rows were replaced rather
        // than kept.
        assertEquals(3, factory.getService(LocationDBService.class).readAll().size());
        assertEquals(2, factory.getService(NewsDBService.class).readAll(second).size());
        assertEquals(3, factory.getService(RewardDBService.class).readAll().size());
        List<User> users = factory.getService(UserDBService.class).readAll();
        assertEquals(1, users.size());
        assertEquals(Long.valueOf(second), users.get(0).getVersion());
    }

    @Test
    public void theUserOfAProfileUpdateReplacesTheStoredOne() {
        UserDBService userService = factory.getService(UserDBService.class);
        userService.save(user(3, 100L));
        userService.save(user(4, 100L));

        // Deleting user 3 before saving it again avoids a duplicate row. The re-saved user is read
        // back after user 4.
        userService.deleteOldUserData(3);
        userService.save(user(3, 100L));

        List<User> users = userService.readAll(100L);
        assertEquals(2, users.size());
        assertEquals(Integer.valueOf(4), users.get(0).getMId());
        assertEquals(Integer.valueOf(3), users.get(1).getMId());
    }

    @Test
    public void settingsKeepTokenVersionsAndLastPushAcrossRestore() {
        Settings settings = Settings.getInstance();
        settings.setUserToken("t-1");
        settings.setCurrentVersion(200L);
        settings.setLastVersion(200L);
        // setLastPush returns the settings object, so save() persists all four values. The token
        // change after it is never saved, so restore() brings back "t-1".
        settings.setLastPush("{\"type\":\"news\",\"id\":2}").save();
        settings.setUserToken("changed");

        settings.restore();

        assertEquals("t-1", settings.getUserToken());
        assertEquals(200L, settings.getCurrentVersion());
        assertEquals(200L, settings.getLastVersion());
        assertEquals("{\"type\":\"news\",\"id\":2}", settings.getLastPush());
    }

    @Test
    public void logoutClearsTheTablesTheTokenAndTheCurrentVersion() {
        Settings settings = Settings.getInstance();
        settings.setUserToken("t-1");
        settings.setCurrentVersion(200L);
        saveCompany("c", 200L, "a");
        factory.getService(NewsDBService.class).save(news(1, 200L));
        factory.getService(UserDBService.class).save(user(3, 200L));

        // After logout and restore, the token reads back empty, the current version is 0, and the
        // company, location, news and user tables are all empty.
        settings.logout();
        settings.restore();

        assertEquals("", settings.getUserToken());
        assertEquals(0L, settings.getCurrentVersion());
        assertTrue(factory.getService(CompanyDBService.class).readAll().isEmpty());
        assertTrue(factory.getService(LocationDBService.class).readAll().isEmpty());
        assertTrue(factory.getService(NewsDBService.class).readAll().isEmpty());
        assertTrue(factory.getService(UserDBService.class).readAll().isEmpty());
    }
}
