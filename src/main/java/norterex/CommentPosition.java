package norterex;

/**
 * A line of a file in a pull request's diff.
 */
public record CommentPosition(String path, int line) {
}
