package com.obvivia.facturable.email.model;

/**
 * An IMAP mailbox: host and the account's credentials.
 */
public class ImapEmailServer {

	/**
	 * Fields are final and fixed at construction.
	 */
	private final String host;
	private final String user;
	private final String password;

	public ImapEmailServer(String host, String user, String password) {
		this.host = host;
		this.user = user;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
