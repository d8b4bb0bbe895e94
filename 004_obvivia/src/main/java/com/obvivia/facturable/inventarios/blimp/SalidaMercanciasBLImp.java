/*
 * Records goods-issue documents and, once a document is in AFECTADO status, carries out its
 * inventory effects. On insert, the lines are first normalised: presentation units become base
 * units, inventory kits are expanded into their components, and each line is priced at the
 * warehouse average cost. The header and lines are then stored. For an affected document the code
 * also takes a folio, updates stock, monthly stock and the movement history, creates the
 * accounting policy and links the document in the process audit trail. Update repeats these
 * effects only while the stored document is neither affected nor cancelled. The remaining methods
 * render the document to PDF, email it, and locate an issue from its invoice or remission through
 * the audit records.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FoliadoHelper;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.inventarios.bl.ExistenciaMensualBL;
import com.obvivia.facturable.inventarios.bl.SalidaMercanciasBL;
import com.obvivia.facturable.inventarios.blimp.poliza.PolizaSalidaBLImp;
import com.obvivia.facturable.inventarios.blimp.reportes.HistoricoExistenciasBLImp;
import com.obvivia.facturable.inventarios.daoimp.EntradaMercanciasDAOImp;
import com.obvivia.facturable.inventarios.daoimp.SalidaMercanciasDAOImp;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.ExistenciaMensualTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.utils.JasperReportBuilder;
import com.obvivia.facturable.inventarios.vo.FiltroSalidaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalidaMercanciasBLImp implements SalidaMercanciasBL {

	private static final Logger log = LoggerFactory.getLogger(SalidaMercanciasBLImp.class);

	/**
	 * Collaborators are created with each instance rather than supplied from outside; several
	 * methods below also build their own short-lived BL and DAO objects instead of reusing these
	 * fields.
	 */
	private final SalidaMercanciasDAOImp salidaDAO = new SalidaMercanciasDAOImp();
	private final ExistenciaBLImp existenciaBL = new ExistenciaBLImp();
	private final ExistenciaMensualBL existenciaMensualBL = new ExistenciaMensualBLImp();
	private final ConfiguracionBLImp configuracionBLImp = new ConfiguracionBLImp();

	@Override
	public SalidaMercanciasTO getById(Integer id, DBSessionTO session) {
		// The header and its lines come from separate lookups by the same id; the lines are
		// attached before returning, and generaHistoricoReportes relies on this to read back the
		// complete stored document.
		SalidaMercanciasTO salidaTO = salidaDAO.getById(id, session);
		SalidaMercanciasPartidaBLImp salidaPartidasBL = new SalidaMercanciasPartidaBLImp();
		salidaTO.setPartidas(salidaPartidasBL.getBySearch(id, session));
		return salidaTO;
	}

	public SalidaMercanciasTO getByIdVenta(Integer idVenta, TipoOrigenSalida tipo, DBSessionTO session) {
		return salidaDAO.getByIdVenta(idVenta, tipo, session);
	}

	@Override
	public List<SalidaMercanciasTO> getByEntity(SalidaMercanciasTO entity, DBSessionTO session) {
		return salidaDAO.getByEntity(entity, session);
	}

	@Override
	public List<SalidaMercanciasTO> getBySearch(FiltroSalidaMercanciasVO entity, DBSessionTO session) {
		return salidaDAO.getBySearch(entity, session);
	}

	@Override
	public ResultadoWS insert(SalidaMercanciasTO entity, DBSessionTO session) {
		// The interface entry point always asks for the accounting policy to be generated.
		return insert(entity, true, session);
	}

	public ResultadoWS insert(SalidaMercanciasTO entity, boolean generaAfectacion, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		// These three passes run before the try block, so an exception from them reaches the
		// caller instead of becoming a failed ResultadoWS. Their order matters: units are
		// converted and kits expanded first, so the average cost is looked up for the final
		// product ids and quantities, and it overwrites the costs the first two passes set.
		conviertePartidasPresentacion(entity, session);
		conviertePartidasKit(entity, session);
		asignarPreciosPromedioPartidas(entity, session);

		try {
			// Stock is checked only when the document is being affected and the VALIDA_EXISTENCIA
			// setting is on; a draft can hold any quantity.
			if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)
					&& configuracionBLImp.getConfiguracionBool(Configuracion.VALIDA_EXISTENCIA.getConfiguracion(), session)) {
				resultado = validaExistencias(entity.getPartidas(), session);
				// A zero result is thrown so that the catch below logs it and returns it as a
				// failed ResultadoWS carrying the validation message.
				if (resultado.getResultado() == 0)
					throw new Exception(resultado.getMensaje());
			}

			// Only affected documents consume a number from the SALIDA_MERCANCIAS sequence; drafts
			// store "0", which update later checks to decide whether a folio is still owed.
			if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
				FolioHelper fh = new FolioHelper();
				try {
					entity.setFolio(fh.obtenFolio(TipoFolio.SALIDA_MERCANCIAS, session));
				} catch (FolioException e) {
					return new ResultadoWS(0, 0, e.getMessage());
				}
			} else {
				entity.setFolio("0");
			}

			// A nonzero resultado means the header was stored, and getValor carries the new
			// document id; on failure that result is returned with no lines stored.
			resultado = salidaDAO.insert(entity, session);
			if (resultado.getResultado() != 0) {

				// The id is set on the entity before the later steps, because the history and
				// audit calls read it from there.
				entity.setIdSalida(resultado.getValor());
				SalidaMercanciasPartidaBLImp salidaPartidaBL = new SalidaMercanciasPartidaBLImp();
				salidaPartidaBL.insert(Integer.valueOf(resultado.getValor()), entity.getPartidas(), session);
				// Stock is updated first; the history step reloads the document, so it must run
				// after the lines are inserted.
				if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
					existenciaBL.actualizar(Integer.valueOf(resultado.getValor()), entity.getFecha(),
							entity.getPartidas(), session);
					generarExistenciaMensual(entity.getFecha(), entity.getPartidas(), session);
					generaHistoricoReportes(entity.getIdSalida(), session);

					// Passing false lets a caller that creates its own accounting entry skip the
					// policy for this issue.
					if (generaAfectacion) {
						PolizaSalidaBLImp salida = new PolizaSalidaBLImp();
						salida.crearPoliza(entity, session);
					}
				}

				// Audit links are written only for affected issues that come from billing,
				// remission, service order or production; the origin's document types are used to
				// find the records related to idOrigen.
				if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO && entity.getOrigenSalida() != null
						&& (entity.getOrigenSalida().equals(TipoOrigenSalida.FACTURACION)
								|| entity.getOrigenSalida().equals(TipoOrigenSalida.REMISION)
								|| entity.getOrigenSalida().equals(TipoOrigenSalida.ORDEN_SERVICIO)
								|| entity.getOrigenSalida().equals(TipoOrigenSalida.PRODUCCION))) {
					guardaAuditoriaProceso(entity.getIdSalida(), String.format("%s", entity.getFolio()),
							entity.getEstatus().getNombre(),
							Arrays.stream(entity.getOrigenSalida().getTiposDocumento()).collect(Collectors.toList()),
							entity.getIdOrigen(), session);
				}
			}
			return resultado;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	/**
	 * For a line whose product has a parent product, looks for a parent presentation whose unit
	 * equals the line's unit. On a match, the line is rewritten to the parent product and base
	 * unit, and the quantity is divided by the conversion factor to four decimals, HALF_UP: for
	 * example 3 with factor 12 gives 0.2500.
	 */
	private void conviertePartidasPresentacion(SalidaMercanciasTO entity, DBSessionTO session) {
		com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp prodBl = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp();
		for (SalidaMercanciasPartidaTO partida : entity.getPartidas()) {
			ProductoTO original = prodBl.obtenProductoPadre(partida.getIdProducto(), session);
			if (original != null) {
				ProductoTO presentacion = original.getPresentaciones().stream()
						.filter(x -> partida.getIdUnidadMedida().equals(x.getIdUnidad())).findFirst().orElse(null);
				if (presentacion != null) {
					partida.setIdProducto(original.getidProducto());
					partida.setIdUnidadMedida(original.getIdUnidad());
					partida.setCantidad(partida.getCantidad().divide(presentacion.getFactorConversion(), 4,
							RoundingMode.HALF_UP));
					// This cost is provisional; within insert it is replaced when
					// asignarPreciosPromedioPartidas runs.
					partida.setCostoSalida(original.getCostoBase().multiply(partida.getCantidad()));
				}
			}
		}
	}

	// Replaces each inventory kit line with one line per inventory component
	public void conviertePartidasKit(SalidaMercanciasTO entity, DBSessionTO session) {
		com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp prodBl = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp();
		List<SalidaMercanciasPartidaTO> comp = new ArrayList<SalidaMercanciasPartidaTO>();
		for (SalidaMercanciasPartidaTO partida : entity.getPartidas()) {
			ProductoTO kit = prodBl.getProductoById(partida.getIdProducto(), session);
			// A line is kept unchanged unless its product is an inventory product with components.
			// A kit whose components are all non-inventory products adds nothing, so the kit line
			// disappears from the document.
			if (kit.getParaInventario() && kit.getComponentes() != null && !kit.getComponentes().isEmpty()) {

				for (ProductoRelacionadoVO componente : kit.getComponentes()) {
					ProductoTO producto = prodBl.getProductoById(componente.getProducto().getidProducto(), session);
					if (producto.getParaInventario()) {
						SalidaMercanciasPartidaTO partidaNueva = new SalidaMercanciasPartidaTO();
						partidaNueva.setCodigo(producto.getcodigo());
						partidaNueva.setDescripcion(producto.getDescripcion());
						partidaNueva.setIdAlmacenSalida(partida.getIdAlmacenSalida());
						partidaNueva.setNombreAlmacen(partida.getNombreAlmacen());
						partidaNueva.setIdProducto(componente.getProducto().getidProducto());
						partidaNueva.setIdUnidadMedida(producto.getIdUnidad());
						// The component quantity scales with the kit quantity: a factor of 2 on 5
						// kits gives 10.
						partidaNueva.setCantidad(componente.getFactor().multiply(partida.getCantidad()));
						partidaNueva.setPrecioSalida(producto.getCostoBase());
						partidaNueva.setCostoSalida(producto.getCostoBase().multiply(partidaNueva.getCantidad()));
						comp.add(partidaNueva);
					}
				}
			} else {
				comp.add(partida);
			}
		}
		// The entity gets a new list; lines that were not kits are the same objects as before, so
		// later in-place edits still affect them.
		entity.setPartidas(comp);
	}

	/**
	 * Each line is priced at the average cost of its product in its issuing warehouse, and the
	 * cost is quantity times that price: 2.5 at 40.00 gives 100.000.
	 */
	private void asignarPreciosPromedioPartidas(SalidaMercanciasTO entity, DBSessionTO session) {
		for (SalidaMercanciasPartidaTO partida : entity.getPartidas()) {
			partida.setPrecioSalida(new ExistenciaBLImp().getCostoPromedioPartida(partida.getIdAlmacenSalida(),
					partida.getIdProducto(), session));
			partida.setCostoSalida(partida.getCantidad().multiply(partida.getPrecioSalida()));
		}
	}

	/**
	 * A single ExistenciaMensualTO is reused, and its fields are overwritten for each line. The
	 * year and month come from the document date. The first zero result is thrown, and records
	 * already written for earlier lines are not undone. An empty list returns a default
	 * ResultadoWS.
	 */
	private ResultadoWS generarExistenciaMensual(LocalDateTime fechaExistencia,
			List<SalidaMercanciasPartidaTO> partidas, DBSessionTO session) throws Exception {
		ResultadoWS resultado = new ResultadoWS();
		ExistenciaMensualTO partidaMensual = new ExistenciaMensualTO();
		for (SalidaMercanciasPartidaTO partida : partidas) {
			partidaMensual.setAnio(fechaExistencia.getYear());
			partidaMensual.setMes(fechaExistencia.getMonthValue());
			partidaMensual.setIdAlmacen(partida.getIdAlmacenSalida());
			partidaMensual.setIdProducto(partida.getIdProducto());

			resultado = existenciaMensualBL.insertExistenciasMensuales(partidaMensual, session);
			if (resultado.getResultado() == 0)
				throw new Exception(resultado.getMensaje());

		}
		return resultado;
	}

	@Override
	public ResultadoWS update(SalidaMercanciasTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		try {
			// Unlike insert, update validates stock for every affected document, whatever the
			// VALIDA_EXISTENCIA setting, and it does not run the unit, kit or average-cost passes.
			if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
				resultado = validaExistencias(entity.getPartidas(), session);
				if (resultado.getResultado() == 0)
					throw new Exception(resultado.getMensaje());
			}

			// A folio is requested only while the document still holds the draft value "0". This
			// happens before the stored status is read.
			if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO && entity.getFolio().equals("0")) {
				FolioHelper fh = new FolioHelper();
				try {
					entity.setFolio(fh.obtenFolio(TipoFolio.SALIDA_MERCANCIAS, session));
				} catch (FolioException e) {
					return new ResultadoWS(0, 0, e.getMessage());
				}
			}

			SalidaMercanciasTO salidaDB = salidaDAO.getById(entity.getIdSalida(), session);
			// Changes are written only while the stored document is still a draft. Otherwise
			// nothing is stored, and resultado stays null, or holds the stock-validation result if
			// the incoming status is AFECTADO.
			Boolean continuar = (salidaDB.getEstatus() != EstatusDocumentoAdmin.AFECTADO)
					&& (salidaDB.getEstatus() != EstatusDocumentoAdmin.CANCELADO);

			if (continuar) {
				resultado = salidaDAO.update(entity, session);
				SalidaMercanciasPartidaBLImp salidaPartidaBL = new SalidaMercanciasPartidaBLImp();
				// The lines are written right after the header update, whatever result that update
				// returned.
				salidaPartidaBL.insert(entity.getIdSalida(), entity.getPartidas(), session);
				if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
					existenciaBL.actualizar(entity.getIdSalida(), entity.getFecha(), entity.getPartidas(), session);
					// Unlike insert, the policy is created here before the monthly stock and
					// history steps, with no option to skip it.
					PolizaSalidaBLImp salida = new PolizaSalidaBLImp();
					salida.crearPoliza(entity, session);
					generarExistenciaMensual(entity.getFecha(), entity.getPartidas(), session);
					generaHistoricoReportes(entity.getIdSalida(), session);
				}
			}
			return resultado;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	/**
	 * Only the status is changed to CANCELADO; stock, monthly stock and the policy are not touched
	 * by this method.
	 */
	public ResultadoWS cancelarSalidaMercancia(Integer id, DBSessionTO session) {
		SalidaMercanciasTO salidaMercanciasTO = salidaDAO.getById(id, session);
		salidaMercanciasTO.setEstatus(EstatusDocumentoAdmin.CANCELADO);
		return salidaDAO.updateEstatus(salidaMercanciasTO, session);
	}

	@Override
	public ResultadoWS delete(SalidaMercanciasTO entity, DBSessionTO session) {
		return salidaDAO.delete(entity, session);
	}

	/**
	 * Starts from success. For each line, it first fails at once if the line's warehouse appears
	 * among the user's warehouses and is blocked; warehouses outside that list are not checked for
	 * blocking. It then compares the quantity with the total stock: a null stock, or a quantity
	 * above it, fails and stops the loop. For example 5 against 4 fails, while 4 against 4 passes.
	 */
	private ResultadoWS validaExistencias(List<SalidaMercanciasPartidaTO> partidas, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "");
		AlmacenBLImp almacenBL = new AlmacenBLImp();
		List<AlmacenTO> almacenes = almacenBL.getAlmacenesByUsuario(session.getIdUsuario(), session);
		ExistenciaBLImp bl = new ExistenciaBLImp();
		for (SalidaMercanciasPartidaTO partida : partidas) {
			for (AlmacenTO almacen : almacenes) {
				if (almacen.getIdAlmacen() == partida.getIdAlmacenSalida().intValue() && almacen.isBloqueado()) {
					resultado.setResultado(0);
					resultado.setMensaje("Almacen " + almacen.getNombre() + " actualmente esta bloqueado. "
							+ partida.getDescripcion() + " no puede ser surtida.");
					return resultado;
				}
			}

			ExistenciaTO existencia = bl.getExistenciaTotalByIdProductoAndIdAlmacen(partida.getIdProducto(),
					partida.getIdAlmacenSalida().intValue(), session);

			if (existencia.getStock() == null || partida.getCantidad().compareTo(existencia.getStock()) > 0) {
				resultado.setResultado(0);
				resultado.setMensaje("No hay suficientes existencias para " + partida.getDescripcion()
						+ " cantidad ingresada: " + partida.getCantidad() + "cantidad en stock:"
						+ existencia.getStock());
				break;
			}
		}
		return resultado;

	}

	private ResultadoWS generaHistoricoReportes(Integer idSalida, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		// The document is reloaded so that the history records the stored header and lines rather
		// than the caller's object.
		SalidaMercanciasTO entidad = getById(idSalida, session);
		HistoricoExistenciasBLImp historicoBL = new HistoricoExistenciasBLImp();
		resultado = historicoBL.insertMovimientoSalidaMercancias(entidad, session);
		return resultado;
	}

	public List<ProductoInventarioVO> getProductosSalidaMercancias(FiltroBusquedaProductoVO filtro,
			DBSessionTO session) {
		// The caller's filter is changed so that only products with stock are listed; the search
		// uses the entry-goods DAO.
		filtro.setConExistencias(true);
		EntradaMercanciasDAOImp dao = new EntradaMercanciasDAOImp();
		return dao.getProductos(filtro, session);
	}

	public StorageRequest getPdfName(SalidaMercanciasTO salida, boolean vistaPrevia, DBSessionTO session) {
		// A final PDF is named from the document date and folio. A preview gets a random UUID name
		// in the temporary repository, so previews never overwrite the stored file.
		if (!vistaPrevia) {
			return FilenameComprobanteUtils.getGenericFileName(salida.getFecha(),
					String.format("%s", salida.getFolio()), Extension.PDF, session);
		} else {
			return new StorageRequest(session).setRepository(Repository.TMP)
					.setFileName(UUID.randomUUID().toString() + ".pdf");
		}
	}

	public ResultadoWS generaPdf(SalidaMercanciasTO salida, DBSessionTO session) {
		StorageRequest sr = getPdfName(salida, false, session);
		return generaPdf(salida, sr, session);
	}

	public ResultadoWS generaVistaPrevia(SalidaMercanciasTO salida, DBSessionTO session) {
		StorageRequest sr = getPdfName(salida, true, session);
		return generaPdf(salida, sr, session);
	}

	public ResultadoWS generaPdf(SalidaMercanciasTO salida, StorageRequest sr, DBSessionTO session) {
		JasperReportBuilder jrBuilder = new JasperReportBuilder();

		// The warehouse printed in the header comes from the first line only, so the document must
		// have at least one line. This lookup runs outside the try, so its failure is not turned
		// into a ResultadoWS.
		AlmacenTO almacen = new AlmacenBLImp().getById(salida.getPartidas().get(0).getIdAlmacenSalida(), session);
		try {
			jrBuilder.setFormato(TiposComprobante.SALIDA_MERCANCIAS, 0, session)
					.addParametro("comprobante", TiposComprobante.SALIDA_MERCANCIAS.getEsquemaString())
					.addParametro("folio", salida.getFolio())
					.addParametro("almacen", String.format("[%s] %s", almacen.getCodigo(), almacen.getNombre()))
					.addParametro("fecha", DateUtils.FECHA_PDFTER.format(salida.getFecha()))
					.addParametro("motivo", salida.getMotivo())
					.addParametro("usuario", new UsuarioBLImp().getUsuarioById(salida.getUsuarioId()).getNombre())
					.addParametro("referencia", salida.getReferencia())
					.addParametro("tipo", salida.getTipoSalida().name())
					.addParametro("estatus", salida.getEstatus().getNombre())

					.addParametro("observaciones", salida.getMotivo())

					.addParametrosEmpresa(session);

			jrBuilder.addDataSourcePartidas(salida.getPartidas(), session);
			return new PdfBuilder(jrBuilder.build(), sr).build();
		} catch (Exception e) {

			// Report and PDF errors are returned as a failed result without being logged.
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	public ResultadoWS generaPdf(int id, StorageRequest sr, DBSessionTO session) {
		// Loads the document with its lines before rendering.
		return generaPdf(getById(id, session), sr, session);
	}

	/**
	 * Collects the audit identifiers of every origin document type for idOrigen, then writes one
	 * audit record per identifier, reusing the same object and changing only the identifier. It
	 * returns the last insert's result, or the default "exito" result when no identifier was
	 * found.
	 */
	private ResultadoWS guardaAuditoriaProceso(int idSalida, String folio, String estatus,
			List<TiposComprobante> tiposOrigen, int idOrigen, DBSessionTO session) {

		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.SALIDA_MERCANCIAS);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.SALIDA_MERCANCIAS));
		pa.setDocumentoId(idSalida);
		pa.setFolio(folio);
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatus);
		List<UUID> relacionados = new ArrayList<>();
		if (tiposOrigen != null && !tiposOrigen.isEmpty())
			tiposOrigen
					.forEach(tipoOrigen -> relacionados.addAll(pabl.getIdentificadoresRelacionados(tipoOrigen, idOrigen,
							session)));
		ResultadoWS rw = new ResultadoWS(1, 0, "exito");
		for (UUID id : relacionados) {
			pa.setIdentificador(id);
			rw = pabl.insert(pa, session);
		}
		return rw;
	}

	public ResultadoWS enviaEmail(List<String> emails, SalidaMercanciasTO salida, DBSessionTO session) {
		Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
		params.put(FormatosEmail.FormatoParametro.FOLIO, salida.getFolio());
		// The total is the sum of the line costs, which are the average-cost values assigned on
		// insert.
		params.put(FormatosEmail.FormatoParametro.TOTAL, FormatUtilities.FORMATO_DINERO.format(salida.getPartidas().stream()
				.map(SalidaMercanciasPartidaTO::getCostoSalida).reduce(BigDecimal.ZERO, (a, b) -> a.add(b))));
		params.put(FormatosEmail.FormatoParametro.FECHA, DateUtils.READABLE_FORMATTER.format(salida.getFecha()));
		// The customer field is filled with the name of the user who owns the issue.
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RS,
				new UsuarioBLImp().getUsuarioById(salida.getUsuarioId()).getNombre());
		FoliadoHelper helper = new FoliadoHelper();
		return helper.enviaEmail(salida, FormatosEmail.SALIDA_MERCANCIA, emails, params, session);
	}

	public SalidaMercanciasTO getSalidaMercanciaByAuditoria(Integer idPadre, TipoOrigenSalida tipoSalida, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		ProcesoAuditoriaBlImp auditBl = new ProcesoAuditoriaBlImp();
		List<ProcesoAuditoria> auditoriaIds = new ArrayList<>();

		// Only billing and remission origins look up parent audit records; for any other type the
		// list stays empty, so the get(0) below throws.
		switch (tipoSalida) {
		case FACTURACION:
			auditoriaIds = auditBl.getByDocumento(TiposComprobante.CFDI_33, idPadre, session);
			break;
		case REMISION:
			auditoriaIds = auditBl.getByDocumento(TiposComprobante.REMISION_33, idPadre, session);
			break;
		default:
			break;
		}
		String uuid = auditoriaIds.get(0).getIdentificador().toString();

		// The first identifier of the parent is matched against goods-issue audit records, and the
		// first match gives the id of the issue to load; when there is none, null is returned.
		auditoriaIds = auditBl.getByDocumentoIdentificador(uuid, TiposComprobante.SALIDA_MERCANCIAS, session);
		if (auditoriaIds != null && auditoriaIds.size() > 0) {
			return bl.getById(auditoriaIds.get(0).getDocumentoId(), session);
		}
		return null;
	}

}
