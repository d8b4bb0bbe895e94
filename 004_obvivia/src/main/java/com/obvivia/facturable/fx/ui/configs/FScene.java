/*
 * Describes a scene by path, title, id and modality, and opens it through SceneLoader with the
 * bundle, stylesheet and icon taken from an FConfigs. A modal scene uses the SceneLoader overload
 * that takes two extra true flags.
 */
package com.obvivia.facturable.fx.ui.configs;

import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.SceneLoader;

import org.apache.shiro.session.UnknownSessionException;

public interface FScene {
    String getPath();
    String getTitle();
    int getId();
    boolean isModal();

    default void load(FConfigs configs) {
        try{
        if (isModal()) {
            SceneLoader.loadDialogScene(this, configs.getRB(), configs.getCSS(), configs.getIconPath(), true, true);
        } else {
            SceneLoader.loadDialogScene(this, configs.getRB(), configs.getCSS(), configs.getIconPath());
        } }catch(UnknownSessionException se){
            // A Shiro UnknownSessionException thrown while loading is caught and shown as an error
            // notification asking the user to restart; any other exception still reaches the
            // caller.
            NotificationHelper.showErrorNotif(
                    "La sesión ha expirado",
                    "Cierre la aplicación y entre nuevamente", null);
        }
    }
}
