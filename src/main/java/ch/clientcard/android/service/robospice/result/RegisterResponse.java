/*
 * Result holder for registration that carries the User plus the outcomes of the avatar update and
 * avatar removal calls. Unlike the sibling responses, its own fields carry no Gson annotations and
 * are filled through the setters.
 */
package ch.clientcard.android.service.robospice.result;

import ch.clientcard.android.dao.db.models.User;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class RegisterResponse extends BaseResult {
	
	private User mUser;
    private BaseResult mRemoveUserAvatarResponse;
	
    private UpdateUserAvatarResult userAvatarResponse;

	public UpdateUserAvatarResult getUserAvatarResponse() {
		return userAvatarResponse;
	}
	
	public void setUserAvatarResponse(UpdateUserAvatarResult userAvatarResponse) {
		this.userAvatarResponse = userAvatarResponse;
	}
	
	@Override
	public String toString() {
		// The reflection output includes the nested User and both avatar results.
		return ToStringBuilder.reflectionToString(this);
	}
	
	public User getUser() {
		return mUser;
	}
	
	public void setUser(User user) {
		mUser = user;
	}
	
	public void setRemoveUserAvatarResponse(BaseResult removeUserAvatarResponse) {
		this.mRemoveUserAvatarResponse = removeUserAvatarResponse;
	}
	
    public BaseResult getRemoveUserAvatarResponse() {
        return mRemoveUserAvatarResponse;
    }
}
