/*
 * Reads, creates, updates and removes the postal address rows that belong to an operator in the
 * operadorDomicilio table. getByIdOperador joins the country, state and municipality catalogs and
 * maps each row through getBinder into an OperadorDomicilioTO with nested catalog objects. insert
 * and update turn blank text fields and non-positive catalog ids into SQL NULL. delete marks one
 * row inactive, while deleteByIdOperador removes every row of an operator. Each method runs on the
 * connection taken from the DBSessionTO it is given.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.OperadorDomicilioTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class OperadorDomicilioDAOImp  extends AbstractDAO{
	/**
	 * Looks up an operator's address by operator id. LEFT JOINs are used so an address whose
	 * country, state or municipality id is NULL or has no catalog row still comes back, with the
	 * catalog columns NULL.
	 */
	public OperadorDomicilioTO getByIdOperador( int idOperador, DBSessionTO session){
		// The lambda binds the operator id to the single placeholder in the WHERE clause.
		QueryParametrizer parametrizer = pstmt -> 	pstmt.setInt(1,idOperador);

		String strSQL = "SELECT ";
		strSQL += "od.id, od.idOperador, od.calle, od.numExterior, od.numInterior, ";
		strSQL += "od.colonia, od.codigoColonia, od.localidad, od.codigoLocalidad, ";
		strSQL += "od.referencia, od.codigoColonia, od.codigoLocalidad, ";
		strSQL += "od.idMunicipio, m.codigoMunicipio, m.municipio, ";
		strSQL += "od.idEstado, e.codigoEstado, e.estado,  ";
		strSQL += "od.idPais, p.codigoPais, p.pais, ";
		strSQL += "od.codigoPostal ";
		strSQL += "FROM operadorDomicilio od ";
		strSQL += "LEFT JOIN tblPais p on p.idPais = od.idPais ";
		strSQL += "LEFT JOIN tblEstado  e on e.idEstado = od.idEstado ";
		strSQL += "LEFT JOIN tblMunicipio m on m.idMunicipio = od.idMunicipio ";
		strSQL += "WHERE od.idOperador = ? ";
		// Passes the SQL, the session's connection, the parameter binder and the row mapper to the
		// inherited get helper.
		return get(strSQL, getConnection(session), parametrizer, getBinder());
	}

	/**
	 * Builds the row mapper used by getByIdOperador; it reads columns by name, so every alias used
	 * here must appear in the SELECT list.
	 */
	private QueryBinder<OperadorDomicilioTO> getBinder() {
		return rs ->  {
			OperadorDomicilioTO consulta = new OperadorDomicilioTO();

			consulta.setId(rs.getInt("id"));
			consulta.setIdOperador(rs.getInt("idOperador"));
			consulta.setCalle(rs.getString("calle"));
			consulta.setNumExterior(rs.getString("numExterior"));
			consulta.setNumInterior(rs.getString("numInterior"));
			consulta.setColonia(rs.getString("colonia"));
			consulta.setCodigoColonia(rs.getString("codigoColonia"));
			consulta.setLocalidad(rs.getString("localidad"));
			consulta.setCodigoLocalidad(rs.getString("codigoLocalidad"));
			consulta.setReferencia(rs.getString("referencia"));

			// Municipio
			if(rs.getInt("idMunicipio") > 0){
				consulta.setMunicipio(new MunicipioTO());
				consulta.getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				consulta.getMunicipio().setCodigo(rs.getString("codigoMunicipio"));
				consulta.getMunicipio().setmunicipio(rs.getString("municipio"));
				// The municipality's country and state ids come from the address row itself, not
				// from tblMunicipio.
				consulta.getMunicipio().setidPais(rs.getInt("idPais"));
				consulta.getMunicipio().setidEstado(rs.getInt("idEstado"));
			}
			// Estado
			if(rs.getInt("idEstado")>0){
				consulta.setEstado(new EstadoTO());
				consulta.getEstado().setidEstado(rs.getInt("idEstado"));
				consulta.getEstado().setCodigo(rs.getString("codigoEstado"));
				consulta.getEstado().setestado(rs.getString("estado"));
				consulta.getEstado().setidPais(rs.getInt("idPais"));
				// Estado and Pais objects are always flagged active here, whatever their catalog
				// row holds.
				consulta.getEstado().setActivo(true);
			}
			// Pais
			if(rs.getInt("idPais") > 0){
				consulta.setPais(new PaisTO());
				consulta.getPais().setidPais(rs.getInt("idPais"));
				consulta.getPais().setCodigo(rs.getString("codigoPais"));
				consulta.getPais().setpais(rs.getString("pais"));
				consulta.getPais().setActivo(true);
			}
			consulta.setCodigoPostal(rs.getString("codigoPostal"));

			return consulta;
		};
	}

	/**
	 * Inserts a new address for entidad.getIdOperador(). The 13 placeholders follow the column
	 * list exactly; activo is written as the literal 1, so new rows start active.
	 */
	public ResultadoWS insert( OperadorDomicilioTO entidad, DBSessionTO session){
		String strSQL = "INSERT INTO operadorDomicilio (idOperador, calle, numExterior, numInterior, colonia, localidad, referencia, idMunicipio, idEstado, idPais, codigoPostal, codigoColonia, codigoLocalidad, activo) VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,1) ";
		QueryParametrizer parametrizer = pstmt -> {
			// The index advances once per column in every branch, so each if/else must bind
			// exactly one value to keep the later parameters aligned.
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++,entidad.getIdOperador());
			// calle is bound as given, without the blank-to-NULL conversion used for the other
			// text fields.
			pstmt.setString(parameterIndex++,entidad.getCalle());
			if(entidad.getNumExterior() != null && entidad.getNumExterior().length() >0){
				pstmt.setString(parameterIndex++, entidad.getNumExterior());
			} else {
				// An empty or null string is stored as NULL. The type code 0 equals
				// java.sql.Types.NULL.
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getNumInterior() != null && entidad.getNumInterior().length() >0){
				pstmt.setString(parameterIndex++, entidad.getNumInterior());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getColonia() != null && entidad.getColonia().length() >0){
				pstmt.setString(parameterIndex++, entidad.getColonia());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getLocalidad() != null && entidad.getLocalidad().length() >0){
				pstmt.setString(parameterIndex++, entidad.getLocalidad());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getReferencia() != null && entidad.getReferencia().length() >0){
				pstmt.setString(parameterIndex++, entidad.getReferencia());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			// Municipio, Estado and Pais must be non-null on entidad, or this throws
			// NullPointerException. An id of 0 or less is stored as NULL, for example idMunicipio
			// 0 gives NULL.
			if(entidad.getMunicipio().getidMunicipio() >0){
				pstmt.setInt(parameterIndex++,  entidad.getMunicipio().getidMunicipio());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getEstado().getidEstado() > 0){
				pstmt.setInt(parameterIndex++, entidad.getEstado().getidEstado());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getPais().getidPais() > 0){
				pstmt.setInt(parameterIndex++, entidad.getPais().getidPais());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			// codigoPostal is bound before codigoColonia and codigoLocalidad, matching the column
			// order in the INSERT, not the order used in getBinder.
			if(entidad.getCodigoPostal() != null && entidad.getCodigoPostal().length() >0){
				pstmt.setString(parameterIndex++, entidad.getCodigoPostal());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getCodigoColonia() != null && entidad.getCodigoColonia().length() >0){
				pstmt.setString(parameterIndex++, entidad.getCodigoColonia());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getCodigoLocalidad() != null && entidad.getCodigoLocalidad().length() >0){
				pstmt.setString(parameterIndex++, entidad.getCodigoLocalidad());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
		};
		return insert(strSQL, getConnection(session), parametrizer);
	}

	/**
	 * Overwrites every editable column of one address. The row must match both id and idOperador,
	 * so a pair that does not match changes no row.
	 */
	public ResultadoWS update( OperadorDomicilioTO entidad, DBSessionTO session){
		String strSQL = "UPDATE operadorDomicilio SET ";
		strSQL += 	"calle=?, numExterior=?,numInterior=?, colonia=?, ";
		strSQL += 	"localidad=?, referencia=?, idMunicipio=?, ";
		strSQL += 	"idEstado=?, idPais=?, codigoPostal=?, codigoColonia=?, codigoLocalidad=? ";
		strSQL += 	" WHERE id=? AND idOperador=? ";

		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			// Parameters 1 to 12 fill the SET list in order. The same blank-to-NULL and
			// non-positive-id-to-NULL rules as insert apply here.
			pstmt.setString(parameterIndex++,entidad.getCalle());

			if(entidad.getNumExterior() != null && entidad.getNumExterior().length() >0){
				pstmt.setString(parameterIndex++, entidad.getNumExterior());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getNumInterior() != null && entidad.getNumInterior().length() >0){
				pstmt.setString(parameterIndex++, entidad.getNumInterior());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getColonia() != null && entidad.getColonia().length() >0){
				pstmt.setString(parameterIndex++, entidad.getColonia());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getLocalidad() != null && entidad.getLocalidad().length() >0){
				pstmt.setString(parameterIndex++, entidad.getLocalidad());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getReferencia() != null && entidad.getReferencia().length() >0){
				pstmt.setString(parameterIndex++, entidad.getReferencia());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getMunicipio().getidMunicipio() > 0){
				pstmt.setInt(parameterIndex++,  entidad.getMunicipio().getidMunicipio());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getEstado().getidEstado() > 0){
				pstmt.setInt(parameterIndex++, entidad.getEstado().getidEstado());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getPais().getidPais() > 0){
				pstmt.setInt(parameterIndex++, entidad.getPais().getidPais());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getCodigoPostal() != null && entidad.getCodigoPostal().length() > 0){
				pstmt.setString(parameterIndex++, entidad.getCodigoPostal());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getCodigoColonia() != null && entidad.getCodigoColonia().length() > 0){
				pstmt.setString(parameterIndex++, entidad.getCodigoColonia());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if(entidad.getCodigoLocalidad() != null && entidad.getCodigoLocalidad().length() > 0){
				pstmt.setString(parameterIndex++, entidad.getCodigoLocalidad());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}

			// Parameters 13 and 14 are the WHERE keys; they must stay last because the WHERE
			// clause follows the SET list.
			pstmt.setInt(parameterIndex++, entidad.getId());
			pstmt.setInt(parameterIndex++, entidad.getIdOperador());
		};
		return update(strSQL, getConnection(session), parametrizer);
	}

	/**
	 * Soft delete: the row stays in the table with activo set to 0.
	 */
	public ResultadoWS delete(int id, DBSessionTO session){
		String strSQL = "UPDATE operadorDomicilio SET activo=0 WHERE id=?";
		QueryParametrizer parametrizer = pstmt -> 	pstmt.setInt(1, id);
		return update(strSQL, getConnection(session), parametrizer);
	}
	/**
	 * Hard delete of every address row for the given operator id; the parameter holds an operator
	 * id, not an address id.
	 */
	public ResultadoWS deleteByIdOperador(int id, DBSessionTO session){
		String strSQL = "DELETE FROM operadorDomicilio WHERE idOperador=?";
		QueryParametrizer parametrizer = pstmt -> 	pstmt.setInt(1, id);
		return update(strSQL, getConnection(session), parametrizer);
	}
}
