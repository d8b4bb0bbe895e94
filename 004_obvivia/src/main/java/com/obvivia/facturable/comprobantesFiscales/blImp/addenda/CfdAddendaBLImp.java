/*
 * Keeps the values of an addenda attached to a CFD split between file storage and the database.
 * The XML text is written as a file in the FILES repository under the addendas70 subfolder, and
 * the row saved through CfdAddendaDAOImp holds only that file name. Reads go the other way: they
 * find the row by its CFD and addenda ids and parse the stored file back into an Addenda. Storage
 * failures are logged and turned into a ResultadoWS with valor 0 instead of being thrown.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.addenda;

import com.obvivia.facturable.comprobantesFiscales.daoImp.addenda.CfdAddendaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.helpers.AddendaHelper;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaCampoVO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdAddendaBLImp {

	private static final Logger logger = LoggerFactory.getLogger( CfdAddendaBLImp.class );

	private CfdAddendaDAOImp dao;

	public CfdAddendaBLImp() {
		dao = new CfdAddendaDAOImp();
	}

	@Deprecated
	public String agregaComprobanteAdendaValores( AddendaCampoVO addendaMain, DBSessionTO session ) {
		return dao.agregaComprobanteAdendaValores( addendaMain, session );
	}

	/**
	 * Ignores its arguments and always returns null; lookups that reach the DAO go through the
	 * overload taking both ids.
	 */
	public CfdAddendaTO getById( Integer key, DBSessionTO session ) {
		return null;
	}

	public CfdAddendaTO getById( Integer cfd, Integer adenda, DBSessionTO session ) {
		return dao.getById( cfd, adenda, session );
	}

	public List<CfdAddendaTO> getByEntity( CfdAddendaTO entity, DBSessionTO session ) {
		return dao.getByEntity( entity, session );
	}

	/**
	 * Returns null when no row matches or when reading the file fails; if several rows match, only
	 * the first is used.
	 */
	public Addenda getByCfdId( int cfdId, int idAddenda, DBSessionTO session ) {
		CfdAddendaTO filtro = new CfdAddendaTO();
		filtro.setIdCfd( cfdId );
		filtro.setIdAdenda( idAddenda );
		List<CfdAddendaTO> cfdAddenda = this.getByEntity( filtro, session );
		if ( cfdAddenda != null && cfdAddenda.size() > 0 ) {
			AddendaHelper helper = new AddendaHelper();
			// Here addendaValores holds the file name that insert or update stored in place of the
			// XML, so it locates the file rather than being parsed itself.
			StorageRequest sr = new StorageRequest( session ).setRepository( Repository.FILES ).setSubFolder( "addendas70" ).setFileName( cfdAddenda.get( 0 ).getAddendaValores() );
			try {
				return helper.getAddendaFromInputStream( Storage.getInstance().getFile( sr ) );
			} catch ( StorageException e ) {
				logger.error( e.getMessage(), e );
			}
		}
		return null;
	}

	public ResultadoWS insert( CfdAddendaTO entity, DBSessionTO session ) {
		// The file name comes from both ids, so a CFD with id 15 and addenda id 3 is stored as
		// 15_3.xml; the same pair always maps to the same file, which update relies on to replace
		// it.
		StorageRequest sr = new StorageRequest( session ).setRepository( Repository.FILES ).setSubFolder( "addendas70" ).setFileName( entity.getIdCfd() + "_" + entity.getIdAdenda() + ".xml" );// nombre del archivo
		try {
			// If storage fails, the error is logged and returned and no row is inserted.
			StoragePutRequest spr = new StoragePutRequest( sr, IOUtils.toInputStream( entity.getAddendaValores(), "UTF-8" ) );
			Storage.getInstance().putFile( spr );
			// From here on the entity carries the file name instead of the XML text, and that name
			// is what the DAO saves; the caller's entity object is changed as well.
			entity.setAddendaValores( sr.getFileName() );
		} catch ( StorageException e ) {
			logger.error( e.getMessage(), e );
			ResultadoWS resultado = new ResultadoWS();
			resultado.setValor( 0 );
			resultado.setMensaje( e.getMessage() );
			return resultado;
		}
		return dao.insert( entity, session );
	}

	public ResultadoWS update( CfdAddendaTO entity, DBSessionTO session ) {
		StorageRequest sr = new StorageRequest( session ).setRepository( Repository.FILES ).setSubFolder( "addendas70" ).setFileName( entity.getIdCfd() + "_" + entity.getIdAdenda() + ".xml" );// nombre del archivo
		try {
			// The old file is deleted before writing the new one under the same name; if deleting
			// or writing fails, the error is logged and returned and the row is not updated.
			Storage.getInstance().deleteFile( sr );
			StoragePutRequest spr = new StoragePutRequest( sr, IOUtils.toInputStream( entity.getAddendaValores(), "UTF-8" ) );
			Storage.getInstance().putFile( spr );
			entity.setAddendaValores( sr.getFileName() );
		} catch ( StorageException e ) {
			logger.error( e.getMessage(), e );
			ResultadoWS resultado = new ResultadoWS();
			resultado.setValor( 0 );
			resultado.setMensaje( e.getMessage() );
			return resultado;
		}
		return dao.update( entity, session );
	}

	/**
	 * The result starts with valor 0 so that, if the DAO throws, the caller still gets a failure
	 * value carrying the exception message.
	 */
	public ResultadoWS delete( CfdAddendaTO entity, DBSessionTO session ) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor( 0 );
		try {
			resultado = dao.delete( entity, session );
		} catch ( Exception e ) {
			logger.error( e.getMessage(), e );
			resultado.setMensaje( e.getMessage() );
		}
		return resultado;
	}

}
