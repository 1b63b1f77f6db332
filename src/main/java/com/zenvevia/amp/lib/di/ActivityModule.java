/*
 * Supplies per-activity objects to a Dagger graph: map controllers and plugins, menu helpers and
 * adapters, tasks, callables, a web view client and the host Activity itself. Each @Provides
 * method only forwards to a protected getter, so a subclass can replace one object by overriding
 * that getter and leave the binding alone. Every getter that needs a context resolves the host
 * with the same null check over the two fields.
 */
package com.zenvevia.amp.lib.di;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.beacon.NotificationActivity2;
import com.zenvevia.amp.lib.challenge.ChallengeTileMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.lib.menu.ImageMenuAdapter;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.Provides;

@dagger.Module
public class ActivityModule {

    /**
     * Only one of these fields is assigned, by whichever constructor ran, and the other stays
     * null; the repeated activity == null checks rely on this to find the host.
     */
    protected Activity activity;
    protected AppCompatActivity appCompatActivity;

    public ActivityModule(Activity activity){
        this.activity = activity;
    }

    /**
     * Java picks this constructor whenever the argument's static type is AppCompatActivity, as it
     * is more specific than Activity. For example, new ActivityModule(someAppCompatActivity) fills
     * appCompatActivity, leaves activity null, and the getters then fall back to
     * appCompatActivity.
     */
    public ActivityModule(AppCompatActivity appCompatActivity){
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Overriding getDirectionsPlugin in a subclass changes what gets injected here without
     * touching this binding.
     */
    @Provides
    @PerActivity
    DirectionsPlugin provideDirectionsPlugin(){
        return getDirectionsPlugin();
    }

    protected DirectionsPlugin getDirectionsPlugin(){
        return new DirectionsPlugin();
    }

    @Provides
    @PerActivity
    ChallengesDirectionsPlugin provideChallengesDirectionsPlugin(){
        return getChallengesDirectionsPlugin();
    }

    protected ChallengesDirectionsPlugin getChallengesDirectionsPlugin(){
        return new ChallengesDirectionsPlugin();
    }

    /**
     * Has no scope annotation, so Dagger calls it on every request for MenuManager and each caller
     * gets a newly built instance.
     */
    @Provides
    MenuManager menuManager(){
        return getMenuManager();
    }

    protected MenuManager getMenuManager(){
        return new MenuManager(activity == null ? appCompatActivity : activity);
    }

    @Provides
    @PerActivity
    BaseActivityHelper provideActivityHelper(){
        return getBaseActivityHelper();
    }

    protected BaseActivityHelper getBaseActivityHelper(){
        return new BaseActivityHelper(activity == null? appCompatActivity : activity);
    }

    @Provides
    @PerActivity
    CheckRevisionTask provideCheckRevisionTask() { return getCheckRevisionTask(); }

    protected CheckRevisionTask getCheckRevisionTask(){
        return new CheckRevisionTask();
    }

    @Provides
    @PerActivity
    PostLaunchTask providePostLaunchTask() {return getPostLaunchTask(); }

    protected PostLaunchTask getPostLaunchTask(){
        return new PostLaunchTask(activity == null ? appCompatActivity : activity);
    }

    @Provides
    @PerActivity
    SyncCallableService provideSyncCallableSvc(){
        return getSyncCallableService();
    }

    protected SyncCallableService getSyncCallableService(){
        return new SyncCallableService();
    }

    @Provides
    @PerActivity
    DownloadMessagesCallable provideDownloadMessageCallable() { return getDownloadMessagesCallable(); }

    protected DownloadMessagesCallable getDownloadMessagesCallable(){
        return new DownloadMessagesCallable();
    }

    /**
     * Also unscoped: a new AmpWebViewClient is built for each injection point.
     */
    @Provides
    AmpWebViewClient provideAmpWebViewClient() { return getAmpWebViewClient(); }

    protected AmpWebViewClient getAmpWebViewClient(){
        return new AmpWebViewClient();
    }

    @Provides
    @PerActivity
    MapStateDelegate provideMapStateDelegate() { return getMapStateDelegate(); }

    protected MapStateDelegate getMapStateDelegate(){
        return new MapStateDelegate();
    }

    @Provides
    @PerActivity
    MapSettings provideMapSettings() { return getMapSettings(); }

    protected MapSettings getMapSettings(){
        return new MapSettings();
    }

    @Provides
    @PerActivity
    MapLifecycleHelper provideMapLifecycleHelper(){return getMapLifecycleHelper(); }

    protected MapLifecycleHelper getMapLifecycleHelper(){
        // These five plugins are created only here, so none of them can be injected on its own or
        // swapped through a separate getter.
        TileMapPlugin tileMapPlugin = new TileMapPlugin();
        SliderPlugin sliderPlugin = new SliderPlugin();
        ChallengeTileMapPlugin challengeTileMapPlugin = new ChallengeTileMapPlugin();
        DropPinPlugin dropPinPlugin = new DropPinPlugin();
        ActionButtonsPlugin actionButtonsPlugin = new ActionButtonsPlugin();
        // A direct call on the module, not a lookup through the component, so this controller
        // comes straight from getMapController and is a separate object from any MapController
        // injected elsewhere. An override of getMapController still applies here.
        MapController mapController = provideMapController();

        return new MapLifecycleHelper(
                tileMapPlugin,
                sliderPlugin,
                challengeTileMapPlugin,
                dropPinPlugin,
                actionButtonsPlugin,
                mapController);
    }

    /**
     * MenuAdapter, ImageMenuAdapter and NotificationActivity2 below are unscoped as well, each
     * built anew on every request.
     */
    @Provides
    MenuAdapter provideMenuAdapter(){
        return getMenuAdapter();
    }

    protected MenuAdapter getMenuAdapter() {
        return new MenuAdapter(activity == null ? appCompatActivity : activity);
    }

    @Provides
    ImageMenuAdapter provideImageMenuAdapter(){
        return getImageMenuAdapter();
    }

    protected ImageMenuAdapter getImageMenuAdapter() {
        return new ImageMenuAdapter(activity == null ? appCompatActivity : activity);
    }

    @Provides
    NotificationActivity2 provideNotificationActivity2(){
        return getNotificationActivity2();
    }

    protected NotificationActivity2 getNotificationActivity2(){
        return new NotificationActivity2();
    }

    /**
     * Exposes the host as a plain Activity, upcasting an AppCompatActivity, so code that injects
     * Activity works with either constructor.
     */
    @Provides
    @PerActivity
    Activity activity(){
        return activity == null ? appCompatActivity : this.activity;
    }

    @Provides
    @PerActivity
    MapController provideMapController(){
        return getMapController();
    }

    /**
     * Chooses the controller at runtime: Class.forName succeeds only when that Google Maps class
     * can be loaded, which gives GoogleMapController. A ClassNotFoundException instead logs a
     * debug line and gives KindleMapController. The probe repeats on every call.
     */
    protected MapController getMapController(){
        try {
            Class.forName("com.google.android.maps.MapActivity");
            return new GoogleMapController();
        } catch (ClassNotFoundException e) {
            Log.d("AmpModule", "BINDING KINDLE MAPS");
            return new KindleMapController();
        }
    }

    @Provides
    @PerActivity
    DailyTabsFragment.ScheduleAdapter provideScheduleAdapter(){
        return getScheduleAdapter();
    }

    protected DailyTabsFragment.ScheduleAdapter getScheduleAdapter(){
        return new DailyTabsFragment.ScheduleAdapter(activity == null ? appCompatActivity : activity);
    }

}
