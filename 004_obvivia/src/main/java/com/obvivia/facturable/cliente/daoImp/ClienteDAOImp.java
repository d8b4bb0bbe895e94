/*
 * Reads and writes client rows of tblCliente for the company held in the DBSessionTO, and maps
 * them to value objects of several widths. Most methods pass SQL text, a lambda that binds the
 * placeholders and a QueryBinder that turns one result row into an object to the inherited get,
 * getList, hasRows, insert and update helpers. A few methods instead open the connection, prepare
 * the statement, loop over the rows and close the resources themselves. Search methods build their
 * WHERE clause from whichever filter fields are set, and their bind lambdas repeat the same checks
 * in the same order so each placeholder gets its value. Inserts and full updates pass an Auditoria
 * entry, and deactivating a client is an update of Activo that many reads filter on.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.blImp.TiposHelper;
import com.obvivia.facturable.cliente.dao.ClienteDAO;
import com.obvivia.facturable.cliente.dto.LimiteCreditoClienteDTO;
import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteBusquedaVO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.cliente.vo.ClienteExportacionVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each call builds fresh SQL text and fresh lambdas, and the only field is the static logger, so
 * the class keeps no per-request state between calls.
 */
public class ClienteDAOImp extends AbstractDAO implements ClienteDAO {

	/**
	 * Used only by the methods that manage JDBC objects by hand: each logs the prepared statement
	 * at info level before running it, and logs a failure together with the statement at error
	 * level.
	 */
	private static final Logger log = LoggerFactory.getLogger(ClienteDAOImp.class);

	/**
	 * Column list shared by getClienteById and getClienteByRFC. It must name every column that
	 * clienteEdicionBinder reads, because a missing column makes the binder fail on that row. The
	 * trailing space lets callers append the FROM clause directly.
	 */
	private static final String SELECT_CTE_EDICION = "SELECT IdCliente, IdEmpresa, RFC, RazonSocial, Calle, "
												+ "numExterior, numInterior, codigoPostal, Colonia, Localidad, "
												+ "Referencia, Telefono1, Telefono2, Email, idMunicipio, "
												+ "idEstado, idPais, LimiteCredito, DiasCredito, Codigo, "
												+ "CuentaContable, Activo, MedioTransporte, curp, numRegIdTrib, "
												+ "nombreComercial, idCuenta, idCuentaC, idTipoCliente, codigoUso,"
												+ "regimen_id,moneda_id,folio_id,vendedor_id,zona_id,frecuencia_visitas,frecuencia_entregas, "
												+ "vendedor2_id,corporativo_id,giro_id,ultima_venta,ultimo_pago,bloqueado,dias_bloqueo,"
												+ "corporativo, longitud,latitud,alta,permitir_cambio_ubicacion,codigoColonia,codigoLocalidad,esquema_lealtad,codigo_lealtad,lista_precio_id ";
	
	public List<ClienteBase> getClientesActivos(DBSessionTO session) {
		// Returns only active clients of the session's company, and the six selected columns are
		// exactly the ones clienteBaseBinder reads.
		final String strSQL = "SELECT idCliente, rfc, razonSocial,codigo, bloqueado,lista_precio_id FROM tblCliente where idempresa=? and activo=1 ";
		return this.getList(strSQL, this.getConnection(session), pstmt -> {
			pstmt.setInt(1, session.getIdEmpresa());
		}, clienteBaseBinder());
	}

	/**
	 * Maps one row to the narrow ClienteBase used for short listings. Any query given this binder
	 * must select idCliente, razonSocial, rfc, codigo, bloqueado and lista_precio_id. The getters
	 * throw checked SQLExceptions, which the lambda cannot declare, so they are passed on through
	 * sneakyThrow.
	 */
	private QueryBinder<ClienteBase> clienteBaseBinder() {
		return rs -> {
					try {
						ClienteBase vo = new ClienteBase();
						vo.setIdCliente(rs.getInt("idCliente"));
						vo.setRazonSocial(rs.getString("razonSocial"));
						vo.setRfc(rs.getString("rfc"));
						vo.setCodigo(rs.getString("codigo"));
						// The stored integer is converted with TipoBloqueo.fromInt, while the
						// searches and bloquearCliente write and compare TipoBloqueo.getId, so
						// both directions use the same numbering.
						vo.setBloqueado(TipoBloqueo.fromInt(rs.getInt("bloqueado")));
						vo.setListaPrecioId(rs.getInt("lista_precio_id"));
						return vo;
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				};
	}

	public List<ClienteBase> getCorporativos(DBSessionTO session) {
		// Same shape as getClientesActivos plus corporativo=1, so the list holds only active
		// clients flagged as corporate parents. getHijosCorporativo and getPadreCorporativo follow
		// the link between such parents and their member clients.
		final String strSQL = "SELECT idCliente, rfc, razonSocial,codigo, bloqueado,lista_precio_id FROM tblCliente where corporativo=1 and idempresa=? and activo=1 ";
		return this.getList(strSQL, this.getConnection(session), pstmt -> {
			pstmt.setInt(1, session.getIdEmpresa());
		}, clienteBaseBinder());
	}

	public int getPadreCorporativo(final int idCliente, final DBSessionTO session) {
		// Reads the parent link of one active client, limited to the session's company.
		final String strSQL = "SELECT corporativo_id FROM tblCliente where idCliente=? and idempresa=? and activo=1 ";
		Integer idCorporativo = this.get(strSQL, this.getConnection(session), pstmt -> {
			pstmt.setInt(1, idCliente);
			pstmt.setInt(2, session.getIdEmpresa());
		}, rs -> {
				try {
					// A SQL NULL corporativo_id comes back from getInt as 0, the same value
					// returned below when no active row matches, so callers cannot tell those two
					// cases apart.
					return rs.getInt("corporativo_id");
				} catch (Throwable e) {
					throw sneakyThrow(e);
				}
			});
		// A null from get, as when no row matches, is turned into 0 for the int return type.
		if( idCorporativo != null ){
			return idCorporativo;
		}
		return 0;
	}

	public List<Integer> getHijosCorporativo(int idCliente, DBSessionTO session) {
		// Reverse of getPadreCorporativo: returns the ids of the active clients in the company
		// whose corporativo_id equals the given id.
		final String strSQL = "SELECT idCliente FROM tblCliente where corporativo_id=? and idempresa=? and activo=1 ";
		return this.getList(strSQL, this.getConnection(session), pstmt -> {
			pstmt.setInt(1, idCliente);
			pstmt.setInt(2, session.getIdEmpresa());
		}, rs -> {
				try {
					return rs.getInt("idCliente");
				} catch (Throwable e) {
					throw sneakyThrow(e);
				}
		});
	}

	public List<ClienteTO> getClienteCuentaContableRespaldo(DBSessionTO session){
	
		// Selects exactly the columns clienteBinder reads, for every active client of the
		// session's company. The cl alias qualifies some columns, and the others resolve against
		// tblCliente because it is the only table.
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT cl.IdCliente, IdEmpresa, RFC, RazonSocial, Calle, ");
		strSQL.append("numExterior, numInterior, codigoPostal, Colonia, Localidad, ");
		strSQL.append("Referencia, Telefono1, Telefono2, Email, idMunicipio, ");
		strSQL.append("idEstado, idPais, LimiteCredito, DiasCredito, Codigo, ");
		strSQL.append("CuentaContable, idCuenta,idCuentaC, Activo,idTipoCliente, cl.MedioTransporte, nombreComercial,lista_precio_id ");

		strSQL.append("FROM tblCliente cl ");
		strSQL.append("WHERE cl.idEmpresa = ? and cl.activo = 1 ");
		
		return this.getList(strSQL.toString(), this.getConnection(session),
				pstmt -> pstmt.setInt(1, session.getIdEmpresa()), clienteBinder());
	}
	
	@Override
	public int getIdClienteByCodigo(final String codigo,final DBSessionTO session) {
		// Unlike existeCodigoCliente, this lookup ignores Activo, so it also finds an inactive
		// client holding the code. Only IdCliente is read from the row, even though Codigo is
		// selected as well.
		final String sql = "SELECT idCliente, Codigo FROM tblCliente WHERE codigo = ? AND IdEmpresa = ?";
		Integer idCliente = this.get(sql, this.getConnection(session),
				pstmt -> {
					pstmt.setString(1, codigo);
					pstmt.setInt(2, session.getIdEmpresa());
				},
				rs -> {
					try {
						return rs.getInt("idCliente");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
		// When no row matches, get yields null, which becomes 0.
		if( idCliente != null ){
			return idCliente;
		}
		return 0;
	}
	
    public boolean existeCodigoCliente(final String codigo, final DBSessionTO session) {
        // Only active clients of the company count. A code held by a deactivated client is
        // therefore reported as free here, while getIdClienteByCodigo still finds that client. The
        // answer depends only on whether any row comes back.
        final String sql = "SELECT Codigo FROM tblCliente WHERE Codigo = ? and activo=1 and idempresa=? ";
        return this.hasRows(sql, this.getConnection(session),
                pstmt -> {
					pstmt.setString(1, codigo);
					pstmt.setInt(2, session.getIdEmpresa());
				});
    }

	/**
	 * 
	 * Metodo encargado de obtener los datos de un cliente con todo y su direccion
	 * 
	 */
	@Override
	public ClienteEdicionVO getClienteById(final int idCliente, DBSessionTO session) {

		// There is no Activo filter, so deactivated clients are still returned. deleteCliente and
		// activarClienteById rely on this to read the client's name for their audit entry.
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT_CTE_EDICION);
		// The IdEmpresa condition keeps the lookup inside the session's company, so an id that
		// belongs to another company yields no object.
		strSQL.append("FROM tblCliente WHERE idcliente=? AND IdEmpresa=? ");
		return this.get(strSQL.toString(), this.getConnection(session),
				pstmt -> {
					pstmt.setInt(1, idCliente);
					pstmt.setInt(2, session.getIdEmpresa());
				}, clienteEdicionBinder());
	}

	public ClienteBase getClienteBaseById(int idCliente, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();
		// Narrow version of getClienteById with only the columns clienteBaseBinder needs. Like
		// getClienteById, it filters by company and not by Activo.
		strSQL.append("SELECT IdCliente, RFC, RazonSocial, Codigo, bloqueado,lista_precio_id ");
		strSQL.append("FROM tblCliente WHERE idcliente=? AND IdEmpresa=?");
		return this.get(strSQL.toString(), this.getConnection(session), pstmt -> {
			pstmt.setInt(1, idCliente);
			pstmt.setInt(2, session.getIdEmpresa());
		}, clienteBaseBinder());
	}
	/**
	 * 
	 * Metodo que regresa el cliente con direccion en base al rfc
	 * 
	 * @param rfc
	 *            es el RFC del cliente a consultar
	 * 
	 */
	public ClienteEdicionVO getClienteByRFC(final String rfc, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append(SELECT_CTE_EDICION);
		// Exact match on the RFC within the session's company, inactive clients included.
		strSQL.append("FROM tblCliente WHERE rfc=? AND IdEmpresa=? ");
		return this.get(strSQL.toString(), this.getConnection(session),
				pstmt -> {
					pstmt.setString(1, rfc);
					pstmt.setInt(2, session.getIdEmpresa());
				}, clienteEdicionBinder());
	}

	@Override
	public List<ClienteEdicionVO> getClientesBySearch(final ClienteTO cliente, DBSessionTO session) {

		final StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT IdCliente, IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, codigoPostal, ");
		strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, LimiteCredito, ");
		strSQL.append("DiasCredito, Codigo, CuentaContable, Activo, MedioTransporte, nombreComercial, curp, numRegIdTrib, idCuenta, idCuentaC, idTipoCliente, ");	
		strSQL.append("codigoUso,regimen_id,moneda_id,folio_id,vendedor_id,zona_id,frecuencia_visitas,frecuencia_entregas, ");
		strSQL.append("vendedor2_id,corporativo_id,giro_id,ultima_venta,ultimo_pago,bloqueado,dias_bloqueo, ");
		strSQL.append("corporativo,longitud,latitud,alta,permitir_cambio_ubicacion,codigoColonia, codigoLocalidad,esquema_lealtad,codigo_lealtad,lista_precio_id ");
		// (?) IN (IdCliente, 0) is true for every row when 0 is bound, and only for IdCliente = N
		// when N is bound: binding 0 lists all clients, binding 15 restricts the result to client
		// 15. Activo is bound from isActivo, so one search returns either active or inactive
		// clients, never both.
		strSQL.append("FROM tblCliente WHERE (?) IN (IdCliente, 0) AND IdEmpresa=? AND Activo = ? ");
		// Each optional clause is appended only when its filter is set, and the bind lambda below
		// repeats exactly the same tests in the same order. Changing one list without the other
		// shifts every later parameter. LIKE patterns are bound as given, so any % wildcards must
		// come from the caller.
		if( cliente.getCodigo() != null && cliente.getCodigo().length() > 0 ){
			strSQL.append("AND codigo like ? ");
		}
		if( cliente.getRfc() != null && cliente.getRfc().length() > 0 ){
			strSQL.append("AND rfc like ? ");
		}
		if( cliente.getRazonSocial() != null && cliente.getRazonSocial().length() > 0 ){
			strSQL.append("AND RazonSocial like ? ");
		}
		// The type filter is inserted as text returned by TiposHelper rather than bound. It adds
		// no placeholder, so the lambda has no matching step, and the text must already be valid
		// inside IN (...).
		if( cliente.getIdTipoCliente() > 0 ){
			strSQL.append("AND idTipoCliente in (" + TiposHelper.getFiltroTiposCliente(cliente.getIdTipoCliente(), session) + ") ");
		}
		if(cliente.getZonaId() > 0){
			strSQL.append("AND zona_id=? ");
		}
		// getDefaults() is dereferenced without a check, so the filter object must carry a
		// defaults instance.
		if(cliente.getDefaults().getVendedorId() > 0){
			strSQL.append("AND vendedor_id=? ");
		}
		if(cliente.getGiroId() > 0){
			strSQL.append("AND giro_id=? ");
		}
		// A null bloqueado means no blocking filter; any non-null value filters on its getId().
		if(cliente.getBloqueado() != null){
			strSQL.append("AND bloqueado=? ");
		}
		if(cliente.getListaPrecioId() > 0){
			strSQL.append("AND lista_precio_id=? ");
		}
		return this.getList(strSQL.toString(), this.getConnection(session), pstmt -> {
			// idx follows the placeholder order: 1 is the client id, 2 the company and 3 Activo,
			// then one position for each optional clause that was appended.
			int idx=1;
			pstmt.setInt(idx++, cliente.getIdCliente() );
			pstmt.setInt(idx++, session.getIdEmpresa() );
			pstmt.setBoolean(idx++, cliente.isActivo() );
			if( cliente.getCodigo() != null && cliente.getCodigo().length() > 0 ){
				pstmt.setString(idx++, cliente.getCodigo() );
			}
			if( cliente.getRfc() != null && cliente.getRfc().length() > 0 ){
				pstmt.setString(idx++, cliente.getRfc() );
			}
			if( cliente.getRazonSocial() != null && cliente.getRazonSocial().length() > 0 ){
				pstmt.setString(idx++, cliente.getRazonSocial() );
			}
			if(cliente.getZonaId() > 0){
				pstmt.setInt(idx++, cliente.getZonaId() );
			}
			if(cliente.getDefaults().getVendedorId() > 0){
				pstmt.setInt(idx++, cliente.getDefaults().getVendedorId() );
			}
			if(cliente.getGiroId() > 0){
				pstmt.setInt(idx++, cliente.getGiroId() );
			}
			if(cliente.getBloqueado() != null){
				pstmt.setInt(idx++, cliente.getBloqueado().getId() );
			}
			if(cliente.getListaPrecioId() > 0){
				// The last optional parameter uses idx without incrementing it, since nothing is
				// bound after it.
				pstmt.setInt(idx, cliente.getListaPrecioId() );
			}
		}, clienteEdicionBinder());
	}
	
	/**
	 * Builds the full editable view. An empty DireccionDTO, with empty municipio, estado and pais
	 * objects, is attached first so the setters below have something to fill. Every column of
	 * SELECT_CTE_EDICION is then copied, and a query that lacks any of them fails here with the
	 * SQLException rethrown through sneakyThrow.
	 */
	private QueryBinder<ClienteEdicionVO> clienteEdicionBinder(){
		return rs -> {
			try {
				ClienteEdicionVO consulta = new ClienteEdicionVO();
				consulta.setDireccion(new DireccionDTO());
				consulta.getDireccion().setMunicipio(new MunicipioTO());
				consulta.getDireccion().setEstado(new EstadoTO());
				consulta.getDireccion().setPais(new PaisTO());
				consulta.setIdCliente(rs.getInt("IdCliente"));
				consulta.setRazonSocial(rs.getString("RazonSocial"));
				consulta.setRfc(rs.getString("RFC"));
				consulta.getDireccion().setCalle(rs.getString("Calle"));
				consulta.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
				consulta.getDireccion().setNumExterior(rs.getString("numExterior"));
				consulta.getDireccion().setNumInterior(rs.getString("numInterior"));
				consulta.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
				consulta.getDireccion().setColonia(rs.getString("Colonia"));
				consulta.getDireccion().setCodigoColonia(rs.getString("codigoColonia"));
				consulta.getDireccion().setLocalidad(rs.getString("Localidad"));
				consulta.getDireccion().setCodigoLocalidad(rs.getString("codigoLocalidad"));
				consulta.getDireccion().setReferencia(rs.getString("Referencia"));
				consulta.getDireccion().setTelefono1(rs.getString("Telefono1"));
				consulta.getDireccion().setTelefono2(rs.getString("Telefono2"));
				consulta.getDireccion().setEmail(rs.getString("Email"));
				consulta.getDireccion().getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				consulta.getDireccion().getEstado().setidEstado(rs.getInt("idEstado"));
				consulta.getDireccion().getPais().setidPais(rs.getInt("idPais"));
				// The row stores a single set of ids. They are copied down so the estado carries
				// its pais and the municipio carries both its pais and estado, which keeps the
				// three nested objects consistent without extra queries.
				consulta.getDireccion().getEstado().setidPais(consulta.getDireccion().getPais().getidPais());
				consulta.getDireccion().getMunicipio().setidPais(consulta.getDireccion().getPais().getidPais());			
				consulta.getDireccion().getMunicipio().setidEstado(consulta.getDireccion().getEstado().getidEstado());
				consulta.setLimiteCredito(rs.getBigDecimal("LimiteCredito"));
				consulta.setDiasCredito(rs.getInt("DiasCredito"));
				consulta.setCodigo(rs.getString("Codigo"));
				consulta.setCuentaContable(rs.getString("CuentaContable"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setIdCuentaC(rs.getInt("idCuentaC"));
				consulta.setCurp(rs.getString("curp"));
				consulta.setNumRegIdTrib(rs.getString("numRegIdTrib"));
				// NombreComercial is turned into an empty string when null, so the display label
				// below never shows null for it.
				if( rs.getString("NombreComercial") != null ){
					consulta.setNombreComercial(rs.getString("NombreComercial"));
				} else {
					consulta.setNombreComercial("");
				}
				// Display label for the client. For codigo C01, rfc R1, razon social Perez and an
				// empty nombre comercial it yields C01[ R1 ] Perez (). Other parts that are null
				// still appear as null in the text.
				consulta.setClienteCodigo(consulta.getCodigo() + "[ "+consulta.getRfc()+" ] " + consulta.getRazonSocial() + " ("+consulta.getNombreComercial()+")");
				// Only the stored value 1 counts as active; any other integer gives false.
				consulta.setActivo( rs.getInt("Activo") ==1 );
				consulta.setMedioTransporte(rs.getString("MedioTransporte"));
				consulta.setIdTipoCliente(rs.getInt("idTipoCliente"));

				// The five invoicing defaults are written into the object returned by getDefaults,
				// so ClienteEdicionVO must create that object itself.
				consulta.getDefaults().setCodigoUso(rs.getString("codigoUso"));
				consulta.getDefaults().setRegimenId(rs.getInt("regimen_id"));
				consulta.getDefaults().setMonedaId(rs.getInt("moneda_id"));
				consulta.getDefaults().setFolioId(rs.getInt("folio_id"));
				consulta.getDefaults().setVendedorId(rs.getInt("vendedor_id"));

				consulta.setZonaId(rs.getInt("zona_id"));
				// Visit and delivery frequencies are rebuilt from their stored text; insertCliente
				// and updateCliente write back getClave() of the same objects.
				consulta.setFrecuenciaVisitas(new FrecuenciaSemanal(rs.getString("frecuencia_visitas")));
				consulta.setFrecuenciaEntregas(new FrecuenciaSemanal(rs.getString("frecuencia_entregas")));
				consulta.setVendedorAlterno(rs.getInt("vendedor2_id"));
				consulta.setCorporativoId(rs.getInt("corporativo_id"));
				consulta.setGiroId(rs.getInt("giro_id"));
				// getObject with LocalDate.class uses the JDBC 4.2 conversion, so a NULL date
				// stays null rather than becoming a default value.
				consulta.setUltimaVenta(rs.getObject("ultima_venta", java.time.LocalDate.class));
				consulta.setUltimoPago(rs.getObject("ultimo_pago", java.time.LocalDate.class));
				consulta.setBloqueado(TipoBloqueo.fromInt(rs.getInt("bloqueado")));
				consulta.setDiasBloqueo(rs.getInt("dias_bloqueo"));
				consulta.setCorporativo(rs.getBoolean("corporativo"));
				// A NULL coordinate reads as 0.0 from getDouble. This matches how insertCliente
				// and updateCliente store 0.0 as NULL.
				consulta.setLongitud(rs.getDouble("longitud"));
				consulta.setLatitud(rs.getDouble("latitud"));
				consulta.setAlta(rs.getObject("alta",java.time.LocalDate.class));
				consulta.setPermitirCambioUbicacion(rs.getBoolean("permitir_cambio_ubicacion"));

				consulta.setEsquemaLealtadId(rs.getInt("esquema_lealtad"));
				consulta.setCodigoLealtad(rs.getString("codigo_lealtad"));
				consulta.setListaPrecioId(rs.getInt("lista_precio_id"));
				return consulta;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		};
	}
	
	/**
	 * 
	 * Metodo que regresa los clientes activos junto con su usuario asociado
	 * 
	 */
	@Override
	@Deprecated
	public List<ClienteTO> getClientesUsuariosById(final ClienteTO cliente, DBSessionTO session) {
		// Manages the connection, statement and result set directly instead of using the shared
		// helpers, and the finally block closes all three whatever happens.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ClienteTO clienteConsulta = null;
		ArrayList<ClienteTO> clientes = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			// Each client is joined to Usuario_Cliente with a LEFT JOIN, so a client without a
			// user row still appears, with its user id reading as 0 and its user name as null.
			strSQL.append("SELECT cl.IdCliente, IdEmpresa, RFC, RazonSocial, Calle, ");
			strSQL.append("numExterior, numInterior, codigoPostal, Colonia, Localidad, ");
			strSQL.append("Referencia, Telefono1, Telefono2, Email, idMunicipio, ");
			strSQL.append("idEstado, idPais, LimiteCredito, DiasCredito, Codigo, ");
			strSQL.append("CuentaContable, Activo, IdUsuarioCliente, Usuario, Activo ");

			strSQL.append("FROM tblCliente cl ");
			strSQL.append("LEFT JOIN Usuario_Cliente ucl ");
			strSQL.append("ON cl.idCliente = ucl.idCliente ");
			strSQL.append("AND (?) IN (cl.IdCliente, 0) ");
			strSQL.append("AND (?) IN (IdEmpresa, 0) ");
			strSQL.append("AND cl.Activo = 1");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Parameter 1 is the client id, or 0 for all clients, and parameter 2 is the company,
			// following the same IN (value, 0) pattern as the searches.
			pstmt.setInt(1, cliente.getIdCliente());
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds. When a SQLException occurs it is
			// logged and the method returns null, not an empty list.
			clientes = new ArrayList<ClienteTO>();
			while (rs.next()) {
				clienteConsulta = new ClienteTO();
				// A new UsuarioTO is created for each row to hold the joined user columns, and it
				// is attached to that row's client.
				UsuarioTO usuarioCliente = new UsuarioTO();
				clienteConsulta.setIdCliente(rs.getInt("IdCliente"));
				clienteConsulta.setRazonSocial(rs.getString("RazonSocial"));
				clienteConsulta.setRfc(rs.getString("RFC"));
				clienteConsulta.setCalle(rs.getString("Calle"));
				clienteConsulta.setCodigoPostal(rs.getString("codigoPostal"));
				clienteConsulta.setNumExterior(rs.getString("numExterior"));
				clienteConsulta.setNumInterior(rs.getString("numInterior"));
				clienteConsulta.setCodigoPostal(rs.getString("codigoPostal"));
				clienteConsulta.setColonia(rs.getString("Colonia"));
				clienteConsulta.setLocalidad(rs.getString("Localidad"));
				clienteConsulta.setReferencia(rs.getString("Referencia"));
				clienteConsulta.setTelefono1(rs.getString("Telefono1"));
				clienteConsulta.setTelefono2(rs.getString("Telefono2"));
				clienteConsulta.setEmail(rs.getString("Email"));
				clienteConsulta.setIdMunicipio(rs.getInt("idMunicipio"));
				clienteConsulta.setIdEstado(rs.getInt("idEstado"));
				clienteConsulta.setIdPais(rs.getInt("idPais"));
				clienteConsulta.setLimiteCredito(rs.getBigDecimal("LimiteCredito"));
				clienteConsulta.setDiasCredito(rs.getInt("DiasCredito"));
				clienteConsulta.setCodigo(rs.getString("Codigo"));
				clienteConsulta.setCuentaContable(rs.getString("CuentaContable"));
				usuarioCliente.setIdUsuarioCliente(rs.getInt("IdUsuarioCliente"));
				usuarioCliente.setUsuario(rs.getString("Usuario"));
				usuarioCliente.setActivo(rs.getInt("Activo"));

				clienteConsulta.setUsuario(usuarioCliente);
				clientes.add(clienteConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString(): ""), e);
		} finally {
			this.closeResources(rs, pstmt, conn);
		}
		return clientes;
	}

	@Override
	public List<ClienteBusquedaVO> getClientesByFiltro(final ClienteBusquedaVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ClienteBusquedaVO item = null;
		ArrayList<ClienteBusquedaVO> clientes = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCliente, IdEmpresa, RFC, RazonSocial, Email, c.Codigo, ");
			strSQL.append("Calle, numExterior, numInterior, CodigoPostal, Colonia, Localidad, ");
			strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, p.Pais, e.Estado, m.Municipio, ");
			strSQL.append("LimiteCredito, DiasCredito, CuentaContable, NombreComercial, c.Activo, c.codigoUso ");
			strSQL.append("FROM tblCliente c  ");
			strSQL.append("LEFT JOIN tblPais p ON p.idPais = c.idPais ");
			strSQL.append("LEFT JOIN tblEstado e ON e.idEstado = c.idEstado ");
			strSQL.append("LEFT JOIN tblMunicipio m ON m.idMunicipio = c.idMunicipio ");
			// Activo is fixed to 1 here, unlike getClientesBySearch. tblPais, tblEstado and
			// tblMunicipio are left-joined so their names come back as text, and a missing
			// catalogue row gives null names instead of dropping the client.
			strSQL.append("WHERE (?) IN (IdCliente, 0) AND c.Activo = 1 ");
			strSQL.append("AND IdEmpresa = ? ");
			// RazonSocial and RFC are always filtered. An empty filter becomes the pattern %%,
			// which matches any non-null value, so these clauses narrow the result only when text
			// is given.
			strSQL.append("AND RazonSocial LIKE (?) ");
			strSQL.append("AND RFC LIKE (?) ");
			// The Codigo clause, and with it the fifth parameter, exists only when a code is
			// given.
			if(filtro.getCodigo()!= null && !filtro.getCodigo().isEmpty()) {
				strSQL.append("AND Codigo LIKE ? ");
			}

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null or non-positive id binds 0, which lets every client pass through IN
			// (IdCliente, 0).
			pstmt.setInt(1, ((filtro.getIdCliente() != null && filtro.getIdCliente() > 0) ? filtro.getIdCliente() : 0));
			pstmt.setInt(2, session.getIdEmpresa());
			// Filters are wrapped for substring matching: a razon social filter of ana becomes
			// %ana%.
			pstmt.setString(3, "%"
					+ ((filtro.getRazonSocial() != null && !filtro.getRazonSocial().isEmpty()) ? filtro.getRazonSocial() : "")
					+ "%");
			pstmt.setString(4, "%"
					+ ((filtro.getRfc() != null && !filtro.getRfc().isEmpty()) ? filtro.getRfc() : "")
					+ "%");
			// Binds the code between % signs. Position 5 is valid only because the Codigo clause
			// was appended under the same test above.
			if(filtro.getCodigo()!= null && !filtro.getCodigo().isEmpty())
				pstmt.setString(5, "%"
					+ ((filtro.getCodigo() != null && !filtro.getCodigo().isEmpty()) ? filtro.getCodigo() : "")
					+ "%");
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// As in getClientesUsuariosById, the list exists only once the query has run, so a
			// SQLException makes the method log the error and return null.
			clientes = new ArrayList<ClienteBusquedaVO>();
			while (rs.next()) {
				item = new ClienteBusquedaVO();
				item.setIdCliente(rs.getInt("IdCliente"));
				item.setRazonSocial(rs.getString("RazonSocial"));
				item.setRfc(rs.getString("RFC"));
				item.setEmail(rs.getString("Email"));
				item.setCodigo(rs.getString("Codigo"));
				item.setCalle(rs.getString("Calle"));
				item.setColonia(rs.getString("Colonia"));
				item.setCuentaContable(rs.getString("CuentaContable"));
				item.setDiasCredito(rs.getInt("DiasCredito"));
				item.setEstado(rs.getString("Estado"));
				item.setPais(rs.getString("Pais"));
				item.setMunicipio(rs.getString("Municipio"));
				item.setLimiteCredito(rs.getBigDecimal("LimiteCredito"));
				item.setLocalidad(rs.getString("Localidad"));
				item.setNombreComercial(rs.getString("NombreComercial"));
				item.setNumExterior(rs.getString("NumExterior"));
				item.setNumInterior(rs.getString("NumInterior"));
				item.setCodigoPostal(rs.getString("CodigoPostal"));
				item.setReferencia(rs.getString("Referencia"));
				item.setTelefono1(rs.getString("Telefono1"));
				item.setTelefono2(rs.getString("Telefono2"));
				item.setActivo(rs.getInt("activo"));
				item.setUsoCfdi(rs.getString("c.codigoUso"));
				clientes.add(item);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString(): ""), e);
		} finally {
			this.closeResources(rs, pstmt, conn);
		}
		return clientes;
	}
	

	/**
	 * Maps a row to the flat ClienteTO, with the address fields set directly on the object. Every
	 * query using this binder must select all the columns it reads, including idEmpresa,
	 * NombreComercial and MedioTransporte, which is why getClienteByIdDocumento and
	 * getClienteByComprobante list them explicitly.
	 */
	private QueryBinder<ClienteTO> clienteBinder(){
		return rs -> {
			try {
				ClienteTO clienteConsulta = new ClienteTO();
				clienteConsulta.setIdCliente(rs.getInt("IdCliente"));
				clienteConsulta.setRazonSocial(rs.getString("RazonSocial"));
				clienteConsulta.setRfc(rs.getString("RFC"));
				clienteConsulta.setCalle(rs.getString("Calle"));
				clienteConsulta.setCodigoPostal(rs.getString("codigoPostal"));
				clienteConsulta.setNumExterior(rs.getString("numExterior"));
				clienteConsulta.setNumInterior(rs.getString("numInterior"));
				clienteConsulta.setCodigoPostal(rs.getString("codigoPostal"));
				clienteConsulta.setColonia(rs.getString("Colonia"));
				clienteConsulta.setLocalidad(rs.getString("Localidad"));
				clienteConsulta.setReferencia(rs.getString("Referencia"));
				clienteConsulta.setTelefono1(rs.getString("Telefono1"));
				clienteConsulta.setTelefono2(rs.getString("Telefono2"));
				clienteConsulta.setEmail(rs.getString("Email"));
				clienteConsulta.setIdMunicipio(rs.getInt("idMunicipio"));
				clienteConsulta.setIdEstado(rs.getInt("idEstado"));
				clienteConsulta.setIdPais(rs.getInt("idPais"));
				// LimiteCredito is read as a BigDecimal, so a NULL limit arrives as null rather
				// than zero.
				clienteConsulta.setLimiteCredito(rs.getBigDecimal("LimiteCredito"));
				clienteConsulta.setDiasCredito(rs.getInt("DiasCredito"));
				// NombreComercial is copied as read, so unlike in clienteEdicionBinder a null
				// value stays null.
				clienteConsulta.setNombreComercial(rs.getString("NombreComercial"));
				clienteConsulta.setMedioTransporte(rs.getString("MedioTransporte"));
				clienteConsulta.setCodigo(rs.getString("Codigo"));
				clienteConsulta.setCuentaContable(rs.getString("CuentaContable"));
				clienteConsulta.setIdCuenta(rs.getInt("idCuenta"));
				clienteConsulta.setIdCuentaC(rs.getInt("idCuentaC"));
				clienteConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				clienteConsulta.setIdTipoCliente(rs.getInt("idTipoCliente"));
				clienteConsulta.setListaPrecioId(rs.getInt("lista_precio_id"));
				return clienteConsulta;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		};
	}

	@Override
	public ClienteTO getClienteByIdDocumento(final int idDocumento, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT cl.IdCliente, cl.IdEmpresa, cl.RFC, cl.RazonSocial, cl.Calle, cl.numExterior, cl.numInterior, cl.codigoPostal, ");
		strSQL.append("cl.Colonia, cl.Localidad, cl.Referencia, cl.Telefono1, cl.Telefono2, cl.Email, cl.idMunicipio, cl.idEstado, cl.idPais, ");
		strSQL.append("cl.LimiteCredito, cl.DiasCredito, cl.Activo, cl.MedioTransporte, nombreComercial, cl.codigo,CuentaContable, idCuenta,idCuentaC,idTipoCliente,cl.lista_precio_id ");
		// Finds the client that received a document through an inner join on idReceptor. No
		// company or Activo filter is applied, so the document id alone decides which row comes
		// back.
		strSQL.append("FROM tblDocumento doc INNER JOIN tblCliente cl ON cl.idCliente=doc.idReceptor ");
		strSQL.append("WHERE doc.idDocumento = ?");
		return this.get(strSQL.toString(), this.getConnection(session), pstmt -> {
			pstmt.setInt(1, idDocumento);
		}, clienteBinder());
	}

	@Override
	public ClienteTO getClienteByComprobante(final int idComprobante, DBSessionTO session) {
		// Links a stored comprobante to a client by RFC rather than by id: the client whose RFC
		// equals RFCReceptor, limited to active clients and to TipoReceptor 1.
		StringBuilder strSQL = new StringBuilder()
			.append("SELECT cl.IdCliente, cl.IdEmpresa, cl.RFC, cl.RazonSocial, cl.Calle, cl.numExterior, cl.numInterior, cl.codigoPostal, ")
			.append("cl.Colonia, cl.Localidad, cl.Referencia, cl.Telefono1, cl.Telefono2, cl.Email, cl.idMunicipio, cl.idEstado, cl.idPais, ")
			.append(" cl.LimiteCredito, cl.DiasCredito, cl.Activo, cl.MedioTransporte, nombreComercial,cl.codigo,CuentaContable, idCuenta,idCuentaC,idTipoCliente,cl.lista_precio_id ")
			.append("FROM tblCfd cfd INNER JOIN tblCliente cl ON cl.RFC=cfd.RFCReceptor ")
			.append("WHERE idCfd =? AND cl.Activo = 1 AND cfd.TipoReceptor = 1");
		return this.get(strSQL.toString(), this.getConnection(session),
				pstmt -> pstmt.setInt(1, idComprobante), clienteBinder());
	}
	
	@Override
	public Integer getIdCliente(DBSessionTO session) {
		// Returns the highest id among active clients, taken from all rows of tblCliente with no
		// company condition. MAX over no rows gives one NULL row, which getInt turns into 0.
		final String sql = "SELECT MAX(idCliente) AS idCliente FROM tblCliente WHERE Activo = 1";
		return this.get(sql, this.getConnection(session),
				pstmt -> {},
				rs -> {
					try {
						return rs.getInt("idCliente");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
	}
	
	/**
	 * 
	 * Inserta un nuevo cliente activo en tblCliente.<br>
	 * Si el cliente no trae fecha de alta se usa la fecha actual.
	 * 
	 */
	@Override
	public ResultadoWS insertCliente(final ClienteTO cliente, DBSessionTO session) {
		
		// The column list names 51 columns but VALUES holds only 49 placeholders. Activo is
		// written as the literal 1 and bloqueado as the literal 0, so the binder skips those
		// positions and every new client starts active with bloqueado 0.
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO tblCliente ");
		strSQL.append("(idEmpresa, rfc, razonSocial, calle, numExterior, ");
		strSQL.append("numInterior, codigoPostal, Colonia, Localidad, ");
		strSQL.append("Referencia, telefono1, telefono2, email, idMunicipio, ");
		strSQL.append("idEstado, idPais, LimiteCredito, DiasCredito, Codigo, ");
		strSQL.append("CuentaContable, MedioTransporte, NombreComercial, CURP, numRegIdTrib, ");
		strSQL.append("idCuenta, idCuentaC, Activo, idTipoCliente, codigoUso, ");
		strSQL.append("regimen_id, moneda_id, folio_id, vendedor_id, zona_id, "); 
		strSQL.append("frecuencia_visitas, frecuencia_entregas, vendedor2_id, corporativo_id, giro_id, ");
		strSQL.append("bloqueado, dias_bloqueo, corporativo, longitud, latitud, ");
		strSQL.append("alta, permitir_cambio_ubicacion, codigoColonia, codigoLocalidad,esquema_lealtad, ");
		strSQL.append("codigo_lealtad,lista_precio_id ) ");
		// The placeholder groups follow the column list five at a time. Adding a column means
		// adding it to the list above, here, and in the binder at the same position.
		strSQL.append("VALUES (?,?,?,?,?, ?,?,?,? ,?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ");
		strSQL.append("?,?,1,?,?, ?,?,?,?,?, ?,?,?,?,?, 0,?,?,?,?, ?,?,?,?,?, ?,?) ");
		
		// insert receives the session rather than a connection, together with an Auditoria entry
		// for CLIENTES with the action ALTA, keyed by the razon social.
		return this.insert(strSQL.toString(), session,
				pstmt ->{
					// parameterIndex advances once for each bound value, so the statements below
					// must follow the column list exactly.
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, session.getIdEmpresa());
					pstmt.setString(parameterIndex++, cliente.getRfc());
					pstmt.setString(parameterIndex++, cliente.getRazonSocial());
					// Free-text address fields go through truncarPorNumeroCaracteres with a limit
					// of 200 for street, colonia, localidad and referencia, 40 for the house
					// numbers, 10 for the postal code and 45 for the phones. rfc, razon social and
					// codigo are bound unchanged.
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getCalle(),200));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getNumExterior(),40));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getNumInterior(),40));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getCodigoPostal(),10));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getColonia(),200));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getLocalidad(),200));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getReferencia(),200));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getTelefono1(),45));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getTelefono2(),45));
					// Embedded spaces are removed from the email before the 200 limit is applied,
					// and a null email stays null.
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getEmail() != null ? cliente.getEmail().replace(" ","") : null,200));
					pstmt.setInt(parameterIndex++, cliente.getIdMunicipio());						
					pstmt.setInt(parameterIndex++, cliente.getIdEstado());
					pstmt.setInt(parameterIndex++, cliente.getIdPais());						
					pstmt.setBigDecimal(parameterIndex++, cliente.getLimiteCredito());
					pstmt.setInt(parameterIndex++, cliente.getDiasCredito());
					pstmt.setString(parameterIndex++, cliente.getCodigo());
					pstmt.setString(parameterIndex++, cliente.getCuentaContable());
					pstmt.setString(parameterIndex++, cliente.getMedioTransporte());
					pstmt.setString(parameterIndex++, cliente.getNombreComercial());
					// An empty CURP or numRegIdTrib is stored as NULL rather than as an empty
					// string.
					if( cliente.getCurp() != null && !cliente.getCurp().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getCurp() );
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getNumRegIdTrib() != null && !cliente.getNumRegIdTrib().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getNumRegIdTrib() );
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					// The account ids are Integer values: null or non-positive ones become SQL
					// NULL, so 0 is never stored as an account reference.
					if( cliente.getIdCuenta() != null && cliente.getIdCuenta() > 0 ){
						pstmt.setInt(parameterIndex++, cliente.getIdCuenta() );
					} else {
						pstmt.setNull(parameterIndex++, Types.INTEGER);
					}
					if( cliente.getIdCuentaC() != null && cliente.getIdCuentaC() > 0 ){
						pstmt.setInt(parameterIndex++, cliente.getIdCuentaC() );
					} else {
						pstmt.setNull(parameterIndex++, Types.INTEGER);
					}
					// A type id of 0 or less is stored as NULL.
					if( cliente.getIdTipoCliente() > 0 ){ 
						pstmt.setInt( parameterIndex++, cliente.getIdTipoCliente() );
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					// getDefaults() must not be null. Its five values are bound as given, zeros
					// included.
					pstmt.setString(parameterIndex++, cliente.getDefaults().getCodigoUso());
					pstmt.setInt(parameterIndex++, cliente.getDefaults().getRegimenId());
					pstmt.setInt(parameterIndex++, cliente.getDefaults().getMonedaId());
					pstmt.setInt(parameterIndex++, cliente.getDefaults().getFolioId());
					pstmt.setInt(parameterIndex++, cliente.getDefaults().getVendedorId());
					pstmt.setInt(parameterIndex++, cliente.getZonaId());
					// Each frequency is stored as its clave text, or as NULL when the object is
					// absent.
					if( cliente.getFrecuenciaVisitas() != null ){
						pstmt.setString(parameterIndex++, cliente.getFrecuenciaVisitas().getClave());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getFrecuenciaEntregas() != null ){
						pstmt.setString(parameterIndex++, cliente.getFrecuenciaEntregas().getClave());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					pstmt.setInt(parameterIndex++, cliente.getVendedorAlterno());
					pstmt.setInt(parameterIndex++, cliente.getCorporativoId());
					pstmt.setInt(parameterIndex++, cliente.getGiroId());
					pstmt.setInt(parameterIndex++, cliente.getDiasBloqueo());
					pstmt.setBoolean(parameterIndex++, cliente.isCorporativo());
					// 0.0 means no coordinate: it is stored as NULL, and getLocacion later reads
					// that NULL as 0.0 and returns no location.
					if( cliente.getLongitud() != 0.0D ){
						pstmt.setDouble(parameterIndex++, cliente.getLongitud());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getLatitud() != 0.0D ){
						pstmt.setDouble(parameterIndex++, cliente.getLatitud());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					// A missing alta is filled with today's date on the passed object itself, so
					// after the call the caller can see the date that was stored.
					if( cliente.getAlta() == null ){
						cliente.setAlta(java.time.LocalDate.now());
					}
					pstmt.setObject(parameterIndex++, cliente.getAlta());
					pstmt.setBoolean(parameterIndex++, cliente.isPermitirCambioUbicacion());
					if( cliente.getCodigoColonia() != null && !cliente.getCodigoColonia().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getCodigoColonia());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getCodigoLocalidad() != null && !cliente.getCodigoLocalidad().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getCodigoLocalidad());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					pstmt.setInt(parameterIndex++, cliente.getEsquemaLealtadId());
					if( cliente.getCodigoLealtad() != null && !cliente.getCodigoLealtad().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getCodigoLealtad());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					// The last position, number 49, takes the price list id, so no increment is
					// needed after it.
					pstmt.setInt(parameterIndex, cliente.getListaPrecioId());
				}, new Auditoria(Submodulo.CLIENTES, cliente.getRazonSocial(), Accion.ALTA));
	}
	
	/**
	 * 
	 * Metodo encargado de actualizar los datos de un cliente<br>
	 * Actualiza todos los datos del cliente contra el id que llevaba el cliente en el objeto
	 *  
	 */
	@Override
	public ResultadoWS updateCliente(final ClienteTO cliente, DBSessionTO session) {
		
		// Rewrites every editable column in one statement, so fields left empty in the passed
		// object overwrite the stored values. alta, ultima_venta and ultimo_pago are not in the
		// SET list and keep their stored values.
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblCliente SET ");
		strSQL.append("idEmpresa=?, RFC=?, RazonSocial=?, Calle=?, numExterior=?, ");
		strSQL.append("numInterior=?, codigoPostal=?, Colonia=?, Localidad=?, Referencia=?, ");
		strSQL.append("Telefono1=?, Telefono2=?, Email=?, idMunicipio=?, idEstado=?, ");
		strSQL.append("idPais=?, LimiteCredito=?, DiasCredito=?, Codigo=?, CuentaContable=?, ");
		strSQL.append("Activo=?,  MedioTransporte=?, NombreComercial = ?, CURP=?, numRegIdTrib=?, "); 
		strSQL.append("idCuenta = ?, idCuentaC = ?, idTipoCliente=?, codigoUso = ?, regimen_id=?, ");
		strSQL.append("moneda_id=?, folio_id=?, vendedor_id=?, zona_id=?, frecuencia_visitas=?, ");
		strSQL.append("frecuencia_entregas=?, vendedor2_id=?, corporativo_id=?, giro_id=?, bloqueado=?, ");
		strSQL.append("dias_bloqueo=?, corporativo=?, longitud=?, latitud=?, permitir_cambio_ubicacion=?, ");
		strSQL.append("codigoColonia=?,codigoLocalidad=?,esquema_lealtad=?,codigo_lealtad=?,lista_precio_id=? ");
		// The WHERE clause matches IdCliente only; the company id is rewritten from the session
		// rather than used as a condition.
		strSQL.append("WHERE IdCliente=? ");
		
		// The audit entry pairs the client id with its razon social under the action CAMBIO.
		return this.update(strSQL.toString(), session, 
				pstmt -> {
					int parameterIndex = 1;
					// Values are bound in the same order and with the same NULL rules as in
					// insertCliente, except that Activo and bloqueado come from the object instead
					// of literals.
					pstmt.setInt(parameterIndex++, session.getIdEmpresa());
					pstmt.setString(parameterIndex++, cliente.getRfc());
					pstmt.setString(parameterIndex++, cliente.getRazonSocial());
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getCalle(),200));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getNumExterior(),40));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getNumInterior(),40));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getCodigoPostal(),10));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getColonia(),200));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getLocalidad(),200));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getReferencia(),200));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getTelefono1(),45));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getTelefono2(),45));
					pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(cliente.getEmail() != null ? cliente.getEmail().replace(" ","") : null,200));
					pstmt.setInt(parameterIndex++, cliente.getIdMunicipio());
					pstmt.setInt(parameterIndex++, cliente.getIdEstado());
					pstmt.setInt(parameterIndex++, cliente.getIdPais());
					pstmt.setBigDecimal(parameterIndex++, cliente.getLimiteCredito());
					pstmt.setInt(parameterIndex++, cliente.getDiasCredito());
					pstmt.setString(parameterIndex++, cliente.getCodigo());
					pstmt.setString(parameterIndex++, cliente.getCuentaContable());
					// Activo is bound as 1 or 0, so this call can also reactivate or deactivate a
					// client.
					pstmt.setInt(parameterIndex++, cliente.isActivo() ? 1 : 0 );
					pstmt.setString(parameterIndex++, cliente.getMedioTransporte() );
					pstmt.setString(parameterIndex++, cliente.getNombreComercial() );
					if( cliente.getCurp() != null && !cliente.getCurp().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getCurp() );
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getNumRegIdTrib() != null && !cliente.getNumRegIdTrib().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getNumRegIdTrib() );
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getIdCuenta() != null && cliente.getIdCuenta() > 0 ){
						pstmt.setInt(parameterIndex++, cliente.getIdCuenta() );
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getIdCuentaC() != null && cliente.getIdCuentaC() > 0 ){
						pstmt.setInt(parameterIndex++, cliente.getIdCuentaC() );
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getIdTipoCliente() > 0 ){ 
						pstmt.setInt( parameterIndex++, cliente.getIdTipoCliente() );
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					pstmt.setString(parameterIndex++, cliente.getDefaults().getCodigoUso());
					pstmt.setInt(parameterIndex++, cliente.getDefaults().getRegimenId());
					pstmt.setInt(parameterIndex++, cliente.getDefaults().getMonedaId());
					pstmt.setInt(parameterIndex++, cliente.getDefaults().getFolioId());
					pstmt.setInt(parameterIndex++, cliente.getDefaults().getVendedorId());
					pstmt.setInt(parameterIndex++, cliente.getZonaId());
					// Unlike insertCliente, an empty clave is also stored as NULL. getClave() must
					// not return null when a frequency is present.
					if( cliente.getFrecuenciaVisitas() != null &&  !cliente.getFrecuenciaVisitas().getClave().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getFrecuenciaVisitas().getClave());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getFrecuenciaEntregas() != null && !cliente.getFrecuenciaEntregas().getClave().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getFrecuenciaEntregas().getClave());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					pstmt.setInt(parameterIndex++, cliente.getVendedorAlterno());
					pstmt.setInt(parameterIndex++, cliente.getCorporativoId());
					pstmt.setInt(parameterIndex++, cliente.getGiroId());
					// getBloqueado() is dereferenced without a check, so the object must always
					// carry a blocking state when it is updated.
					pstmt.setInt(parameterIndex++, cliente.getBloqueado().getId());
					pstmt.setInt(parameterIndex++, cliente.getDiasBloqueo());
					pstmt.setBoolean(parameterIndex++, cliente.isCorporativo());
					if( cliente.getLongitud() != 0.0D ){
						pstmt.setDouble(parameterIndex++, cliente.getLongitud());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getLatitud() != 0.0D ){
						pstmt.setDouble(parameterIndex++, cliente.getLatitud());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					pstmt.setBoolean(parameterIndex++, cliente.isPermitirCambioUbicacion());
					if( cliente.getCodigoColonia() != null && !cliente.getCodigoColonia().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getCodigoColonia());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					if( cliente.getCodigoLocalidad() != null && !cliente.getCodigoLocalidad().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getCodigoLocalidad());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					pstmt.setInt(parameterIndex++, cliente.getEsquemaLealtadId());
					if( cliente.getCodigoLealtad() != null && !cliente.getCodigoLealtad().isEmpty() ){
						pstmt.setString(parameterIndex++, cliente.getCodigoLealtad());
					} else {
						pstmt.setNull(parameterIndex++, Types.NULL);
					}
					pstmt.setInt(parameterIndex++, cliente.getListaPrecioId());
					// The client id fills the 51st placeholder, the one in the WHERE clause.
					pstmt.setInt(parameterIndex, cliente.getIdCliente());
				}, new Auditoria(Submodulo.CLIENTES, new AbstractMap.SimpleEntry<Integer,String>(cliente.getIdCliente(), cliente.getRazonSocial()), Accion.CAMBIO));
	}

	public ResultadoWS updateIdCuentaContable(ClienteTO cliente, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblCliente SET idCuenta = ?, idCuentaC = ? WHERE IdCliente=?");
		return this.update(strSQL.toString(), session,
				pstmt -> {
					pstmt.setInt(1, cliente.getIdCuenta());
					pstmt.setInt(2, cliente.getIdCuentaC());
					pstmt.setInt(3, cliente.getIdCliente());
		    	}, new Auditoria(Submodulo.CLIENTES, new AbstractMap.SimpleEntry<Integer,String>(cliente.getIdCliente(), cliente.getRazonSocial()), Accion.CAMBIO));
	}
	
	/**
	 * 
	 * Activa a un cliente mediante su idCliente.  
	 * 
	 */
	public ResultadoWS activarClienteById(final int idCliente, DBSessionTO session) {
		// The client is loaded first only to put its razon social in the audit entry.
		// getClienteById ignores Activo, so an inactive client is found, but a client of another
		// company yields null and the call fails before any update runs.
		ClienteEdicionVO cte = this.getClienteById(idCliente, session);
		StringBuilder strSQL = new StringBuilder()
			.append("UPDATE tblCliente SET Activo = 1 WHERE IdCliente = ?");
		return this.update(strSQL.toString(), session,
				pstmt -> pstmt.setInt(1, idCliente),
				new Auditoria(Submodulo.CLIENTES, new AbstractMap.SimpleEntry<Integer,String>(idCliente, cte.getRazonSocial()), Accion.CAMBIO));
	}

	/**
	 * 
	 * Da de baja a un cliente marcandolo como inactivo en tblCliente
	 * 
	 */
	@Override
	public ResultadoWS deleteCliente(final int idCliente, DBSessionTO session) {
		// Deactivation is a soft delete: the row stays and only Activo changes. Reads filtered on
		// Activo = 1 then drop the client, while getClienteById and getIdClienteByCodigo still
		// find it. As in activarClienteById, the client is read first to get its name for the
		// audit entry.
		ClienteEdicionVO cte = this.getClienteById(idCliente, session);
		StringBuilder strSQL = new StringBuilder()
			.append("UPDATE tblCliente SET Activo = 0 WHERE IdCliente=?");
		return this.update(strSQL.toString(), session,
				pstmt -> pstmt.setInt(1, idCliente),
				new Auditoria(Submodulo.CLIENTES, new AbstractMap.SimpleEntry<Integer,String>(idCliente, cte.getRazonSocial()), Accion.BAJA));
	}

	/**
	 * Se obtiene el limite de credito del cliente y la suma de todos los
	 * documentos a credito (estatus 2) menos lo pagado de los mismos
	 */
	@Override
	public LimiteCreditoClienteDTO clienteEnLimiteCredito(final int idCliente, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LimiteCreditoClienteDTO result = null;
		try {
			
			// pendiente is the sum of totals of the client's estatus-2 documents minus the sum of
			// active payments on estatus-2 documents of the same receptor. For example, totals of
			// 100 and 50 with active payments of 30 give 120. With no estatus-2 documents,
			// SUM(total) is NULL, the subtraction stays NULL and the outer COALESCE turns it into
			// 0. With documents but no payments, the inner COALESCE subtracts 0.
			StringBuilder strSQL = new StringBuilder()
					.append("select limitecredito,coalesce(sum(total)- coalesce(")
					.append("(select sum(p.importe) from tblpago p, tbldocumento d ")
					.append("where p.iddocumento=d.iddocumento and d.estatus=2 and p.activo = 1 and idReceptor=?),0),0) as pendiente ")
					.append("from tblcliente c left join tbldocumento d on d.idReceptor=c.idcliente and d.estatus=2 where c.idcliente=?");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The id is bound twice: first for the payment subquery, then for the client in the
			// outer WHERE.
			pstmt.setInt(1, idCliente);
			pstmt.setInt(2, idCliente);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first row is read. When no row comes back, or a SQLException is logged, the
			// method returns null.
			if (rs.next()) {
				result = new LimiteCreditoClienteDTO();
				result.setIdCliente(idCliente);
				result.setLimiteCredito(rs.getBigDecimal("limitecredito"));
				result.setCreditoActual(rs.getBigDecimal("pendiente"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString(): ""), e);
		} finally {
			this.closeResources(rs, pstmt, conn);
		}
		return result;
	}

	@Override
	public String getCorreoElectronicoByDocumento(final int idDocumento, DBSessionTO session) {
		// Returns the email of the client that received a document, joined on IdReceptor. Only
		// documents with TipoReceptor 1 are considered, so any other document gives no row.
		final String sql = "SELECT email FROM tblcliente e, tblDocumento d " +
				"WHERE d.IdReceptor=e.idCliente " +
				"AND d.idDocumento = ? " +
				"AND d.TipoReceptor = 1 ";
		return this.get(sql, this.getConnection(session),
				pstmt -> pstmt.setInt(1, idDocumento),
				rs -> {
					try {
						return rs.getString("email");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
	}

	@Override
	public String getCorreoElectronico(final int idCliente, DBSessionTO session) {
		// This getter and the single-column getters after it select by client id alone, with no
		// company or Activo condition.
		final String sql = "SELECT email FROM tblCliente WHERE idCliente = ? ";
		return this.get(sql, this.getConnection(session),
				pstmt -> pstmt.setInt(1, idCliente),
				rs -> {
					try {
						return rs.getString("email");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
	}
	
	@Override
	public String getRfc(final int idCliente, DBSessionTO session) {
		final String sql = "SELECT rfc FROM tblCliente WHERE idCliente = ? ";
		return this.get(sql, this.getConnection(session),
				pstmt -> pstmt.setInt(1, idCliente),
				rs -> {
					try {
						return rs.getString("rfc");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
	}

	public int getDiasCredito(final int idCliente, DBSessionTO session) {
		// A NULL DiasCredito reads as 0 through getInt.
		final String sql = "SELECT DiasCredito FROM tblCliente WHERE idCliente = ? ";
		return this.get(sql, this.getConnection(session),
				pstmt -> pstmt.setInt(1, idCliente),
				rs -> {
					try {
						return rs.getInt("DiasCredito");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
	}

	public BigDecimal getLimiteCredito(final int idCliente, DBSessionTO session) {
		// getBigDecimal keeps a NULL limit as null instead of zero.
		final String sql = "SELECT LimiteCredito FROM tblCliente WHERE idCliente = ? ";
		return this.get(sql, this.getConnection(session),
				pstmt -> pstmt.setInt(1, idCliente),
				rs -> {
					try {
						return rs.getBigDecimal("LimiteCredito");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
	}
	
	public int getVendedor(final int idCliente, DBSessionTO session) {
		// A null from get, when no row matches, becomes 0. A NULL vendedor_id also reads as 0, so
		// 0 means no seller in both cases.
		final String sql = "SELECT vendedor_id FROM tblCliente WHERE idCliente = ? ";
		Integer idVendedor = this.get(sql, this.getConnection(session),
				pstmt -> pstmt.setInt(1, idCliente),
				rs -> {
					try {
						return rs.getInt("vendedor_id");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
		if( idVendedor != null ){
			return idVendedor;
		}
		return 0;
	}

	public int getVendedorAlterno(final int idCliente, DBSessionTO session) {
		// Same pattern as getVendedor, but for the alternate seller stored in vendedor2_id.
		final String sql = "SELECT vendedor2_id FROM tblCliente WHERE idCliente = ? ";
		Integer idVendedor = this.get(sql, this.getConnection(session),
				pstmt -> pstmt.setInt(1, idCliente),
				rs -> {
					try {
						return rs.getInt("vendedor2_id");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
		if( idVendedor != null ){
			return idVendedor;
		}
		return 0;
	}
	
	public int getTrasporte(final int idCliente, DBSessionTO session) {
		// The transport comes from the client's seller, not from the client itself. The inner join
		// drops a client whose vendedor_id has no tblvendedor row, and the method then returns 0.
		final String sql = "SELECT trasporte_id FROM tblCliente c " +
				"INNER JOIN tblvendedor v " +
				"ON c.vendedor_id=v.idVendedor " +
				"WHERE idCliente = ? ";
		Integer idTransporte = this.get(sql, this.getConnection(session),
				pstmt -> pstmt.setInt(1, idCliente),
				rs -> {
					try {
						return rs.getInt("trasporte_id");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
		if( idTransporte != null ){
			return idTransporte;
		}
		return 0;
	}
	
	public int getByRFC(final String rfc, boolean buscarTodos, DBSessionTO session){
		// ifnull keeps a NULL id at 0. When buscarTodos is true the query also requires activo =
		// 1; when it is false, inactive clients are accepted too.
		final String strSQL = "SELECT ifnull(idCliente,0) as idCliente FROM tblCliente p WHERE p.RFC = ? AND IdEmpresa = ? " + (buscarTodos ? " AND activo = 1": "");
		Integer idCliente = this.get(strSQL, this.getConnection(session),
				pstmt -> {
					pstmt.setString(1, rfc);
					pstmt.setInt(2, session.getIdEmpresa());
		    	}, rs -> {
					try {
						return rs.getInt("idCliente");
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
		    	});
		// No matching row also ends as 0.
		if( idCliente != null ) return idCliente;
		return 0;
	}
	
	public Locacion getLocacion(int idCliente, DBSessionTO session) {
		final String sql = "select longitud, latitud from tblcliente where idCliente = ? ";
		return this.get(sql, this.getConnection(session),
				pstmt -> pstmt.setInt(1, idCliente),
				rs -> {
					try {
						final double longitud = rs.getDouble("longitud");
						final double latitud = rs.getDouble("latitud");
						// Both coordinates must be non-zero. NULL columns read as 0.0, so a client
						// stored without coordinates, or with either one at exactly 0.0, gives
						// null instead of a Locacion.
						if( longitud == 0.0D || latitud == 0.0D ){
							return null;
						} else {
							return new Locacion(longitud, latitud);
						}
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
	}

	public ResultadoWS updateLocacion(final int clienteId, final Locacion locacion, DBSessionTO session){
		// The permitir_cambio_ubicacion=1 condition, together with the reset to 0, makes each
		// permission good for one change: a second call updates no row until
		// actualizaCambioUbicacionCliente sets the flag again. This update overload takes a
		// connection and no Auditoria.
		return this.update("UPDATE tblCliente SET longitud=?,latitud=?,permitir_cambio_ubicacion=0 WHERE IdCliente=? and permitir_cambio_ubicacion=1", this.getConnection(session),
				pstmt -> {
					pstmt.setDouble(1, locacion.getLongitud());
					pstmt.setDouble(2, locacion.getLatitud());
					pstmt.setInt(3, clienteId);
				});
	}

	public int count(DBSessionTO dbSessionTO) {
		// Counts every row with a non-null idCliente, across all companies and including inactive
		// clients, unlike the company-scoped lists.
		final String sql = "SELECT COUNT(idCliente) FROM tblcliente";
		return this.get(sql, this.getConnection(dbSessionTO),
				pstmt -> {},
				rs -> {
					try {
						return rs.getInt(1);
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				});
	}

	public ResultadoWS bloquearCliente(int clienteId, TipoBloqueo tipo, DBSessionTO session) {
		// Writes the state as TipoBloqueo.getId(), the same numbering clienteBaseBinder reads back
		// with fromInt, and passes no audit entry.
		return this.update("UPDATE tblCliente SET bloqueado = ? WHERE IdCliente=?", this.getConnection(session),
				pstmt -> {
					pstmt.setInt(1, tipo.getId());
					pstmt.setInt(2, clienteId);
				});
	}

	public ResultadoWS actualizaCambioUbicacionCliente(int clienteId, boolean permitir, DBSessionTO session) {
		// Opens or closes the one-time location change that updateLocacion consumes.
		return this.update("UPDATE tblCliente SET permitir_cambio_ubicacion = ? WHERE IdCliente=?", this.getConnection(session),
				pstmt -> {
					pstmt.setBoolean(1, permitir);
					pstmt.setInt(2, clienteId);
				});
	}

	public ResultadoWS setFechaUltimaVenta(final int clienteId, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblCliente SET ultima_venta = ? WHERE IdCliente=?");
		return this.update(strSQL.toString(), this.getConnection(session),
				pstmt -> {
					// The date comes from LocalDate.now() in the JVM's default time zone, not from
					// the database clock.
					pstmt.setObject(1, LocalDate.now());
					pstmt.setInt(2, clienteId);
				});
	}

	public ResultadoWS setFechaUltimoPago(final int clienteId, final LocalDate fecha, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblCliente SET ultimo_pago = ? WHERE IdCliente=?");
		return this.update(strSQL.toString(), this.getConnection(session),
				pstmt -> {
					// Unlike setFechaUltimaVenta, the caller chooses the date.
					pstmt.setObject(1, fecha);
					pstmt.setInt(2, clienteId);
				});
	}

	public List<ClienteBase> getClientesBaseBySearch(final ClienteTO cliente, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT IdCliente, RFC, RazonSocial,codigo, bloqueado,lista_precio_id ");
		// Same filter scheme as getClientesBySearch, but fixed to active clients and mapped with
		// clienteBaseBinder. It also accepts a loyalty code.
		strSQL.append("FROM tblCliente WHERE (?) IN (IdCliente, 0) AND IdEmpresa=? AND Activo = 1 ");
		if( cliente.getCodigo() != null && cliente.getCodigo().length() > 0 ){
			strSQL.append("AND codigo like ? ");
		}
		if( cliente.getRfc() != null && cliente.getRfc().length() > 0 ){
			strSQL.append("AND rfc like ? ");
		}
		if( cliente.getRazonSocial() != null && cliente.getRazonSocial().length() > 0 ){
			strSQL.append("AND RazonSocial like ? ");
		}
		// The loyalty code is compared with = rather than LIKE, so it must match in full.
		if( cliente.getCodigoLealtad() != null && cliente.getCodigoLealtad().length() > 0 ){
			strSQL.append("AND codigo_lealtad = ? ");
		}
		if( cliente.getIdTipoCliente() > 0 ){
			strSQL.append("AND idTipoCliente in (" + TiposHelper.getFiltroTiposCliente(cliente.getIdTipoCliente(), session) + ") ");
		}
		if(cliente.getZonaId() > 0){
			strSQL.append("AND zona_id=? ");
		}
		if(cliente.getDefaults().getVendedorId() > 0){
			strSQL.append("AND vendedor_id=? ");
		}
		if(cliente.getGiroId() > 0){
			strSQL.append("AND giro_id=? ");
		}
		if(cliente.getBloqueado() != null){
			strSQL.append("AND bloqueado=? ");
		}
		if(cliente.getListaPrecioId() > 0){
			strSQL.append("AND lista_precio_id=? ");
		}
		return this.getList(strSQL.toString(), this.getConnection(session), pstmt -> {
			// Binding order: client id, company, then codigo, rfc, razon social, loyalty code,
			// zone, seller, giro, bloqueado and price list, each only when its clause was
			// appended. The inlined type clause takes no parameter.
			int idx=1;
			pstmt.setInt(idx++, cliente.getIdCliente() );
			pstmt.setInt(idx++, session.getIdEmpresa() );
			if( cliente.getCodigo() != null && cliente.getCodigo().length() > 0 ){
				pstmt.setString(idx++, cliente.getCodigo() );
			}
			if( cliente.getRfc() != null && cliente.getRfc().length() > 0 ){
				pstmt.setString(idx++, cliente.getRfc() );
			}
			if( cliente.getRazonSocial() != null && cliente.getRazonSocial().length() > 0 ){
				pstmt.setString(idx++, cliente.getRazonSocial() );
			}
			if( cliente.getCodigoLealtad() != null && cliente.getCodigoLealtad().length() > 0 ){
				pstmt.setString(idx++, cliente.getCodigoLealtad() );
			}
			if(cliente.getZonaId() > 0){
				pstmt.setInt(idx++, cliente.getZonaId() );
			}
			if(cliente.getDefaults().getVendedorId() > 0){
				pstmt.setInt(idx++, cliente.getDefaults().getVendedorId() );
			}
			if(cliente.getGiroId() > 0){
				pstmt.setInt(idx++, cliente.getGiroId() );
			}
			if(cliente.getBloqueado() != null){
				pstmt.setInt(idx++, cliente.getBloqueado().getId() );
			}
			if(cliente.getListaPrecioId() > 0){
				pstmt.setInt(idx, cliente.getListaPrecioId() );
			}
		}, clienteBaseBinder());
	}

	public List<ClienteBase> getClientesBaseBusquedaCompuesta(String filtro, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT IdCliente, RFC, RazonSocial,codigo, bloqueado,lista_precio_id ");
		strSQL.append("FROM tblCliente WHERE IdEmpresa=? AND Activo = 1 ");
		// A single term is searched in codigo, RFC and razon social at once. The OR group is
		// wrapped in parentheses so it stays inside the company and Activo conditions.
		if( filtro != null && filtro.length() > 0 ){
			strSQL.append("AND (codigo like ? ");
			strSQL.append("OR rfc like ? ");
			strSQL.append("OR RazonSocial like ? )");
		}
		return this.getList(strSQL.toString(), this.getConnection(session), pstmt -> {
			int idx=1;
			pstmt.setInt(idx++, session.getIdEmpresa() );
			if( filtro != null && filtro.length() > 0 ){
				// The same %term% pattern fills all three positions: for the term 12, each LIKE
				// gets %12%. An empty or null term lists every active client of the company.
				pstmt.setString(idx++, "%"+filtro+"%" );
				pstmt.setString(idx++, "%"+filtro+"%" );
				pstmt.setString(idx++, "%"+filtro+"%" );
			}
		}, clienteBaseBinder());
	}

	public List<ClienteExportacionVO> getClientesExportacion(final ClienteTO cliente, DBSessionTO session){
		final StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT idCliente, RFC, RazonSocial, NombreComercial, Calle, numExterior, numInterior, codigoPostal, ");
		strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, c.idMunicipio, c.idEstado, c.idPais, LimiteCredito, ");
		strSQL.append("DiasCredito, Codigo, idTipoCliente,vendedor_id,zona_id,frecuencia_visitas,frecuencia_entregas, ");
		strSQL.append("corporativo_id,giro_id,longitud,latitud,alta, ");	
		strSQL.append("p.Pais, e.Estado, m.Municipio, tc.nombre as tipo_cliente, ");
		strSQL.append("v.numerovendedor,z.nombre as zona,gc.nombre as giro,lp.nombre as lista, ");	
		// GROUP_CONCAT(DISTINCT ...) folds the names of all fiscal regimes linked through
		// regimen_cliente into one comma-separated text, so a client with regimes A and B gets
		// A,B.
		strSQL.append("codigoUso, GROUP_CONCAT(DISTINCT rf.nombre) as regimen ");
		strSQL.append("FROM tblCliente c ");
		strSQL.append("LEFT JOIN tblPais p ON p.idPais = c.idPais ");
		strSQL.append("LEFT JOIN tblEstado e ON e.idEstado = c.idEstado ");
		strSQL.append("LEFT JOIN tblMunicipio m ON m.idMunicipio = c.idMunicipio ");
		strSQL.append("LEFT JOIN tbltipocliente tc ON tc.id = c.idTipoCliente ");
		strSQL.append("LEFT JOIN tblvendedor v ON v.idvendedor = c.vendedor_id ");
		strSQL.append("LEFT JOIN tblZonaV z ON z.idzona = c.zona_id ");
		strSQL.append("LEFT JOIN tblgirocomercial gc ON gc.id = c.giro_id ");
		strSQL.append("LEFT JOIN tbllistaprecio lp ON lp.idListaPrecio = c.lista_precio_id ");
		// This join can repeat a client once for each regime, and the GROUP BY c.IdCliente
		// appended later collapses those rows back into one.
		strSQL.append("LEFT JOIN regimen_cliente rc ON rc.cliente_id=c.IdCliente ");
		strSQL.append("LEFT JOIN tblregimenfiscal rf ON rf.idRegimen = rc.regimen_id ");
		// IdEmpresa and Activo are qualified with c because the joined tables could otherwise make
		// them ambiguous.
		strSQL.append("WHERE (?) IN (IdCliente, 0) AND c.IdEmpresa=? AND c.Activo = 1 ");
		if( cliente.getCodigo() != null && cliente.getCodigo().length() > 0 ){
			strSQL.append("AND codigo like ? ");
		}
		if( cliente.getRfc() != null && cliente.getRfc().length() > 0 ){
			strSQL.append("AND rfc like ? ");
		}
		if( cliente.getRazonSocial() != null && cliente.getRazonSocial().length() > 0 ){
			strSQL.append("AND RazonSocial like ? ");
		}
		if( cliente.getIdTipoCliente() > 0 ){
			strSQL.append("AND idTipoCliente in (" + TiposHelper.getFiltroTiposCliente(cliente.getIdTipoCliente(), session) + ") ");
		}
		if(cliente.getZonaId() > 0){
			strSQL.append("AND zona_id=? ");
		}
		if(cliente.getDefaults().getVendedorId() > 0){
			strSQL.append("AND vendedor_id=? ");
		}
		if(cliente.getGiroId() > 0){
			strSQL.append("AND giro_id=? ");
		}
		if(cliente.getBloqueado() != null){
			strSQL.append("AND bloqueado=? ");
		}
		if(cliente.getListaPrecioId() > 0){
			strSQL.append("AND lista_precio_id=? ");
		}
		// GROUP BY must follow every optional AND clause, which is why it is appended last.
		strSQL.append("GROUP BY c.IdCliente ");
		return this.getList(strSQL.toString(), this.getConnection(session), pstmt -> {
			// Same binding order as getClientesBySearch but without the Activo parameter, since
			// Activo is fixed to 1 in the SQL.
			int idx=1;
			pstmt.setInt(idx++, cliente.getIdCliente() );
			pstmt.setInt(idx++, session.getIdEmpresa() );
			if( cliente.getCodigo() != null && cliente.getCodigo().length() > 0 ){
				pstmt.setString(idx++, cliente.getCodigo() );
			}
			if( cliente.getRfc() != null && cliente.getRfc().length() > 0 ){
				pstmt.setString(idx++, cliente.getRfc() );
			}
			if( cliente.getRazonSocial() != null && cliente.getRazonSocial().length() > 0 ){
				pstmt.setString(idx++, cliente.getRazonSocial() );
			}
			if(cliente.getZonaId() > 0){
				pstmt.setInt(idx++, cliente.getZonaId() );
			}
			if(cliente.getDefaults().getVendedorId() > 0){
				pstmt.setInt(idx++, cliente.getDefaults().getVendedorId() );
			}
			if(cliente.getGiroId() > 0){
				pstmt.setInt(idx++, cliente.getGiroId() );
			}
			if(cliente.getBloqueado() != null){
				pstmt.setInt(idx++, cliente.getBloqueado().getId() );
			}
			if(cliente.getListaPrecioId() > 0){
				pstmt.setInt(idx, cliente.getListaPrecioId() );
			}
		}, clienteExportacionBinder());
	}
	
	/**
	 * Builds the export row from the address, the catalogue names, the seller number and the zone,
	 * giro, price list and regime texts. A name is null when its joined catalogue row is missing.
	 */
	private QueryBinder<ClienteExportacionVO> clienteExportacionBinder(){
		return rs -> {
			try {
				ClienteExportacionVO consulta = new ClienteExportacionVO();
				consulta.setDireccion(new DireccionDTO());
				consulta.getDireccion().setMunicipio(new MunicipioTO());
				consulta.getDireccion().setEstado(new EstadoTO());
				consulta.getDireccion().setPais(new PaisTO());
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setRazonSocial(rs.getString("RazonSocial"));
				consulta.setRfc(rs.getString("RFC"));
				consulta.setNombreComercial(rs.getString("NombreComercial"));
				consulta.getDireccion().setCalle(rs.getString("Calle"));
				consulta.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
				consulta.getDireccion().setNumExterior(rs.getString("numExterior"));
				consulta.getDireccion().setNumInterior(rs.getString("numInterior"));
				consulta.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
				consulta.getDireccion().setColonia(rs.getString("Colonia"));
				consulta.getDireccion().setLocalidad(rs.getString("Localidad"));
				consulta.getDireccion().setReferencia(rs.getString("Referencia"));
				consulta.getDireccion().setTelefono1(rs.getString("Telefono1"));
				consulta.getDireccion().setTelefono2(rs.getString("Telefono2"));
				consulta.getDireccion().setEmail(rs.getString("Email"));
				consulta.getDireccion().getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				// Here the municipio, estado and pais also get their names from the joined
				// catalogues, which clienteEdicionBinder leaves empty.
				consulta.getDireccion().getMunicipio().setmunicipio(rs.getString("Municipio"));
				consulta.getDireccion().getEstado().setidEstado(rs.getInt("idEstado"));
				consulta.getDireccion().getEstado().setestado(rs.getString("Estado"));
				consulta.getDireccion().getPais().setidPais(rs.getInt("idPais"));
				consulta.getDireccion().getPais().setpais(rs.getString("Pais"));
				consulta.getDireccion().getEstado().setidPais(consulta.getDireccion().getPais().getidPais());
				consulta.getDireccion().getMunicipio().setidPais(consulta.getDireccion().getPais().getidPais());			
				consulta.getDireccion().getMunicipio().setidEstado(consulta.getDireccion().getEstado().getidEstado());
				consulta.setLimiteCredito(rs.getBigDecimal("LimiteCredito"));
				consulta.setDiasCredito(rs.getInt("DiasCredito"));
				consulta.setCodigo(rs.getString("Codigo"));
				consulta.setIdTipoCliente(rs.getInt("idTipoCliente"));
				consulta.setTipoCliente(rs.getString("tipo_cliente"));
				// The seller is exported as its numerovendedor text, not as vendedor_id.
				consulta.setVendedor(rs.getString("numerovendedor"));
				consulta.setIdZona(rs.getInt("zona_id"));
				consulta.setZona(rs.getString("zona"));
				consulta.setIdGiro(rs.getInt("giro_id"));
				consulta.setGiro(rs.getString("giro"));
				consulta.setFrecuenciaVisitas(new FrecuenciaSemanal(rs.getString("frecuencia_visitas")));
				consulta.setFrecuenciaEntregas(new FrecuenciaSemanal(rs.getString("frecuencia_entregas")));
				consulta.setLongitud(rs.getDouble("longitud"));
				consulta.setLatitud(rs.getDouble("latitud"));
				consulta.setAlta(rs.getObject("alta",java.time.LocalDate.class));
				consulta.setListaPrecio(rs.getString("lista"));
				consulta.setRegimen(rs.getString("regimen"));
				consulta.setUso(rs.getString("codigoUso"));
				return consulta;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		};
	}

	/**
	 * Relanza la excepcion sin declararla, ya que QueryBinder no admite excepciones verificadas.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original exception, checked or not,
		// propagates unchanged. The RuntimeException return type exists only so callers can write
		// throw sneakyThrow(e) and the lambda still compiles.
		throw (T) thrown;
	}
}
