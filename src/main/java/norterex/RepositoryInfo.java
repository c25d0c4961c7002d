package norterex;

import java.util.Map;

public interface RepositoryInfo {
	/** Ref name -> commit id, for the refs under the prefix. */
	Map<String, String> getRefs(String prefix);
}
