/*
 * Serializable mutable holder for a print job's title, copy count, page count and PrintSettings2.
 * The setters store values as given with no range checks, so zero or negative counts are accepted.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

public class PrintJobInfo2 implements Serializable {
   /**
    * An explicit serial version keeps already serialized instances readable while the field layout
    * stays compatible.
    */
   private static final long serialVersionUID = 8488605803288116672L;
   private String title;
   private int copies;
   private int pageCount;
   private PrintSettings2 settings;

   public PrintSettings2 getSettings() {
      return settings;
   }

   public String getTitle() {
      return title;
   }

   public int getPageCount() {
      return pageCount;
   }

   public int getCopies() {
      return copies;
   }

   public void setSettings(PrintSettings2 printSettings) {
      settings = printSettings;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setPageCount(int pageCount) {
      this.pageCount = pageCount;
   }

   public void setCopies(int copies) {
      this.copies = copies;
   }
}
