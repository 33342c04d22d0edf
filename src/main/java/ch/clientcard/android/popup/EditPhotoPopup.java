/*
 * Shows a bottom popup that lets the user pick a photo from the gallery, take one with the camera,
 * cancel, or optionally remove the current photo. Picking and capturing are started through the
 * supplied fragment, so results arrive in that fragment's onActivityResult under one of the public
 * request codes. One PopupWindow is built in the constructor and set up again on each show call,
 * and every choice dismisses it after acting.
 */
package ch.clientcard.android.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.utils.PathUtil;

import java.io.File;

public class EditPhotoPopup {

	/**
	 * Request code for gallery picks on Lollipop and later; a result handler must accept it as
	 * well as REQUEST_PICK_IMAGE.
	 */
	public static final int GALLERY_KITKAT_INTENT_CALLED = 1878;
	/**
	 * Request code for camera captures, sent only when some activity can handle the capture
	 * intent.
	 */
	public static final int REQUEST_PHOTO_IMAGE = 1888;
	public static final int REQUEST_PICK_IMAGE = 2200;
	/**
	 * Created once per instance; each show call replaces its content view and listeners.
	 */
	private PopupWindow mPopupWindow;
	private Context mContext;
	private final Fragment mFragment;

	public EditPhotoPopup(Context context, Fragment fragment) {
		mPopupWindow = new PopupWindow(context);
		mContext = context;
		mFragment = fragment;
	}

	/**
	 * The context is cast to Activity to read the display size, so any other context type throws
	 * ClassCastException. A null listener hides the remove entry; a non-null one runs before the
	 * popup closes.
	 */
	public void show(final View.OnClickListener mRemoveOnClickListener) {

		//using a WindowManager dependent on the Android Service
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		Point pos = new Point();

		pos.x = size.x;
		pos.y = size.y;

		// The popup spans the full width and is only as tall as its layout.
		int mPopupWidth = LinearLayout.LayoutParams.MATCH_PARENT;
		int mPopupHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

		LayoutInflater helperInflater =
				(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the view from a predefined XML layout
		View layout = helperInflater.inflate(R.layout.fragment_edit_photo_popup, null);
		// Creating the PopupWindow
		mPopupWindow.setContentView(layout);
		mPopupWindow.setWidth(mPopupWidth);
		mPopupWindow.setHeight(mPopupHeight);
		// Focusable so the popup takes input and can be closed with the back key.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);

		// The album entry opens the gallery, and the photo entry below starts the camera capture.
		TextView textViewAlbum = (TextView)layout.findViewById(R.id.txtGaler);
		textViewAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImageAlbum();
				mPopupWindow.dismiss();
			}
		});

		TextView textViewSnapshot = (TextView)layout.findViewById(R.id.txtPhoto);
		textViewSnapshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImagePhoto();
				mPopupWindow.dismiss();
			}
		});

		View.OnClickListener mCancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		};



		// Tapping either the cancel entry or the layout's root area just closes the popup.
		View popupRootView = layout.findViewById(R.id.popupRootView);
		TextView txtCancel = (TextView)layout.findViewById(R.id.txtCancel);
		txtCancel.setOnClickListener(mCancelListener);
		popupRootView.setOnClickListener(mCancelListener);

		TextView txtRemove = (TextView)layout.findViewById(R.id.txtRemove);
		// Hidden by default so the remove entry only appears when the caller supplies a handler.
		txtRemove.setVisibility(View.GONE);
		if(mRemoveOnClickListener != null){
			txtRemove.setVisibility(View.VISIBLE);
			txtRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRemoveOnClickListener.onClick(v);
					mPopupWindow.dismiss();
				}
			});
		}

		// Displaying the popup at the specified location, + offsets.
		mPopupWindow.showAtLocation(layout, Gravity.BOTTOM, pos.x, pos.y);
	}

	/**
	 * Both branches send the same pick intent; only the request code differs, so results must
	 * check both codes. The picks are started from the fragment, so their results come back to it.
	 */
	private void loadImageAlbum() {
		// Choose image(s) from the gallery
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Intent albumIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			mFragment.startActivityForResult(albumIntent, REQUEST_PICK_IMAGE);

		}else {
			Intent albumerIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			mFragment.startActivityForResult(albumerIntent, GALLERY_KITKAT_INTENT_CALLED);
		}
	}

	/**
	 * Passes an output target, so the camera writes the full image to a new file rather than
	 * returning it in the result data; this object keeps no reference to that file.
	 */
	private void loadImagePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		File f = PathUtil.createNewFile(mContext, "png");
		// Before Nougat a plain file URI is passed; from Nougat on a FileProvider content URI is
		// used, since the platform rejects file URIs shared with other apps. The authority is the
		// application package name plus ".provider" and must match a provider declared for the
		// app.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		}else {
			Uri photoURI = FileProvider.getUriForFile(mContext.getApplicationContext(), mContext.getApplicationContext().getPackageName() + ".provider", f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		}

		// Grants the receiving app read access to the output URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Ensure that there's a camera activity to handle the intent
		if (intent.resolveActivity(mContext.getPackageManager()) != null) {
			// If no camera app can handle the intent, nothing is started and no result comes back.
			mFragment.startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
		}
	}

}
