/*
 * Holds the number of a pull request as a long.
 */
package norterex;

public record PullRequestDetails(long getPullRequest) {
}
