/*
 * Counts a use of a menu by publishing a counter message for the notification topic MENU_CONTADOR.
 * The message carries the menu id plus the company and user taken from the session. Nothing is
 * written to the database here.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.comprobantesFiscales.to.ContadorMenuTO;
import com.obvivia.facturable.fservices.domain.SnsTopics;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class MenuHelper {

	public static void incrementaContadorMenu(int menu, DBSessionTO session) {
		ContadorMenuTO to = new ContadorMenuTO();
		to.setIdMenu(menu);
		to.setIdEmpresa(session.getIdEmpresa());
		to.setIdUsuario(session.getIdUsuario());

		Notifier notifier = new Notifier();
		notifier.send(SnsTopics.MENU_CONTADOR.getArn(), to);
	}
}
