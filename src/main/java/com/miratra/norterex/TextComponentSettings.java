package com.miratra.norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import norterex.ApplicationSettings;
import norterex.ColorProvider;
import norterex.EditorColors;
import norterex.SettingsEvents;
import norterex.StyleProvider;
import norterex.TextComponent;
import norterex.TextComponentConfig;
import norterex.TextFont;
import norterex.TextFonts;
import norterex.TextLayoutOptions;
import norterex.TextPreferences;

/**
 * Shares the text preferences with registered text components and applies changes to them again
 * when settings change.
 */
final class TextComponentSettings implements TextComponentConfig
{
    private final List<TextComponent> listeners;
    private final ApplicationSettings settings;
    private final TextPreferences host;
    
    public TextComponentSettings(final ApplicationSettings settings, final TextPreferences host, final SettingsEvents events) {
        this.listeners = new ArrayList<>();
        this.settings = settings;
        this.host = host;
        // Changes under "settings.preferences.textcomponents" reach this instance through the
        // registered listener.
        events.addListener("settings.preferences.textcomponents", new TextComponentSettingsListener(this));
    }
    
    @Override
    public ApplicationSettings getSettings() {
        return this.settings;
    }
    
    @Override
    public ColorProvider getColorProvider() {
        return this.host.getAppearance();
    }
    
    @Override
    public StyleProvider getStyleProvider() {
        return this.host.getAppearance();
    }
    
    @Override
    public TextFont createFont(final Display display) {
        return TextFonts.create(this.host.getFontDescriptor(), display);
    }
    
    @Override
    public void addListener(final TextComponent component) {
        // A new component gets the current options at once, not only after the next settings
        // change.
        component.applyOptions(this.host.getOptions());
        // Adding the same component twice keeps two entries, so it is updated twice; one remove
        // deletes only the first entry.
        this.listeners.add(component);
    }
    
    @Override
    public void removeListener(final TextComponent component) {
        this.listeners.remove(component);
    }
    
    @Override
    public EditorColors getEditorColors() {
        return this.host.getAppearance().getEditorColors();
    }
    
    @Override
    public int getTabSize() {
        return this.host.getAppearance().getTabSize();
    }
    
    @NotNull
    @Override
    public TextLayoutOptions getLayoutOptions() {
        return this.host.getLayoutOptions();
    }
    
    /**
     * Options are applied before refresh so each component redraws with the new settings.
     */
    final void refreshListeners() {
        for (final TextComponent component : this.listeners) {
            component.applyOptions(this.host.getOptions());
            component.refresh();
        }
    }
}
