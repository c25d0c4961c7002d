package norterex;

/** A repository remote on a hosting server. */
public interface HostingRemote {
}
