/*
 * Declares the business operations on the in-app inbox of FacturableInboxTO messages. They list
 * all messages, messages in a date range, messages by read flag or those unread today, and mark
 * one message read or inactive by id. Each call takes a DBSessionTO, which FacturableInboxBLImp
 * hands unchanged to its DAO.
 */
package com.obvivia.facturable.inboxes.bl;

import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.util.List;

public interface InboxBL {
	public List<FacturableInboxTO> getAllMensajes(DBSessionTO session);
	public List<FacturableInboxTO> getMensajesByRango(RangoFechasVO rango, DBSessionTO session);
	public ResultadoWS setLeido(Integer idInbox, DBSessionTO session);
	public ResultadoWS desactivar(Integer idInbox, DBSessionTO session);
	public List<FacturableInboxTO> getMensajesSinLeerHoy(DBSessionTO session);
	public List<FacturableInboxTO> getAllMensajes(Boolean leido, DBSessionTO session);
}
