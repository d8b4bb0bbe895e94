package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.OperadorBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.OperadorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorDomicilioTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Business layer for operators; operator and address writes run as separate DAO calls with no
 * shared rollback here.
 */
public class OperadorBLImp implements OperadorBL
{

    /**
     * DAO que hace todas las llamadas a la base de datos.
     */
    private final OperadorDAOImp operadorDAO;

    /**
     * Constructor por Default
     *
     */
    public OperadorBLImp()
    {
        this.operadorDAO = new OperadorDAOImp();
    }
    
    @Override
    public OperadorTO getById(int operador, DBSessionTO session)
    {
        return operadorDAO.getById(operador, session);
    }

    /**
     * Obtiene el catálogo de Operadores para un servicio de flete.
     *
     * @param session
     * @return
     */
    public List<OperadorTO> getOperadores(DBSessionTO session)
    {
        // The catalogs differ only by the TipoOperador passed as the type filter.
        return operadorDAO.getOperadoresByTipo(TipoOperador.OPERADOR.getTipo(), session);
    }

    /**
     * Obtiene el catálogo de Propietario para un servicio de flete.
     *
     * @param session
     * @return
     */
    public List<OperadorTO> getPropietarios(DBSessionTO session)
    {
        return operadorDAO.getOperadoresByTipo(TipoOperador.PROPIETARIO.getTipo(), session);
    }

    /**
     * Obtiene el catálogo de Arrendatarios para realizar un servicio de flete.
     *
     * @param session
     * @return
     */
    public List<OperadorTO> getArrendatarios(DBSessionTO session)
    {
        return operadorDAO.getOperadoresByTipo(TipoOperador.ARRENDATARIO.getTipo(), session);
    }

    /**
     * Obtiene el catálogo de Notificados para un servicio de flete.
     *
     * @param session
     * @return
     */
    public List<OperadorTO> getNotificados(DBSessionTO session)
    {
        return operadorDAO.getOperadoresByTipo(TipoOperador.NOTIFICADO.getTipo(), session);
    }

    /**
     * Obtiene el catálogo de Terceros para un servicio de flete.
     *
     * @param session
     * @return
     */
    public List<OperadorTO> getTerceros(DBSessionTO session)
    {
        return operadorDAO.getOperadoresByTipo(TipoOperador.TERCERO.getTipo(), session);
    }

    @Override
    public List<OperadorTO> getOperadoresBySearch(OperadorTO operador, DBSessionTO session)
    {
        return operadorDAO.getOperadoresBySearch(operador, session);
    }

    @Override
    public ResultadoWS insertOperador(OperadorTO operador, DBSessionTO session)
    {
        ResultadoWS resultadoWSRetorno = new ResultadoWS();
        try
        {
            ResultadoWS resultadoWS = operadorDAO.insertOperador(operador, session);

            //validamos si nos devolvio un identificador
            if (!resultadoWS.isSuccess())
            {
                throw new Exception("La informaci\u00f3n no se pudo insertar en el cat\u00e1logo de operadores");
            }
            operador.setIdOperador(resultadoWS.getValor());
            //guardamos el domicilio del operador
            guardaDomicilioOperador(operador, session);

            // Carries over the DAO's resultado, but not its mensaje or valor; callers get the id
            // only through operador, which was changed in place.
            resultadoWSRetorno.setResultado(resultadoWS.getResultado());
            resultadoWSRetorno.setMensaje("La informaci\u00f3n se insert\u00f3 correctamente.");

        }
        catch (Exception e)
        {
            resultadoWSRetorno.setResultado(0);
            resultadoWSRetorno.setMensaje(e.getMessage());
        }
        return resultadoWSRetorno;

    }

    @Override
    public ResultadoWS updateOperador(OperadorTO operador, DBSessionTO session)
    {
        // The address is saved only after a successful update, and its own result is not merged
        // into the returned value.
        ResultadoWS resultadoWS = operadorDAO.updateOperador(operador, session);
        //validamos si la actualización fue exitosa
        if (resultadoWS.isSuccess())
        {
            //guardamos el domicilio del operador
            guardaDomicilioOperador(operador, session);
        }
        return resultadoWS;

    }

    @Override
    public ResultadoWS deleteOperador(OperadorTO operador, DBSessionTO session)
    {
        //Verificamos si el operador esta asignado a algún camión
        CamionBLImp camionBLImp = new CamionBLImp();
        CamionTO filtro = new CamionTO();
        filtro.setIdOperador(operador.getIdOperador());
        // Refuses the delete while any truck still refers to this operator and returns resultado 0
        // with a message, so nothing is removed.
        if (camionBLImp.getByEntity(filtro, session).size() > 0)
        {
            return new ResultadoWS(0, 0, "El Operador esta asignado en camiones actualmente. Eliminarlo de las unidades primero.");
        }

        //Borrar domicilio relacionado al operador (si aplica)
        OperadorDomicilioBLImp domBL = new OperadorDomicilioBLImp();
        // The address goes before the operator row, so no address is left pointing to a missing
        // operator.
        domBL.deleteByIdOperador(operador.getIdOperador(), session);

        return operadorDAO.deleteOperador(operador, session);
    }

    /**
     * Metodo que nos permite guardar el domicilio del operador.
     *
     * @param operador objeto que representa un registro a guardar.
     * @param session conexión de la base de datos de la empresa.
     */
    private void guardaDomicilioOperador(OperadorTO operador, DBSessionTO session)
    {
        //si el campo calle viene vacio, quiere decir que no hay una dirección valida del operador
        if (operador.getDireccion() != null && operador.getDireccion().getCalle() != null && operador.getDireccion().getCalle().length() > 0)
        {
            OperadorDomicilioBLImp opDomBL = new OperadorDomicilioBLImp();
            OperadorDomicilioTO domicilio = opDomBL.getByIdOperador(operador.getIdOperador(), session);

            //si existe un domicilio previo, actualizamos
            if (domicilio != null && domicilio.getId() > 0)
            {
                OperadorDomicilioTO to = new OperadorDomicilioTO(operador.getDireccion());
                to.setId(domicilio.getId());
                to.setIdOperador(operador.getIdOperador());
                opDomBL.update(to, session);
            }
            else
            {
                //sino existe un domicilio anterior registramos por primera vez
                OperadorDomicilioTO to = new OperadorDomicilioTO(operador.getDireccion());
                to.setIdOperador(operador.getIdOperador());
                opDomBL.insert(to, session);
            }
        }
    }

}
