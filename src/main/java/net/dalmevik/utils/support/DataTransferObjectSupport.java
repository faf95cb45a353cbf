/*
 * Base for data transfer objects, with equality from EqualsSupport; both validation methods build
 * a Hibernate ClassValidator for the runtime subclass on every call, and assertValid lets
 * Hibernate's exception propagate unchanged.
 */
package net.dalmevik.utils.support;

import java.io.Serializable;

import net.dalmevik.utils.DataTransferObject;

import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;

public abstract class DataTransferObjectSupport extends EqualsSupport
    implements DataTransferObject, Serializable {

  private static final long serialVersionUID = 1L;

  public void assertValid() {
    new ClassValidator(getClass()).assertValid(this);
  }

  public InvalidValue[] getInvalidValues() {
    return new ClassValidator(getClass()).getInvalidValues(this);
  }

}
