package co.selrania.android.orm.base;

/**
 * The type of a ManyToOne field whose entity is loaded only when it is asked for.
 */
public class LazyEntity<T extends BaseEntity> {
}
