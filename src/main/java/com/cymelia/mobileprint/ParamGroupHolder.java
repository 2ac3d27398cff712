/*
 * Plain mutable holder for a label, a list of parameter groups and a list of parameters. Setters
 * store the given references, getters return them, and each field is null until it is set.
 */
package com.cymelia.mobileprint;

import java.util.List;

public class ParamGroupHolder {
   private String label;
   private List paramGroups;
   private List params;

   public String getLabel() {
      return this.label;
   }

   public List getParamGroups() {
      return this.paramGroups;
   }

   public List getParams() {
      return this.params;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setParamGroups(List paramGroups) {
      this.paramGroups = paramGroups;
   }

   public void setParams(List params) {
      this.params = params;
   }
}
