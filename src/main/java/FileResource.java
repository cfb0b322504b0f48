/*
 * Wraps a single java.io.File, giving streams to read or overwrite it, its URL and name, and a
 * listing of a directory's children as further FileResource objects resolved against its path.
 * listAll applies one shared ResourceFilter, while listFiltered takes any filter.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * FileResource implements a wrapper over resources based on file storage,
 * e.g. on local hard drive.
 */
public final class FileResource {
    private File file;
    private static final FilenameFilter resourceFilter = new ResourceFilter();

    /**
     * File(parent, child) throws NullPointerException for a null relPath, which is turned into an
     * IOException here; a null parentDir is accepted by File and resolves relPath alone.
     */
    FileResource(File parentDir, String relPath) throws IOException {
        try {
            file = new File(parentDir, relPath);
        } catch (NullPointerException npe) {
            throw new IOException("relativePath is null");
        }
    }

    FileResource(File rfile) {
        file = rfile;
    }

    /**
     * A FileNotFoundException is rethrown unchanged through sneakyThrow, so callers can receive a
     * checked exception this method does not declare.
     */
    public final InputStream openInputStream() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException fnfe) {
            throw sneakyThrow(fnfe);
        }
    }

    /**
     * Creates the file if absent and opens it with append false, so any existing content is
     * truncated.
     */
    public final OutputStream openOutputStream() throws IOException {
        if (!file.exists())
            file.createNewFile();
        return new FileOutputStream(file.getAbsolutePath(), false);
    }

    public final URL toURL() throws IOException {
        try {
            return file.toURL();
        } catch (java.net.MalformedURLException murle) {
            throw new IOException("Malformed URL from file " + file);
        }
    }

    public final FileResource[] listAll() throws IOException {
        return listFiltered(resourceFilter);
    }

    public final String getName() {
        return file.getName();
    }

    public final boolean exists() {
        return file.exists();
    }

    public final File getFile() {
        return file;
    }

    public final FileResource[] listFiltered(FilenameFilter resFilter)
            throws IOException {
        String[] list;
        // File.list returns null when this is not a directory or cannot be read, which becomes an
        // IOException; an empty directory yields an empty array.
        if ((list = file.list(resFilter)) == null) {
            throw new IOException("Can not list children of IResource "
                    + toURL().toString());
        }
        FileResource[] iresList = new FileResource[list.length];
        File parentDir = new File(file.getPath());
        for (int i = 0, leni = list.length; i < leni; i++) {
            iresList[i] = new FileResource(parentDir, list[i]);
        }
        return iresList;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so callers are not forced to catch T; the declared
        // RuntimeException return lets callers write throw sneakyThrow(...), though the method
        // never returns.
        throw (T) thrown;
    }
}
