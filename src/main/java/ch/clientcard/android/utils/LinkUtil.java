package ch.clientcard.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.fragment.BrowsersFragment;

public class LinkUtil {
    private static final String HTTP_TEMPLATE = "http://";
    private static final String HTTPS_TEMPLATE = "https://";

    private LinkUtil(){

    }

    /**
     * Resolves the string resource and delegates, so resource links get the same scheme fix-up.
     */
    public static void openLink(final Context context, final int resId) {
        openLink(context, context.getResources().getString(resId));
    }

    public static void openLink(final Context context, final String link) {
        String str = link;
        if (!str.startsWith(HTTP_TEMPLATE) && !str.startsWith(HTTPS_TEMPLATE)) {
            str = HTTP_TEMPLATE + str;
        }
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
        // Android throws ActivityNotFoundException when no installed app handles the intent, and
        // this method does not catch it.
        context.startActivity(browserIntent);
    }

    public static void openUrl(final Context context, final String url) {
        String str = url;
        if (!str.startsWith(HTTP_TEMPLATE) && !str.startsWith(HTTPS_TEMPLATE)) {
            str = HTTP_TEMPLATE + str;
        }

        // The context must be a BaseActivity, because the cast below throws ClassCastException
        // otherwise. The address travels under BrowsersFragment.TAG_URL.
        Bundle args = new Bundle();
        args.putString(BrowsersFragment.TAG_URL, str);

        ((BaseActivity)context).openFragment(BrowsersFragment.class, true, args);
    }

    public static void sendEmail(final Activity context,
                                 final String to, final String subject,
                                 final String content) {

        final ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(context);
        // The message/rfc822 type steers the chooser toward mail apps, whereas sendMail uses
        // text/plain and so lets general text-sharing apps appear too.
        builder.setType("message/rfc822")
                .addEmailTo(to)
                .setSubject(subject)
                .setText(content)
                .setChooserTitle(context.getString(R.string.share_title))
                .startChooser();
    }

    public static void sendMail(final Context context,
                                final String to, final String subject,
                                final String content) {
        // Takes a plain Context but casts it to Activity, so callers must still pass an Activity.
        final ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from((Activity) context);
        builder.setType("text/plain")
                .addEmailTo(to)
                .setSubject(subject)
                .setText(content)
                .setChooserTitle(context.getString(R.string.share_title))
                .startChooser();
    }
}
