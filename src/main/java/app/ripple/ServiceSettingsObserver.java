/*
 * Single-use listener: on the first settings load it unregisters itself from AppController's list
 * and then asks SettingsService to deliver the loaded settings.
 */
package app.ripple;

import com.dravavel.livewallpaper.ripple.SettingsService;

public class ServiceSettingsObserver extends SettingsListener {

    public final SettingsService service;

    public ServiceSettingsObserver(SettingsService service) {
        super();
        this.service = service;
    }

    @Override
    public void onSettingsLoaded() {
        AppController.instance.listeners.listeners.remove(this);
        SettingsService.notifySettings(this.service);
    }
}
