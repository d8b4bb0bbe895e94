/*
 * Sends accounting requests from the client to a remote REST service and returns the decoded
 * replies. Each public method builds a resource path, wraps its arguments in a request object when
 * it needs to, and makes a single call to one of the inherited helpers get, getList, post,
 * postList or delete. Most paths hang off the url field, which ends in contabilidad/, while the
 * import methods build their paths from baseUrl directly. The only shared state is that prefix.
 * The two private report helpers work differently: they read the session company and call
 * business-logic classes directly, with no HTTP request.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.to.ArchivoRepositorioTO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.PeriodoAjusteTO;
import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.contabilidad.to.RubroContableTO;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.TipoArchivoRepositorioTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.ArchivoRepositorioVO;
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.contabilidad.vo.ObjetoImpuestoVO;
import com.obvivia.facturable.contabilidad.vo.PeriodoAjusteVO;
import com.obvivia.facturable.contabilidad.vo.ReporteDIotExportacionDetalladoVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.ConfiguracionObjetoImpuestosMO;
import com.obvivia.facturable.fservices.domain.contabilidad.ImpuestosMO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.PolizaRemplazo;
import com.obvivia.facturable.fservices.domain.contabilidad.RegeneracionPoliza;
import com.obvivia.facturable.fservices.domain.contabilidad.RegenerarPolizaCollection;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoCatalogoBase;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaCompleta;
import com.obvivia.facturable.fservices.domain.wrapers.AltaCentrosCostosWO;
import com.obvivia.facturable.fservices.domain.wrapers.AltaUnidadesNegociosWO;
import com.obvivia.facturable.fservices.domain.wrapers.ArchivoRepositorioWO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.ResultadoWSListVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;

public class RestContabilidadService extends AbstractRestService implements IContabilidadService {

	/**
	 * Subclass field initializers run after the superclass constructor, so baseUrl is already set
	 * here. The string is fixed once per instance, so a base value B gives B/contabilidad/ for the
	 * life of the object. The trailing slash is why every appended segment below starts without
	 * one.
	 */
	private final String url = String.format("%s/contabilidad/", baseUrl);

	@Override
	public List<CuentaContableTO> getCuentasContables() {
		// The anonymous ParameterizedTypeReference subclass keeps the generic element type at
		// runtime, which lets the helper decode the JSON array into CuentaContableTO items rather
		// than untyped maps. The same pattern repeats in every list call below.
		return getList(url + "cuentas-contables/todas", new ParameterizedTypeReference<List<CuentaContableTO>>() {
		});
	}

	@Override
	public List<CuentaContableTO> getCuentasContablesAfectables() {
		return getList(url + "cuentas-contables/afectables", new ParameterizedTypeReference<List<CuentaContableTO>>() {
		});
	}

	@Override
	public List<CuentaContableTO> getCuentasContablesPadres() {
		return getList(url + "cuentas-contables/padres", new ParameterizedTypeReference<List<CuentaContableTO>>() {
		});
	}

	@Override
	public List<ResultadoBusquedaCuentaContableVO> searchCuentasContables(CuentaContableTO filtro) {
		// The search uses POST, so the filter object travels as the request body instead of as
		// query parameters.
		return postList(url + "cuentas-contables/search", filtro,
				new ParameterizedTypeReference<List<ResultadoBusquedaCuentaContableVO>>() {
				});
	}

	@Override
	public CuentaContableTO findCuentaContable(int cuentaContableId) {
		return get(url + "cuentas-contables/" + cuentaContableId, CuentaContableTO.class);
	}

	@Override
	public ResultadoWS saveCuentaContable(CuentaContableTO to) {
		return post(url + "cuentas-contables", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteCuentaContable(int cuentaContableId, boolean activo) {
		// Unlike the other deletes, this one sends the boolean activo as the body of the delete
		// request, and the id goes in the path.
		return delete(url + "cuentas-contables/" + cuentaContableId, activo, ResultadoWS.class);

	}

	@Override
	public List<CodigoAgrupadorSatTO> getCodigosAgrupadoresSAT() {
		return getList(url + "cuentas-contables/agrupadores", new ParameterizedTypeReference<List<CodigoAgrupadorSatTO>>() {
		});
	}

	@Override
	public List<RubroContableTO> getRubrosContables() {
		return getList(url + "rubros-contables", new ParameterizedTypeReference<List<RubroContableTO>>() {
		});
	}

	@Override
	public List<CuentaEspecialVO> getCuentasEspeciales() {
		return getList(url + "cuentas-especiales", new ParameterizedTypeReference<List<CuentaEspecialVO>>() {
		});
	}

	@Override
	public ResultadoWS actualizarCuentaEspecial(List<CuentaEspecialVO> cuentasEspeciales) {
		return post(url + "cuentas-especiales", cuentasEspeciales, ResultadoWS.class);
	}

	@Override
	public List<ImpuestoVO> getConfiguracionContableImpuestos(boolean locales) {
		// The flag only picks the endpoint. Both branches decode to the same ImpuestoVO list type.
		if (locales) {
			return getList(url + "configuracion-impuestos-locales", new ParameterizedTypeReference<List<ImpuestoVO>>() {
			});
		} else {
			return getList(url + "configuracion-impuestos", new ParameterizedTypeReference<List<ImpuestoVO>>() {
			});
		}
	}

	@Override
	public ResultadoWS actualizarCondiguracionesContablesImpuestos(List<ImpuestoVO> impuestos) {
		// The list is wrapped in an ImpuestosMO instead of being posted bare. This call always
		// targets configuracion-impuestos, whatever list it is given.
		ImpuestosMO entidad = new ImpuestosMO();
		entidad.setImpuestos(impuestos);
		return post(url + "configuracion-impuestos", entidad, ResultadoWS.class);
	}

	@Override
	public List<TipoPolizaTO> getTiposPoliza() {
		return getList(url + "tipos-poliza", new ParameterizedTypeReference<List<TipoPolizaTO>>() {
		});
	}

	@Override
	public ResultadoWS saveTipoPoliza(TipoPolizaTO to) {
		return post(url + "tipos-poliza", to, ResultadoWS.class);
	}

	@Override
	public EjercicioTO getEjercicioActual() {
		return get(url + "ejercicios/actual", EjercicioTO.class);
	}

	@Override
	public List<EjercicioTO> getEjercicios() {
		return getList(url + "ejercicios", new ParameterizedTypeReference<List<EjercicioTO>>() {
		});
	}

	@Override
	public EjercicioTO getEjercicio(int id) {
		return get(url + "ejercicios/" + id, EjercicioTO.class);
	}

	@Override
	public List<EjercicioTO> searchEjercicio(EjercicioTO ejercicio) {
		return postList(url + "ejercicios/search", ejercicio, new ParameterizedTypeReference<List<EjercicioTO>>() {
		});
	}

	@Override
	public ResultadoWS saveEjercicio(EjercicioTO to) {
		return post(url + "ejercicios", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteEjercicio(int idEjercicio) {
		// A null body is passed because the path alone identifies the exercise. The same holds for
		// the other id-only deletes below.
		return delete(url + "ejercicios/" + idEjercicio, null, ResultadoWS.class);
	}

	@Override
	public ResultadoWS cierreEjercicio(EjercicioTO entidad, boolean cierreDefinitivo, boolean procesar) {
		// Java string concatenation renders the booleans as the text true or false, so
		// cierreDefinitivo true with procesar false yields ejercicios/cierre/true/false.
		return post(url + "ejercicios/cierre/" + cierreDefinitivo + "/" + procesar, entidad, ResultadoWS.class);
	}

	@Override
	public ResultadoWS recalcularEjercicio(EjercicioTO entidad, int mes) {
		// The month number goes into the path as given. Nothing here checks its range before it is
		// sent.
		return post(url + "ejercicios/recalcular/" + mes, entidad, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveCierresEjercicio(EjercicioTO to, List<MesReporte> meses) {
		// The exercise id is read from to, so to must not be null. Only the month list is sent as
		// the body.
		return post(url + "ejercicios/" + to.getIdEjercicio() + "/cierres", meses, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveConsultasEjercicio(EjercicioTO to, List<MesReporte> meses) {
		// Same shape as saveCierresEjercicio, differing only in the consultas segment. The id
		// comes from to and the body is the month list.
		return post(url + "ejercicios/" + to.getIdEjercicio() + "/consultas", meses, ResultadoWS.class);
	}

	@Override
	public ResultadoWS savePoliza(PolizaCompleta poliza) {
		// The whole PolizaCompleta is posted, and it is the same type that findPoliza decodes, so
		// one object can go out and come back.
		return post(url + "polizas", poliza, ResultadoWS.class);
	}

	@Override
	public ResultadoWS updateMovimiento(MovimientoPolizaTO movimientoPoliza) {
		// Updates go to the movimientos path, while inserts and deletes of movements use
		// movimiento-poliza.
		return post(url + "movimientos", movimientoPoliza, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteMovimiento(MovimientoPolizaTO movimientoPoliza) {
		// Only the inner movement taken from movimientoPoliza is sent. It goes to the same path
		// that saveMovimiento posts to and that deletemovimiento deletes on, and only the HTTP
		// verb tells the operations apart.
		return delete(url + "movimiento-poliza", movimientoPoliza.getMovimiento(), ResultadoWS.class);
	}

	@Override
	public ResultadoWS deletePoliza(PolizaTO poliza) {
		// The full PolizaTO is sent as the delete body rather than an id in the path.
		return delete(url + "polizas", poliza, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveMovimiento(MovimientoTO movimientoTO) {
		return post(url + "movimiento-poliza", movimientoTO, ResultadoWS.class);
	}

	public ResultadoWS deletemovimiento(MovimientoTO movimientoTO) {
		// Sends the MovimientoTO itself as the body. deleteMovimiento sends the movement it
		// extracts to the same path.
		return delete(url + "movimiento-poliza", movimientoTO, ResultadoWS.class);
	}

	@Override
	public List<ResultadoBusquedaPolizaContableVO> searchPolizas(PolizaTO poliza) {
		return postList(url + "polizas/search", poliza,
				new ParameterizedTypeReference<List<ResultadoBusquedaPolizaContableVO>>() {
				});
	}

	@Override
	public PolizaCompleta findPoliza(int polizaId) {
		return get(url + "polizas/" + polizaId, PolizaCompleta.class);
	}

	@Override
	public ResultadoWS afectarPoliza(PolizaTO header, boolean estatus) {
		// True sends the header to polizas/afectar, false to polizas/desafectar. The body is the
		// same PolizaTO either way.
		if (estatus) {
			return post(url + "polizas/afectar", header, ResultadoWS.class);
		} else {
			return post(url + "polizas/desafectar", header, ResultadoWS.class);
		}
	}

	@Override
	public ResultadoWS regenerarPolizaContabilidad(ResultadoBusquedaPolizaContableVO entidad) {
		// The single-entry regeneration paths use the singular poliza/ segment, and several batch
		// paths further down use polizas/, so the two prefixes must not be merged.
		return post(url + "poliza/regenerar", entidad, ResultadoWS.class);
	}

	@Override
	public ResultadoWSListVO regenerarPolizasContabilidad(RegenerarPolizaCollection entidad) {
		// This is the only regeneration call here that decodes a ResultadoWSListVO, which
		// presumably carries one outcome per entry in the collection.
		return post(url + "poliza/regenerar-multiple", entidad, ResultadoWSListVO.class);
	}

	@Override
	public ResultadoWS generarPolizaComplementaria(ResultadoBusquedaPolizaContableVO entidad) {
		return post(url + "poliza/complementaria", entidad, ResultadoWS.class);
	}

	/**
	 * Fills the filter's title, company name, address and RFC in place before a report is built.
	 * The first three company values come from the current session company. Concatenation order
	 * gives, for example, calle Reforma, exterior 10, interior B, colonia Centro and postal code
	 * 06000 as "Reforma 10 B Centro CP 06000".
	 */
	private void preparaObjetoFiltroReportesContablesVO(FiltroReportesContablesVO filtro) {
		// The title is computed first through armarTituloReporte, which looks up the report header
		// by filtro.getIdReporte().
		filtro.setTituloReporte(armarTituloReporte(filtro));
		filtro.setEmpresaNombre(SessionHelper.getEmpresa().getRazonSocial());
		filtro.setEmpresaDomicilio(
				SessionHelper.getEmpresa().getCalle() + " " + 
				SessionHelper.getEmpresa().getNumExterior() + " " +
				SessionHelper.getEmpresa().getNumInterior() + " " +
				SessionHelper.getEmpresa().getColonia() + " " + 
				"CP " + SessionHelper.getEmpresa().getCodigoPostal()
				);
		filtro.setEmpresaRFC(SessionHelper.getEmpresa().getRfc());
	}

	/**
	 * Builds a report title from the header stored for filtro.getIdReporte() by filling in the
	 * [anio], [mes], [dia1] and [dia2] tokens. It returns the empty string when no header is found
	 * or no token branch applies. Each branch starts again from the raw header, so the last branch
	 * that runs decides the result.
	 */
	private String armarTituloReporte(FiltroReportesContablesVO filtro) {
		String resultado = "";

		// The title comes from a direct business-logic lookup on the session's database session,
		// not from a REST call like the other methods.
		EmpresaReporteBLImp bl = new EmpresaReporteBLImp();
		EmpresaReporteTO to = bl.getEmpresaReporteByIdTipoComprobante(filtro.getIdReporte(),
				SessionHelper.getDbSession());

		if (to != null) {
			// The header must not be null, since contains is called on it. In this branch only
			// [anio] is replaced, using the exercise number as text.
			if (to.getencabezado().contains("[anio]")) {
				resultado = to.getencabezado().replace("[anio]",  filtro.getEjercicio() + "");
			}
			
			if(to.getencabezado().contains("[mes]")) {
				// A month is substituted only when filtroMeses holds a single value. With "3,4"
				// this branch is skipped, so a header such as "[mes] [anio]" keeps the earlier
				// result, with [mes] still in the text. With "3" both tokens are replaced, the
				// month by the long name that MesesBalanza gives for 3.
				if(filtro.getFiltroMeses() != null && !filtro.getFiltroMeses().contains(",")){
					String mesLargo = MesesBalanza.mesBalanzafromInt(Integer.parseInt(filtro.getFiltroMeses())).getMesLargo();
					resultado =  to.getencabezado()
							.replace("[anio]",  filtro.getEjercicio() + "")
							.replace("[mes]", mesLargo);
				}
			}
			
			if(to.getencabezado().contains("[dia1]") || to.getencabezado().contains("[dia2]")) {
				// The day branch builds its string from the raw header again and replaces only
				// [dia1] and [dia2]. Any [anio] or [mes] in the header stays as written when this
				// branch runs. filtroMeses must hold a single month number here, because parseInt
				// throws NumberFormatException on anything else, such as a comma list.
				if(filtro.getFiltroMeses() != null) {
					PolizaBLImp polizaBL = new PolizaBLImp();
					PolizaTO filtroPoliza = new PolizaTO();
					filtroPoliza.setIdEjercicio(filtro.getIdEjercicio());
					filtroPoliza.setMes(Integer.parseInt(filtro.getFiltroMeses()));
					// The upper day comes from the polizas recorded in that exercise and month,
					// through PolizaBLImp, and the lower day is always the literal 1.
					String ultimoDia = polizaBL.ultimoDiaPolizasMes(filtroPoliza, SessionHelper.getDbSession());
					
					resultado = to.getencabezado()
							.replace("[dia1]",  "1" )
							.replace("[dia2]",  ultimoDia);
				}
			}
		}
		return resultado;
	}

	@Override
	public List<ResultadoBusquedaCuentaContableVO> getCatalogoBase(TipoCatalogoBase catalogo) {
		// The catalogo enum is put into the path in its string form, while cambiarCatalogoBase
		// below sends it as the body.
		return getList(url + "catalogo-base/" + catalogo,
				new ParameterizedTypeReference<List<ResultadoBusquedaCuentaContableVO>>() {
				});
	}

	@Override
	public ResultadoWS cambiarCatalogoBase(TipoCatalogoBase catalogo) {
		return post(url + "catalogo-base", catalogo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveExportacionSat(ExportacionSatTO entidad) {
		return post(url + "exportaciones-sat", entidad, ResultadoWS.class);
	}

	@Override
	public List<ExportacionSatTO> searchExportacionesSat(ExportacionSatTO entidad) {
		return postList(url + "exportaciones-sat/search", entidad,
				new ParameterizedTypeReference<List<ExportacionSatTO>>() {
				});
	}

	@Override
	public ResultadoWS deleteExportacionSat(int idExportacion) {
		return delete(url + "exportaciones-sat/" + idExportacion, null, ResultadoWS.class);
	}

	@Override
	public List<PolizaExportacionSatTO> getDetalleExportacionSatPolizas(Integer idExportacion) {
		// A null idExportacion would be written into the path as the text null. The same
		// concatenation rule applies to every Integer id in this class.
		return getList(url + "exportaciones-sat/" + idExportacion + "/polizas",
				new ParameterizedTypeReference<List<PolizaExportacionSatTO>>() {
				});
	}

	@Override
	public List<ReporteDiotExportacionSatTO> getDetalleExportacionSatDiot(Integer idExportacion) {
		return getList(url + "exportaciones-sat/" + idExportacion + "/diot",
				new ParameterizedTypeReference<List<ReporteDiotExportacionSatTO>>() {
				});
	}

	@Override
	public List<ReporteDIotExportacionDetalladoVO> getDetalleExportacionSatDiotDetallado(Integer idExportacion) {
		return getList(url + "exportaciones-sat/" + idExportacion + "/diot-detallado",
				new ParameterizedTypeReference<List<ReporteDIotExportacionDetalladoVO>>() {
				});
	}

	@Override
	public List<ReporteDiotExportacionSatTO> getDetalleExportacionSatDiotTotales(Integer idExportacion) {
		return getList(url + "exportaciones-sat/" + idExportacion + "/diot-totales",
				new ParameterizedTypeReference<List<ReporteDiotExportacionSatTO>>() {
				});
	}

	@Override
	public List<ReporteDIotExportacionDetalladoVO> getDetalleExportacionSatDiotDetalladoTotales(Integer idExportacion) {
		return getList(url + "exportaciones-sat/" + idExportacion + "/diot-detallado-totales",
				new ParameterizedTypeReference<List<ReporteDIotExportacionDetalladoVO>>() {
				});
	}

	@Override
	public List<CuentaContableExportacionSatTO> getDetalleExportacionSatCuentas(Integer idExportacion) {
		return getList(url + "exportaciones-sat/" + idExportacion + "/cuentas",
				new ParameterizedTypeReference<List<CuentaContableExportacionSatTO>>() {
				});
	}

	@Override
	public List<CuentaContableSaldoExportacionSatTO> getDetalleExportacionSatSaldos(ExportacionSatTO entidad) {
		// Unlike the sibling exportation details, which are fetched by id with GET, balances are
		// requested by posting the whole ExportacionSatTO.
		return postList(url + "exportaciones-sat/saldos", entidad,
				new ParameterizedTypeReference<List<CuentaContableSaldoExportacionSatTO>>() {
				});
	}

	@Override
	public List<ReporteFlujosExportacionSatVO> getDetalleExportacionSatFlujosEfectivo(Integer idExportacion) {
		return getList(url + "exportaciones-sat/" + idExportacion + "/flujos-efectivo",
				new ParameterizedTypeReference<List<ReporteFlujosExportacionSatVO>>() {
				});
	}

	@Override
	public List<ResultadoBusquedaPolizaContableVO> getPolizasRelacionadas(ResultadoBusquedaPolizaContableVO entidad) {
		return postList(url + "polizas/relacionadas", entidad,
				new ParameterizedTypeReference<List<ResultadoBusquedaPolizaContableVO>>() {
				});
	}

	@Override
	public List<RfcTO> getEntidades() {
		return getList(url + "entidades", new ParameterizedTypeReference<List<RfcTO>>() {
		});
	}

	@Override
	public LinkedHashMap<String, BigDecimal> getIndicadoresIva() {
		// A raw LinkedHashMap class token is passed, so the BigDecimal value type in the signature
		// is not checked when the map is decoded. Callers rely on the server's JSON for the actual
		// value types. The other indicator calls follow the same pattern.
		return get(url + "indicadores/iva", LinkedHashMap.class);
	}

	@Override
	public LinkedHashMap<String, BigDecimal> getIndicadorAntiguedad() {
		return get(url + "indicadores/antiguedad", LinkedHashMap.class);
	}

	public Map<String, BigDecimal> getIndicadoresBancos() {
		// Same request shape as the other indicators, but this one is declared to return the Map
		// interface.
		return get(url + "indicadores/bancos", LinkedHashMap.class);
	}

	@Override
	public LinkedHashMap<String, BigDecimal> getIndicadoresCtas() {
		return get(url + "indicadores/cuentas", LinkedHashMap.class);
	}

	@Override
	public LinkedHashMap<String, BigDecimal> getIndicadorVentas() {
		return get(url + "indicadores/ventas", LinkedHashMap.class);
	}

	public List<SucursalCentroCostoTO> getCentrosCostoSucursal(Integer idSucursal, Integer idCentro) {
		// The path puts idCentro before idSucursal, the reverse of the parameter order. The same
		// swap holds for the proveedor and clave variants below.
		return getList(url + "centros-costo/sucural/" + idCentro + "/" + idSucursal,
				new ParameterizedTypeReference<List<SucursalCentroCostoTO>>() {
				});
	}

	@Override
	public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(Integer idProveedor, Integer idCentro) {
		return getList(url + "centros-costo/proveedor/" + idCentro + "/" + idProveedor,
				new ParameterizedTypeReference<List<ProveedorCentroCostoTO>>() {
				});
	}

	@Override
	public List<ClaveSATCentroCostoTO> getCentrosCostosClaveSAT(String claveSAT, Integer idCentro) {
		// The SAT key is concatenated into the path as a string, so its characters become part of
		// the resource path.
		return getList(url + "centros-costo/clave/" + idCentro + "/" + claveSAT,
				new ParameterizedTypeReference<List<ClaveSATCentroCostoTO>>() {
				});
	}

	@Override
	public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(int idSucursal) {
		return getList(url + "unidades-negocio/sucural/" + idSucursal,
				new ParameterizedTypeReference<List<SucursalUnidadNegocioTO>>() {
				});
	}

	@Override
	public List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(int idProducto) {
		return getList(url + "unidades-negocio/producto/" + idProducto,
				new ParameterizedTypeReference<List<ProductoUnidadNegocioTO>>() {
				});
	}

	public ResultadoWS saveSucursalesCentrosCostos(List<SucursalCentroCostoTO> centros, List<SucursalTO> sucursales) {
		// One wrapper type carries every cost-centre assignment kind. Each save method fills only
		// the two fields for its own kind and leaves the rest unset.
		AltaCentrosCostosWO wo = new AltaCentrosCostosWO();
		wo.setCentrosSucursales(centros);
		wo.setSucursales(sucursales);
		return post(url + "centros-costo/sucural", wo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveProveedoresCentrosCostos(List<ProveedorCentroCostoTO> centros,
			List<ProveedorVO> proveedores) {
		// Fills only the provider pair of AltaCentrosCostosWO. Sucursal and clave fields stay
		// unset, and the path selects which pair the server reads.
		AltaCentrosCostosWO wo = new AltaCentrosCostosWO();
		wo.setCentrosProveedores(centros);
		wo.setProveedores(proveedores);
		return post(url + "centros-costo/proveedor", wo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveClavesSATCentrosCostos(List<ClaveSATCentroCostoTO> centros, List<String> claves) {
		// The SAT keys travel as plain strings next to the centre list, unlike the sucursal and
		// proveedor variants, which send entity objects.
		AltaCentrosCostosWO wo = new AltaCentrosCostosWO();
		wo.setCentrosClaves(centros);
		wo.setClaves(claves);
		return post(url + "centros-costo/clave", wo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveSucursalUnidadesNegocios(List<SucursalUnidadNegocioTO> unidades,
			List<SucursalTO> sucursales) {
		// Business-unit assignments use their own wrapper, AltaUnidadesNegociosWO, filled the same
		// way with only the sucursal pair.
		AltaUnidadesNegociosWO wo = new AltaUnidadesNegociosWO();
		wo.setUnidadesSucursales(unidades);
		wo.setSucursales(sucursales);
		return post(url + "unidades-negocio/sucural", wo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveProductoUnidadesNegocios(List<ProductoUnidadNegocioTO> unidades,
			List<ProductoBase> productos) {
		// Only the product pair of the wrapper is filled. The sucursal fields stay unset, as in
		// the sibling save methods.
		AltaUnidadesNegociosWO wo = new AltaUnidadesNegociosWO();
		wo.setUnidadesProductos(unidades);
		wo.setProductos(productos);
		return post(url + "unidades-negocio/producto", wo, ResultadoWS.class);
	}

	@Override
	public List<ReporteFinancieroTO> getReportesFinancieros() {
		return getList(url + "reportes-finaniceros", new ParameterizedTypeReference<List<ReporteFinancieroTO>>() {
		});
	}

	@Override
	public List<GrupoRubroVO> getGruposByReporteFinanciero(Integer idReporteFinanciero) {
		return getList(url + "reportes-finaniceros/" + idReporteFinanciero + "/grupos",
				new ParameterizedTypeReference<List<GrupoRubroVO>>() {
				});
	}

	@Override
	public ResultadoWS guardarDetalleReporteFinanciero(Integer idReporteFinanciero, List<GrupoRubroVO> grupos) {
		// The financial report id goes in the path and the full group list is the body, so this
		// call saves that report's group layout.
		return post(url + "reportes-finaniceros/" + idReporteFinanciero, grupos, ResultadoWS.class);
	}

	@Override
	public List<PeriodoAjusteVO> getPeriodosAjuste() {
		return getList(url + "periodos-ajuste", new ParameterizedTypeReference<List<PeriodoAjusteVO>>() {
		});

	}

	public List<PeriodoAjusteVO> searchPeriodosAjuste(PeriodoAjusteTO periodoAjusteTO) {
		return postList(url + "periodos-ajuste/search", periodoAjusteTO,
				new ParameterizedTypeReference<List<PeriodoAjusteVO>>() {
				});
	}

	@Override
	public ResultadoWS savePeriodosAjuste(List<PeriodoAjusteVO> periodos) {
		return post(url + "periodos-ajuste", periodos, ResultadoWS.class);
	}

	@Override
	public ResultadoWS regenerarPolizaDocumento(TipoPoliza origenPoliza, Integer idOrigen, Integer idPoliza) {
		// origenPoliza must not be null, because its numeric id is read to fill the request. The
		// origin type, the poliza id and the origin id all travel in one
		// ResultadoBusquedaPolizaContableVO.
		ResultadoBusquedaPolizaContableVO vo = new ResultadoBusquedaPolizaContableVO();
		vo.setOrigenPoliza(origenPoliza.getId());
		vo.setIdPoliza(idPoliza);
		vo.setIdOrigen(idOrigen);
		return post(url + "poliza/regenerar-origen", vo, ResultadoWS.class);
	}

	public ResultadoWS regenerarPolizaProveedor(Integer idPoliza, Integer idCfd) {
		// The comprobante id is carried in RegeneracionPoliza's idComprobante field. The cliente
		// and lector variants fill the same two fields and differ only in path.
		RegeneracionPoliza vo = new RegeneracionPoliza();
		vo.setIdPoliza(idPoliza);
		vo.setIdComprobante(idCfd);
		return post(url + "poliza/regenerar-proveedor", vo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS regenerarPolizaEgresoProveedor(Integer idPoliza, Integer idCfd, LocalDate fecha) {
		ResultadoBusquedaPolizaContableVO vo = new ResultadoBusquedaPolizaContableVO();
		vo.setIdPoliza(idPoliza);
		vo.setIdOrigen(idCfd);
		// The date is split into separate fields: the year as a string and the month and day as
		// numbers. A LocalDate in the third month on day 15 gives mes 3 and dia 15, since
		// getMonthValue counts from 1.
		vo.setEjercicio(String.valueOf(fecha.getYear()));
		vo.setMes(fecha.getMonthValue());
		vo.setDia(fecha.getDayOfMonth());
		return post(url + "poliza/regenerar-egreso-proveedor", vo, ResultadoWS.class);
	}

	public ResultadoWS regenerarPolizaLector(Integer idPoliza, Integer idCfd) {
		RegeneracionPoliza to = new RegeneracionPoliza();
		to.setIdPoliza(idPoliza);
		to.setIdComprobante(idCfd);
		return post(url + "poliza/regenerar-lector", to, ResultadoWS.class);
	}

	public ResultadoWS regenerarPolizaCliente(Integer idPoliza, Integer idDocumento) {
		RegeneracionPoliza to = new RegeneracionPoliza();
		to.setIdPoliza(idPoliza);
		to.setIdComprobante(idDocumento);
		return post(url + "poliza/regenerar-cliente", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS regenerarPolizaIngresoCliente(Integer idPoliza, Integer idDocumento, String fecha) {
		ResultadoBusquedaPolizaContableVO vo = new ResultadoBusquedaPolizaContableVO();
		vo.setIdPoliza(idPoliza);
		vo.setIdOrigen(idDocumento);
		// fecha is expected as three dash-separated parts, year first. A value such as yyyy-03-07
		// gives ejercicio yyyy, mes 3 and dia 7, because Integer.valueOf drops leading zeros.
		// Fewer than three parts throw ArrayIndexOutOfBoundsException, and a non-numeric month or
		// day throws NumberFormatException.
		String[] f = fecha.split("-");
		vo.setEjercicio(f[0]);
		vo.setMes(Integer.valueOf(f[1]));
		vo.setDia(Integer.valueOf(f[2]));
		return post(url + "poliza/regenerar-ingreso-cliente", vo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS regenerarPolizaIngresoClienteLector(Integer idPoliza, Integer idCfd, String fecha) {
		ResultadoBusquedaPolizaContableVO vo = new ResultadoBusquedaPolizaContableVO();
		vo.setIdPoliza(idPoliza);
		vo.setIdOrigen(idCfd);
		// Same parsing as regenerarPolizaIngresoCliente, with the same exceptions on a bad fecha.
		// The two methods differ only in their target path.
		String[] f = fecha.split("-");
		vo.setEjercicio(f[0]);
		vo.setMes(Integer.valueOf(f[1]));
		vo.setDia(Integer.valueOf(f[2]));
		return post(url + "poliza/regenerar-ingreso-lector", vo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS regenerarPolizaIngresoPMCliente(Integer idPoliza, Integer idPagoMultiple) {
		// For pagos múltiples the multiple-payment id goes in idOrigen, and no date fields are
		// set.
		ResultadoBusquedaPolizaContableVO vo = new ResultadoBusquedaPolizaContableVO();
		vo.setIdPoliza(idPoliza);
		vo.setIdOrigen(idPagoMultiple);
		return post(url + "poliza/regenerar-ingreso-cliente-pm", vo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS regenerarPolizasProveedor(Integer idCfd, List<Integer> polizas, boolean regenerarDiario,
			boolean regenerarComp) {
		// The batch variants send a list of poliza ids plus the two flags regenerarDiario and
		// regenerarComp. No single idPoliza is set here.
		RegeneracionPoliza to = new RegeneracionPoliza();
		to.setIdComprobante(idCfd);
		to.setPolizas(polizas);
		to.setRegenerarDiario(regenerarDiario);
		to.setRegenerarComp(regenerarComp);
		return post(url + "polizas/regenerar-proveedor", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS regenerarPolizasCliente(Integer idDocumento, List<Integer> polizas, boolean regenerarDiario,
			boolean regenerarComp) {
		RegeneracionPoliza to = new RegeneracionPoliza();
		to.setIdComprobante(idDocumento);
		to.setPolizas(polizas);
		to.setRegenerarDiario(regenerarDiario);
		to.setRegenerarComp(regenerarComp);
		return post(url + "polizas/regenerar-cliente", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS regenerarPolizasClienteLector(Integer idCfd, List<Integer> polizas, boolean regenerarDiario,
			boolean regenerarComp) {
		// Same request as regenerarPolizasCliente, with the comprobante id, the poliza list and
		// both flags, but sent to polizas/regenerar-lector.
		RegeneracionPoliza to = new RegeneracionPoliza();
		to.setIdComprobante(idCfd);
		to.setPolizas(polizas);
		to.setRegenerarDiario(regenerarDiario);
		to.setRegenerarComp(regenerarComp);
		return post(url + "polizas/regenerar-lector", to, ResultadoWS.class);
	}
	
	public ResultadoWS regenerarPolizaClienteByIdCfd(Integer idCfd, Integer idPoliza) {
		// Builds the same request as regenerarPolizaLector and posts it to the same path. Only the
		// order of the arguments differs.
		RegeneracionPoliza to = new RegeneracionPoliza();
		to.setIdComprobante(idCfd);
		to.setIdPoliza(idPoliza);
		return post(url + "poliza/regenerar-lector", to, ResultadoWS.class);
	}
	
	@Override
	public List<CentroCostoTO> getCentrosCosto(CentroCostoTO filtro){
		// Fetching by filter goes to centros-costo/get, while searchCentrosCostos posts the same
		// kind of object to centros-costo/search. These are two separate server operations.
		return postList(url + "centros-costo/get", filtro, new ParameterizedTypeReference<List<CentroCostoTO>>() {
		});
	}

	@Override
	public List<CentroCostoTO> getProyectoCentrosCosto(int idProyecto) {
		return getList(url + "centros-costo/proyecto/" + idProyecto, new ParameterizedTypeReference<List<CentroCostoTO>>() {
		});
	}
	
	@Override
	public ResultadoWS saveCentroCosto(CentroCostoTO to){
		return post(url + "centros-costo", to, ResultadoWS.class);
	}
	
	@Override
	public ResultadoWS deleteCentroCosto(Integer id){
		return delete(url + "centros-costo/" + id, null, ResultadoWS.class);
	}
	
	@Override
	public List<CentroCostoTO> searchCentrosCostos(CentroCostoTO entidad) {
		return postList(url + "centros-costo/search", entidad, new ParameterizedTypeReference<List<CentroCostoTO>>() {
		});
	}

	@Override
	public List<UnidadNegocioTO> searchUnidadesNegocio(UnidadNegocioTO entidad) {
		return postList(url + "unidades-negocio/search", entidad, new ParameterizedTypeReference<List<UnidadNegocioTO>>() {
		});
	}

	@Override
	public List<UnidadNegocioTO> getUnidadesNegocio(UnidadNegocioTO filtro) {
		return postList(url + "unidades-negocio/get", filtro, new ParameterizedTypeReference<List<UnidadNegocioTO>>() {
		});
	}

	@Override
	public ResultadoWS saveUnidadNegocio(UnidadNegocioTO unidadNegocioTO) {
		return post(url + "unidades-negocio", unidadNegocioTO, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteUnidadNegocio(Integer id) {
		return delete(url + "unidades-negocio/" + id, null, ResultadoWS.class);
	}
	
	@Override
	public ResultadoWS getValidacionSaldosMes(FiltroReportesContablesVO filtroObj) {
		// The filter is posted and a single ResultadoWS comes back, which carries the outcome of
		// the month balance check.
		return post(url + "validacion-saldo", filtroObj, ResultadoWS.class) ;
	}

	@Override
	public ImportacionResumen importarProductos(String archivo) {
		// The archivo string is sent as the valor of a Tupla. The path is built from baseUrl,
		// outside the contabilidad prefix, and the same applies to every import method below.
		Tupla tupla = new Tupla();
		tupla.setValor(archivo);
		return post(baseUrl + "/importacion/productos", tupla, ImportacionResumen.class);
	}

	@Override
	public ImportacionResumen importarSaldosIniciales(String archivo) {
		Tupla tupla = new Tupla();
		tupla.setValor(archivo);
		return post(baseUrl + "/importacion/saldos", tupla, ImportacionResumen.class);
	}

	@Override
	public ImportacionResumen importarPolizas(String archivo) {
		Tupla tupla = new Tupla();
		tupla.setValor(archivo);
		return post(baseUrl +  "/importacion/polizas", tupla, ImportacionResumen.class);
	}

	@Override
	public ImportacionResumen importarCatalogoCuentas(String archivo) {
		Tupla tupla = new Tupla();
		tupla.setValor(archivo);
		return post(baseUrl +  "/importacion/cuentas", tupla, ImportacionResumen.class);
	}

	@Override
	public ImportacionResumen importarAnexoCuentas(String archivo) {
		Tupla tupla = new Tupla();
		tupla.setValor(archivo);
		// The anexo import sits one level below the cuentas import, at importacion/cuentas/anexo.
		return post(baseUrl + "/importacion/cuentas/anexo", tupla, ImportacionResumen.class);
	}

	@Override
	public ImportacionResumen importarClientes(String archivo) {
		Tupla tupla = new Tupla();
		tupla.setValor(archivo);
		return post(baseUrl + "/importacion/clientes", tupla, ImportacionResumen.class);
	}

	@Override
	public ResultadoWS regenerarPolizaNominaLector(Integer idProceso) {
		RegeneracionPoliza entidad = new RegeneracionPoliza();
		// The process id is stored in the idPoliza field, since RegeneracionPoliza has no separate
		// process field.
		entidad.setIdPoliza(idProceso);
		return post(url + "polizas/regenerar-nomina", entidad, ResultadoWS.class) ;
	}

	@Override
	public List<CuentaContableRelacionTO> getCuentasContablesRelacionadas(TipoCuentaContableRelacionada tipoCuentaContableRelacionada,
			int idPadre) {
		// The parent account id goes in the path and the relation-type enum is the request body.
		return postList(url + "cuentas-contables/" + idPadre + "/relacionadas", tipoCuentaContableRelacionada, new ParameterizedTypeReference<List<CuentaContableRelacionTO>>() {
		});
	}

	@Override
	public List<Proyecto> getProyectosUnidadNegocio(int idUnidad) {
		return getList(url + "unidad-negocio/proyectos/" + idUnidad,
				new ParameterizedTypeReference<List<Proyecto>>() {
				});
	}
	
	public ResultadoWSListVO validarCuentasRelacionadas(List<CuentaContableRelacionTO> list) {
		// A ClienteEdicionVO is used only as the carrier for the relation list, and no other field
		// of it is set here.
		ClienteEdicionVO entidad = new ClienteEdicionVO();
		entidad.setCuentasRelacionadas(list);
		return post(url + "cuentas-relacionadas/validacion", entidad, ResultadoWSListVO.class);
	}

	@Override
	public ImportacionResumen validarMercanciasCartaPorte(String archivo) {
		// Unlike the import methods, the archivo string is posted as-is, with no Tupla wrapper.
		// preparaMercanciasCartaPorte does the same.
		return post(url + "mercancias/validar", archivo, ImportacionResumen.class);
	}

	@Override
	public List<MercanciaVO> preparaMercanciasCartaPorte(String archivo) {
		return postList(url + "mercancias/procesa", archivo, new ParameterizedTypeReference<List<MercanciaVO>>() {
		});
	}

	public List<ObjetoImpuestoVO> getConfiguracionesObjetosImpuestos() {
		return getList(url + "configuraciones-objetos-impuestos", new ParameterizedTypeReference<List<ObjetoImpuestoVO>>() {
		});
	}

	public ResultadoWS saveConfiguracionObjetoImpuestos(ConfiguracionObjetoImpuestosMO data) {
		return post(url + "configuraciones-objetos-impuestos", data, ResultadoWS.class);
	}
	
	public ResultadoWS remplazarCuentaContablePoliza(List<Integer> polizas, int idCuentaAnt, int idCuentaAct) {
		// Carries the polizas to change together with the old and new account ids. idCuentaAnt is
		// sent as idCuentaAnterior and idCuentaAct as idCuentaNueva.
		PolizaRemplazo data = new PolizaRemplazo();
		data.setPolizas(polizas);
		data.setIdCuentaAnterior(idCuentaAnt);
		data.setIdCuentaNueva(idCuentaAct);
		return post(url + "remplazar-cuenta-contable", data, ResultadoWS.class);
	}

	public ResultadoWS regenerarPolizaEgresoPMProveedor(Integer idPoliza, Integer idPagoMultiple) {
		ResultadoBusquedaPolizaContableVO vo = new ResultadoBusquedaPolizaContableVO();
		vo.setIdPoliza(idPoliza);
		vo.setIdOrigen(idPagoMultiple);
		return post(url + "poliza/regenerar-egreso-proveedor-pm", vo, ResultadoWS.class);
	}

	public List<TipoPolizaTO> searchTiposPoliza(TipoPolizaTO tipoPolizaTO) {
		return postList(url + "tipos-poliza/search", tipoPolizaTO, new ParameterizedTypeReference<List<TipoPolizaTO>>() {
		});
	}

	public ResultadoWS deleteTipoPoliza(int id) {
		return delete(url + "tipos-poliza/" + id, null, ResultadoWS.class);
	}
	
	public ResultadoWS regenerarPolizaNominaAsincronaLector(Integer idPoliza) {
		RegeneracionPoliza poliza = new RegeneracionPoliza();
		poliza.setIdPoliza(idPoliza);
		// Same path and body as regenerarPolizaNominaLector, plus the asincrono=true query
		// parameter. In this method the value is the poliza id.
		return post(url + "polizas/regenerar-nomina?asincrono=true", poliza, ResultadoWS.class);
	}

	public TipoArchivoRepositorioTO getTipoArchivoById(int id) {
		return get(url + "tipo-archivo/" + id, TipoArchivoRepositorioTO.class);
	}

	public List<TipoArchivoRepositorioTO> getTipoArchivoByEntity(TipoArchivoRepositorioTO to) {
		return postList(url + "tipo-archivo/search", to, new ParameterizedTypeReference<List<TipoArchivoRepositorioTO>>() {
		});
	}

	public ResultadoWS saveTipoArchivo(TipoArchivoRepositorioTO to) {
		return post(url + "tipo-archivo", to, ResultadoWS.class);
	}

	public ResultadoWS deleteTipoArchivo(TipoArchivoRepositorioTO to) {
		// The whole TipoArchivoRepositorioTO is the delete body, while getTipoArchivoById
		// addresses a type by id in the path.
		return delete(url + "tipo-archivo", to, ResultadoWS.class);
	}

	public List<Tupla> getEspacioDisponibleUtilizado(Integer id, Integer tipoEntidad) {
		// The id comes before tipoEntidad in the path, in the same order as the parameters.
		return getList(url + "archivo-repositorio/espacio/" + id + "/" + tipoEntidad, new ParameterizedTypeReference<List<Tupla>>() {
		});
	}

	public ResultadoWS deleteArchivo(ArchivoRepositorioTO archivoRepositorioTO, Integer id, Integer tipoEntidad) {
		// Delete and save build identical ArchivoRepositorioWO wrappers around the file, the owner
		// id and the entity type, and post them to the same path, so only the HTTP verb differs.
		ArchivoRepositorioWO to = new ArchivoRepositorioWO();
		to.setTo(archivoRepositorioTO);
		to.setId(id);
		to.setTipoEntidad(tipoEntidad);
		return delete(url + "archivo-repositorio", to, ResultadoWS.class);
	}

	public ResultadoWS saveArchivo(ArchivoRepositorioTO archivoRepositorioTO, Integer id, Integer tipoEntidad) {
		ArchivoRepositorioWO to = new ArchivoRepositorioWO();
		to.setTo(archivoRepositorioTO);
		to.setId(id);
		to.setTipoEntidad(tipoEntidad);
		return post(url + "archivo-repositorio", to, ResultadoWS.class);
	}

	public ArchivoRepositorioTO getArchivoById(Integer idArchivo) {
		return get(url + "archivo-repositorio/" + idArchivo, ArchivoRepositorioTO.class);
	}

	public List<ArchivoRepositorioVO> getArchivoBySearch(ArchivoRepositorioTO archivoRepositorioTO) {
		// The search posts a TO as the filter but decodes ArchivoRepositorioVO items, a different
		// type from the ArchivoRepositorioTO returned by getArchivoById.
		return postList(url + "archivo-repositorio/search", archivoRepositorioTO, new ParameterizedTypeReference<List<ArchivoRepositorioVO>>() {
		});
	}
}
