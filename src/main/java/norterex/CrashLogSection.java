/*
 * Sub-blocks of the thread section that CrashLogFilter tracks while filtering.
 */
package norterex;

enum CrashLogSection {
   STACK,
   NATIVE,
   JAVA,
   COMPILE_TASK;
}
