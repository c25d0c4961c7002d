/*
 * Holds one Bitbucket Server configuration, persisted under the "stash" key: account, password,
 * root URL, client certificate with its password, and a flag for SSH URLs. readSettings and
 * writeSettings use the same keys and each calls the parent first, so a written configuration
 * reads back with the same fields. The credential getters pass the stored credential through
 * updateCredential and keep the result, so later reads and writes see the updated object.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration for Bitbucket Server, stored under the key "stash".
 */
public final class StashConfig extends HostingConfig {
    private String account;
    private Credential password;
    private Url rootUrl;
    private File sslClientCertificate;
    private Credential sslClientCertificatePassword;
    private boolean useSshUrl;

    public StashConfig(@NotNull GlobalSettings global) {
        super(global);
    }

    @NotNull
    @Override
    public String getKey() {
        return "stash";
    }

    @Override
    public boolean isConfigured() {
        // Stricter than hasCredentials: it also requires an account and that CredentialUtil
        // considers the password usable.
        return account != null && password != null && CredentialUtil.isUsable(password);
    }

    @Override
    public Credential getPassword() {
        // The assignment stores the updated credential back into the field, and that field is what
        // writeSettings persists.
        return (password = updateCredential(password));
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(@Nullable String account) {
        this.account = account;
    }

    public boolean hasCredentials() {
        // Unlike isConfigured, this does not check the account.
        return password != null && (password.hasValue() || password.isStored());
    }

    /**
     * Must only be called once a root URL has been set.
     *
     * @return The configured root URL.
     */
    @NotNull
    public Url getRootUrl() {
        // Returns the same field as findRootUrl, and only the nullability annotation differs;
        // callers that may see an unset URL, such as getStashConfigs, use findRootUrl.
        return rootUrl;
    }

    /**
     * May be {@code null}.
     *
     * @return The configured root URL or null.
     */
    @Nullable
    public Url findRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(@Nullable Url rootUrl) {
        this.rootUrl = rootUrl;
    }

    public File getSslClientCertificate() {
        return sslClientCertificate;
    }

    public void setSslClientCertificate(@Nullable File sslClientCertificate) {
        this.sslClientCertificate = sslClientCertificate;
    }

    public Credential getSslClientCertificatePassword() {
        return sslClientCertificatePassword = updateCredential(sslClientCertificatePassword);
    }

    public boolean isUseSshUrl() {
        return useSshUrl;
    }

    public void setUseSshUrl(boolean useSshUrl) {
        this.useSshUrl = useSshUrl;
    }

    @Nullable
    private static Url readUrl(SettingsReader reader, String name,
        @Nullable Url defaultUrl) throws SettingsException {
        // The current URL, converted to text, serves as the default, so a missing key keeps it;
        // any value that is present is parsed again.
        String value = reader.getString(name, defaultUrl != null ? defaultUrl.toString() : null);
        return value != null ? Url.parse(value) : null;
    }

    @Override
    public void writeSettings(@NotNull SettingsWriter writer) {
        super.writeSettings(writer);
        writer.putString("account", account);
        writeCredential(writer, "password", password);
        writer.putString("rootUrl", rootUrl != null ? rootUrl.toString() : null);
        FileSettings.writeFile(writer, "sslClientCertificate", sslClientCertificate);
        writeCredential(writer, "sslClientCertificatePassword", sslClientCertificatePassword);
        writer.putBoolean("useSshUrl", useSshUrl);
    }

    @Override
    public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        super.readSettings(reader);
        // An absent "account" key falls back to the "domain" key, and after that to the current
        // account.
        account = reader.getString("account", reader.getString("domain", account));
        // Unlike the other fields, both credentials are replaced with whatever readCredential
        // returns, with no current value as a default.
        password = readCredential(reader, "password");
        rootUrl = readUrl(reader, "rootUrl", rootUrl);
        sslClientCertificate = FileSettings.readFile(reader, "sslClientCertificate", sslClientCertificate);
        sslClientCertificatePassword = readCredential(reader, "sslClientCertificatePassword");
        useSshUrl = reader.getBoolean("useSshUrl", useSshUrl);
    }
}
