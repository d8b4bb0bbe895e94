/*
 * Checks for and fetches installer releases from S3 object storage through one S3Storage client
 * built from the configured credentials. newVersion reads the latest published version text and
 * pairs it with the running version from SessionHelper in an AppUpdate. downloadVersion saves the
 * matching installer into the download folder and then opens that folder on the desktop.
 */
package com.obvivia.facturable.fx.utils;

import com.obvivia.facturable.aws.s3.S3Storage;
import com.obvivia.facturable.fx.domain.AppUpdate;
import com.obvivia.facturable.fx.domain.AppVersion;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.storage.StorageException;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateUtil {

    private static final Logger logger = LoggerFactory.getLogger(UpdateUtil.class);

    private final S3Storage storage;

    public UpdateUtil() {
        storage = new S3Storage(
                FacturableProperties.INSTANCE.STORAGE_ACCESS_KEY,
                FacturableProperties.INSTANCE.STORAGE_SECRET_KEY);
    }

    /**
     * Only Windows reads the whole version object as UTF-8 text; other systems get null, so
     * callers must handle a null update.
     */
    public AppUpdate newVersion() throws IOException {
        if (OSUtil.isWindsows()) {
            final String lastVersion = IOUtils.toString(
                    storage.getFileAsStream("updater.version", "ensumma.releases", ""),
                    StandardCharsets.UTF_8);
            logger.info("Ultima version: {}", lastVersion);
            return new AppUpdate(new AppVersion(lastVersion), SessionHelper.getVersion());
        }
        return null;
    }

    /**
     * The installer name is derived from the version text, so version 2.15 gives a file ending in
     * "-2.15.exe". The copy goes to a ".tmp" file first and is renamed after it completes, so a
     * partial download never carries the installer name. Copy errors become StorageException.
     */
    public void downloadVersion(AppVersion version) throws StorageException, IOException {
        final String filename = "EnSumma-" + version.toString() + ".exe";
        final InputStream is = storage.getFileAsStream(filename, "ensumma.releases", "");

        final File downloaded = new File(FileHelper.getDownloadFolder() + filename + ".tmp");
        final File downloadedFinal = new File(FileHelper.getDownloadFolder() + filename);

        try {
            FileUtils.copyInputStreamToFile(is, downloaded);
            downloaded.renameTo(downloadedFinal);
        } catch (IOException e) {
            throw new StorageException("No se pudo guardar el instalador");
        }
        // The ".tmp" file and the renamed file share one parent, so the folder that is opened is
        // the same either way.
        Desktop.getDesktop()
                .browse(downloaded.getParentFile().toURI());

    }
}
