/*
 * Serializable record of one named setting: a name, six boolean flags and an integer priority, all
 * set by the constructor. The setters are private and called only from that constructor, so
 * outside code can only read the values through the getters.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

public class Settings3 implements Serializable {
  /**
   * A fixed serialVersionUID keeps streams written earlier readable after compatible class edits;
   * changing it makes them fail with InvalidClassException.
   */
  private static final long serialVersionUID = 3550061581649194631L;
  private String name;
  /**
   * These false initializers are always overwritten, because the only constructor sets every flag
   * from its arguments.
   */
  private boolean enabled = false;
  private boolean visible = false;
  private boolean active = false;
  private boolean readOnly = false;
  private boolean pinned = false;
  private boolean expanded = false;
  /**
   * Any int is accepted without a range check, and name may likewise be null.
   */
  private int priority;

  /**
   * @param name     - Setting name
   * @param enabled  - Setting enabled flag
   * @param visible  - Setting visibility flag
   * @param active   - Setting active flag
   * @param readOnly - Setting read-only flag
   * @param pinned   - Setting pinned flag
   * @param expanded - Setting expanded flag
   * @param priority - Setting priority
   */
  public Settings3(String name, boolean enabled, boolean visible, boolean active, boolean readOnly, boolean pinned, boolean expanded, int priority) {
    // Each argument goes straight to its own field through a setter; the setter order differs from
    // the parameter order, which does not matter since every setter writes a separate field.
    super();
    this.setName(name);
    this.setEnabled(enabled);
    this.setVisible(visible);
    this.setActive(active);
    this.setReadOnly(readOnly);
    this.setPinned(pinned);
    this.setExpanded(expanded);
    this.setPriority(priority);
  }

  private void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  private void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  private void setPriority(int priority) {
    this.priority = priority;
  }

  private void setName(String name) {
    this.name = name;
  }

  private void setActive(boolean active) {
    this.active = active;
  }

  private void setPinned(boolean pinned) {
    this.pinned = pinned;
  }

  private void setVisible(boolean visible) {
    this.visible = visible;
  }

  private void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public String getName() {
    return name;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public boolean isPinned() {
    return pinned;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public int getPriority() {
    return priority;
  }
}
