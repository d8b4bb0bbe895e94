package com.obvivia.facturable.email.incoming.imap;

import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.email.model.ImapEmailServer;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jakarta.mail.Address;
import jakarta.mail.BodyPart;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.search.FlagTerm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the unread messages of an IMAP inbox. Attachments are saved under the given storage
 * folder and listed as storage locations; the messages read are marked seen, and
 * {@link #deleteReadedMessages(ImapEmailServer)} removes them afterwards. Port and SSL come from
 * the settings email.imap.port / email.imap.ssl (system properties override
 * configuration.properties).
 */
public class EmailReader {

	private static final Logger log = LoggerFactory.getLogger(EmailReader.class);

	public List<EmailMessage> readEmail(ImapEmailServer server, StorageRequest folder, int limit) {
		List<EmailMessage> emails = new ArrayList<>();
		try (Store store = connect(server)) {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_WRITE);
			Message[] unread = inbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
			for (int i = 0; i < unread.length && emails.size() < limit; i++) {
				emails.add(toEmailMessage(unread[i], folder));
				unread[i].setFlag(Flags.Flag.SEEN, true);
			}
			inbox.close(false);
		} catch (Exception e) {
			log.error("Error al leer el buzón " + server.getUser() + ": " + e.getMessage(), e);
		}
		return emails;
	}

	public void deleteReadedMessages(ImapEmailServer server) {
		try (Store store = connect(server)) {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_WRITE);
			for (Message message : inbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), true))) {
				message.setFlag(Flags.Flag.DELETED, true);
			}
			inbox.close(true);
		} catch (MessagingException e) {
			log.error("Error al borrar mensajes de " + server.getUser() + ": " + e.getMessage(), e);
		}
	}

	private Store connect(ImapEmailServer server) throws MessagingException {
		boolean ssl = Boolean.parseBoolean(setting("email.imap.ssl", "true"));
		String protocol = ssl ? "imaps" : "imap";
		Properties props = new Properties();
		props.put("mail." + protocol + ".port", setting("email.imap.port", ssl ? "993" : "143"));
		Store store = Session.getInstance(props).getStore(protocol);
		store.connect(server.getHost(), server.getUser(), server.getPassword());
		return store;
	}

	private EmailMessage toEmailMessage(Message message, StorageRequest folder) throws Exception {
		EmailMessage email = new EmailMessage();
		Address[] from = message.getFrom();
		email.setFromAddress(from == null || from.length == 0 ? null : from[0].toString());
		List<String> to = new ArrayList<>();
		Address[] recipients = message.getRecipients(Message.RecipientType.TO);
		if (recipients != null) {
			for (Address address : recipients) {
				to.add(address.toString());
			}
		}
		email.setToAddresses(to);
		email.setSubject(message.getSubject());
		List<StorageRequest> attachments = new ArrayList<>();
		StringBuilder body = new StringBuilder();
		readPart(message, folder, body, attachments);
		email.setBody(body.toString());
		email.setAttachments(attachments);
		return email;
	}

	private void readPart(Part part, StorageRequest folder, StringBuilder body, List<StorageRequest> attachments)
			throws Exception {
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				readPart(multipart.getBodyPart(i), folder, body, attachments);
			}
		} else if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
			StorageRequest target = folder.clone().setFileName(((BodyPart) part).getFileName());
			Storage.getInstance().putFile(new StoragePutRequest(target, part.getInputStream()));
			attachments.add(target);
		} else if (part.isMimeType("text/*") && body.length() == 0) {
			body.append(part.getContent());
		}
	}

	private static String setting(String key, String defValue) {
		return System.getProperty(key, PropUtil.get(key, defValue));
	}
}
