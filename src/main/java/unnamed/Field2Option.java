package unnamed;

/**
 * An option of an operator's second field, in the shape of the first field's.
 */
public class Field2Option extends Field1Option {
}
