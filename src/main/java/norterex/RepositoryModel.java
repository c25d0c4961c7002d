package norterex;

public interface RepositoryModel extends RepositorySnapshot {
}
