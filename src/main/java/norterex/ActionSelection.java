package norterex;

/** Only passed on to actions; implemented by an object the program already holds. */
public interface ActionSelection {
}
