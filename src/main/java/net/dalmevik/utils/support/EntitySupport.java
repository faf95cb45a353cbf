/*
 * Base for entities, with a reflection-based toString and validation against the runtime subclass.
 */
package net.dalmevik.utils.support;

import net.dalmevik.utils.Entity;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidStateException;
import org.hibernate.validator.InvalidValue;

public abstract class EntitySupport implements Entity {

  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

  public void assertValid() {
    try {
      new ClassValidator(getClass()).assertValid(this);
    } catch (InvalidStateException e) {
      // Only the message is kept, so callers see no Hibernate exception type; use getInvalidValues
      // for the individual failures.
      throw new IllegalStateException(e.getMessage());
    }
  }

  public InvalidValue[] getInvalidValues() {
    return new ClassValidator(getClass()).getInvalidValues(this);
  }

}
