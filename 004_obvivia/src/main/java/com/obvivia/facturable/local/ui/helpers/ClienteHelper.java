/*
 * Builds context-menu items that open a DialogPop form for clients, prospects and contacts and,
 * when the dialog returns a value, write it back into lists and selection properties the caller
 * owns. Each factory only sets up the item: the dialog is built inside the action handler, so it
 * sees the property's value at the moment of the click, not when the menu was built. Results go
 * back through plain add, remove and set calls on the caller's collections, so any views bound to
 * them refresh on their own.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.event.ActionEvent;
import javafx.scene.control.MenuItem;

public class ClienteHelper {
    /**
     * Opens a blank ClienteEdicionVO form; on a result, a ClienteBase built from it is appended to
     * source and made the selection, each from its own toClienteBase() call.
     */
    public static MenuItem createAgregarClienteMenu(List<ClienteBase> source, ObjectProperty<ClienteBase> prop) {
        MenuItem newItem = new MenuItem("Agregar");
        newItem.setOnAction((ActionEvent event) -> {
            DialogPop<ClienteEdicionVO> dialog = new DialogPop<>(new ClienteEdicionVO(),
                    Scenes.CLIENTES_PANE, Configs.getInstance(), "Clientes");
            Optional<ClienteEdicionVO> res = dialog.showAndWait();
            res.ifPresent(to -> {
                source.add(to.toClienteBase());
                prop.set(to.toClienteBase());
            });
        });
        return newItem;
    }

    public static MenuItem createEditarClienteMenu(ObjectProperty<ClienteBase> prop) {
        MenuItem newItem = new MenuItem("Editar");
        newItem.setOnAction((ActionEvent event) -> {
            // The guard runs before the service lookup because getIdCliente() is read from the
            // selected client; with nothing selected the user gets a warning and no dialog opens.
            if (prop.get() == null) {
                NotificationHelper.showWarningNotif("Edición de Cliente", "Seleccione un cliente para editar", null);
                return;
            }
            // The property holds only a ClienteBase while the form needs a ClienteEdicionVO, so
            // the full record is reloaded by id through the sales service on each click.
            IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
            ClienteEdicionVO edit = ventasService.getClienteById(prop.get().getIdCliente());
            DialogPop<ClienteEdicionVO> dialog = new DialogPop<>(edit,
                    Scenes.CLIENTES_PANE, Configs.getInstance(), "Clientes");
            Optional<ClienteEdicionVO> res = dialog.showAndWait();
            // No list is passed to this method, so only the selected property is replaced; the
            // caller's list keeps its previous entry.
            res.ifPresent(to -> {
                prop.set(to.toClienteBase());
            });
        });
        return newItem;
    }

    /**
     * The prospect from the dialog is stored as is, with no conversion, and the same instance goes
     * into both lists and the selection.
     */
    public static MenuItem createAgregarProspectoMenu(List<ProspectoTO> source, List<ProspectoTO> prospectos,
                                                      ObjectProperty<ProspectoTO> prop) {
        MenuItem newItem = new MenuItem("Agregar");
        newItem.setOnAction((ActionEvent event) -> {
            DialogPop<ProspectoTO> dialog = new DialogPop<>(new ProspectoTO(),
                    Scenes.PROSPECTO_PANE, Configs.getInstance(), "Prospectos");
            Optional<ProspectoTO> res = dialog.showAndWait();
            res.ifPresent(to -> {
                source.add(to);
                prospectos.add(to);
                prop.set(to);
            });
        });
        return newItem;
    }

    public static MenuItem createAgregarContactoMenu(List<ContactoTO> source, ObjectProperty<ContactoTO> prop,
                                                     ObjectProperty<ClienteBase> cliente) {
        MenuItem newItem = new MenuItem("Agregar");
        newItem.setOnAction((ActionEvent event) -> {
            ContactoTO toc = new ContactoTO();
            // A client must be selected when the item is clicked, because its id is read here
            // without a check; the id and the CLIENTE type tie the new contact to that client
            // before the form opens.
            toc.setId(cliente.get().getIdCliente());
            toc.setTipo(TipoContacto.CLIENTE);
            DialogPop<ContactoTO> dialog = new DialogPop<>(toc, Scenes.CONTACTO,
                    Configs.getInstance(), "Alta Contacto");
            Optional<ContactoTO> res = dialog.showAndWait();
            res.ifPresent(to -> {
                source.add(to);
                prop.set(to);
            });
        });
        return newItem;
    }

    public static MenuItem createEditarContactoMenu(List<ContactoTO> source, ObjectProperty<ContactoTO> prop,
                                                    ObjectProperty<ClienteBase> cliente) {
        MenuItem newItem = new MenuItem("Editar");
        newItem.setOnAction((ActionEvent event) -> {
            // The dialog edits the currently selected contact instance.
            DialogPop<ContactoTO> dialog = new DialogPop<>(prop.get(), Scenes.CONTACTO,
                    Configs.getInstance(), "Editar Contacto");
            Optional<ContactoTO> res = dialog.showAndWait();
            res.ifPresent(to -> {
                // The old entry must be removed while prop still points to it; after prop.set the
                // property returns the new object. The edited contact is appended, so it moves to
                // the end of the list.
                source.remove(prop.get());
                source.add(to);
                prop.set(to);
            });
        });
        return newItem;
    }
}
