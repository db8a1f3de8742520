package app.ripple;

import com.dravavel.livewallpaper.ripple.SettingsService;

public class ServiceSettingsObserver extends SettingsListener {

    public final SettingsService service;

    public ServiceSettingsObserver(SettingsService service) {
        super();
        this.service = service;
    }

    @Override
    public void a() {
        // Removes itself first, so the service is notified only on the first change.
        AppController.instance.listenerGroup.listeners.remove(this);
        SettingsService.notifySettings(this.service);
    }
}
