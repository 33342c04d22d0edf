package ch.clientcard.android;

import ch.clientcard.android.service.db.DaoServiceFactory;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: Robolectric creates CustomApplication before each test; afterwards the
 * process-wide DAO factory is dropped, since its services would keep the previous test's database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void dropDaoFactory() throws Exception {
        DaoServiceFactory.getInstance().destroy();
        Field instance = DaoServiceFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
