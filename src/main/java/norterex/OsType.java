/*
 * Names of operating system families, with other for all the rest.
 */
package norterex;

public enum OsType {
	windows, osx, linux, other
}
