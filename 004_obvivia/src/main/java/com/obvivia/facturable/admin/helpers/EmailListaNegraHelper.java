/*
 * Filters an outgoing EmailMessage against a blacklist and then sends it. validaYEnvia splits
 * every To and Cc entry into single addresses and keeps the ones that EmailListaNegraBLImp.validar
 * accepts. It then rewrites the message so that all kept addresses are in To and Cc is empty, and
 * hands it to EmailEngine.
 */
package com.obvivia.facturable.admin.helpers;

import com.obvivia.facturable.admin.blImp.EmailListaNegraBLImp;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.email.outgoing.EmailEngine;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.EmailUtilities;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailListaNegraHelper {
	private static final Logger log = LoggerFactory.getLogger(EmailListaNegraHelper.class);

	public ResultadoWS validaYEnvia(EmailMessage email_message) {
		EmailListaNegraBLImp bl = new EmailListaNegraBLImp();

		ArrayList<String> direccionesValidas = new ArrayList<>();

		// An entry may hold several addresses, so each one is split out and checked on its own.
		// Rejected addresses are only logged and do not stop the send.
		for (String strTo : email_message.getToAddresses()) {
			List<String> emailsEmpresa = EmailUtilities.separaEmails(strTo);
			for (String strs : emailsEmpresa) {
				if (bl.validar(strs)) {
					direccionesValidas.add(strs);
				} else {
					log.info("Lista Negra correo agregado: [" + strs + "]");
				}
			}
		}

		if (email_message.getCcAddresses() != null && email_message.getCcAddresses().size() > 0) {
			for (String strTo : email_message.getCcAddresses()) {
				List<String> emailsEmpresa = EmailUtilities.separaEmails(strTo);
				for (String strs : emailsEmpresa) {
					if (bl.validar(strs)) {
						direccionesValidas.add(strs);
					} else
						log.info("Lista Negra correo agregado: [" + strs + "]");
				}
			}
		}

		// Kept addresses from both lists end up in To. Nothing removes duplicates, so an address
		// listed in both To and Cc is added twice.
		if (direccionesValidas.size() > 0) {

			email_message.setToAddresses(direccionesValidas);
			email_message.setCcAddresses(new ArrayList<String>());
			EmailEngine engine = new EmailEngine();
			try {
				engine.sendEmail(email_message);
			} catch (Exception e) {
				// A send failure returns the exception message instead of throwing. Every outcome
				// uses the same first two ResultadoWS arguments, so only the message tells them
				// apart.
				return new ResultadoWS(1, 0, e.getMessage());
			}
			return new ResultadoWS(1, 0, Bundle.get(DaosBundle.INFO_ENVIAR_CORREO));
		} else
			return new ResultadoWS(1, 0, "Error al enviar correo todas las direcciones son invalidas.");
	}

}
