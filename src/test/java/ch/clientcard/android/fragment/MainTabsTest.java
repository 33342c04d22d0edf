/*
 * Robolectric tests of the main tabs: the card, the news, the rewards and the more menu with its
 * profile, settings, feedback and app pages. Each test starts the app with a sync, then reads the
 * tab pages, the unread badges in the tab bar and the fragment on top. For edits, a test checks
 * the result in three places: the views, the local database and the test server's data. QR codes
 * are checked by decoding the displayed bitmap with ZXing, not by comparing pixels.
 */
package ch.clientcard.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.clientcard.android.AppTestCase;
import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.fragment.profile.EditProfileFragment;
import ch.clientcard.android.fragment.profile.ProfileFragment;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.Settings;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

public class MainTabsTest extends AppTestCase {

    /**
     * Looks up a view by id on a tab page and casts it to TextView.
     */
    private TextView pageText(Class<? extends android.support.v4.app.Fragment> page, int id) {
        return (TextView) page(page).getView().findViewById(id);
    }

    /**
     * Reads the count shown in a tab's custom view. A hidden badge returns "", so tests can tell
     * that a tab has no unread count.
     */
    private String badge(int tab) {
        View badge = ((android.support.design.widget.TabLayout) main().getView().findViewById(R.id.tab_layout))
                .getTabAt(tab).getCustomView().findViewById(R.id.txtCount);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /**
     * Copies the image's pixels row by row (the stride is the width) into an int array, wraps them
     * as a luminance source, binarizes them and reads the QR text. ZXing throws if it finds no
     * code.
     */
    private static String decode(ImageView qrCode) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * The first user row stored under the current version.
     */
    private User user() {
        return DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(Settings.getInstance().getCurrentVersion()).get(0);
    }

    /**
     * After a sync, the card shows the company name, 240 points and a logo. Its QR code decodes to
     * "1".
     */
    @Test
    public void theCardShowsTheCompanyThePointsAndTheQrCodeOfTheUser() throws Exception {
        startSynced();

        assertEquals("Crazy Prices", pageText(CardFragment.class, R.id.companyName).getText().toString());
        assertEquals("240", pageText(CardFragment.class, R.id.pointsCount).getText().toString());
        assertNotNull(((ImageView) page(CardFragment.class).getView().findViewById(R.id.logo)).getDrawable());
        assertEquals("1", decode((ImageView) page(CardFragment.class).getView().findViewById(R.id.qrCode)));
    }

    @Test
    public void openingANewsItemMarksItSeenDropsTheBadgeAndShowsItsDetail() throws Exception {
        startSynced();
        assertEquals("2", badge(1));
        tab(1);
        RecyclerView list = (RecyclerView) page(NewsFragment.class).getView().findViewById(R.id.listNews);
        assertEquals(2, list.getAdapter().getItemCount());

        tap(list.getChildAt(0));
        assertTrue(top() instanceof NewsDetailFragment);
        assertEquals("Autumn sale", text(R.id.newsTitle));
        assertEquals("02/11/2026", text(R.id.newsTime));
        waitFor(() -> "1".equals(badge(1)));
        // the badge of the tabs below the detail dropped once the server confirmed the item seen
        TextView body = (TextView) top().getView().findViewById(R.id.newsShortDescription);
        assertTrue(body.getText().toString().startsWith("Up to 50% off in all our shops."));
        ClickableSpan link = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0];
        link.onClick(body);
        idle();
        assertTrue(top() instanceof BrowsersFragment);
    }

    @Test
    public void pullToRefreshLoadsTheNewsOfTheServerAndStopsTheAnimation() throws Exception {
        startSynced();
        tab(1);
        ImageView firstImage = (ImageView) ((RecyclerView) page(NewsFragment.class).getView().findViewById(R.id.listNews))
                .getChildAt(0).findViewById(R.id.newsImage);
        // The test waits for the first image to load, so that its later absence shows the refresh
        // really cleared it.
        waitFor(() -> firstImage.getDrawable() != null);
        // The server clears the first item's image and adds a third, unseen item with id 5. After
        // the pull, the list has three items and the badge reads "3".
        server.data().getAsJsonArray("news").get(0).getAsJsonObject().addProperty("image", "");
        JsonObject news = new JsonObject();
        news.addProperty("id", 5);
        news.addProperty("title", "Winter sale");
        news.addProperty("text", "Soon.");
        news.addProperty("dateCreated", "2026-12-01 08:00:00");
        news.addProperty("image", "");
        server.data().getAsJsonArray("news").add(news);
        long version = Settings.getInstance().getCurrentVersion();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page(NewsFragment.class).getView().findViewById(R.id.refresh);

        pull(refresh);
        waitFor(() -> Settings.getInstance().getCurrentVersion() != version && !refresh.isRefreshing());

        RecyclerView list = (RecyclerView) page(NewsFragment.class).getView().findViewById(R.id.listNews);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3", badge(1));
        // the row keeps its view, which no longer shows the picture the item had
        assertEquals("Autumn sale", ((TextView) list.getChildAt(0).findViewById(R.id.newsTitle)).getText().toString());
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.newsImage)).getDrawable());
    }

    @Test
    public void everyTabIsRefreshedEvenAfterOneHadNothingToShow() throws Exception {
        startSynced();
        DaoServiceFactory.getInstance().getService(UserDBService.class).deleteAll();
        NewsDBService newsService = DaoServiceFactory.getInstance().getService(NewsDBService.class);
        for (News news : newsService.readAll(Settings.getInstance().getCurrentVersion())) {
            news.setIsSeen(true);
            newsService.save(news);
        }

        ((MainFragment) top()).refresh(Settings.getInstance().getCurrentVersion());

        assertEquals("", badge(1));
    }

    /** The row of the rewards list for this position, as the list shows it. */
    private View reward(int position) {
        // getView with a null convertView builds a fresh row, so the row's state comes straight
        // from the adapter without waiting for the list's layout.
        tab(2);
        ListView list = (ListView) page(RewardsFragment.class).getView().findViewById(R.id.listRewards);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aRewardWithEnoughPointsShowsTheQrCodeOfUserAndReward() throws Exception {
        startSynced();
        assertEquals("240", pageText(RewardsFragment.class, R.id.pointsCount).getText().toString());
        assertEquals("3", badge(2));
        assertTrue(reward(0).findViewById(R.id.rewardPoints).isEnabled());
        assertFalse(reward(1).findViewById(R.id.rewardPoints).isEnabled());

        tap(reward(0));
        assertTrue(top() instanceof RewardDetailFragment);
        assertEquals("4.50 CHF", text(R.id.rewardPrice));
        // The price view has the strike-through paint flag set.
        assertTrue((((TextView) top().getView().findViewById(R.id.rewardPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("100", text(R.id.pointsCount));
        assertEquals("30/06/2027", text(R.id.validUntil));
        assertEquals("All shops", text(R.id.validWith));
        waitFor(() -> "2".equals(badge(2)));

        // Activating the reward shows its code, which decodes to "1#1". The info button then opens
        // the reward's two-line text.
        tap(R.id.getRewardBtn);
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.rewardActivated).getVisibility());
        assertEquals("1#1", decode((ImageView) top().getView().findViewById(R.id.qrCode)));

        tap(R.id.infoBtnActivated);
        assertTrue(top() instanceof ReadFragment);
        assertEquals("One coffee of your choice.\nSee the list.", text(R.id.textContent));
    }

    @Test
    public void aRewardWithoutEnoughPointsShowsItsDialogAndAWelcomeBonusIsFree() throws Exception {
        startSynced();

        tap(reward(1));
        tap(R.id.getRewardBtn);
        assertEquals("You do not have enough points for this reward yet.", dialogMessage());
        assertEquals(View.GONE, top().getView().findViewById(R.id.rewardActivated).getVisibility());

        activity().onBackPressed();
        idle();
        tap(reward(2));
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.welcomeBonusText).getVisibility());
        assertEquals(View.INVISIBLE, top().getView().findViewById(R.id.pointsWrapper).getVisibility());
        assertEquals("Free", text(R.id.getRewardBtn));
    }

    @Test
    public void theProfileIsShownAndAnEditIsSentStoredAndShown() throws Exception {
        startSynced();
        assertEquals("Anna Muster", pageText(MoreFragment.class, R.id.myProfileTextView).getText().toString());
        assertEquals("1.00.12", pageText(MoreFragment.class, R.id.version).getText().toString());

        tap(pageText(MoreFragment.class, R.id.myProfileTextView));
        assertTrue(top() instanceof ProfileFragment);
        assertEquals("anna@example.com", text(R.id.profileEmail));
        assertEquals("+41 79 000 00 01", text(R.id.phone));
        assertTrue(((android.widget.RadioButton) top().getView().findViewById(R.id.female)).isChecked());

        tap(R.id.editAccountBtn);
        assertTrue(top() instanceof EditProfileFragment);
        type(R.id.userName, "Annette");
        tap(R.id.saveAccountButton);
        waitFor(() -> top() instanceof ProfileFragment);

        assertEquals("Annette Muster", text(R.id.myProfileTextView));
        assertEquals("Annette Muster", pageText(MoreFragment.class, R.id.myProfileTextView).getText().toString());
        assertEquals("Annette", user().getFirstName());
        assertEquals("Annette", server.data().getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonObject("profile").get("firstName").getAsString());
    }

    @Test
    public void aSettingsToggleIsSentAndStoredOrRevertedWithTheErrorWhenRefused() throws Exception {
        startSynced();
        tap(pageText(MoreFragment.class, R.id.settingsBtn));
        CheckBox push = (CheckBox) top().getView().findViewById(R.id.pushToggle);
        CheckBox banner = (CheckBox) top().getView().findViewById(R.id.bannerToggle);
        assertTrue(push.isChecked() && banner.isChecked());

        push.performClick();
        waitFor(push::isEnabled);
        assertFalse(user().getSendPush());
        assertTrue(user().getRewardBanner());

        // With an unknown token, the server refuses the change. The banner box returns to checked,
        // the stored flag stays true, and the server's error text is shown.
        Settings.getInstance().setUserToken("unknown");
        banner.performClick();
        waitFor(banner::isEnabled);
        assertTrue(banner.isChecked());
        assertTrue(user().getRewardBanner());
        assertEquals("Unknown token", dialogMessage());
    }

    @Test
    public void feedbackIsSentAndTheServersMessageShown() throws Exception {
        startSynced();
        tap(pageText(MoreFragment.class, R.id.helpBtn));
        assertTrue(top() instanceof FeedbackFragment);

        type(R.id.feedbackText, "More shops, please");
        tap(R.id.sendButton);

        waitFor(() -> "Thank you for your feedback".equals(dialogMessage()));
        assertEquals("More shops, please", server.feedback().get(0));
        assertFalse(top() instanceof FeedbackFragment);
    }

    private String openedPage(int button) {
        // Taps a button, reads the address that the opened web view last loaded, then goes back so
        // that the next button can be tapped.
        tap(button);
        assertTrue(top() instanceof WebViewFragment);
        String url = shadowOf((WebView) top().getView().findViewById(R.id.webView)).getLastLoadedUrl();
        activity().onBackPressed();
        idle();
        return url;
    }

    @Test
    public void thePagesOfTheAppAndTheBonusProgramOpenTheirUrlsAndTheAppCanBeShared() throws Exception {
        startSynced();
        tap(pageText(MoreFragment.class, R.id.applicationBtn));

        assertEquals("http://localhost:47080/pages/about?company=1&lang=en", openedPage(R.id.aboutBtn));
        assertEquals("http://localhost:47080/pages/terms?company=1&lang=en", openedPage(R.id.termsBtn));
        assertEquals("http://localhost:47080/pages/privacy?company=1&lang=en", openedPage(R.id.privacyBtn));
        activity().onBackPressed();
        idle();
        tap(pageText(MoreFragment.class, R.id.bonusBtn));
        assertEquals("http://localhost:47080/pages/bonus?company=1&lang=en",
                shadowOf((WebView) top().getView().findViewById(R.id.webView)).getLastLoadedUrl());
        activity().onBackPressed();
        idle();

        tap(pageText(MoreFragment.class, R.id.shareBtn));
        Intent chooser = shadowOf(activity()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Get the Crazy Prices app: Android https://play.google.com/store/apps/details?id=ch.clientcard.crazyprices, "
                + "iPhone https://apps.apple.com/app/crazy-prices", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotEquals(null, share.getType());
    }
}
