package com.obvivia.facturable.empresa.utilities;

import com.obvivia.facturable.empresa.bl.SucursalBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaParametrosBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.blimp.LogoHelper;
import com.obvivia.facturable.empresa.blimp.ReporteAgregadosBLImp;
import com.obvivia.facturable.empresa.blimp.ReporteRelacionBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.SubReportTO;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Clase padre con metodos genericos para crear un reporte en formato Jasper a partir de un recurso
 * origen
 *
 **/
public abstract class AbstractJasperReportBuilder {

    // PATRON
    /*
    *    1. setFormato(TU_TIPO_COMPROBANTE)
    *    2. addParametrosEmpresa(DB_SESSION)
    *    3. addParametrosSucursal(SUCURSAL)
    *    4. Si se agregan parametros directamente
    *           addParametro(LLAVE, VALOR)
    *
    *    5. Al final al LLAMAR A build() siempre debe de estar EL ORIGEN
    *           formato + datos || SubReport
    *
    */


    // Constantes con mark up html para representar en pdf el texto.
    protected static final String BR = "<br>";
    /**
     * These pieces join into an HTML font tag, e.g. FONT_SIZE_1 is "<font size='1'>", for text
     * fields that render markup.
     */
    protected static final String FONT_SIZE_ABRIR = "<font size='";
    protected static final String TAG_CERRAR = "'>";
    protected static final String FONT_SIZE_CERRAR = "</font>";
    protected static final String FONT_SIZE_1 = FONT_SIZE_ABRIR + "1" + TAG_CERRAR;
    // Por defecto los montos se pintan en formato fiscal y con redondeo de 2 decimales
    protected static final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");

    /**
     * parametros and subReportes are never initialised here, so a subclass must create them before
     * any method that touches them, or they throw NullPointerException.
     */
    protected StorageRequest jasper;
    protected Map<String, Object> parametros;
    protected ArrayList<Object> dataSource;
    protected List<SubReportTO> subReportes;
/////////////////////////// Procesos para obtener los recursos jasper represetacion impresa padre

    public AbstractJasperReportBuilder setFormato(TiposComprobante tipo, int idRegimen,
                                                  DBSessionTO session)
            throws Exception {

        EmpresaReporteBLImp empresaReporteBL = new EmpresaReporteBLImp();
        // getencabezado() is called on empRep without a null check, so a missing configuration for
        // this type and regime fails here.
        EmpresaReporteTO empRep = empresaReporteBL.getEmpresaReporte(tipo.getTipo(), idRegimen,
                session);

        // Writes into parametros before jasper is assigned, so the map is already changed if the
        // format lookup below throws.
        parametros.put("comprobante", empRep.getencabezado());
        parametros.put("idReporte", empRep.getidReporte());
        jasper = empresaReporteBL.getFormatoByTipoComprobante(tipo.getTipo(), idRegimen, session);
        return this;
    }

    public AbstractJasperReportBuilder setFormatoNuevo(TiposComprobante tipo, int idRegimen,
                                                       DBSessionTO session)
            throws Exception {


        // This instance is created and thrown away.
        new EmpresaReporteBLImp();
        ReporteRelacionBLImp relacionBLImp = new ReporteRelacionBLImp();
        ReporteRelacionTO relacionTO = relacionBLImp.getRelacionPrincipalByComprobante(
                tipo.getTipo(), idRegimen, session
        );
        // Uses the title registered for the related report instead of the voucher header used by
        // setFormato.
        parametros.put("comprobante", new ReporteAgregadosBLImp().getTituloByIdReporte(
                relacionTO.getIdReporte(), session
        ).getValor());

        // setRemoteOnly(true) on the report file request.
        jasper = new StorageRequest(session.getFolderLocal())
                .setRepository(Repository.REPORTS)
                .setFileName(relacionBLImp.getReporteNombre(relacionTO, session))
                .setRemoteOnly(true);

        return this;
    }

    /**
     * Copies the list so later changes to datos do not reach the report. A null list throws
     * NullPointerException.
     */
    public AbstractJasperReportBuilder setFormato(StorageRequest formato, List<?> datos,
                                                  DBSessionTO session)
            throws Exception {
        jasper = formato;
        dataSource = new ArrayList<Object>(datos);
        return this;
    }

    /**
     * Metodo que agrega una llave - valor al mapa de parametros de este reporte de Jasper
     *
     * @param nombre llave para identificar el valor especifico
     * @param valor  valor que se necesita leer en el formato de Jasper
     * @return este builder, devuelve mismo objeto
     */
    public AbstractJasperReportBuilder addParametro(String nombre, Object valor) {
        this.parametros.put(nombre, valor);
        return this;
    }

    /**
     * Construye un reporte en base a una fuente de datos o subreport y un formato jasper.
     *
     * @return Objeto POJO para el traspaso de datos
     * @throws Exception Si el formato no esta asignado.
     */
    public JasperReportTO build() throws Exception {
        // Sin formato no se puede construir el reporte
        if (this.jasper == null) {
            // Parameters and data may be missing, but the format is required.
            throw new Exception("No esta asignado el formato");
        }

        JasperReportTO jasperData = new JasperReportTO();
        jasperData.setJasper(jasper);
        // The map itself is handed over, so later addParametro calls on this builder also change a
        // report that was already built.
        jasperData.setParametros(parametros);
        jasperData.setDataSource(dataSource);
        // An empty list is left off the result, so subReports stays unset rather than empty.
        if (subReportes.size() > 0) {
            jasperData.setSubReports(this.subReportes);
        }

        return jasperData;
    }

    /**
     * Agrega un elemento a la lista de subreportes.
     */
    public AbstractJasperReportBuilder addSubReport(SubReportTO subReport) {
        // Null subreports are dropped quietly.
        if (subReport != null) {
            this.subReportes.add(subReport);
        }
        return this;
    }

// ======================================== COMUNES DE PARAMETROS ========================================
    public AbstractJasperReportBuilder addParametrosSucursal(int idSucursal, DBSessionTO session) {
        SucursalBL sucursalBl = new SucursalBLImp();
        // The result is used without a null check, so an unknown id throws NullPointerException in
        // the next call.
        SucursalTO sucursal = sucursalBl.getById(idSucursal, session);
        return addParametrosSucursal(sucursal);
    }

    /**
     * Agregar datos de la sucursal a los parametros del reporte jasper
     */
    public AbstractJasperReportBuilder addParametrosSucursal(SucursalTO sucursal) {
        addParametrosDireccion3Param(sucursal.getDireccion(), "sucursalDireccion");
        return this;
    }

    /**
     * Agregar datos de la Direccion a los parametros de jasper con un prefijo para cada linea
     */
    public void addParametrosDireccion3Param(DireccionDTO direccion, String nombreParam) {
        String direccion1 = "";
        String direccion2 = "";
        String direccion3 = "";

        if (direccion.getCalle() != null && !direccion.getCalle().isEmpty()) {
            direccion1 += direccion.getCalle();
        }

        if (direccion.getNumExterior() != null && !direccion.getNumExterior().isEmpty()) {
            direccion1 += " No. " + direccion.getNumExterior();
        }

        if (direccion.getNumInterior() != null && !direccion.getNumInterior().isEmpty()) {
            direccion1 += " Int. " + direccion.getNumInterior();
        }

        if (direccion.getColonia() != null && !direccion.getColonia().isEmpty()) {
            direccion2 += "Col. " + direccion.getColonia();
        }

        if (direccion.getCodigoPostal() != null && !direccion.getCodigoPostal().isEmpty()) {
            direccion2 += " C.P. " + direccion.getCodigoPostal();
        }

        // Municipio, estado and pais objects are dereferenced without a check, so each must be
        // non-null even when its text is null.
        if (direccion.getMunicipio().getmunicipio() != null) {
            if (!direccion.getMunicipio().getmunicipio().isEmpty()) {
                direccion3 += direccion.getMunicipio().getmunicipio();
            }
        }

        if (direccion.getEstado().getestado() != null) {
            if (!direccion.getEstado().getestado().isEmpty()) {
                direccion3 += (direccion3.isEmpty() ? "" : ", ") + direccion.getEstado().getestado();
            }
        }

        if (direccion.getPais().getpais() != null) {
            if (!direccion.getPais().getpais().isEmpty()) {
                direccion3 += (direccion3.isEmpty() ? "" : ", ") + direccion.getPais().getpais();
            }
        }
        // Always writes all three keys, even as empty strings, so earlier values under the same
        // prefix are replaced.
        parametros.put(nombreParam + "1", direccion1);
        parametros.put(nombreParam + "2", direccion2);
        parametros.put(nombreParam + "3", direccion3);
    }

    /**
     * Agrega al listado de parametros los datos correspondientes a la empresa de la sesion.
     */
    public AbstractJasperReportBuilder addParametrosEmpresa(DBSessionTO session) {
        EmpresaBLImp empresaDAO = new EmpresaBLImp();
        // Agregar el logo configurado en los parametros de la empresa
        InputStream logo = getLogo(session);
        // A missing logo leaves the key absent rather than null.
        if (logo != null) {
            parametros.put("Logotipo", logo);
        }

        // Obtener los datos de la empresa de la sesion
        EmpresaTO empresaTemp = empresaDAO.getEmpresaById(session.getIdEmpresa());
        // If the company is not found, the company keys are left out entirely.
        if (empresaTemp != null) {
            parametros.put("RFC_Emisor", empresaTemp.getRfc());
            parametros.put("RazonSocial_Emisor", empresaTemp.getRazonSocial());
            parametros.put("emisorFisCalle", empresaTemp.getCalle());
            parametros.put("emisorFisNoExterior", empresaTemp.getNumExterior());
            parametros.put("emisorFisNoInterior", empresaTemp.getNumInterior());
            parametros.put("emisorFisColonia", empresaTemp.getColonia());
            parametros.put("emisorFisLocalidad", empresaTemp.getLocalidad());
            parametros.put("emisorFisReferencia", empresaTemp.getReferencia());
            parametros.put("emisorFisCodigoPostal", empresaTemp.getCodigoPostal());

            parametros.put("emisorFisTelefono1", empresaTemp.getTelefono1());
            parametros.put("emisorFisTelefono2", empresaTemp.getTelefono2());
            parametros.put("emisorFisEmail", empresaTemp.getEmail());
            parametros.put("emisorFisCuentaBancaria1", empresaTemp.getCuentaBancaria1());
            parametros.put("emisorFisCuentaBancaria2", empresaTemp.getCuentaBancaria2());
            parametros.put("emisorNombreComercial", empresaTemp.getNombreComercial());
            parametros.put("emisorCURP", empresaTemp.getCurp());

            addParametrosDireccion3Param(empresaTemp.getDireccionDTO(session), "emisorDireccion");
        }
        return this;
    }

    private InputStream getLogo(DBSessionTO session) {
        EmpresaParametrosBLImp epBl = new EmpresaParametrosBLImp();
        String logo = epBl.getLogotipo(session);
        StorageRequest logoSr;
        // "logoblank.png" counts as no logo, so the default logo is used.
        if (logo == null || logo.endsWith("logoblank.png")) {
            // Si no hay logo o es el de blanco
            logoSr = LogoHelper.getDefaultLogo(session);
        } else {
            logoSr = new StorageRequest(session)
                    .setRepository(Repository.REPORTS)
                    .setFileName(logo);
        }
        try {
            // A storage failure gives null, and the report is built without a logo.
            return Storage.getInstance().getFile(logoSr);
        } catch (StorageException e) {
            return null;
        }
    }
}
