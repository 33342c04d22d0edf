/*
 * Holds an avatar update: the token, an action string and an optional file wrapped as a Retrofit
 * TypedFile with the multipart/form-data MIME type. The one-argument constructor leaves file null,
 * and the two-argument one wraps the given File.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

import java.io.File;

import retrofit.mime.TypedFile;

public class UpdateUserAvatarRequestData {

	/**
	 * Starts as "delete" under both constructors; only setAction changes it.
	 */
	@Expose
	private String action = "delete";
	@Expose
	private String token;
	@Expose
	private TypedFile file;
	
	public UpdateUserAvatarRequestData(String token){
		this.token = token;
	}
	
	public UpdateUserAvatarRequestData(String token, File avatar) {
		this.token = token;
		TypedFile typedFile = new TypedFile("multipart/form-data", avatar);
		this.file = typedFile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public TypedFile getFile() {
		return file;
	}

	public void setFile(TypedFile file) {
		this.file = file;
	}
	
	
}
