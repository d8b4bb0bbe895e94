package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ComprobanteDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InfoCancelacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoComprobanteVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Issued comprobantes (tblCfd) and their stamps (tblTimbrado). The document row (tblDocumento) is
 * written by DocumentoDAOImp before the comprobante, which carries its id.
 */
public class CfdDAOImp extends AbstractDAO implements ComprobanteDAO<CfdTO> {

	/**
	 * The LEFT JOINs keep comprobantes that have no stamp or no document row; their tblTimbrado
	 * and tblDocumento columns come back NULL. The trailing space lets callers append a WHERE
	 * clause.
	 */
	private static final String SELECT = "SELECT c.idCfd, c.idDocumento, c.idSucursal, c.idCliente, c.idTipoComprobante, "
			+ "c.serie, c.folio, c.fecha, c.subtotal, c.descuento, c.total, c.totalImpuestosTrasladados, "
			+ "c.totalImpuestosRetenidos, c.idMoneda, c.tipoCambio, c.rfcEmisor, c.rfcReceptor, c.razonSocialReceptor, "
			+ "c.tipoReceptor, c.metodoDePago, c.formaDePago, c.codigoUso, c.observaciones, c.version, c.sello, "
			+ "c.noCertificado, c.certificado, c.cadenaOriginal, c.terminada, c.pagada, c.idVendedor, c.ordenCompra, "
			+ "c.cancelada, t.idTimbrado, t.uuid, t.fechaTimbrado, t.noCertificadoSAT, t.selloCFD, t.selloSAT, "
			+ "t.cadenaOriginalSAT, t.idEstatusTimbre, d.estatus, d.idRegimen "
			+ "FROM tblCfd c LEFT JOIN tblTimbrado t ON t.idCfd = c.idCfd LEFT JOIN tblDocumento d ON d.IdDocumento = c.idDocumento ";

	/**
	 * Maps one row of SELECT. getInt turns SQL NULL into 0, so a missing sucursal, cliente,
	 * vendedor or estatus reads as 0. Only the id of the currency is filled.
	 */
	private final QueryBinder<CfdTO> binder = rs -> {
		CfdTO cfd = new CfdTO();
		cfd.setIdComprobante(rs.getInt("idCfd"));
		cfd.setIdDocumento(rs.getInt("idDocumento"));
		cfd.setIdSucursal(rs.getInt("idSucursal"));
		cfd.setIdCliente(rs.getInt("idCliente"));
		cfd.setIdTipoComprobante(rs.getInt("idTipoComprobante"));
		cfd.setSerie(rs.getString("serie"));
		cfd.setFolio(rs.getString("folio"));
		cfd.setFecha(rs.getObject("fecha", LocalDateTime.class));
		cfd.setSubtotal(rs.getBigDecimal("subtotal"));
		cfd.setDescuentoTotal(rs.getBigDecimal("descuento"));
		cfd.setTotal(rs.getBigDecimal("total"));
		cfd.settotalImpuestosTrasladados(rs.getBigDecimal("totalImpuestosTrasladados"));
		cfd.settotalImpuestosRetenidos(rs.getBigDecimal("totalImpuestosRetenidos"));
		MonedaTO moneda = new MonedaTO();
		moneda.setidMoneda(rs.getInt("idMoneda"));
		cfd.setMoneda(moneda);
		cfd.setTipoCambio(rs.getBigDecimal("tipoCambio"));
		cfd.setRfcEmisor(rs.getString("rfcEmisor"));
		cfd.setRfcReceptor(rs.getString("rfcReceptor"));
		cfd.setrazonSocialReceptor(rs.getString("razonSocialReceptor"));
		cfd.setTipoReceptor(rs.getInt("tipoReceptor"));
		cfd.setmetodoDePago(rs.getString("metodoDePago"));
		cfd.setformaDePago(rs.getString("formaDePago"));
		cfd.setCodigoUso(rs.getString("codigoUso"));
		cfd.setObservaciones(rs.getString("observaciones"));
		cfd.setversion(rs.getString("version"));
		cfd.setsello(rs.getString("sello"));
		cfd.setnoCertificado(rs.getString("noCertificado"));
		cfd.setcertificado(rs.getString("certificado"));
		cfd.setcadenaOriginal(rs.getString("cadenaOriginal"));
		cfd.setterminada(rs.getInt("terminada"));
		// Any stored value other than 1, NULL included, reads as not paid.
		cfd.setPagada(rs.getInt("pagada") == 1);
		cfd.setIdVendedor(rs.getInt("idVendedor"));
		cfd.setEstatusDocumento(EstatusDocumento.fromInt(rs.getInt("estatus")));
		// The document's regime (0 when it has none), by which the print format is chosen.
		cfd.setIdRegimen(rs.getInt("idRegimen"));
		// The stamp is attached only when the joined row has a uuid. Otherwise timbreFiscal and
		// UUID keep their defaults.
		if (rs.getString("uuid") != null) {
			CfdiTimbradoTO timbre = bindTimbre(rs);
			cfd.setTimbreFiscal(timbre);
			cfd.setUUID(timbre.getUuid());
		}
		return cfd;
	};

	/**
	 * Shared by the binder and both tblTimbrado queries, so every SELECT using it must return all
	 * the columns it reads.
	 */
	private static CfdiTimbradoTO bindTimbre(java.sql.ResultSet rs) throws java.sql.SQLException {
		CfdiTimbradoTO timbre = new CfdiTimbradoTO();
		timbre.setId(rs.getInt("idTimbrado"));
		timbre.setIdCfd(rs.getInt("idCfd"));
		timbre.setUuid(rs.getString("uuid"));
		timbre.setFechaTimbrado(rs.getString("fechaTimbrado"));
		timbre.setNumeroCertificadoSAT(rs.getString("noCertificadoSAT"));
		timbre.setSelloCFD(rs.getString("selloCFD"));
		timbre.setSelloSAT(rs.getString("selloSAT"));
		timbre.setCadenaOriginalSAT(rs.getString("cadenaOriginalSAT"));
		timbre.setIdStatusTimbre(rs.getInt("idEstatusTimbre"));
		return timbre;
	}

	@Override
	public CfdTO getById(Integer id, DBSessionTO session) {
		return getComprobanteById(id, session);
	}

	@Override
	public CfdTO getComprobanteById(int idComprobante, DBSessionTO session) {
		return get(SELECT + "WHERE c.idCfd = ?", getConnection(session), p -> p.setInt(1, idComprobante), binder);
	}

	@Override
	public CfdTO getComprobanteByIdDocumento(int idDocumento, DBSessionTO session) {
		return get(SELECT + "WHERE c.idDocumento = ?", getConnection(session), p -> p.setInt(1, idDocumento), binder);
	}

	/** Active comprobantes of the same series, folio and receptor RFC (each one when set). */
	@Override
	public List<CfdTO> getByEntity(CfdTO entity, DBSessionTO session) {
		// Each filter is bound twice, once for "? IS NULL" and once for the comparison, so a null
		// field drops that filter. With serie "A" and null folio and RFC, this returns every
		// active comprobante of series A for the session company. Parameter positions must follow
		// this order.
		return getList(SELECT + "WHERE c.activo = 1 AND c.idEmpresa = ? AND (? IS NULL OR c.serie = ?) "
				+ "AND (? IS NULL OR c.folio = ?) AND (? IS NULL OR c.rfcReceptor = ?) ORDER BY c.idCfd",
				getConnection(session), p -> {
					p.setInt(1, session.getIdEmpresa());
					p.setString(2, entity.getSerie());
					p.setString(3, entity.getSerie());
					p.setString(4, entity.getFolio());
					p.setString(5, entity.getFolio());
					p.setString(6, entity.getRfcReceptor());
					p.setString(7, entity.getRfcReceptor());
				}, binder);
	}

	/** The comprobante id for the series and folio of the session company, 0 when there is none. */
	@Override
	public int getIdComprobanteByFolio(String serie, String folio, DBSessionTO session) {
		// IFNULL on both sides makes a NULL series match a null or empty argument. A NULL idCfd
		// would read as 0 through getInt.
		Integer id = get("SELECT idCfd FROM tblCfd WHERE idEmpresa = ? AND IFNULL(serie,'') = IFNULL(?,'') AND folio = ? AND activo = 1",
				getConnection(session), p -> {
					p.setInt(1, session.getIdEmpresa());
					p.setString(2, serie);
					p.setString(3, folio);
				}, rs -> rs.getInt(1));
		return id == null ? 0 : id;
	}

	@Override
	public int getIdComprobanteByIdDocumento(int idDocumento, DBSessionTO session) {
		// Matches by document id alone, whether the row is active or not and whatever its company.
		Integer id = get("SELECT idCfd FROM tblCfd WHERE idDocumento = ?", getConnection(session),
				p -> p.setInt(1, idDocumento), rs -> rs.getInt(1));
		return id == null ? 0 : id;
	}

	@Override
	public int getIdDocumentoByIdComprobante(int idComprobante, DBSessionTO session) {
		Integer id = getIdDocumentoByIdCfd(idComprobante, session);
		return id == null ? 0 : id;
	}

	/** The document of a comprobante; 0 when there is none (callers unbox it and test it for > 0). */
	public Integer getIdDocumentoByIdCfd(int idCfd, DBSessionTO session) {
		Integer id = get("SELECT idDocumento FROM tblCfd WHERE idCfd = ?", getConnection(session),
				p -> p.setInt(1, idCfd), rs -> rs.getInt(1));
		return id == null ? 0 : id;
	}

	/** Inserts the comprobante header; the result carries the new idCfd, which is also set on the TO. */
	@Override
	public ResultadoWS insert(CfdTO cfd, DBSessionTO session) {
		// Twenty-seven columns and 27 placeholders. The binding below must follow this exact
		// column order.
		String sql = "INSERT INTO tblCfd (idDocumento, idEmpresa, idSucursal, idCliente, idTipoComprobante, serie, folio, "
				+ "fecha, subtotal, descuento, total, totalImpuestosTrasladados, totalImpuestosRetenidos, idMoneda, tipoCambio, "
				+ "rfcEmisor, rfcReceptor, razonSocialReceptor, tipoReceptor, metodoDePago, formaDePago, codigoUso, "
				+ "observaciones, version, idVendedor, ordenCompra, usuario) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		ResultadoWS resultado = insert(sql, getConnection(session), p -> {
			int i = 1;
			// setObject with Types.INTEGER stores a null id as SQL NULL instead of failing on
			// unboxing.
			p.setObject(i++, cfd.getIdDocumento(), Types.INTEGER);
			p.setInt(i++, session.getIdEmpresa());
			p.setObject(i++, cfd.getIdSucursal(), Types.INTEGER);
			p.setObject(i++, cfd.getIdCliente(), Types.INTEGER);
			p.setInt(i++, cfd.getIdTipoComprobante());
			p.setString(i++, cfd.getSerie());
			p.setString(i++, cfd.getFolio());
			// A missing date is stored as the current local date-time.
			p.setObject(i++, cfd.getFecha() != null ? cfd.getFecha() : LocalDateTime.now());
			// Null amounts are stored as 0 rather than NULL.
			p.setBigDecimal(i++, cero(cfd.getSubtotal()));
			p.setBigDecimal(i++, cero(cfd.getDescuentoTotal()));
			p.setBigDecimal(i++, cero(cfd.getTotal()));
			p.setBigDecimal(i++, cero(cfd.gettotalImpuestosTrasladados()));
			p.setBigDecimal(i++, cero(cfd.gettotalImpuestosRetenidos()));
			// A missing currency leaves idMoneda NULL.
			p.setObject(i++, cfd.getMoneda() != null ? cfd.getMoneda().getidMoneda() : null, Types.INTEGER);
			// A missing exchange rate is stored as 1.
			p.setBigDecimal(i++, cfd.getTipoCambio() != null ? cfd.getTipoCambio() : BigDecimal.ONE);
			p.setString(i++, cfd.getRfcEmisor());
			p.setString(i++, cfd.getRfcReceptor());
			p.setString(i++, cfd.getrazonSocialReceptor());
			p.setObject(i++, cfd.getTipoReceptor(), Types.INTEGER);
			p.setString(i++, cfd.getmetodoDePago());
			p.setString(i++, cfd.getformaDePago());
			p.setString(i++, cfd.getCodigoUso());
			p.setString(i++, cfd.getObservaciones());
			p.setString(i++, cfd.getversion());
			p.setObject(i++, cfd.getIdVendedor(), Types.INTEGER);
			p.setString(i++, cfd.getOrdenCompra());
			p.setString(i++, cfd.getUsuario());
		});
		// The id is set only on success; after a failure the TO keeps whatever id it had.
		if (resultado.isSuccess()) {
			cfd.setIdComprobante(resultado.getValor());
		}
		return resultado;
	}

	private static BigDecimal cero(BigDecimal valor) {
		return valor != null ? valor : BigDecimal.ZERO;
	}

	@Override
	public ResultadoWS update(CfdTO cfd, DBSessionTO session) {
		// Only the seal data is rewritten here. Amounts, receptor and the other header fields
		// never change after insert.
		return updateDatosSelladoCfd(cfd, session);
	}

	/** Deactivates the comprobante. */
	@Override
	public ResultadoWS delete(CfdTO cfd, DBSessionTO session) {
		// Soft delete: the row stays. Queries that test activo (getByEntity,
		// getIdComprobanteByFolio, isVigente) skip it, while getComprobanteById still finds it.
		return update("UPDATE tblCfd SET activo = 0 WHERE idCfd = ?", getConnection(session),
				p -> p.setInt(1, cfd.getIdComprobante()));
	}

	/** Stores the seal, certificate and cadena original of the comprobante. */
	public ResultadoWS updateDatosSelladoCfd(CfdTO cfd, DBSessionTO session) {
		// A null version keeps the stored one. Seal, certificate number, certificate and cadena
		// original are overwritten even with null.
		return update("UPDATE tblCfd SET sello = ?, noCertificado = ?, certificado = ?, cadenaOriginal = ?, version = IFNULL(?, version) WHERE idCfd = ?",
				getConnection(session), p -> {
					p.setString(1, cfd.getsello());
					p.setString(2, cfd.getnoCertificado());
					p.setString(3, cfd.getcertificado());
					p.setString(4, cfd.getcadenaOriginal());
					p.setString(5, cfd.getversion());
					p.setInt(6, cfd.getIdComprobante());
				});
	}

	@Override
	public ResultadoWS setComprobanteTerminada(int idComprobante, DBSessionTO session) {
		return update("UPDATE tblCfd SET terminada = 1 WHERE idCfd = ?", getConnection(session),
				p -> p.setInt(1, idComprobante));
	}

	@Override
	public ResultadoWS setComprobantePagada(PagoComprobanteVO pago, DBSessionTO session) {
		// Keyed by document, not by idCfd. A null flag is stored as 0 and a null date as today.
		return update("UPDATE tblCfd SET pagada = ?, fechaPagada = ? WHERE idDocumento = ?", getConnection(session), p -> {
			p.setInt(1, pago.getPagada() != null ? pago.getPagada() : 0);
			p.setObject(2, pago.getFechaPagada() != null ? pago.getFechaPagada() : LocalDate.now());
			p.setInt(3, pago.getIdDocumento());
		});
	}

	@Override
	public ResultadoWS setComprobanteCancelada(CancelacionComprobanteVO cancelacion, DBSessionTO session) {
		// Keyed by document. The SAT motive, when present, wins over the free-text motive.
		return update("UPDATE tblCfd SET cancelada = ?, fechaCancelada = ?, motivoCancelacion = ?, usuarioCancelacion = ? WHERE idDocumento = ?",
				getConnection(session), p -> {
					p.setInt(1, cancelacion.getCancelado());
					p.setObject(2, cancelacion.getFecha());
					p.setString(3, cancelacion.getMotivoSAT() != null ? cancelacion.getMotivoSAT() : cancelacion.getMotivo());
					p.setInt(4, cancelacion.getIdUsuario());
					p.setInt(5, cancelacion.getIdDocumento());
				});
	}

	/** Marks the comprobante as sent to cancellation (cancelada = 2) until the SAT answers. */
	public ResultadoWS setComprobanteProcesoCancelacion(CancelacionComprobanteVO cancelacion, DBSessionTO session) {
		// Only the motive changes; fechaCancelada is left as it was. While cancelada is 2,
		// isVigente reports false.
		return update("UPDATE tblCfd SET cancelada = 2, motivoCancelacion = ? WHERE idDocumento = ?", getConnection(session), p -> {
			p.setString(1, cancelacion.getMotivoSAT());
			p.setInt(2, cancelacion.getIdDocumento());
		});
	}

	public ResultadoWS insertCfdiTimbrado(CfdiTimbradoTO timbre, DBSessionTO session) {
		ResultadoWS resultado = insert("INSERT INTO tblTimbrado (idCfd, fechaTimbrado, uuid, noCertificadoSAT, selloCFD, selloSAT, cadenaOriginalSAT, idEstatusTimbre) "
				+ "VALUES (?,?,?,?,?,?,?,?)", getConnection(session), p -> {
					// A null idCfd is stored as SQL NULL.
					p.setObject(1, timbre.getIdCfd(), Types.INTEGER);
					p.setString(2, timbre.getFechaTimbrado());
					p.setString(3, timbre.getUuid());
					p.setString(4, timbre.getNumeroCertificadoSAT());
					p.setString(5, timbre.getSelloCFD());
					p.setString(6, timbre.getSelloSAT());
					p.setString(7, timbre.getCadenaOriginalSAT());
					p.setInt(8, timbre.getIdStatusTimbre());
				});
		// The stamp TO gets the new id only on success.
		if (resultado.isSuccess()) {
			timbre.setId(resultado.getValor());
		}
		return resultado;
	}

	public CfdiTimbradoTO getCfdiTimbrado(int idCfd, DBSessionTO session) {
		return get("SELECT idTimbrado, idCfd, uuid, fechaTimbrado, noCertificadoSAT, selloCFD, selloSAT, cadenaOriginalSAT, idEstatusTimbre "
				+ "FROM tblTimbrado WHERE idCfd = ?", getConnection(session), p -> p.setInt(1, idCfd), CfdDAOImp::bindTimbre);
	}

	public CfdiTimbradoTO getCfdiTimbradoByUUID(String uuid, DBSessionTO session) {
		return get("SELECT idTimbrado, idCfd, uuid, fechaTimbrado, noCertificadoSAT, selloCFD, selloSAT, cadenaOriginalSAT, idEstatusTimbre "
				+ "FROM tblTimbrado WHERE uuid = ?", getConnection(session), p -> p.setString(1, uuid), CfdDAOImp::bindTimbre);
	}

	/** Stores the cancellation receipt (acuse) of a stamp. */
	public ResultadoWS guardarCancelacionCfdi(int idTimbrado, String acuseXML, DBSessionTO session) {
		// Writes only acuseXML; any stored acuse is left untouched.
		return update("UPDATE tblTimbrado SET acuseXML = ? WHERE idTimbrado = ?", getConnection(session), p -> {
			p.setString(1, acuseXML);
			p.setInt(2, idTimbrado);
		});
	}

	public ResultadoWS guardarCancelacionCfdi(int idTimbrado, InfoCancelacionVO acuse, DBSessionTO session) {
		// Writes both acuse and acuseXML, nulls included.
		return update("UPDATE tblTimbrado SET acuse = ?, acuseXML = ? WHERE idTimbrado = ?", getConnection(session), p -> {
			p.setString(1, acuse.getAcuse());
			p.setString(2, acuse.getAcuseXML());
			p.setInt(3, idTimbrado);
		});
	}

	/** The stored acuse of the comprobante stamp, null when it has no stamp. */
	public InfoCancelacionVO getAcuseCancelacion(int idCfd, DBSessionTO session) {
		// A stamp row with no stored acuse still yields an object, whose fields are null.
		return get("SELECT acuse, acuseXML FROM tblTimbrado WHERE idCfd = ?", getConnection(session), p -> p.setInt(1, idCfd), rs -> {
			InfoCancelacionVO info = new InfoCancelacionVO();
			info.setAcuse(rs.getString("acuse"));
			info.setAcuseXML(rs.getString("acuseXML"));
			return info;
		});
	}

	/** True when the comprobante is active and neither cancelled (1) nor in cancellation (2). */
	public boolean isVigente(int idCfd, DBSessionTO session) {
		// A NULL cancelada counts as not cancelled. An inactive or unknown id gives false.
		return hasRows("SELECT 1 FROM tblCfd WHERE idCfd = ? AND activo = 1 AND IFNULL(cancelada, 0) NOT IN (1, 2)", getConnection(session),
				p -> p.setInt(1, idCfd));
	}

	public ResultadoWS updateRecibido(Integer idCfd, Integer idRegistro, DBSessionTO session) {
		return update("UPDATE tblCfd SET recibido = ? WHERE idCfd = ?", getConnection(session), p -> {
			// A null idRegistro clears the column. A null idCfd matches no row, since "= NULL" is
			// never true in SQL.
			p.setObject(1, idRegistro, Types.INTEGER);
			p.setObject(2, idCfd, Types.INTEGER);
		});
	}
}
