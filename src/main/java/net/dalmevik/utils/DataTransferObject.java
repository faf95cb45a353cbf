package net.dalmevik.utils;

import org.hibernate.validator.InvalidValue;

/**
 * A data transfer object that validates itself with its Hibernate Validator annotations.
 */
public interface DataTransferObject {

  void assertValid();

  /**
   * Holds one entry per violated constraint; empty when the object is valid.
   */
  InvalidValue[] getInvalidValues();

}
