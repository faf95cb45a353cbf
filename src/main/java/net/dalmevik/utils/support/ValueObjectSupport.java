/*
 * Base for value objects: equality comes from EqualsSupport, and the class is Serializable.
 */
package net.dalmevik.utils.support;

import java.io.Serializable;

import net.dalmevik.utils.ValueObject;

public abstract class ValueObjectSupport extends EqualsSupport
    implements ValueObject, Serializable {

  private static final long serialVersionUID = 1L;
}
