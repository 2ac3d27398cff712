/*
 * Serializable holder for a print job's name, path, user, pages, creation date, printable flag and
 * description. The no-arg constructor leaves every field null or false until its setter is called,
 * and setters store what they are given as is. The fixed serialVersionUID keeps earlier serialized
 * forms readable as long as field layout stays compatible.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PrintJobInfo implements Serializable {
    // Class versioning
    private static final long           serialVersionUID = 5211330456778267841L;
    private              String         name;
    private              String         path;
    private              String         user;
    private              List           pages;
    private              Date           createdDate;
    /**
     * Defaults to false until setPrintable is called.
     */
    private              boolean        printable;
    private              String         description;

    public PrintJobInfo() {
    }

    public String getPath() {
        return path;
    }
    public String getUser() {
        return user;
    }
    public List   getPages() {
        return pages;
    }
    public String getName() {
        return name;
    }
    public boolean isPrintable() {
        return printable;
    }
    public String getDescription() {
        return description;
    }

    public void setName(String inName) {
        name = inName;
    }
    public void setPath(String inPath) {
        path = inPath;
    }
    public void setUser(String inUser) {
        user = inUser;
    }
    /**
     * Keeps the caller's list reference, so later changes to that list show through getPages.
     */
    public void setPages(List inPages) {
        pages = inPages;
    }
    public void setCreatedDate(Date inCreatedDate) {
        createdDate = inCreatedDate;
    }
    public void setPrintable(boolean inPrintable) {
        printable = inPrintable;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
