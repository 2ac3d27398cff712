package com.cymelia.mobileprint;

import java.io.File;

public interface FileRetrievalListener extends TaskListener3
{
    /**
     * Called if the file retrieval was successful.
     *
     * @param file the retrieved file
     */
    void onFileRetrieved(File file);
}
