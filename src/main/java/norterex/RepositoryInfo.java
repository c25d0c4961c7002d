package norterex;

import java.util.Map;

public interface RepositoryInfo {
	/**
	 * @return the refs whose names start with the prefix, by name, with the ids they point at
	 */
	Map<String, String> getRefs(String prefix);
}
