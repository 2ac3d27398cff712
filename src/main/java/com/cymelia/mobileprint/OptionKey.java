/*
 * Value key for a setting, made of an id, the class of its value and an optional token. Equality
 * and hashing use all three parts, so two keys built from equal parts are interchangeable, for
 * example as map keys.
 */
package com.cymelia.mobileprint;

final class OptionKey extends Config.SettingKey {
  private final String optionId;
  private final Class valueClass;
  private final Object token;

  OptionKey(String optionId, Class valueClass, Object token) {
    // A null id or valueClass throws NullPointerException; a null token is allowed and is handled
    // as its own value in equals and hashCode.
    if (optionId == null) {
      throw new NullPointerException("Null id");
    }
    this.optionId = optionId;
    if (valueClass == null) {
      throw new NullPointerException("Null valueClass");
    }
    this.valueClass = valueClass;
    this.token = token;
  }

  @Override
  public String getId() {
    return optionId;
  }

  @Override
  public Object getToken() {
    return token;
  }

  @Override
  public Class getValueClass() {
    return valueClass;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any Config.SettingKey through its getters, not just OptionKey instances, so another
    // implementation with equal parts compares equal.
    if (o instanceof Config.SettingKey) {
      Config.SettingKey that = (Config.SettingKey) o;
      return (this.optionId.equals(that.getId()))
          && (this.valueClass.equals(that.getValueClass()))
          && ((this.token == null) ? (that.getToken() == null) : this.token.equals(that.getToken()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each part is folded in as h = (h * 1000003) ^ part, wrapping on int overflow; a null token
    // contributes 0, so in that case the last step is only a multiply.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= optionId.hashCode();
    h$ *= 1000003;
    h$ ^= valueClass.hashCode();
    h$ *= 1000003;
    h$ ^= (token == null) ? 0 : token.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    // Produces text such as Option{id=x, valueClass=class java.lang.String, token=null}.
    return "Option{"
        + "id=" + optionId + ", "
        + "valueClass=" + valueClass + ", "
        + "token=" + token
        + "}";
  }
}
