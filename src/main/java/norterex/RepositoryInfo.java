package norterex;

public interface RepositoryInfo {
}
