/*
 * Builds the fixed-width text files that register suppliers and their bank accounts for this
 * bank's electronic-banking channel, and the file of scheduled supplier payments.
 * procesaAltaProveedores loads each supplier and its default payment account, validates them, and
 * builds one supplier record and one account record per supplier. Only when every supplier passes
 * does it activate the batch through activarBancaElectronicaProveedores, then write both files,
 * zip them and log the zip in the electronic-banking history.
 * generaArchivoProgramacionPagosProveedores writes one line per payment and logs that file the
 * same way. Results use code 1 for success, 0 for an exception and 3 when validation fails or
 * there is nothing to send.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.bancaElectronica;

import com.obvivia.facturable.bancaelectronica.enums.TipoBancaElectronica;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaEmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.HistorialBancaElectronicaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoArchivoBancaElectronica;
import com.obvivia.facturable.comprobantesFiscales.to.HistorialBancaElectronicaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProgramacionPagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.bancaElectronica.ProgramacionPagoProveedorBanorteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.bl.BancoBL;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;

/**
 * Bank-specific implementation that relies on rellenarEspaciosDerecha, rellenarCerosIzquierda,
 * generalUtils and activarBancaElectronicaProveedores, none of which are declared in this class.
 */
public class BancaElectronicaBanorte extends BancaElectronicaAbstract {
    public BancaElectronicaBanorte() {
        super();
    }

    /**
     * Returns the file-generation result when all suppliers are valid and activation reports 1,
     * and the activation result unchanged when it reports anything else. Returns 3 with the joined
     * validation messages when any supplier fails, so one invalid supplier blocks the whole batch.
     * An empty supplier list also ends with 3 and an empty message, because neither record list
     * gets filled.
     */
    public ResultadoWS procesaAltaProveedores(BancaElectronicaEmpresaVO bancaElectronica,
                                              ArrayList<ProveedorVO> proveedores,
                                              Integer idSucursal, Integer idUsuario, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        ProveedorBL proveedorBl = new ProveedorBLImp();
        CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();

        TipoBancaElectronica tipoBancaElectronica =
                TipoBancaElectronica.getTipoBancaElectronica(bancaElectronica.getIdBancaElectronica());

        ArrayList<ProveedorVO> proveedoresARelacionar = new ArrayList<ProveedorVO>();
        ArrayList<String> comentarios = new ArrayList<>();
        ArrayList<String> datosAltasRegistroProveedor = new ArrayList<String>();
        ArrayList<String> datosAltasCuentasProveedor = new ArrayList<String>();
        for (ProveedorVO proveedor : proveedores) {
            // The fully loaded supplier provides the name, RFC, phone and email; the account is
            // the supplier's default PROVEEDOR payment account for this branch.
            ProveedorVO proveedorCompleto = proveedorBl.getById(proveedor.getIdProveedor(), session);
            CuentaPagoTO cuentaPagoProveedor =
                    cuentaPagoBl.getCuentaPredeterminada(proveedor.getIdProveedor(),
                            TipoCuentaPago.PROVEEDOR, idSucursal, 0, session);
            BancoTO banco = null;
            // Stays empty when the supplier has no default account, so validation then reports
            // both the missing bank and the missing CLABE.
            String claveCECOBAN = "";
            if (cuentaPagoProveedor != null) {
                BancoBL bancoBl = new BancoBLImp();
                banco = bancoBl.getById(cuentaPagoProveedor.getIdBanco(), session);
                // The CECOBAN key is looked up from the bank's own key and is later zero-padded
                // into the account record.
                claveCECOBAN = bancoBl.getClaveCECOBAN(banco.getClave(), session);
            }
            String comentario = validaDatosAltaRegistroProveedor(proveedorCompleto, cuentaPagoProveedor, claveCECOBAN);
            // Validation returns an empty string for a valid supplier and a message otherwise.
            // Valid suppliers are still collected after an invalid one, but the check further down
            // then sends none of them.
            if (comentario != null && comentario.isEmpty()) {
                // Activation receives the input object, while the record strings are built from
                // the fully loaded one.
                proveedoresARelacionar.add(proveedor);
                String altaRegistroProveedor = armarCadenaAltaProveedor(proveedorCompleto);
                String altaCuentaProveedor =
                        armarCadenaAltaCuenta(cuentaPagoProveedor, claveCECOBAN,
                                bancaElectronica.getConfiguraciones());
                // Both lists grow together, so the record at each index in the supplier file
                // matches the account record at the same index in the account file.
                datosAltasRegistroProveedor.add(altaRegistroProveedor);
                datosAltasCuentasProveedor.add(altaCuentaProveedor);
            } else {
                comentarios.add(comentario);
            }
        }

        StringBuilder comentariosMensaje = new StringBuilder();
        if (!generalUtils.listIsEmpty(comentarios)) {
            for (String comment : comentarios) {
                comentariosMensaje.append(comment);
            }
            // Every message ends in ", ", so removing the character at length minus 2 drops only
            // the final comma and leaves a trailing space: "Proveedor X: falta email, " becomes
            // "Proveedor X: falta email ". Earlier messages keep their separators.
            comentariosMensaje.deleteCharAt(comentariosMensaje.length() - 2);
        }

        // The batch proceeds only when there are no messages and each record list holds at least
        // one entry.
        if (generalUtils.listIsEmpty(comentarios) && !generalUtils.listIsEmpty(datosAltasRegistroProveedor) &&
                !generalUtils.listIsEmpty(datosAltasCuentasProveedor)) {
            resultado =
                    activarBancaElectronicaProveedores(bancaElectronica.getIdBancaElectronicaEmpresa(), proveedoresARelacionar,
                            session);
            if (resultado.getResultado() == 1) {
                resultado =
                        generaArchivoAltaProveedorConCuenta(tipoBancaElectronica,
                                bancaElectronica.getIdBancaElectronicaEmpresa(),
                                datosAltasRegistroProveedor,
                                datosAltasCuentasProveedor, idUsuario,
                                session);
            }
        } else {
            resultado.setMensaje(comentariosMensaje.toString());
            resultado.setResultado(3);
        }
        return resultado;
    }

    /**
     * Builds the AR record: the supplier id padded to 13, the literal AR, then name 60, RFC 13,
     * phone 15, phone 20 and email 39, each passed through the right-space padding helper. It
     * reads getDireccionFiscal without a null check, so it relies on validation having already
     * confirmed the fiscal address, phone and email.
     */
    private String armarCadenaAltaProveedor(ProveedorVO proveedor) {
        StringBuilder cadena = new StringBuilder();
        //Formato RegistroProveedor
        cadena.append(rellenarEspaciosDerecha(String.valueOf(proveedor.getIdProveedor()), 13));
        cadena.append("AR");
        cadena.append(rellenarEspaciosDerecha(proveedor.getRazonSocial(), 60));
        cadena.append(rellenarEspaciosDerecha(proveedor.getRfc(), 13));
        cadena.append(rellenarEspaciosDerecha(proveedor.getDireccionFiscal().getTelefono1(), 15));
        cadena.append(rellenarEspaciosDerecha(proveedor.getDireccionFiscal().getTelefono1(), 20));
        cadena.append(rellenarEspaciosDerecha(proveedor.getDireccionFiscal().getEmail(), 39));
        return cadena.toString();
    }

    /**
     * Builds the AC record for the supplier's account. After the account id and AC come blank
     * fields given the same widths the AR record passes for name, RFC, phone and email. Then come
     * 040, the currency, the CECOBAN key, the fixed codes 01 and 001, the CLABE, and a closing
     * flag block.
     */
    private String armarCadenaAltaCuenta(CuentaPagoTO cuenta, String claveCECOBAN,
                                         TreeMap<String, String> configuracionesEmpresa) {
        StringBuilder cadena = new StringBuilder();
        //Formato de cuentaPago
        cadena.append(rellenarEspaciosDerecha(String.valueOf(cuenta.getIdCuenta()), 13));
        cadena.append("AC");
        cadena.append(rellenarEspaciosDerecha("", 60));
        cadena.append(rellenarEspaciosDerecha("", 13));
        cadena.append(rellenarEspaciosDerecha("", 15));
        cadena.append(rellenarEspaciosDerecha("", 20));
        cadena.append(rellenarEspaciosDerecha("", 39));
        cadena.append("040");

        //Formato de cuentaPago
        cadena.append(rellenarEspaciosDerecha("PESOS", 7));
        // Left-padded with zeros to 4, and the CLABE below to 20; the caller's validation has
        // already required both to be non-empty.
        cadena.append(rellenarCerosIzquierda(claveCECOBAN, 4));
        cadena.append("01");
        cadena.append("001");
        cadena.append(rellenarCerosIzquierda(cuenta.getClabe(), 20));

        //Relleno de ceros por formato
        cadena.append("1");
        cadena.append("0");
        cadena.append("0");
        cadena.append("0");
        cadena.append("0");
        cadena.append("0");
        cadena.append("0");
        cadena.append("0");
        cadena.append("0");

        return cadena.toString();
    }

    /**
     * Collects every missing item rather than stopping at the first, under a prefix naming the
     * supplier's RFC, and returns an empty string when nothing is missing. Example: a supplier
     * with a phone but no email and no default account yields "Proveedor <RFC>: falta email, falta
     * banco, falta cuenta CLABE, ".
     */
    private String validaDatosAltaRegistroProveedor(ProveedorVO proveedor, CuentaPagoTO cuentaPago,
                                                    String bancoCECOBAN) {
        StringBuilder sb = new StringBuilder("");
        sb.append("Proveedor " + proveedor.getRfc() + ": ");
        Boolean valido = true;
        if (proveedor.getDireccionFiscal() == null || proveedor.getDireccionFiscal().getTelefono1() == null ||
                proveedor.getDireccionFiscal().getTelefono1().isEmpty()) {
            sb.append("falta teléfono, ");
            valido = false;
        }
        if (proveedor.getDireccionFiscal() == null || proveedor.getDireccionFiscal().getEmail() == null ||
                proveedor.getDireccionFiscal().getEmail().isEmpty()) {
            sb.append("falta email, ");
            valido = false;
        }
        // Account problems are appended after the supplier's own, and any non-empty account text
        // also marks the supplier invalid.
        String sbCuenta = validaDatosAltaCuentaProveedor(proveedor, cuentaPago, bancoCECOBAN);
        if (!sbCuenta.isEmpty()) {
            sb.append(sbCuenta);
            valido = false;
        }
        if (!valido) {
            return sb.toString();
        }
        return "";
    }

    /**
     * Checks the CECOBAN key and the CLABE independently, so both can be reported at once; an
     * empty return means the account data is complete.
     */
    private String validaDatosAltaCuentaProveedor(ProveedorVO proveedor, CuentaPagoTO cuentaPago,
                                                  String bancoCECOBAN) {
        StringBuilder sb = new StringBuilder("");
        if (bancoCECOBAN == null || bancoCECOBAN.isEmpty()) {
            sb.append("falta banco, ");
        }
        if (cuentaPago == null || cuentaPago.getClabe() == null || cuentaPago.getClabe().isEmpty()) {
            sb.append("falta cuenta CLABE, ");
        }
        return sb.toString();
    }

    /**
     * Writes the supplier file and the account file to the FILES repository under
     * bancaelectronica, zips both and records the zip in the history as an ALTA file. Returns 1
     * with the zip's file-system path as the message. Any exception returns 0 with its message,
     * and files written before the failure stay in place, since nothing here removes them.
     */
    private ResultadoWS generaArchivoAltaProveedorConCuenta(TipoBancaElectronica tipoBancaElectronica,
                                                            Integer idBancaElectronicaEmpresa,
                                                            ArrayList<String> datosAltasProveedores,
                                                            ArrayList<String> datosAltasCuentas,
                                                            Integer idUsuario,
                                                            DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            // Registro proveedor
            StorageRequest sr = new StorageRequest(session)
                    .setRepository(Repository.FILES)
                    .setSubFolder("bancaelectronica")
                    .setFileName(String.format("Alta_Proveedores_%s_%s.txt",
                            tipoBancaElectronica.getNombre(),
                            DateUtils.FILE_DATE_FORMAT.format(DateUtils.getFechaActual())
                    ));
            // The file name joins the bank type's name with the current date in
            // DateUtils.FILE_DATE_FORMAT. Each record goes on its own line ending in a newline,
            // and the text is written as UTF-8.
            StringBuilder out = new StringBuilder();
            for (String d : datosAltasProveedores) {
                out.append(d).append("\n");
            }
            Storage.getInstance()
                    .putFile(new StoragePutRequest(sr,
                            IOUtils.toInputStream(out.toString(), "UTF-8")));

            // Alta de cuentas
            StorageRequest srAltas =
                    sr.clone().setFileName(
                            String.format("Alta_Cuentas%s_%s.txt", tipoBancaElectronica.getNombre(),
                                    DateUtils.FILE_DATE_FORMAT.format(DateUtils.getFechaActual())
                            ));
            // The account file is built the same way as the supplier file and is named from the
            // same bank type and the current date.
            StringBuilder outAltaCuentas = new StringBuilder();
            for (String d : datosAltasCuentas) {
                outAltaCuentas.append(d + "\n");
            }
            Storage.getInstance().putFile(new StoragePutRequest(srAltas,
                    IOUtils.toInputStream(outAltaCuentas.toString(), "UTF-8")));

            // Zip de todo.
            StorageRequest srZip =
                    sr.clone().setFileName(
                            String.format("Archivos_Altas%s_%s.zip", tipoBancaElectronica.getNombre(),
                                    DateUtils.FILE_DATE_FORMAT.format(DateUtils.getFechaActual())
                            ));

            // The zip is built only after both putFile calls, because its entries are the two
            // requests just written. Its own request is cloned from sr and given a .zip name.
            ZipRequest zr = new ZipRequest();
            zr.setZipName(srZip);
            zr.getFileNames().add(sr);
            zr.getFileNames().add(srAltas);
            StorageHelper.zip(zr);

            // The history row points at the zip, not at the text files, so the logged directory
            // and file name are those of srZip.
            HistorialBancaElectronicaBLImp historialBancaElectronicaBl = new HistorialBancaElectronicaBLImp();
            HistorialBancaElectronicaTO historial = new HistorialBancaElectronicaTO();
            historial.setIdBancaElectronicaEmpresa(idBancaElectronicaEmpresa);
            historial.setIdEmpresa(session.getIdEmpresa());
            historial.setTipoArchivo(TipoArchivoBancaElectronica.ALTA.getTipo());
            historial.setIdUsuario(idUsuario);
            historial.setDirectorio(srZip.getSubFolder());
            historial.setArchivo(srZip.getFileName());
            historialBancaElectronicaBl.insertHistorialBancaElectronica(historial, session);
            // Success is set only after the history insert returns without throwing.
            resultado.setResultado(1);
            resultado.setMensaje(srZip.getPathForFileSystem());
        } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

    /**
     * Converts each scheduled payment to its bank-specific form and writes one getCadena line per
     * payment into a single text file. The file is then logged as a PAGO file, and the method
     * returns 1 with the file path plus, as valor, the valor returned by the history insert. An
     * empty list still writes an empty file and a history row. Exceptions give 0 with the message.
     */
    public ResultadoWS generaArchivoProgramacionPagosProveedores(TipoBancaElectronica tipoBancaElectronica,
                                                                 Integer idUsuario,
                                                                 ArrayList<ProgramacionPagoProveedorVO> pagosProgramados,
                                                                 DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            ArrayList<ProgramacionPagoProveedorBanorteVO> pagosProgramadosBanorte = new ArrayList<>();
            for (ProgramacionPagoProveedorVO pp : pagosProgramados) {
                pagosProgramadosBanorte.add(new ProgramacionPagoProveedorBanorteVO(pp));
            }
            StorageRequest sr = new StorageRequest(session)
                    .setRepository(Repository.FILES)
                    .setSubFolder("bancaelectronica")
                    .setFileName(String.format("Programacion_Pagos%s_%s.txt", tipoBancaElectronica.getNombre(),
                            DateUtils.FILE_DATE_FORMAT.format(DateUtils.getFechaActual())));
            StringBuilder outArchivoPago = new StringBuilder();
            for (ProgramacionPagoProveedorBanorteVO p : pagosProgramadosBanorte) {
                outArchivoPago.append(p.getCadena()).append("\n");
            }
            Storage.getInstance().putFile(new StoragePutRequest(sr,
                    IOUtils.toInputStream(outArchivoPago.toString(), "UTF-8")));
            HistorialBancaElectronicaBLImp historialBancaElectronicaBl = new HistorialBancaElectronicaBLImp();
            HistorialBancaElectronicaTO historial = new HistorialBancaElectronicaTO();
            // Here the history's banca-electrónica-empresa id comes from
            // tipoBancaElectronica.getId(), since this method receives no company configuration
            // id.
            historial.setIdBancaElectronicaEmpresa(tipoBancaElectronica.getId());
            historial.setIdEmpresa(session.getIdEmpresa());
            historial.setTipoArchivo(TipoArchivoBancaElectronica.PAGO.getTipo());
            historial.setIdUsuario(idUsuario);
            historial.setDirectorio(sr.getSubFolder());
            historial.setArchivo(sr.getFileName());
            ResultadoWS resultadoHistorial = historialBancaElectronicaBl.insertHistorialBancaElectronica(historial, session);
            resultado.setResultado(1);
            resultado.setMensaje(sr.getPathForFileSystem());
            resultado.setValor(resultadoHistorial.getValor());
        } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }
}
