package com.obvivia.facturable.email.outgoing;

import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import jakarta.activation.DataHandler;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;

/**
 * Sends an {@link EmailMessage} over SMTP: HTML body, embedded assets (cid) and attachments read
 * from storage. The server comes from the settings email.smtp.host/port/user/password
 * (configuration.properties, overridden by system properties).
 */
public class EmailEngine {

	/**
	 * Builds a mixed multipart. Its first part is a related multipart: the HTML body first, then
	 * the inline assets. The attachments follow as further mixed parts.
	 */
	public void sendEmail(EmailMessage email) throws MessagingException, StorageException, IOException {
		Session session = createSession();
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(email.getFromAddress()));
		if (email.getReplyToAddress() != null) {
			message.setReplyTo(InternetAddress.parse(email.getReplyToAddress()));
		}
		// A null toAddresses throws NullPointerException here.
		for (String to : email.getToAddresses()) {
			message.addRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		}
		if (email.getCcAddresses() != null) {
			for (String cc : email.getCcAddresses()) {
				message.addRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
			}
		}
		message.setSubject(email.getSubject(), "UTF-8");

		MimeMultipart related = new MimeMultipart("related");
		MimeBodyPart body = new MimeBodyPart();
		// A null body is sent as empty HTML rather than failing.
		body.setContent(email.getBody() == null ? "" : email.getBody(), "text/html; charset=UTF-8");
		related.addBodyPart(body);
		if (email.getEmbeddedAssets() != null) {
			for (Map.Entry<String, StorageRequest> asset : email.getEmbeddedAssets().entrySet()) {
				MimeBodyPart part = filePart(asset.getValue());
				// Angle brackets are required in the Content-ID header; the map keys are stored
				// without them.
				part.setContentID("<" + asset.getKey() + ">");
				part.setDisposition(MimeBodyPart.INLINE);
				related.addBodyPart(part);
			}
		}
		// Attachments sit outside the related part, so they show as files rather than as inline
		// resources of the HTML.
		MimeMultipart mixed = new MimeMultipart("mixed");
		MimeBodyPart content = new MimeBodyPart();
		content.setContent(related);
		mixed.addBodyPart(content);
		if (email.getAttachments() != null) {
			for (StorageRequest attachment : email.getAttachments()) {
				mixed.addBodyPart(filePart(attachment));
			}
		}
		message.setContent(mixed);
		Transport.send(message);
	}

	private MimeBodyPart filePart(StorageRequest request) throws StorageException, IOException, MessagingException {
		byte[] bytes;
		// The whole file is read into memory before the part is built.
		try (InputStream is = Storage.getInstance().getFile(request)) {
			bytes = IOUtils.toByteArray(is);
		}
		MimeBodyPart part = new MimeBodyPart();
		// Every file is typed application/octet-stream whatever its name.
		part.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, "application/octet-stream")));
		part.setFileName(request.getFileName());
		return part;
	}

	private Session createSession() {
		Properties props = new Properties();
		props.put("mail.smtp.host", setting("email.smtp.host", "127.0.0.1"));
		props.put("mail.smtp.port", setting("email.smtp.port", "25"));
		props.put("mail.smtp.starttls.enable", setting("email.smtp.starttls", "false"));
		String user = setting("email.smtp.user", "");
		// An empty user means no SMTP authentication, and the password setting is not read.
		if (user.isEmpty()) {
			return Session.getInstance(props);
		}
		props.put("mail.smtp.auth", "true");
		String password = setting("email.smtp.password", "");
		return Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}

	/**
	 * A system property overrides the value from PropUtil; defValue applies only when neither is
	 * set.
	 */
	static String setting(String key, String defValue) {
		return System.getProperty(key, PropUtil.get(key, defValue));
	}
}
