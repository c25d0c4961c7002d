/*
 * An untyped pair record whose accessors are named getFirst and getSecond.
 */
package norterex;

public record Pair(Object getFirst, Object getSecond) {
}
