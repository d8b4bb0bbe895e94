/*
 * Business logic over per-user settings keyed by the ConfiguracionUsuario enum, backed by one
 * ConfiguracionUsuarioDAOImp. Lists from the DAO can be read raw or folded into maps by parameter.
 * Writes go through update, insert or save, where save chooses between update and insert, and the
 * batch update stops at the first failure.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.ConfiguracionUsuarioDAOImp;
import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.to.ConfiguracionUsuarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ConfiguracionUsuarioBLImp {
  private final ConfiguracionUsuarioDAOImp dao;
  
  public ConfiguracionUsuarioBLImp() {
    dao = new ConfiguracionUsuarioDAOImp();
  }

  /**
   * Collectors.toMap throws IllegalStateException if two rows share a parametro and
   * NullPointerException if any valor is null. The DAO's list must therefore hold one non-null
   * value per parameter.
   */
  public Map<ConfiguracionUsuario, String> getConfiguracionesMap(int usuarioId, final DBSessionTO session) {
    List<ConfiguracionUsuarioTO> configs = dao.getConfiguraciones(usuarioId, session);
    return configs.stream().collect(Collectors.toMap(ConfiguracionUsuarioTO::getParametro, ConfiguracionUsuarioTO::getValor));
  }

  /**
   * Same fold as getConfiguracionesMap but keeps whole TOs as values, so only duplicate parameters
   * make it throw.
   */
  public Map<ConfiguracionUsuario, ConfiguracionUsuarioTO> getConfiguracionesMapTO(int usuarioId, final DBSessionTO session) {
    List<ConfiguracionUsuarioTO> configs = dao.getConfiguraciones(usuarioId, session);
    return configs.stream().collect(Collectors.toMap(ConfiguracionUsuarioTO::getParametro, Function.identity()));
  }

  public List<ConfiguracionUsuarioTO> getConfiguraciones(int usuarioId, final DBSessionTO session) {
    return dao.getConfiguraciones(usuarioId, session);
  }

  public ConfiguracionUsuarioTO getConfiguracion(ConfiguracionUsuario parametro, int usuarioId, final DBSessionTO session) {
    return dao.getConfiguracion(parametro, usuarioId, session);
  }

  /**
   * An empty list returns a fresh ResultadoWS untouched. Each setting is updated in order, and the
   * first result with resultado 0 is rethrown and caught, giving resultado 0 with its message.
   * Settings updated before it stay changed.
   */
  public ResultadoWS updateConfiguraciones(final List<ConfiguracionUsuarioTO> configs, final DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    try {
      for (ConfiguracionUsuarioTO config : configs) {
        resultado = update(config, session);
        if (resultado.getResultado() == 0)
          throw new Exception(resultado.getMensaje());
      }
    }catch(Exception e){
      resultado.setResultado(0);
      resultado.setMensaje(e.getMessage());
    }

    return resultado;
  }

  public ResultadoWS update(ConfiguracionUsuarioTO config, DBSessionTO session) {
    return dao.updateConfiguracion(config, session);
  }

  public ResultadoWS insert(ConfiguracionUsuarioTO config, DBSessionTO session) {
    return dao.insertConfiguracion(config, session);
  }

  public ResultadoWS deleteConfiguracion(ConfiguracionUsuarioTO configuracion, DBSessionTO session) {
    return dao.deleteConfiguracion(configuracion, session);
  }
  
  /**
   * A positive idConfiguracion means the row is known and is updated directly. A null or
   * non-positive id triggers a lookup first.
   */
  public ResultadoWS save(ConfiguracionUsuarioTO config, DBSessionTO session) {
    if(config.getIdConfiguracion()!=null && config.getIdConfiguracion()>0) {
      return dao.updateConfiguracion(config, session);
    } else {
      // Sin id: se busca por parámetro y usuario para decidir entre actualizar o insertar
      ConfiguracionUsuarioTO buscado = getConfiguracion(config.getParametro(), config.getIdUsuario(), session);
      if(buscado!=null) {
        // Copies the found row's id into the caller's object, which changes the caller's config
        // and makes the DAO update target the existing row. For example, a config with id 0 for a
        // parameter already stored under id 17 is updated as id 17.
        config.setIdConfiguracion(buscado.getIdConfiguracion());
        return dao.updateConfiguracion(config, session);
      } else {
        return dao.insertConfiguracion(config, session);
      }
     
    }
  }

}
