/*
 * An empty interface: it declares no methods for implementers to provide.
 */
package norterex;

public interface ActionOptions {
}
