package norterex;

public interface SettingsStore {
}
