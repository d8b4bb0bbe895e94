/*
 * Looks up payment-form catalog entries by id, name, clave or a search TO through
 * FormaDePagoDAOImp, with a new DAO per call. Most methods forward directly. getClaveById is the
 * only one built on another method of this class.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.FormaDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.FormaDePagoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.FormaDePagoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class FormaDePagoBLImp implements FormaDePagoBL{

	/**
	 * This is the name-to-id lookup; getFormaDePagoById does the reverse, id-to-name.
	 */
	@Override
	public Integer getIdFormaDePago(String formaDePago, DBSessionTO session) {
		
		FormaDePagoDAO formaDePagoDAO = new FormaDePagoDAOImp();
		return formaDePagoDAO.getIdFormaDePago(formaDePago, session);
	}

	/**
	 * Takes only the session, so the DAO alone decides which rows form the list.
	 */
	@Override
	public ArrayList<FormaDePagoTO> getFormaDePagosById(DBSessionTO session) {
		
		FormaDePagoDAO formaDePagoDAO = new FormaDePagoDAOImp();
		return formaDePagoDAO.getFormaDePagosById(session);
	}

	@Override
	public String getFormaDePagoById(Integer id, DBSessionTO session) {
	
		FormaDePagoDAO formaDePagoDAO = new FormaDePagoDAOImp();
		return formaDePagoDAO.getFormaDePagoById(id, session);
	}
	
	/**
	 * Returns the full TO, which getClaveById relies on.
	 */
	@Override
	public FormaDePagoTO getFormaDePagoToById(Integer id, DBSessionTO session) {
		
		FormaDePagoDAO dao = new FormaDePagoDAOImp();
		return dao.getFormaDePagoToById(id, session);
		
	}

	@Override
	public FormaDePagoTO getFormaDePagoToByFormaDePago(String formaDePago, DBSessionTO session) 
	{
		FormaDePagoDAO dao = new FormaDePagoDAOImp();
		return dao.getFormaDePagoToByFormaDePago(formaDePago, session);
	}

	@Override
	public ArrayList<FormaDePagoTO> getFormaDePagosBySearch(FormaDePagoTO formaDePago, DBSessionTO session) {
		
		FormaDePagoDAO formaDePagoDAO = new FormaDePagoDAOImp();
		return formaDePagoDAO.getFormaDePagosBySearch(formaDePago, session);
	}

	@Override
	public FormaDePagoTO getFormaDePagoByClave(String clave, DBSessionTO session) {

		FormaDePagoDAO dao = new FormaDePagoDAOImp();
		return dao.getFormaDePagoByClave(clave, session);

	}

	/**
	 * The int argument is boxed to Integer for getFormaDePagoToById. If that lookup returns null,
	 * getClave throws a NullPointerException instead of returning null.
	 */
	@Override
	public String getClaveById(int idFormaDePago, DBSessionTO session) {
		
		FormaDePagoTO formaDePagoTo = getFormaDePagoToById(idFormaDePago, session);
		return formaDePagoTo.getClave();
		
	}

}
