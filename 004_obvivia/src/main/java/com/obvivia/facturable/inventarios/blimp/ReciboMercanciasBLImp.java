/*
 * Handles goods receipts against purchase orders: it saves each receipt with its lines, applies a
 * confirmed (AFECTADO) receipt to its orders, stock and customs data, spreads logistics expenses
 * over the lines, and builds the receipt PDF. insert and update run inside a transaction opened on
 * the session. When a receipt is AFECTADO, they load each referenced order once into a map, close
 * or partially close those orders, and create a stock entry whose prices are converted by the
 * order's exchange rate when the order is not in pesos. They then store the customs records and
 * write the audit rows. The order map is shared: actualizaOrdenDeCompraOrigen first removes the
 * matched lines from it, and insertaEntradaMercancias then reads each order's currency and
 * exchange rate. An exception inside the transaction rolls it back and is returned as a
 * ResultadoWS with code 0 and the exception message.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.inventarios.bl.ReciboMercanciasBL;
import com.obvivia.facturable.inventarios.bl.ReciboMercanciasPartidaBL;
import com.obvivia.facturable.inventarios.daoimp.OrdenCompraDAOImp;
import com.obvivia.facturable.inventarios.daoimp.ReciboMercanciasDAOImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.ProductoAduanaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasVO;
import com.obvivia.facturable.inventarios.utils.ActualizaCostoBaseHelper;
import com.obvivia.facturable.inventarios.vo.FiltroReciboMercaciasVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.ventas.ReferenciaCompras;
import com.obvivia.facturable.ventas.TipoReferenciaCompras;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each call creates the BL helpers it needs. Transactions are driven through the inherited
 * iniciarTransaccion, commit and rollback calls.
 */
public class ReciboMercanciasBLImp extends AbstractBL implements
		ReciboMercanciasBL {
	private static final Logger log = LoggerFactory
			.getLogger(ReciboMercanciasBLImp.class);
	/**
	 * One DAO instance serves every method of this object. The session is passed into each call
	 * rather than stored here.
	 */
	private final ReciboMercanciasDAOImp reciboDAO = new ReciboMercanciasDAOImp();

	@Override
	public ReciboMercanciasTO getById(Integer id, DBSessionTO session) {
		// The empty instance is replaced by the DAO result right away. The lines are then fetched
		// by the id the DAO returned and attached, so callers get the header and its lines
		// together.
		ReciboMercanciasTO reciboTO = new ReciboMercanciasTO();
		ReciboMercanciasPartidaBL partidaBL = new ReciboMercanciasPartidaBLImp();
		reciboTO = this.reciboDAO.getById(id, session);
		ReciboMercanciasPartidaTO filtro = new ReciboMercanciasPartidaTO();
		filtro.setIdReciboMercancia(reciboTO.getIdReciboMercancias());
		List<ReciboMercanciasPartidaTO> partidas = partidaBL.getByEntity(filtro, session);
		reciboTO.setPartidas(partidas);
		return reciboTO;
	}

	@Override
	public List<ReciboMercanciasTO> getByEntity(ReciboMercanciasTO entity,
			DBSessionTO session) {
		// Returns the matching headers only. Unlike getById, it does not attach the lines.
		return this.reciboDAO.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ReciboMercanciasTO entity,
			DBSessionTO session) {
		ReciboMercanciasPartidaBL partidaBL = new ReciboMercanciasPartidaBLImp();

		// The transaction is opened first, so every later step ends in either commit or rollback.
		this.iniciarTransaccion(session);
		// A receipt cannot be confirmed without lines. An AFECTADO receipt with a null or empty
		// line list is saved as BORRADOR, so none of the order, stock, customs or audit steps run.
		if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)
				&& (entity.getPartidas() == null || entity.getPartidas().size() <= 0)) {
			entity.setEstatus(EstatusDocumentoAdmin.BORRADOR);
		}
		try {
			// Only confirmed receipts take a number from the RECIBO_MERCANCIAS folio sequence.
			// Drafts get the placeholder "0", which update later reads as meaning no folio has
			// been assigned yet.
			if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
				FolioHelper helper = new FolioHelper();

				entity.setFolio(helper.obtenFolio(TipoFolio.RECIBO_MERCANCIAS, session));
			} else {
				entity.setFolio("0");
			}

			ResultadoWS resultado = this.reciboDAO.insert(entity, session);
			// Code 1 means the header row was written and valor holds the new id as text. Any
			// other code skips the lines and side effects but still falls through to the audit
			// step and commit.
			if (resultado.getResultado() == 1) {
				Integer idReciboMercancias = Integer.valueOf(resultado.getValor());
				entity.setIdReciboMercancias(idReciboMercancias.intValue());
				if (entity.getPartidas() != null
						&& !entity.getPartidas().isEmpty()) {
					resultado = partidaBL.insert(idReciboMercancias, entity.getPartidas(),
							session);
					// A failed line insert is turned into an exception, so the catch below rolls
					// back the header as well.
					if (resultado.getResultado() == 0) {
						throw new Exception(resultado.getMensaje());
					}
				}
				// The caller reads the receipt id from valor, not the id of the last line.
				resultado.setValor(idReciboMercancias);
				if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
					// The order update runs first and trims the matched lines from these order
					// objects. The stock entry that follows reads only each order's currency and
					// exchange rate from the same map.
					Map<Integer, OrdenCompraTO> ordenes = getOrdenesByRecibo(
							entity, session);

					actualizaOrdenDeCompraOrigen(entity, ordenes, session);

					ResultadoWS rem = insertaEntradaMercancias(entity, ordenes, session);
					// A null result means no line qualified for a stock entry, and it is treated
					// as success.
					if (rem != null && !rem.isSuccess()) {
						throw new Exception(rem.getMensaje());
					}

					actualizaInfoAduanera(entity, session);
				}
			}
			if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
				// Any exception while building the order references or writing the audit is
				// swallowed, so the commit below still runs. A non-success audit result is rolled
				// back and returned before commit is called.
				try {
					ReferenciaCompras ref = new ReferenciaCompras(TipoReferenciaCompras.ORDEN_COMPRA,
							entity.getPartidas().stream().map(ReciboMercanciasPartidaTO::getIdOrdenCompra).distinct().collect(Collectors.toList())
					);
                    ResultadoWS rwp = guardaAuditoriaProceso(entity.getIdReciboMercancias(), entity.getFolio(), entity.getEstatus().getNombre(), ref, session);
					if (!rwp.isSuccess()) {
						this.rollback("Rollback al generar un recibo de mercancia");
						return rwp;
					}
				} catch (Exception ignored) {}
			}

			this.commit();
			return resultado;
		} catch (Exception e) {
			this.rollback("Rollback al generar un recibo de mercancia");
			log.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	@Override
	public ResultadoWS update(ReciboMercanciasTO entity,
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ReciboMercanciasPartidaBL partidaBL = new ReciboMercanciasPartidaBLImp();
		this.iniciarTransaccion(session);
		if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)
				&& (entity.getPartidas() == null || entity.getPartidas().size() <= 0)) {
			entity.setEstatus(EstatusDocumentoAdmin.BORRADOR);
		}
		try {
			// A folio is drawn only when confirming a receipt that still carries the draft
			// placeholder "0". A receipt that already has a number keeps its folio on later
			// updates.
			if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) &&
					entity.getFolio().equals("0")) {
				FolioHelper helper = new FolioHelper();
				entity.setFolio(helper.obtenFolio(TipoFolio.RECIBO_MERCANCIAS, session));
			}

			// The stored status is read before the write, so yaAfectado reflects the state before
			// this update. For example, a change from BORRADOR to AFECTADO runs the side effects
			// once, while saving an already AFECTADO receipt again skips them.
			ReciboMercanciasTO previo = this.reciboDAO.getById(Integer.valueOf(entity.getIdReciboMercancias()), session);
			boolean yaAfectado = previo != null && previo.getEstatus() == EstatusDocumentoAdmin.AFECTADO;
			resultado = this.reciboDAO.update(entity, session);
			if (resultado.getResultado() == 1) {
				Integer idReciboMercancias = Integer.valueOf(entity.getIdReciboMercancias());
				if ((entity.getPartidas() != null)
						&& (entity.getPartidas().size() > 0)) {
					// Every update re-sends all lines through partidaBL.insert. The order, stock
					// entry and customs steps below run only when the receipt becomes AFECTADO.
					resultado = partidaBL.insert(idReciboMercancias, entity.getPartidas(),
							session);
					if (resultado.getResultado() == 0) {
						throw new Exception(resultado.getMensaje());
					}
				}
				// As in insert, valor is reset to the receipt id after the line insert has
				// overwritten the result.
				resultado.setValor(idReciboMercancias);
				if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO && !yaAfectado) {
					Map<Integer, OrdenCompraTO> ordenes = getOrdenesByRecibo(
							entity, session);

					actualizaOrdenDeCompraOrigen(entity, ordenes, session);

					ResultadoWS rem = insertaEntradaMercancias(entity, ordenes, session);
					if (rem != null && !rem.isSuccess()) {
						throw new Exception(rem.getMensaje());
					}

					actualizaInfoAduanera(entity, session);
				}
			}

			// Audit rows are written on every update of an AFECTADO receipt, including receipts
			// that were already AFECTADO before this call.
			if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
				try {
					ReferenciaCompras ref = new ReferenciaCompras(TipoReferenciaCompras.ORDEN_COMPRA,
							entity.getPartidas().stream().map(ReciboMercanciasPartidaTO::getIdOrdenCompra).distinct().collect(Collectors.toList())
					);
					ResultadoWS rwp = guardaAuditoriaProceso(entity.getIdReciboMercancias(), entity.getFolio(), entity.getEstatus().getNombre(), ref, session);
					if (!rwp.isSuccess()) {
						this.rollback("Rollback al actualizar un recibo de mercancia");
						return rwp;
					}
				} catch (Exception ignored) {
				}
			}

			this.commit();
			return resultado;
		} catch (Exception e) {
			this.rollback("Rollback al actualizar un recibo de mercancia");
			log.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	@Override
	public ResultadoWS delete(ReciboMercanciasTO entity,
			DBSessionTO session) {
		// Delegates straight to the DAO, without the transaction handling that insert and update
		// use.
		return this.reciboDAO.delete(entity, session);
	}

	@Override
	public List<ReciboMercanciasVO> getByFiltro(FiltroReciboMercaciasVO filtro, DBSessionTO session) {
		return this.reciboDAO.getByFiltro(filtro, session);
	}

	@Override
	public ResultadoWS updateEstatus(ReciboMercanciasTO entity, DBSessionTO session) {
		// The status is written first and the audit afterwards, with no order references. An
		// unsuccessful audit result replaces the DAO result; otherwise the DAO result is returned.
		ResultadoWS rw = this.reciboDAO.updateEstatus(entity, session);
		ResultadoWS rwp = guardaAuditoriaProceso(entity.getIdReciboMercancias(), entity.getFolio(), entity.getEstatus().getNombre(), null, session);
		if (!rwp.isSuccess()) return rwp;
		return rw;
	}

	/**
	 * Each receipt line is matched to the first line of its purchase order with the same product
	 * id. The matched order line is then removed, so a product that appears twice consumes the
	 * next order line for that product. For each order, finalizado stays true only while every
	 * matched line of that order has no quantity pending.
	 */
	private void actualizaOrdenDeCompraOrigen(ReciboMercanciasTO entity,
			Map<Integer, OrdenCompraTO> ordenes, DBSessionTO session) {
		OrdenCompraBLImp ordendBL = new OrdenCompraBLImp();
		OrdenCompraPartidaBLImp ordendPartidaBL = new OrdenCompraPartidaBLImp();
		OrdenCompraTO ordenTO = null;
		Map<Integer, Boolean> finalizados = new HashMap<>();

		// Each receipt line's order id must be a key that getOrdenesByRecibo loaded into the map.
		for (ReciboMercanciasPartidaTO partidaRecibo : entity.getPartidas()) {
			ordenTO = ordenes.get(Integer
					.valueOf(partidaRecibo.getIdOrdenCompra()));
			for (OrdenCompraPartidaTO partidaOrdenC : ordenTO.getPartidas()) {
				if (partidaRecibo.getIdProducto() == partidaOrdenC.getProducto().getIdProducto()) {
					// The order line is processed for this receipt line and then for its
					// requisition, and its pending quantity is read only after both calls.
					ordendPartidaBL.procesaPartidaReciboMercancias(ordenTO, partidaRecibo,
							partidaOrdenC, session);
					ordendPartidaBL.procesaPartidaRequisicon(partidaOrdenC, session);
					// Merging with logicalAnd keeps true only while every matched line of that
					// order has nothing pending. For example, matched lines with 0 and then 3
					// pending give false.
					finalizados.merge(Integer.valueOf(partidaRecibo.getIdOrdenCompra()),
							partidaOrdenC.getCantidadPendiente().doubleValue() <= 0.0D, Boolean::logicalAnd);
					// The break right after the removal ends the loop before the iterator advances
					// over the changed list. It also leaves the order holding only its unmatched
					// lines for the check below.
					ordenTO.getPartidas().remove(partidaOrdenC);
					break;
				}
			}
		}

		// Each order is then checked for its own leftover lines and written with its own status.
		for (Map.Entry<Integer, OrdenCompraTO> entry : ordenes.entrySet()) {
			ordenTO = entry.getValue();
			// An order with matched lines becomes PARCIAL when any matched or leftover line still
			// has quantity pending, and CERRADO otherwise. For example, a matched line at 0 plus
			// an unmatched line with 5 pending gives PARCIAL. An order with no matched lines keeps
			// its status and is written back only when all its leftover lines have nothing
			// pending.
			boolean actualizado = finalizados.containsKey(entry.getKey());
			boolean finalizado = !actualizado || finalizados.get(entry.getKey());
			if ((ordenTO != null) && (!ordenTO.getPartidas().isEmpty())) {
				for (OrdenCompraPartidaTO extras : ordenTO.getPartidas()) {
					if (finalizado) {
						finalizado = extras.getCantidadPendiente().doubleValue() <= 0.0D;
					}
				}
			}

			if ((actualizado) || (finalizado)) {
				if ((actualizado) && (!finalizado)) {
					ordenTO.setEstatus(EstatusDocumentoAdmin.PARCIAL);
				}
				if ((actualizado) && (finalizado)) {
					ordenTO.setEstatus(EstatusDocumentoAdmin.CERRADO);
				}
				ordendBL.updateEstatus(ordenTO, session);
			}
		}
	}

	private void actualizaInfoAduanera(ReciboMercanciasTO entity, DBSessionTO session) {
		// Customs entries are copied into active ProductoAduanaTO records for that line's product.
		// Lines without entries are skipped, and each remaining line is inserted as its own batch
		// for its product.
		for (ReciboMercanciasPartidaTO partida : entity.getPartidas()) {
			if ((partida.getInfoAduanera() != null) && (!partida.getInfoAduanera().isEmpty())) {
				List<ProductoAduanaTO> infoProcesada = partida.getInfoAduanera()
					.stream()
					.map(recibo -> {
						ProductoAduanaTO productoAduanaTO = new ProductoAduanaTO();
						productoAduanaTO.setIdProducto(partida.getIdProducto());
						productoAduanaTO.setAduana(recibo.getAduana());
						productoAduanaTO.setFecha(recibo.getFecha());
						productoAduanaTO.setNumero(recibo.getNumero());
						productoAduanaTO.setActivo(true);
						return productoAduanaTO;
					})
					.collect(Collectors.toList());
				ProductoAduanaBLImp pabl = new com.obvivia.facturable.inventarios.blimp.ProductoAduanaBLImp();
				pabl.insertAll(partida.getIdProducto(), infoProcesada, session);
			}
		}
	}

	/**
	 * Spreads the total logistics expense over received units. For example, expenses of 300 over
	 * quantities 10 and 20 give a factor of 300/30 = 10. The line with 10 units gets gastos 100,
	 * and with precioEntrada 5 its costoEntrada becomes 10 × 5 + 100 = 150. The receipt is then
	 * saved through update, with all of update's side effects.
	 */
	public void actualizarGastosPartidas(GastosLogisticosTO gastos, DBSessionTO session) {
		BigDecimal totalGastos = BigDecimal.ZERO;
		BigDecimal totalArticulos = BigDecimal.ZERO;
		BigDecimal factor = BigDecimal.ONE;
		// Expense amounts that are null are skipped, so a list containing only null amounts totals
		// zero.
		if ((gastos != null) && (gastos.getGastos().size() > 0)) {
			for (GastosLogisticosGastoTO partida : gastos.getGastos()) {
				if (partida.getImporte() != null) {
					totalGastos = totalGastos.add(partida.getImporte());
				}
			}
		}
		ReciboMercanciasTO recibo = getById(
				Integer.valueOf(gastos.getIdReciboMercancias()), session);
		if ((recibo.getPartidas() != null) && (recibo.getPartidas().size() > 0)) {
			for (ReciboMercanciasPartidaTO partida : recibo.getPartidas()) {
				if (partida.getCantidad() != null) {
					totalArticulos = totalArticulos.add(partida.getCantidad());
					// With no expense to spread, any gastos spread earlier are cleared and
					// costoEntrada becomes cantidad × precioEntrada. For example, 10 units at 5
					// with old gastos 100 drop from a cost of 150 to 50.
					if (((totalGastos != null) && (totalGastos.doubleValue() == 0.0D))
							&& (partida.getGastos() != null)
							&& (partida.getGastos().doubleValue() > 0.0D)) {
						partida.setGastos(BigDecimal.ZERO);
						partida.setCostoEntrada(partida.getCantidad().multiply(
								partida.getPrecioEntrada().add(partida.getGastos())));
					}
				}
			}
		}

		// factor otherwise keeps its initial 1, but the loop below does not use it, since that
		// loop needs both totals to be positive.
		if ((totalArticulos.doubleValue() > 0.0D) && (totalGastos.doubleValue() > 0.0D)) {
			// Precision limitada: una division inexacta (p. ej. 10 / 3) no debe lanzar excepcion
			factor = totalGastos.divide(totalArticulos, MathContext.DECIMAL128);
		}

		// The lines are copied out, and the receipt's own list is cleared and refilled, so the
		// receipt keeps the same list object holding the updated lines.
		List<ReciboMercanciasPartidaTO> actualizadas = new ArrayList();
		actualizadas.addAll(recibo.getPartidas());
		recibo.getPartidas().clear();
		if ((actualizadas != null) && (actualizadas.size() > 0)) {
			for (ReciboMercanciasPartidaTO partida : actualizadas) {
				// Lines without a quantity keep their previous gastos and costoEntrada.
				if ((partida.getCantidad() != null)
						&& (totalGastos.doubleValue() > 0.0D)
						&& (totalArticulos.doubleValue() > 0.0D)) {
					partida.setGastos(partida.getCantidad().multiply(factor));
					partida.setCostoEntrada(partida.getCantidad().multiply(
							partida.getPrecioEntrada()).add(partida.getGastos()));
				}
			}
		}
		recibo.getPartidas().addAll(actualizadas);
		// The receipt here carries its stored status, so update does not rerun the order and stock
		// steps. If it is AFECTADO, update still re-sends every line and writes audit rows again.
		update(recibo, session);
	}

	/**
	 * Builds one AFECTADO stock entry of type RECIBO_MERCANCIA that references the receipt folio,
	 * with one entry line for each receipt line that qualifies. It returns null when no line
	 * qualifies, and callers treat that as success.
	 */
	private ResultadoWS insertaEntradaMercancias(ReciboMercanciasTO entity, Map<Integer, OrdenCompraTO> ordenes,
			DBSessionTO session) {
		ResultadoWS resultado = null;
		EntradaMercanciasBLImp entradaMercanciasBL = new EntradaMercanciasBLImp();
		EntradaMercanciasTO entradaTO = new EntradaMercanciasTO();
		entradaTO.setFecha(entity.getFecha());
		entradaTO.setMotivo("Por Recibo Referencia:" + entity.getFolio());
		entradaTO.setTipoEntrada(TipoEntrada.RECIBO_MERCANCIA);
		entradaTO.setReferencia(entity.getFolio());
		entradaTO.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		ArrayList<EntradaMercanciasPartidaTO> partidas = new ArrayList();

		for (ReciboMercanciasPartidaTO partidaRecibo : entity.getPartidas()) {
			EntradaMercanciasPartidaTO partidaEntrada = new EntradaMercanciasPartidaTO();
			// equivalencia converts the received quantity into stock units. It stays 1 unless the
			// supplier's code equivalence has a positive quantity. For example, 3 boxes with an
			// equivalence of 12 enter as 36 units.
			BigDecimal equivalencia = new BigDecimal("1");
			EquivalenciasCodigoBLImp equivalenciaBL = new EquivalenciasCodigoBLImp();
			EquivalenciasCodigoTO find = new EquivalenciasCodigoTO();
			find.setCodigoAlterno(partidaRecibo.getCodigo());
			find.setIdProducto(partidaRecibo.getIdProducto());
			find.setIdProveedor(entity.getIdProveedor());
			List<EquivalenciasCodigoTO> equivalencias = equivalenciaBL.getByEntity(find, session);
			// Only the first matching equivalence is used, and its last-purchase data is updated.
			// Without an equivalence, a product not flagged for inventory is skipped entirely,
			// with no entry line and no cost or equivalence update.
			if (!equivalencias.isEmpty()) {
				if (equivalencias.get(0).getCantidad().compareTo(
						BigDecimal.ZERO) > 0) {
					equivalencia = equivalencias.get(0).getCantidad();
				}
				equivalenciaBL.updateUltimaCompra(equivalencias.get(0),session);
			} else {
				ProductoTO producto = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp()
						.getProductoById(partidaRecibo.getIdProducto(), session);
				if (!producto.getParaInventario()) continue;
			}
			partidaEntrada.setIdProducto(partidaRecibo.getIdProducto());
			partidaEntrada.setCantidad(partidaRecibo.getCantidad()
					.multiply(equivalencia));
			partidaEntrada.setCodigo(partidaRecibo.getCodigo());
			partidaEntrada.setDescripcion(partidaRecibo.getDescripcion());
			partidaEntrada.setIdAlmacenEntrada(partidaRecibo.getIdAlmacenEntrada());

			OrdenCompraTO orden = ordenes.get(Integer.valueOf(partidaRecibo
					.getIdOrdenCompra()));
			// Missing money values are set to zero on the caller's line objects, so the arithmetic
			// below has no null operands.
			if (partidaRecibo.getGastos() == null) {
				partidaRecibo.setGastos(BigDecimal.ZERO);
			}

			if (partidaRecibo.getPrecioEntrada() == null) {
				partidaRecibo.setPrecioEntrada(BigDecimal.ZERO);
			}
			if (partidaRecibo.getCostoEntrada() == null) {
				partidaRecibo.setCostoEntrada(BigDecimal.ZERO);
			}
			// For orders in a currency other than pesos, the unit price is converted with the
			// order's exchange rate, or today's rate when the order has none, and the line's
			// gastos are added after conversion. For example, price 10 at rate 17 with gastos 5
			// gives 175.
			if ((orden != null) && (orden.getIdOrdenCompra() > 0)
					&& (orden.getMoneda().getidMoneda() != Moneda.PESO_MEXICANO.getId())) {
				partidaEntrada.setPrecioEntrada(partidaRecibo
						.getPrecioEntrada()
						.multiply((orden.getTipoCambio() != null) ? orden
								.getTipoCambio() : TipoCambioUtil
								.calculaTipoCambio(
										LocalDate.now(),
										orden.getMoneda())).add(
												partidaRecibo.getGastos()));

				// The discount is a line total, spread per stock unit over the converted quantity
				// with four decimals and HALF_UP rounding. For example, a discount of 20 over 8
				// units takes 2.5000 off, so 175 becomes 172.5.
				if ((partidaRecibo.getDescuento() != null)
						&& (partidaRecibo.getDescuento().compareTo(
								BigDecimal.ZERO) > 0)) {
					partidaEntrada.setPrecioEntrada(partidaEntrada
							.getPrecioEntrada().subtract(
									partidaRecibo.getDescuento().divide(
											partidaEntrada.getCantidad(), 4,
											RoundingMode.HALF_UP)));
				}
			} else {
				// Peso orders, and lines whose order is missing or has no positive id, use price
				// plus gastos without conversion and apply the same per-unit discount.
				partidaEntrada.setPrecioEntrada(partidaRecibo
						.getPrecioEntrada().add(partidaRecibo.getGastos()));

				if ((partidaRecibo.getDescuento() != null)
						&& (partidaRecibo.getDescuento().compareTo(
								BigDecimal.ZERO) > 0)) {
					partidaEntrada.setPrecioEntrada(partidaEntrada
							.getPrecioEntrada().subtract(
									partidaRecibo.getDescuento().divide(
											partidaEntrada.getCantidad(), 4,
											RoundingMode.HALF_UP)));
				}
			}

			// The entry cost is the converted quantity × the final unit price. For example, 8 ×
			// 172.5 = 1380.
			partidaEntrada.setCostoEntrada(partidaEntrada.getCantidad().multiply(
					partidaEntrada.getPrecioEntrada()));

			// When an equivalence exists, the quantity was converted to stock units and the entry
			// takes the product's own unit. In this branch the inventory flag is checked only
			// here, after the price has been computed.
			if (!equivalencias.isEmpty()) {
				ProductoTO producto = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp()
						.getProductoById(partidaRecibo.getIdProducto(), session);
				if (!producto.getParaInventario()) continue;
				if (producto != null) {
					partidaEntrada.setIdUnidadMedida(producto.getIdUnidad());
				} else {
					partidaEntrada.setIdUnidadMedida(partidaRecibo.getIdUnidadMedida());
				}
			} else {
				partidaEntrada.setIdUnidadMedida(partidaRecibo.getIdUnidadMedida());
			}

			// nuevoCosto is computed by ActualizaCostoBaseHelper from the product, the receipt
			// line and the order's currency.
			BigDecimal nuevoCosto = new ActualizaCostoBaseHelper().calcularCostoBaseNuevo(
					new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp()
							.getProductoById(partidaRecibo.getIdProducto(), session),
					partidaRecibo, orden.getMoneda());

			// The new cost is stored on the supplier equivalence: the existing one is updated, or
			// a new one is saved with quantity 1, the line's unit and its alternate code.
			if (!equivalencias.isEmpty()) {
				equivalencias.get(0).setPrecio(nuevoCosto);
				equivalenciaBL.updateCosto(equivalencias.get(0), session);
			} else {
				EquivalenciasCodigoTO equivalenciaNueva = new EquivalenciasCodigoTO();
				equivalenciaNueva.setIdProveedor(entity.getIdProveedor());
				equivalenciaNueva.setIdProducto(partidaRecibo.getIdProducto());
				equivalenciaNueva.setCodigoAlterno(partidaRecibo.extractCodigoAlterno());
				equivalenciaNueva.setPrecio(nuevoCosto);
				equivalenciaNueva.setCantidad(BigDecimal.ONE);
				equivalenciaNueva.setIdUnidadMedida(partidaRecibo.getIdUnidadMedida());
				equivalenciaBL.actualizarAgregarEquivalenciaCodigoProveedor(equivalenciaNueva, session);
			}

			// The product's base cost changes only for lines that request it.
			if (partidaRecibo.isActualizaCostoBase()) {
				new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp()
						.updateCostoBase(partidaRecibo.getIdProducto(), nuevoCosto, session);
			}
			partidas.add(partidaEntrada);
		}
		entradaTO.setPartidas(partidas);
		if ((partidas != null) && (!partidas.isEmpty())) {
			resultado = entradaMercanciasBL.insert(entradaTO, false, session);
		}
		return resultado;
	}

	private ResultadoWS guardaAuditoriaProceso(int idRecibo, String folio, String estatus, ReferenciaCompras referencias, DBSessionTO session) {
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.RECIBO_MERCANCIAS);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.RECIBO_MERCANCIAS));
		pa.setDocumentoId(idRecibo);
		pa.setFolio(folio);
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatus);
		// One audit row is written for each identifier related to this receipt and its references.
		// rw ends as the last insert's result, or as the preset success result with code 1 when no
		// identifier is related.
		ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
		Set<UUID> relacionados = pu.getIndentificadoresRelacionadosCompras(TiposComprobante.RECIBO_MERCANCIAS, idRecibo,
				referencias, session);
		ResultadoWS rw = new ResultadoWS(1, 0, "exito");
		for (UUID id: relacionados) {
			pa.setIdentificador(id);
			rw = pabl.insert(pa, session);
		}
		return rw;
	}

	public StorageRequest getPdfName(ReciboMercanciasTO recibo, boolean vistaPrevia, DBSessionTO session) {
		// Final PDFs are named from the receipt date and folio. Previews go to the temporary
		// repository under a random UUID, so each preview gets its own file.
		if (!vistaPrevia) return FilenameComprobanteUtils.getGenericFileName(recibo.getFecha(),
				String.format("%s", recibo.getFolio()), Extension.PDF, session
		);
		return new StorageRequest(session).setRepository(Repository.TMP).setFileName(UUID.randomUUID().toString() + ".pdf");
	}

	public ResultadoWS generaPdf(ReciboMercanciasTO recibo, DBSessionTO session) {
		// This overload always stores the PDF under the final name, never as a preview.
		StorageRequest sr = getPdfName(recibo, false, session);
		return generaPdf(recibo, sr, session);
	}

	public ResultadoWS generaPdf(ReciboMercanciasTO reciboMercanciasTO, StorageRequest sr, DBSessionTO session) {
		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		try {
			jrBuilder.setFormato(TiposComprobante.RECIBO_MERCANCIAS, 0, session)
					.addParametro("folio", reciboMercanciasTO.getFolio())
					.addParametro("fecha", DateUtils.PDF_FORMATTER.format(reciboMercanciasTO.getFecha()))
					.addParametro("motivo", reciboMercanciasTO.getComentarios() != null
								? reciboMercanciasTO.getComentarios() : "")
					.addParametro("referencia", reciboMercanciasTO.getReferencia() != null
								? reciboMercanciasTO.getReferencia() : "")
					.addParametro("estatus", reciboMercanciasTO.getEstatus() != null
							? reciboMercanciasTO.getEstatus().getNombre() : "")
					.addParametro("usuarioCaptura",
							new UsuarioBLImp().getUsuarioById(reciboMercanciasTO.getUsuarioId()).getNombre())
					.addParametro("estatus", reciboMercanciasTO.getEstatus() != null
							? reciboMercanciasTO.getEstatus().getNombre() : "")
					.addParametrosEmpresa(session);


			// The supplier name is looked up, while the warehouse, currency and exchange rate come
			// from the first line only: its warehouse and its purchase order stand for the whole
			// receipt. With no lines, these parameters are not added.
			if ((reciboMercanciasTO.getPartidas() != null)
					&& (reciboMercanciasTO.getPartidas().size() > 0)) {
				ProveedorVO proveedor = new ProveedorBLImp().getById(reciboMercanciasTO.getIdProveedor(), session);
				jrBuilder.addParametro("proveedor", (proveedor != null)
						&& (proveedor.getRazonSocial() != null)
						? proveedor.getRazonSocial() : "");

				AlmacenTO almacenDestino = new AlmacenBLImp().getById(
						Integer.valueOf(reciboMercanciasTO.getPartidas().get(0)
								.getIdAlmacenEntrada()), session);
				jrBuilder.addParametro("almacenDestino",
						String.format("[%s] %s", new Object[] {
								almacenDestino.getCodigo(),
								almacenDestino.getNombre() }));

				OrdenCompraTO orden = new OrdenCompraBLImp().getById(
						Integer.valueOf(reciboMercanciasTO.getPartidas().get(0)
								.getIdOrdenCompra()), session);
				jrBuilder.addParametro("moneda", (orden.getMoneda() != null)
						? orden.getMoneda().getmoneda() : "");
				jrBuilder.addParametro("tipoCambio",
						(orden.getTipoCambio() != null)
								? FormatUtilities.FORMATO_DINERO.format(orden
										.getTipoCambio()) : "");
			}

			// Each line becomes a map of text columns keyed by the report's field names.
			List<HashMap> data = new ArrayList<>();
			for (ReciboMercanciasPartidaTO objeto : reciboMercanciasTO.getPartidas()) {
				HashMap<String, String> row = new HashMap<>();
				row.put("noIdentificacion", objeto.getCodigo());
				row.put("descripcion", objeto.getDescripcion());
				row.put("folioOC", objeto.getOrdenCompraFolio());
				row.put("claveProdServ", "");
				row.put("cantidadFormato", objeto.getCantidadPendiente() != null
						? objeto.getCantidadPendiente().toString() : "");
				// cantidadPendienteFormato is the pending quantity minus the received quantity.
				// For example, 10 pending and 4 received shows 6.
				row.put("cantidadPendienteFormato",
						(objeto.getCantidadPendiente() != null)
								&& (objeto.getCantidad() != null) ? objeto
								.getCantidadPendiente()
								.subtract(objeto.getCantidad()).toString()
								: "");
				row.put("cantidadRecibidaFormato",
						(objeto.getCantidad() != null) ? objeto.getCantidad()
								.toString() : "");
				row.put(
						"gastos",
						"$ "
								+ FormatUtilities.FORMATO_DINERO.format(objeto
										.getGastos()));
				// The unit price falls back to precioSalida, and the amount to costoSalida, when
				// the entry values are null. When both are null, the key is left out of the row.
				if (objeto.getPrecioEntrada() != null)
					row.put(
							"valorUnitarioFormato",
							"$ "
									+ FormatUtilities.FORMATO_DINERO
											.format(objeto.getPrecioEntrada()));
				else if (objeto.getPrecioSalida() != null)
					row.put(
							"valorUnitarioFormato",
							"$ "
									+ FormatUtilities.FORMATO_DINERO
											.format(objeto.getPrecioSalida()));
				if (objeto.getCostoEntrada() != null)
					row.put(
							"importeFormato",
							"$ "
									+ FormatUtilities.FORMATO_DINERO
											.format(objeto.getCostoEntrada()));
				else if (objeto.getCostoSalida() != null)
					row.put(
							"importeFormato",
							"$ "
									+ FormatUtilities.FORMATO_DINERO
											.format(objeto.getCostoSalida()));
				if (objeto.getDescuento() != null) row.put("descuentoTotal", "$ " + FormatUtilities.FORMATO_DINERO.format(objeto.getDescuento()));
				// Only positive unit ids are looked up, and the unit is shown as "(code) name".
				if ((objeto.getIdUnidadMedida() != null)
						&& (objeto.getIdUnidadMedida().intValue() > 0)) {
					UnidadTO unidad = new UnidadBLImp().getUnidadById(
							objeto.getIdUnidadMedida(), session);
					row.put("unidad", "(" + unidad.getCodigo() + ") "
							+ unidad.getunidad());
					row.put("claveUnidad", unidad.getCodigo());
					row.put("descUnidad", unidad.getunidad());
				} else {
					row.put("unidad", "");
				}
				data.add(row);
			}

			jrBuilder.addParametrosProveedor(reciboMercanciasTO.getIdProveedor(), session).addDataSource(data);

			// Parámetro para cada columna de totales
			jrBuilder = addParametrosTotales(jrBuilder, reciboMercanciasTO);

			// Any exception from the lookups, the report fill or the storage is returned as code 0
			// with its message.
			return new PdfBuilder(jrBuilder.build(), sr).build();
		} catch (Exception e) {
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	public ResultadoWS generaPdf(int idRecibo, StorageRequest sr, DBSessionTO session) {
		// Loads the receipt with its lines by id before rendering.
		return generaPdf(getById(Integer.valueOf(idRecibo), session), sr, session);
	}

	public JasperReportBuilder addParametrosTotales(JasperReportBuilder jasperReportBuilder,
			ReciboMercanciasTO reciboMercanciasTO) {
		JasperReportBuilder jrBuilder = jasperReportBuilder;
		StringBuilder totalColumna1 = new StringBuilder();
		StringBuilder totalColumna2 = new StringBuilder();
		BigDecimal descuento = BigDecimal.ZERO;
		BigDecimal subtotal = BigDecimal.ZERO;
		BigDecimal total = BigDecimal.ZERO;
		if(reciboMercanciasTO.getPartidas() != null && !reciboMercanciasTO.getPartidas().isEmpty()) {
			for (ReciboMercanciasPartidaTO res : reciboMercanciasTO.getPartidas()) {
				// Subtotal adds every line's cost. Total adds each line's cost minus its discount,
				// taking a missing discount as zero.
				subtotal = subtotal.add(res.getCostoEntrada()!=null? res.getCostoEntrada() : BigDecimal.ZERO);
				descuento = descuento.add(res.getDescuento()!=null? res.getDescuento() : BigDecimal.ZERO);
				total = total.add(res.getCostoEntrada() != null
						? res.getCostoEntrada().subtract(res.getDescuento() != null ? res.getDescuento() : BigDecimal.ZERO)
						: BigDecimal.ZERO);
			}
		}
		// The two parameters are parallel HTML columns, one of labels and one of amounts, with
		// matching <br> breaks. For example, lines costing 100 with discount 10 and 50 with none
		// give Descuento 10, Subtotal 150 and Total 140.
		totalColumna1.append("Descuento <br>");
		totalColumna2.append("$ " + FormatUtilities.FORMATO_DINERO.format(descuento) + " <br>");
		totalColumna1.append("Subtotal <br>");
		totalColumna2.append("$ " + FormatUtilities.FORMATO_DINERO.format(subtotal) + " <br>");
		totalColumna1.append("Total <br>");
		totalColumna2.append("$ " + FormatUtilities.FORMATO_DINERO.format(total) + " <br>");

		jrBuilder.addParametro("totalColumna1", totalColumna1.toString());
		jrBuilder.addParametro("totalColumna2", totalColumna2.toString());
		// The amount in words always uses PESOS and M.N., whatever the order's currency.
		jrBuilder.addParametro("total_letra",
				"( " + UtilsOSS.convierteNumeroALetra(total, "PESOS", "M.N.") + " )");
		return jrBuilder;
	}

	public ArrayList<ConceptoFormateadoPdfDTO> addDataSourcePartidasReciboMercancias(List<ReciboMercanciasPartidaTO> partidas) {
		ArrayList<ConceptoFormateadoPdfDTO> dataSource = new ArrayList<ConceptoFormateadoPdfDTO>();
		// Every value is wrapped in a size 1 font tag. simboloMoneda is empty, so money values
		// begin with a space.
		final String FONT_SIZE_ABRIR = "<font size='", TAG_CERRAR = "'>", FONT_SIZE_CERRAR = "</font>";
		final String simboloMoneda = "";
		final String tamanioLetra = "1";
		for(ReciboMercanciasPartidaTO partida : partidas) {
			ConceptoFormateadoPdfDTO formateado = new ConceptoFormateadoPdfDTO();
			formateado.setDescripcion(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + partida.getDescripcion() + FONT_SIZE_CERRAR);

			// A zero quantity is shown blank. cantidad must not be null here, since compareTo is
			// called on it.
			if(partida.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setCantidadFormato("");
			} else {
				formateado.setCantidadFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + partida.getCantidad().toString() + FONT_SIZE_CERRAR);
			}

			if(partida.getPrecioEntrada() != null) {
				String valorUnitario = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getPrecioEntrada());
				formateado.setValorUnitarioFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + valorUnitario + FONT_SIZE_CERRAR);
			}

			if(partida.getCodigo() != null) {
				formateado.setNoIdentificacion(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + partida.getCodigo() + FONT_SIZE_CERRAR);
			}


			if(partida.getCostoEntrada() != null) {
				String importe = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getCostoEntrada());
				formateado.setImporteFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + importe + FONT_SIZE_CERRAR);
			}

			// The unit text fills both unidad and descUnidad. A missing unit gives an empty unidad
			// and leaves descUnidad unset.
			if(partida.getUnidadMedida() != null && !partida.getUnidadMedida().isEmpty()) {
				formateado.setUnidad (FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + partida.getUnidadMedida() + FONT_SIZE_CERRAR);
				formateado.setDescUnidad (FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + partida.getUnidadMedida() + FONT_SIZE_CERRAR);
			} else {
				formateado.setUnidad("");
			}

			dataSource.add(formateado);
		}
		return dataSource;
	}
	public List<ProductoVentaVO> getProductosReciboMercancias(FiltroBusquedaProductoVO filtro, DBSessionTO session) {

		OrdenCompraDAOImp dao = new OrdenCompraDAOImp();
		// Products come from the purchase-order DAO, and each result is built into a
		// ProductoVentaVO using the session.
		return dao.getProductos(filtro, session)
				.stream()
				.map(x -> x.build(session))
				.collect(Collectors.toList());
	}

	private Map<Integer, OrdenCompraTO> getOrdenesByRecibo(
			ReciboMercanciasTO to, DBSessionTO session) {
		OrdenCompraBLImp bl = new OrdenCompraBLImp();
		Map<Integer, OrdenCompraTO> ordenes = new HashMap();
		// Each distinct order id is loaded only once, even when many lines share it. The map is
		// keyed by idOrdenCompra, and actualizaOrdenDeCompraOrigen later removes lines from the
		// orders it holds.
		for (ReciboMercanciasPartidaTO partida : to.getPartidas()) {
			if (!ordenes.containsKey(Integer.valueOf(partida.getIdOrdenCompra()))) {
				ordenes.put(
						Integer.valueOf(partida.getIdOrdenCompra()),
								bl.getById(
										Integer.valueOf(partida.getIdOrdenCompra()), session));
			}
		}
		return ordenes;
	}
}
