package ch.clientcard.android.service.robospice.result;

/**
 * Reply to an avatar upload.
 */
public class UpdateUserAvatarResult extends BaseResult {
}
