package com.cymelia.mobileprint;

import java.io.File;

/**
 * A log label for a file path: only the file's name is shown, not the directories above it.
 */
public class FilePathPiiLabel implements LabelProvider {
    private final String path;

    public FilePathPiiLabel(String path) {
        this.path = path;
    }

    public FilePathPiiLabel(File file) {
        this(file == null ? null : file.getPath());
    }

    @Override
    public String getLabel() {
        return this.path == null ? null : new File(this.path).getName();
    }
}
