/*
 * Business layer for distributors: lookups and updates pass straight to a new DistribuidorDAOImp,
 * while insertion runs several steps in order. It checks that the email is free, inserts the
 * distributor, creates a default active user of distributor type linked to the new distributor id
 * with a random password, and then emails that user. Each method builds its own DAO, so the only
 * shared field is the logger.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.DistribuidorBL;
import com.obvivia.facturable.admin.dao.DistribuidorDAO;
import com.obvivia.facturable.admin.daoImp.DistribuidorDAOImp;
import com.obvivia.facturable.admin.to.DistribuidorTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.utilities.EmailUsuario;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringGenerator;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DistribuidorBLImp extends FAdminAbstractDAO implements DistribuidorBL {

    private static final Logger logger = LoggerFactory.getLogger(DistribuidorBLImp.class);

    @Override
    public ArrayList<DistribuidorTO> getDistribuidoresById(DistribuidorTO distribuidor) {
        DistribuidorDAO distribuidorDAO = new DistribuidorDAOImp();
        return distribuidorDAO.getDistribuidoresById(distribuidor);
    }

    @Override
    public ArrayList<DistribuidorTO> getDistribuidoresBySearch(DistribuidorTO distribuidor) {
        DistribuidorDAO distribuidorDAO = new DistribuidorDAOImp();
        return distribuidorDAO.getDistribuidoresBySearch(distribuidor);
    }

    @Override
    public ResultadoWS insertDistribuidor(DistribuidorTO distribuidor) {
        DistribuidorDAO distribuidorDAO = new DistribuidorDAOImp();
        ResultadoWS rw = new ResultadoWS();
        UsuarioBLImp usuarioBl = new UsuarioBLImp();
        UsuarioAdminTO usuario = new UsuarioAdminTO();
        try {

            // A false result means the email is already used by another account; the thrown
            // exception goes to the catch, which returns resultado 0 with this message.
            if (!distribuidorDAO.validaEmailDistribuidor(distribuidor)) {
                rw.setValor(0);
                throw new Exception("El Email del distribuidor a registrar ya se encuentra registrado con otra cuenta.");
            }

            // rw is replaced by the DAO's result, whose valor carries the new distributor id used
            // below.
            rw = distribuidorDAO.insertDistribuidor(distribuidor);
            if (rw.getResultado() == 0) {
                rw.setValor(0);
                throw new Exception("ERROR: No se ha podido insertar el distribuidor");
            }

            Integer idDistribuidor = rw.getValor();
            // Se inserta un nuevo Usuario con los datos del distribuidor
            usuario.setNombre(distribuidor.getRazonSocial());
            usuario.setUsuario(distribuidor.getEmail());
            usuario.setPassword(new StringGenerator().getRandomString());
            usuario.setActivo(true);
            usuario.setIdTipoUsuario(TipoUsuarioAdmin.DISTRIBUIDOR.getIdTipoUsuario());
            // idPadre ties the user to the distributor just inserted.
            usuario.setIdPadre(idDistribuidor);

            //Se inserta el usuario por default asociado al distribuidor
            ResultadoWS resultadoUsuario = usuarioBl.insertUsuario(usuario);

            // On failure the returned rw still holds the distributor id in valor, but the catch
            // sets its resultado to 0.
            if (resultadoUsuario.getResultado() == 0) {
                resultadoUsuario.setValor(0);
                throw new Exception("ERROR: No se ha podido insertar el usuario");
            }

            // The id is set before emailing, so the message helper receives the complete stored
            // user.
            usuario.setIdUsuario(resultadoUsuario.getValor());
            EmailUsuario email = new EmailUsuario();
            //se le envia un email al nuevo usuario  del distribuidor.
            email.sendNewUsuarioByEmail(usuario, distribuidor.getEmail(), null);

        } catch (Exception e) {
            // Any failing step, including the email send, ends here and becomes resultado 0 with
            // the exception text as mensaje.
            logger.error(e.getMessage());
            rw.setResultado(0);
            rw.setMensaje(e.getMessage());
        }
        return rw;
    }

    @Override
    public ResultadoWS updateDistribuidor(DistribuidorTO distribuidor) {
        DistribuidorDAO distribuidorDAO = new DistribuidorDAOImp();
        return distribuidorDAO.updateDistribuidor(distribuidor);
    }

    @Override
    public DistribuidorTO getDistribuidorById(Integer idDistribuidor) {
        DistribuidorDAO dao = new DistribuidorDAOImp();
        return dao.getDistribuidorById(idDistribuidor);
    }

}
