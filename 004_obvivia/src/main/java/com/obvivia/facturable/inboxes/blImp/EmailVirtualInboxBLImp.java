/*
 * Business layer for stored email messages and their attachments, delegating to two DAOs. Email
 * rows go through the shared EmailVirtualInboxDAOImp field, while each method that touches
 * attachments creates its own EmailAttachmentDAOImp. The listing methods fetch the emails first,
 * then run one attachment query per email and wrap each pair in an EmailInboxVO, so n emails cost
 * n+1 queries. Insert retries once with replacement content; the other methods return the DAO's
 * result as is.
 */
package com.obvivia.facturable.inboxes.blImp;

import com.obvivia.facturable.inboxes.daoImp.EmailAttachmentDAOImp;
import com.obvivia.facturable.inboxes.daoImp.EmailVirtualInboxDAOImp;
import com.obvivia.facturable.inboxes.to.EmailAttachmentTO;
import com.obvivia.facturable.inboxes.to.EmailVirtualInboxTO;
import com.obvivia.facturable.inboxes.vo.EmailInboxVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.util.ArrayList;

public class EmailVirtualInboxBLImp {
	private EmailVirtualInboxDAOImp dao = new EmailVirtualInboxDAOImp();
	
	public EmailVirtualInboxTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	
	/**
	 * Returns every email with its attachments, in the order the DAO gives. An email whose
	 * attachment query hit an SQLException before the list was built gets null attachments, since
	 * getMensajesByEmail returns null in that case.
	 */
	public ArrayList<EmailInboxVO> getAllMensajes(DBSessionTO session) {
		
		EmailAttachmentDAOImp adao = new EmailAttachmentDAOImp();
		
		ArrayList<EmailVirtualInboxTO> emails = dao.getAllMensajes(session);
		ArrayList<EmailInboxVO> msjs = new ArrayList<>();
		
		for (EmailVirtualInboxTO em : emails) {
			EmailInboxVO vo = new EmailInboxVO();
			vo.setEmail(em);
			vo.setAttachments(adao.getMensajesByEmail(em.getIdEmail(), session));
			msjs.add(vo);
		}
		
		return msjs;
	}
	
	
	/**
	 * Pairs emails with attachments the same way as getAllMensajes, but only the email query is
	 * limited by the date range; attachments are not filtered by date.
	 */
	public ArrayList<EmailInboxVO> getMensajesByRango(RangoFechasVO rango, DBSessionTO session) {
		
		EmailAttachmentDAOImp adao = new EmailAttachmentDAOImp();
		
		ArrayList<EmailVirtualInboxTO> emails = dao.getMensajesByRango(rango, session);
		ArrayList<EmailInboxVO> msjs = new ArrayList<>();
		
		for (EmailVirtualInboxTO em : emails) {
			EmailInboxVO vo = new EmailInboxVO();
			vo.setEmail(em);
			vo.setAttachments(adao.getMensajesByEmail(em.getIdEmail(), session));
			msjs.add(vo);
		}
		
		return msjs;
	}
	
	
	public ResultadoWS insert(EmailVirtualInboxTO entity, DBSessionTO session) {
		ResultadoWS rw = dao.insert(entity, session);
		
		// A result of 0 from the first insert triggers one more attempt with the content replaced
		// by a bundled message. The caller's entity keeps that replacement afterwards, and the
		// second result is returned whatever it is.
		if(0 == rw.getResultado()) {
			entity.setContenido(Bundle.get(DaosBundle.EXCEPTION_EMAIL_CONTENIDO_NO_LEGIBLE));
			rw = dao.insert(entity, session);
		}
		
		return rw;
	}

	public ResultadoWS insertAttachment(EmailAttachmentTO attachment, DBSessionTO session) {
		EmailAttachmentDAOImp emailAttachmentDao = new EmailAttachmentDAOImp();
		return emailAttachmentDao.insert(attachment, session);
	}
	
	public ResultadoWS setLeido(Integer idEmail, DBSessionTO session) {
		return dao.setLeido(idEmail, session);
	}

	public ResultadoWS setProcesado(Integer idEmail, DBSessionTO session) {
		return dao.setProcesado(idEmail, session);
	}

	public ResultadoWS setAttachProcesado(Integer idAttach, DBSessionTO session) {
		EmailAttachmentDAOImp adao = new EmailAttachmentDAOImp();
		return adao.setProcesadoByAttach(idAttach, session);
	}
	
	public ResultadoWS update(EmailAttachmentTO entity, DBSessionTO session) {
		EmailAttachmentDAOImp adao = new EmailAttachmentDAOImp();
		return adao.update(entity, session);
	}
	
	public ResultadoWS desactivar(Integer idEmail, DBSessionTO session) {
		return dao.desactivar(idEmail, session);
	}
}
