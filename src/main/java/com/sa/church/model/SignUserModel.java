package com.sa.church.model;

/**
 * Reply of the sign-up, sign-in, forgot-password and change-password services: the success flag
 * and message, and for sign-up and sign-in the user's id, email and name.
 */
public class SignUserModel {
	/**
	 * False until set, so a reply that never sets it reads as a failure.
	 */
	private boolean isSuccess;
	/**
	 * Starts as an empty string, so getMessage returns null only after setMessage(null).
	 */
	private String message = "";
	private long id;
	private String email;
	private String name;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
