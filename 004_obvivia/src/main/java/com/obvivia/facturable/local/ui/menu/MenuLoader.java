/*
 * Builds the side menu from a list of module descriptions. Each module becomes a ModuleMenuButton
 * appended to menuPane in list order, and each of its entries becomes a MenuItem subtype chosen by
 * its type, with the Shiro variants carrying the entry's permission string. Leaf entries get a
 * handler from getAction: on each click it creates the named controller with main and calls the
 * named method by reflection. Class and method names are therefore checked only when the entry is
 * clicked, not when the menu is built.
 */
package com.obvivia.facturable.local.ui.menu;

import com.obvivia.facturable.fx.ui.controls.ShiroMenu;
import com.obvivia.facturable.fx.ui.controls.ShiroMenuItem;
import com.obvivia.facturable.local.domain.admin.menu.MenuItemType;
import com.obvivia.facturable.local.domain.admin.menu.OSSMenuItem;
import com.obvivia.facturable.local.domain.admin.menu.OSSModuleMenu;
import com.obvivia.facturable.local.ui.controls.ModuleMenuButton;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuLoader {

    private final static Logger logger = LoggerFactory.getLogger(MenuLoader.class);

    public static void loadMenu(VBox menuPane, Parent main, List<OSSModuleMenu> items) {
        for (OSSModuleMenu module : items) {
            ModuleMenuButton mmb = new ModuleMenuButton();
            mmb.setAlignment(Pos.BASELINE_CENTER);
            mmb.setId(module.getCssId());
            mmb.getStyleClass().add(module.getCssClass());
            mmb.setText(module.getText());
            mmb.setModulos(module.getModulos());
            mmb.setPopupSide(Side.RIGHT);
            for (OSSMenuItem item : module.getSubMenus()) {
                MenuItem o;
                // ITEM_MENU, and any type without its own case, falls to the default: a plain
                // MenuItem with no permission.
                switch (item.getType()) {
                    case SHIRO_ITEM_MENU:
                        o = new ShiroMenuItem();
                        ((ShiroMenuItem) o).setPermiso(item.getPermiso());
                        break;
                    case SHIRO_SUB_MENU:
                        o = new ShiroMenu();
                        ((ShiroMenu) o).setPermiso(item.getPermiso());
                        break;
                    case SUB_MENU:
                        o = new Menu();
                        break;
                    default:
                        o = new MenuItem();
                        break;
                }
                o.setText(item.getText());
                o.getStyleClass().add(item.getCssClass());
                // Only the two leaf types receive a handler. SUB_MENU and SHIRO_SUB_MENU entries
                // get neither a handler nor child items in this loop.
                if (item.getType().equals(MenuItemType.SHIRO_ITEM_MENU) || item.getType().equals(MenuItemType.ITEM_MENU)) {
                    // onAction has the form "className::methodName"
                    String[] action = item.getOnAction().split("::");
                    // For example, "com.obvivia.facturable.local.ui.menu.MenuController::pvClick"
                    // splits into the class name and "pvClick". A value without "::" yields one
                    // element, so action[1] throws ArrayIndexOutOfBoundsException here and stops
                    // the whole menu build.
                    o.setOnAction(getAction(main, action[0], action[1]));
                }
                mmb.getItems().add(o);
            }
            menuPane.getChildren().add(mmb);
        }
    }

    // Builds a handler that instantiates the class with main and calls the no-arg method by reflection
    private static EventHandler<ActionEvent> getAction(Parent main, String className, String methodName) {
        EventHandler<ActionEvent> handler = event -> {
            try {
                Class clazz = Class.forName(className);
                Constructor constructor = clazz.getConstructor(Parent.class);
                // getDeclaredMethod with no parameter types finds only a no-argument method
                // declared in that class itself, not an inherited one.
                Method method = clazz.getDeclaredMethod(methodName);
                // A new controller is built for every click, so handlers cannot keep state between
                // clicks.
                method.invoke(constructor.newInstance(main));
            } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                // Failures are only logged, and the user sees no message.
                // InvocationTargetException wraps anything the handler throws, such as the
                // out-of-range pos.modo case in pvClick.
                logger.error(ex.getMessage(), ex);
            }
        };
        return handler;
    }
}
