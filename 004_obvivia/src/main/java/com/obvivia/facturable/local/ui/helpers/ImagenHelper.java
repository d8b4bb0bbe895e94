/*
 * Shows an image in a non-blocking DialogPop using the IMAGE_RENDERER scene, from a file name or
 * from a product id resolved through the product cache.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;

public class ImagenHelper {
    public static void showImage(String filename) {
        if (filename == null || filename.isEmpty())
            return;
        DialogPop<String> dialogPop = new DialogPop<>(filename, Scenes.IMAGE_RENDERER, Configs.getInstance());
        // show() rather than showAndWait(), so the caller continues at once and the image window
        // stays open beside it.
        dialogPop.show();
    }

    public static void showImage(int productoId) {
        // Id 0 is skipped, and a null or empty name from the cache also shows nothing.
        if (productoId == 0)
            return;
        String filename = CacheProductos.INSTANCE.getImagen(productoId);
        if (filename != null && !filename.isEmpty())
            showImage(filename);
    }
}
