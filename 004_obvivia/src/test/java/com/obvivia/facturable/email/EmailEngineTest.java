package com.obvivia.facturable.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.obvivia.facturable.email.incoming.imap.EmailReader;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.email.model.ImapEmailServer;
import com.obvivia.facturable.email.outgoing.EmailEngine;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mail goes to a local SMTP/IMAP server (GreenMail); the settings email.smtp.port,
 * email.imap.port and email.imap.ssl point the engine and the reader at it.
 */
class EmailEngineTest {

	/**
	 * One static GreenMail server with both SMTP and IMAP, on the test port setup.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP_IMAP);

	@TempDir
	Path folder;

	private DBSessionTO session;

	@BeforeEach
	void servidores() {
		// The engine and the reader take host, ports and SSL from these system properties. They
		// must be set before sending.
		System.setProperty("email.smtp.host", "127.0.0.1");
		System.setProperty("email.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		System.setProperty("email.imap.port", String.valueOf(ServerSetupTest.IMAP.getPort()));
		System.setProperty("email.imap.ssl", "false");
		// Creates the mailbox the IMAP reader logs into below.
		greenMail.setUser("compras@empresa.test", "compras@empresa.test", "clave");
		session = new DBSessionTO();
		session.setFolderLocal(folder.toString());
	}

	/**
	 * One To and one CC recipient, so a single send delivers two messages.
	 */
	private EmailMessage mensaje(StorageRequest adjunto) {
		EmailMessage message = new EmailMessage();
		message.setFromAddress("facturas@proveedor.test");
		message.setReplyToAddress("cobranza@proveedor.test");
		message.setToAddresses(Collections.singletonList("compras@empresa.test"));
		message.setCcAddresses(Arrays.asList("conta@empresa.test"));
		message.setSubject("Factura A-15");
		message.setBody("<p>Se adjunta la factura</p>");
		message.setAttachments(Collections.singletonList(adjunto));
		return message;
	}

	@Test
	void enviaYLeeConAdjunto() throws Exception {
		// The attachment must exist under the session's TMP repository path. Its parent folders
		// are created first.
		StorageRequest xml = new StorageRequest(session, Repository.TMP).setFileName("A-15.xml");
		Files.createDirectories(Path.of(xml.getPathForFileSystem()).getParent());
		Files.write(Path.of(xml.getPathForFileSystem()), "<cfdi:Comprobante/>".getBytes(StandardCharsets.UTF_8));

		new EmailEngine().sendEmail(mensaje(xml));

		// Waits up to 5 seconds for both copies, the To and the CC.
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		MimeMessage recibido = greenMail.getReceivedMessagesForDomain("empresa.test")[0];
		assertEquals("Factura A-15", recibido.getSubject());
		assertEquals("cobranza@proveedor.test", recibido.getReplyTo()[0].toString());
		// Part 0 is the HTML body and part 1 the attachment.
		assertEquals("A-15.xml", ((MimeMultipart) recibido.getContent()).getBodyPart(1).getFileName());

		// The reader logs in as the To mailbox, so only that copy is read, never the CC one.
		ImapEmailServer server = new ImapEmailServer("127.0.0.1", "compras@empresa.test", "clave");
		StorageRequest destino = new StorageRequest(session, Repository.TMP).setSubFolder("proveedores");
		EmailReader reader = new EmailReader();
		List<EmailMessage> leidos = reader.readEmail(server, destino, 10);
		assertEquals(1, leidos.size());
		EmailMessage leido = leidos.get(0);
		assertEquals("Factura A-15", leido.getSubject());
		assertEquals("facturas@proveedor.test", leido.getFromAddress());
		assertEquals("<p>Se adjunta la factura</p>", leido.getBody());
		// The saved attachment must match the written bytes exactly.
		assertEquals("<cfdi:Comprobante/>", new String(Files.readAllBytes(Path.of(leido.getAttachments().get(0).getPathForFileSystem())), StandardCharsets.UTF_8));

		// Already read: a second read finds nothing new, and the read ones are removed (only the CC
		// copy in the other mailbox stays).
		assertTrue(reader.readEmail(server, destino, 10).isEmpty());
		// After deletion only one message is left: the CC copy in the other mailbox.
		reader.deleteReadedMessages(server);
		assertEquals(1, greenMail.getReceivedMessagesForDomain("empresa.test").length);
	}
}
