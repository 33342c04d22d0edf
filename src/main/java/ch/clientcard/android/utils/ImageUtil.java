/*
 * Converts bitmaps to and from Base64 strings. It also tiles a wave drawable horizontally as a
 * view's background and sets the view's height to the image's height.
 */
package ch.clientcard.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import ch.clientcard.android.R;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	private ImageUtil(){
		//do nothing
	};
	
	public static Bitmap decodeBase64(String input) {
		// Base64.DEFAULT accepts the line breaks that encodeTobase64 emits. Invalid Base64 throws
		// IllegalArgumentException, and bytes that are not an image make decodeByteArray return
		// null.
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactoryInstrumentation.decodeByteArray(decodedByte, 0, decodedByte.length);
		return bitmap;
	}

	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 drops any transparency and can yield a large string.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		byte[] bytes = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(bytes, Base64.DEFAULT);
		return imageEncoded;
	}

    public static Bitmap create(Context context, View bottomWave) {
        // The decoded wave bitmap sets both the view height and the tiled background, and it is
        // also returned to the caller.
        Bitmap bmp = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ic_wave);

        // Set Layout
        ViewGroup.LayoutParams params = bottomWave.getLayoutParams();
        // Height of Bottom Wave
        params.height = bmp.getHeight();
        bottomWave.setLayoutParams(params);

        // Use Bitmap
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
        // Only the X axis repeats, so the wave tiles horizontally while the height matches the
        // bitmap.
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        // setBackground exists only from API 16 (Jelly Bean); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bottomWave.setBackground(bitmapDrawable);
        } else {
            bottomWave.setBackgroundDrawable(bitmapDrawable);
        }

        return bmp;
    }
}
