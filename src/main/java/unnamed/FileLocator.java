package unnamed;

import java.io.File;

/** A path under a root directory, walked down one name at a time. */
public final class FileLocator {

    private final File file;

    public FileLocator(File file) {
        this.file = file;
    }

    // a new locator one level down; this one stays where it is
    public FileLocator child(String name) {
        return new FileLocator(new File(file, name));
    }

    public File toFile() {
        return file;
    }

    public String toPath() {
        return file.getPath();
    }
}
