/*
 * Marks a position in a file by its path and line number.
 */
package norterex;

public record CommentPosition(String path, int line) {
}
