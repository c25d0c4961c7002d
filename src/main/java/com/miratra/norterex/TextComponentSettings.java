/*
 * Text-component configuration backed by TextPreferences. Colors, styles, tab size, editor colors,
 * fonts and layout options are read from the preferences on every call. Components register
 * through addListener, which applies the current options at once. refreshListeners applies the
 * options again to every registered component and refreshes each one. The constructor also
 * subscribes to the "settings.preferences.textcomponents" event.
 */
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

final class TextComponentSettings implements TextComponentConfig
{
    private final List<TextComponent> listeners;
    private final ApplicationSettings settings;
    private final TextPreferences preferences;
    
    public TextComponentSettings(final ApplicationSettings settings, final TextPreferences preferences, final SettingsEvents events) {
        this.listeners = new ArrayList<>();
        this.settings = settings;
        this.preferences = preferences;
        events.addListener("settings.preferences.textcomponents", new TextComponentSettingsListener(this));
    }
    
    @Override
    public ApplicationSettings getSettings() {
        return this.settings;
    }
    
    @Override
    public ColorProvider getColorProvider() {
        return this.preferences.getAppearance();
    }
    
    @Override
    public StyleProvider getStyleProvider() {
        return this.preferences.getAppearance();
    }
    
    @Override
    public TextFont createFont(final Display display) {
        return TextFonts.create(this.preferences.getFontDescriptor(), display);
    }
    
    @Override
    public void addListener(final TextComponent component) {
        // Options are applied before the component joins the list, so it starts with the current
        // values even before the next refresh.
        component.applyOptions(this.preferences.getOptions());
        this.listeners.add(component);
    }
    
    @Override
    public void removeListener(final TextComponent component) {
        // Removing a component that was never added has no effect, and a component added twice
        // needs two removals.
        this.listeners.remove(component);
    }
    
    @Override
    public EditorColors getEditorColors() {
        return this.preferences.getAppearance().getEditorColors();
    }
    
    @Override
    public int getTabSize() {
        return this.preferences.getAppearance().getTabSize();
    }
    
    @NotNull
    @Override
    public TextLayoutOptions getLayoutOptions() {
        return this.preferences.getLayoutOptions();
    }
    
    final void refreshListeners() {
        for (final TextComponent component : this.listeners) {
            // Options are applied before refresh, so each component redraws with the new values.
            component.applyOptions(this.preferences.getOptions());
            component.refresh();
        }
    }
}
