package net.dalmevik.utils.support;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Equality and hash code from the fields of the runtime class.
 */
public abstract class EqualsSupport {

  /**
   * Fields are compared by reflection, so instances of unrelated classes never compare equal.
   */
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

}
