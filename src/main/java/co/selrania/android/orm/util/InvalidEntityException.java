package co.selrania.android.orm.util;

/**
 * Thrown when an entity class can't be mapped to a table.
 */
public class InvalidEntityException extends RuntimeException {
}
