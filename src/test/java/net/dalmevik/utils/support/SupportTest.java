/*
 * Exercises the support base classes through small subclasses: validation from Hibernate Validator
 * annotations on an entity and on a data transfer object, and field-based equality for value
 * objects.
 */
package net.dalmevik.utils.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.hibernate.validator.InvalidStateException;
import org.hibernate.validator.InvalidValue;
import org.hibernate.validator.Length;
import org.hibernate.validator.NotNull;
import org.junit.Test;

public class SupportTest {

  public static class Person extends EntitySupport {
    @NotNull
    private String name;
    @Length(max = 3)
    private String code;

    Person(String name, String code) {
      this.name = name;
      this.code = code;
    }
  }

  public static class Transfer extends DataTransferObjectSupport {
    private static final long serialVersionUID = 1L;
    @NotNull
    private String name;

    Transfer(String name) {
      this.name = name;
    }
  }

  public static class Money extends ValueObjectSupport {
    private static final long serialVersionUID = 1L;
    private final int amount;

    Money(int amount) {
      this.amount = amount;
    }
  }

  public static class Weight extends ValueObjectSupport {
    private static final long serialVersionUID = 1L;
    private final int amount;

    Weight(int amount) {
      this.amount = amount;
    }
  }

  @Test
  public void validatesAnEntity() {
    // A null name and a seven-character code against a maximum of three give two invalid values.
    InvalidValue[] invalid = new Person(null, "TOOLONG").getInvalidValues();
    assertEquals(2, invalid.length);
    try {
      // The entity's assertValid reports failure as an IllegalStateException.
      new Person(null, "AB").assertValid();
      fail();
    } catch (IllegalStateException e) {
      // expected
    }
    Person valid = new Person("Ann", "AB");
    valid.assertValid();
    assertEquals(0, valid.getInvalidValues().length);
    // toString shows the class as Outer.Inner and the fields in declaration order.
    assertEquals("SupportTest.Person[name=Ann,code=AB]", valid.toString());
  }

  @Test
  public void validatesAndComparesADataTransferObject() {
    try {
      new Transfer(null).assertValid();
      fail();
    } catch (InvalidStateException e) {
      // The data transfer object's exception carries the invalid values, and the first one names
      // the failing property.
      assertEquals("name", e.getInvalidValues()[0].getPropertyName());
    }
    new Transfer("a").assertValid();
    // Two separate objects with the same field value are equal and have the same hash code.
    assertEquals(new Transfer("a"), new Transfer("a"));
    assertEquals(new Transfer("a").hashCode(), new Transfer("a").hashCode());
    assertFalse(new Transfer("a").equals(new Transfer("b")));
  }

  @Test
  public void comparesValueObjects() {
    assertTrue(new Money(5).equals(new Money(5)));
    assertFalse(new Money(5).equals(new Money(6)));
    // Equal field values are not enough, because the runtime classes must match as well.
    assertFalse(new Money(5).equals(new Weight(5)));
  }
}
