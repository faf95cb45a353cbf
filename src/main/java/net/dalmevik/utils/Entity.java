package net.dalmevik.utils;

import org.hibernate.validator.InvalidValue;

/**
 * An entity that validates itself with its Hibernate Validator annotations.
 */
public interface Entity {

  void assertValid();

  /**
   * Holds one entry per violated constraint; empty when the entity is valid.
   */
  InvalidValue[] getInvalidValues();

}
