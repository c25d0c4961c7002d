package norterex;

public interface RepositorySnapshot {
}
