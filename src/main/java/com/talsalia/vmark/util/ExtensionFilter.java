/*
 * Filters directory listings by kind and extension: directories pass when they are included, and
 * files pass when they are included and their IO.getExtension result occurs in the extensions
 * string.
 */
package com.talsalia.vmark.util;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Paths;

class ExtensionFilter
        implements FilenameFilter {
    private final String extensions;
    private final boolean includeDirectories;
    private final boolean includeFiles;

    ExtensionFilter(String extensions, boolean includeDirectories, boolean includeFiles) {
        this.extensions = extensions;
        this.includeDirectories = includeDirectories;
        this.includeFiles = includeFiles;
    }

    @Override
    public boolean accept(File file, String name) {
        // accept receives the parent and the name separately, so they are joined here to test the
        // entry itself.
        boolean directory = Files.isDirectory(Paths.get(file.getAbsolutePath(), name));
        if (directory && !this.includeDirectories || !directory && !this.includeFiles) {
            return false;
        }
        // contains on a String is a substring test, so an extension matches if it appears anywhere
        // in extensions.
        return directory || this.extensions.contains(IO.getExtension(name));
    }
}
