/*
 * Reads and writes email formats for fiscal documents through one FormatosEmailComprobanteDAOImp
 * held per instance, implementing GenericBL by plain delegation. The two extra lookups resolve a
 * tipo de comprobante, given directly or derived from a document through DocumentoDAOImp. They
 * then reuse getByEntity with only that id set and return the first match or null.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.DocumentoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.FormatosEmailComprobanteDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.FormatosEmailComprobanteTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class FormatosEmailComprobanteBLImp implements GenericBL<FormatosEmailComprobanteTO>  {

	private FormatosEmailComprobanteDAOImp dao;
	
	
	public FormatosEmailComprobanteBLImp()
	{
		dao = new FormatosEmailComprobanteDAOImp();
	}
	
	
	@Override
	public FormatosEmailComprobanteTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);

	}

	@Override
	public ArrayList<FormatosEmailComprobanteTO> getByEntity(FormatosEmailComprobanteTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);

	}

	@Override
	public ResultadoWS insert(FormatosEmailComprobanteTO entity, DBSessionTO session) {
		return dao.insert(entity, session);

	}

	@Override
	public ResultadoWS update(FormatosEmailComprobanteTO entity, DBSessionTO session) {
		return dao.update(entity, session);

	}

	@Override
	public ResultadoWS delete(FormatosEmailComprobanteTO entity, DBSessionTO session) {
		return dao.delete(entity, session);

	}
	
	public FormatosEmailComprobanteTO getFormatoByIdTipoComprobante(int idTipoComprobante, DBSessionTO session)
	{
		FormatosEmailComprobanteTO to = new FormatosEmailComprobanteTO();
		to.setIdTipoComprobante(  idTipoComprobante );
		
		// An id of 0 returns null before any query, so in that case the TO built above goes
		// unused.
		if( idTipoComprobante == 0  )
			return null;
		
		
		ArrayList<FormatosEmailComprobanteTO> formatos =this.getByEntity(to, session);
		// If several formats share the tipo, only the first one in the DAO's order is returned; an
		// empty or null list gives null.
		if(formatos!=null && formatos.size()>0 )
			return formatos.get(0);
		
		return null;
	}
	
	public FormatosEmailComprobanteTO getFormatoByIdDocumento(int idDocumento, DBSessionTO session)
	{
		// This local dao shadows the field and only maps the document to its tipo de comprobante.
		// Unlike the method above, a resolved id of 0 is still queried.
		DocumentoDAOImp dao = new DocumentoDAOImp();
		int idTipoComprobante = dao.getIdTipoComprobanteByIdDocumento(idDocumento, session);
		
		FormatosEmailComprobanteTO to = new FormatosEmailComprobanteTO();
		to.setIdTipoComprobante(  idTipoComprobante );
		
		ArrayList<FormatosEmailComprobanteTO> formatos =this.getByEntity(to, session);
		if(formatos!=null && formatos.size()>0 )
			return formatos.get(0);
		
		return null;
	}
	

}
