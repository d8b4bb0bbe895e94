/*
 * Bundles one virtual-inbox email with its attachment list into a single serializable value. Both
 * fields stay null until set, and each setter stores the given reference as is, so later changes
 * to a passed list show through the getter.
 */
package com.obvivia.facturable.inboxes.vo;

import com.obvivia.facturable.inboxes.to.EmailAttachmentTO;
import com.obvivia.facturable.inboxes.to.EmailVirtualInboxTO;

import java.io.Serializable;
import java.util.ArrayList;

public class EmailInboxVO implements Serializable {

	private static final long serialVersionUID = 5498237927313561413L;

	private EmailVirtualInboxTO email;
	private ArrayList<EmailAttachmentTO> attachments;

	/**
	 * @return the email
	 */
	public EmailVirtualInboxTO getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(EmailVirtualInboxTO email) {
		this.email = email;
	}

	/**
	 * @return the attachments
	 */
	public ArrayList<EmailAttachmentTO> getAttachments() {
		return attachments;
	}

	/**
	 * @param attachments the attachments to set
	 */
	public void setAttachments(ArrayList<EmailAttachmentTO> attachments) {
		this.attachments = attachments;
	}

	@Override
	public String toString() {
		// Builds the text from the email's and the list's own toString, so it carries the full
		// email content; a field that was never set prints as null.
		return "EmailInboxVO [email=" + email + ", attachments=" + attachments + "]";
	}

}
