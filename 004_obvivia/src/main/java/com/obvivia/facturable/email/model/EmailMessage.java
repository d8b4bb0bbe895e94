package com.obvivia.facturable.email.model;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.util.List;
import java.util.Map;

/**
 * One email, outgoing or read from a mailbox. Attachments and embedded assets (keyed by their
 * content id) are storage locations.
 */
public class EmailMessage {

	private String fromAddress;
	private String replyToAddress;
	/**
	 * EmailEngine iterates this list without a null check, so it must be set before sending. Each
	 * entry goes through InternetAddress.parse and may hold several comma-separated addresses.
	 */
	private List<String> toAddresses;
	/**
	 * ccAddresses, replyToAddress, attachments and embeddedAssets may be null; the sender skips
	 * them.
	 */
	private List<String> ccAddresses;
	private String subject;
	private String body;
	private List<StorageRequest> attachments;
	/**
	 * Keys are bare content ids. The sender wraps each in angle brackets, and the HTML body refers
	 * to it as cid:key.
	 */
	private Map<String, StorageRequest> embeddedAssets;

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getReplyToAddress() {
		return replyToAddress;
	}

	public void setReplyToAddress(String replyToAddress) {
		this.replyToAddress = replyToAddress;
	}

	public List<String> getToAddresses() {
		return toAddresses;
	}

	public void setToAddresses(List<String> toAddresses) {
		this.toAddresses = toAddresses;
	}

	public List<String> getCcAddresses() {
		return ccAddresses;
	}

	public void setCcAddresses(List<String> ccAddresses) {
		this.ccAddresses = ccAddresses;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<StorageRequest> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<StorageRequest> attachments) {
		this.attachments = attachments;
	}

	public Map<String, StorageRequest> getEmbeddedAssets() {
		return embeddedAssets;
	}

	public void setEmbeddedAssets(Map<String, StorageRequest> embeddedAssets) {
		this.embeddedAssets = embeddedAssets;
	}

	/**
	 * Leaves out body, replyTo and embedded assets.
	 */
	@Override
	public String toString() {
		return "EmailMessage{from=" + fromAddress + ", to=" + toAddresses + ", cc=" + ccAddresses + ", subject="
				+ subject + ", attachments=" + attachments + "}";
	}
}
