/*
 * Wires the application's object graph by hand. Builder collects the two modules, and the
 * constructor calls initialize once. initialize builds every provider and members injector in
 * dependency order, passing earlier fields into later factories. Providers wrapped in DoubleCheck
 * hand out one shared instance per component, while unwrapped ones call their module method again
 * on each get. Each inject method only forwards its target to the members injector built for that
 * type, and the private constructor ensures the graph is complete before any of them can run.
 */
package com.lorlara.di.component;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.lorlara.di.module.AppModule;
import com.lorlara.di.module.ContextProvider;
import com.lorlara.di.module.NetworkModule;
import com.lorlara.di.module.ArtworkLoaderProvider;
import com.lorlara.di.module.RadioStateManagerProvider;
import com.lorlara.di.module.PlaybackNotificationProvider;
import com.lorlara.di.module.OkHttpClientProvider;
import com.lorlara.di.module.RetrofitBuilderProvider;
import com.lorlara.di.module.RadioApiProvider;
import com.lorlara.di.module.SongServiceProvider;
import com.lorlara.di.module.SearchServiceProvider;
import com.lorlara.di.module.AmazonServiceProvider;
import com.lorlara.di.module.CredentialsProvider;
import com.lorlara.di.module.GsonProvider;
import com.lorlara.di.module.ErrorDialogProvider;
import com.lorlara.di.module.SettingsProvider;
import com.lorlara.app.ContactFragment;
import com.lorlara.app.LastPlayedFragment;
import com.lorlara.app.MainActivity;
import com.lorlara.app.MiniPlayerFragment;
import com.lorlara.app.SplashActivity;
import com.lorlara.app.StationChooserFragment;
import com.lorlara.app.StationFragment;
import com.lorlara.app.StationFragmentInjector;
import com.lorlara.app.SplashActivityInjector;
import com.lorlara.app.StationChooserFragmentInjector;
import com.lorlara.app.LastPlayedFragmentInjector;
import com.lorlara.app.ContactFragmentInjector;
import com.lorlara.app.MiniPlayerFragmentInjector;
import com.lorlara.app.MainActivityInjector;
import com.lorlara.preferences.ErrorDialog;
import com.lorlara.preferences.SettingsStore;
import com.lorlara.network.GlideModule;
import com.lorlara.network.ArtworkLoader;
import com.lorlara.network.AmazonCredentials;
import com.lorlara.network.GlideModuleMembersInjector;
import com.lorlara.network.api.RadioApi;
import com.lorlara.network.api.AlbumArtProvider;
import com.lorlara.network.api.AmazonService;
import com.lorlara.network.search.SearchService;
import com.lorlara.radio.MediaIntentReceiver;
import com.lorlara.radio.PlaybackService;
import com.lorlara.radio.PlaybackNotification;
import com.lorlara.radio.RadioStateManager;
import com.lorlara.radio.PlaybackServiceMembersInjector;
import com.lorlara.radio.MediaIntentReceiverMembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import retrofit2.Retrofit;

import static dagger.internal.Preconditions.checkNotNull;

/**
 * Components come only from Builder. Each component owns its own cached instances, so two
 * separately built components share none of them.
 */
public final class AppComponentImpl implements AppComponent {

  private Provider<Context> contextProvider;
  private Provider<OkHttpClient> okHttpClientProvider;
  private Provider<Gson> gsonProvider;
  private Provider<Retrofit.Builder> retrofitBuilderProvider;
  private Provider<SettingsStore> settingsProvider;
  private Provider<RadioStateManager> radioStateManagerProvider;
  private Provider<AlbumArtProvider> songServiceProvider;
  private Provider<SearchService> searchProvider;
  private MembersInjector<GlideModule> glideModuleInjector;
  private Provider<ArtworkLoader> artworkLoaderProvider;
  private Provider<PlaybackNotification> playbackNotificationProvider;
  private MembersInjector<PlaybackService> playbackServiceInjector;
  private MembersInjector<MediaIntentReceiver> mediaReceiverInjector;
  private Provider<RadioApi> radioApiProvider;
  private MembersInjector<SplashActivity> splashInjector;
  private MembersInjector<MainActivity> mainInjector;
  private MembersInjector<StationChooserFragment> stationChooserInjector;
  private Provider<ErrorDialog> errorDialogProvider;
  private MembersInjector<StationFragment> stationInjector;
  private Provider<AmazonCredentials> credentialsProvider;
  private Provider<AmazonService> amazonServiceProvider;
  private MembersInjector<LastPlayedFragment> lastPlayedInjector;
  private MembersInjector<ContactFragment> contactInjector;
  private MembersInjector<MiniPlayerFragment> miniPlayerInjector;

  /**
   * Reached only through Builder.build. The assert is checked only when assertions are enabled.
   */
  private AppComponentImpl(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here. Every factory receives fields assigned on earlier lines, so moving a line
   * above one that it reads would pass a null provider into that factory.
   */
  private void initialize(final Builder builder) {  
    // DoubleCheck caches the first value it gets, so every consumer of the context shares one
    // instance.
    this.contextProvider = DoubleCheck.provider(ContextProvider.create(builder.appModule));
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientProvider.create(builder.networkModule));
    this.gsonProvider = DoubleCheck.provider(GsonProvider.create(builder.networkModule, contextProvider));
    // Not cached: each get calls provideRetrofit and returns a new builder. Consumers that set a
    // base URL or client on their builder therefore do not affect each other.
    this.retrofitBuilderProvider = RetrofitBuilderProvider.create(builder.networkModule, okHttpClientProvider, gsonProvider);
    this.settingsProvider = DoubleCheck.provider(SettingsProvider.create(builder.appModule, contextProvider, gsonProvider));
    this.radioStateManagerProvider = DoubleCheck.provider(RadioStateManagerProvider.create(builder.appModule, contextProvider, settingsProvider));
    // Cached, so the module chooses between the custom and the fallback album-art service only
    // once. The choice happens on the first get and uses whatever radio the state manager holds
    // then; later radio changes do not rebuild it.
    this.songServiceProvider = DoubleCheck.provider(SongServiceProvider.create(builder.networkModule, contextProvider, okHttpClientProvider, retrofitBuilderProvider, radioStateManagerProvider));
    this.searchProvider = DoubleCheck.provider(SearchServiceProvider.create(builder.networkModule, songServiceProvider));
    this.glideModuleInjector = GlideModuleMembersInjector.create(searchProvider);
    // Not cached: every injection that needs an artwork loader gets a freshly provided one.
    this.artworkLoaderProvider = ArtworkLoaderProvider.create(builder.appModule, contextProvider, radioStateManagerProvider);
    this.playbackNotificationProvider = DoubleCheck.provider(PlaybackNotificationProvider.create(builder.appModule, contextProvider, radioStateManagerProvider, artworkLoaderProvider));
    // The service and receiver injectors reuse the cached settings, notification and state
    // manager, so they see the same instances as the activities and fragments.
    this.playbackServiceInjector = PlaybackServiceMembersInjector.create(settingsProvider, playbackNotificationProvider);
    this.mediaReceiverInjector = MediaIntentReceiverMembersInjector.create(radioStateManagerProvider);
    this.radioApiProvider = DoubleCheck.provider(RadioApiProvider.create(builder.networkModule, retrofitBuilderProvider));
    this.splashInjector = SplashActivityInjector.create(radioStateManagerProvider, radioApiProvider);
    this.mainInjector = MainActivityInjector.create(radioStateManagerProvider, settingsProvider, artworkLoaderProvider);
    this.stationChooserInjector = StationChooserFragmentInjector.create(radioStateManagerProvider, artworkLoaderProvider);
    // Not cached, so each get asks the module for a dialog again.
    this.errorDialogProvider = ErrorDialogProvider.create(builder.appModule);
    this.stationInjector = StationFragmentInjector.create(radioStateManagerProvider, artworkLoaderProvider, errorDialogProvider);
    // The credentials and the service built on them are both cached, so the credential string
    // resources are read once per component.
    this.credentialsProvider = DoubleCheck.provider(CredentialsProvider.create(builder.networkModule, contextProvider));
    this.amazonServiceProvider = DoubleCheck.provider(AmazonServiceProvider.create(builder.networkModule, okHttpClientProvider, credentialsProvider));
    this.lastPlayedInjector = LastPlayedFragmentInjector.create(radioStateManagerProvider, radioApiProvider, amazonServiceProvider, artworkLoaderProvider);
    this.contactInjector = ContactFragmentInjector.create(radioStateManagerProvider);
    this.miniPlayerInjector = MiniPlayerFragmentInjector.create(radioStateManagerProvider, artworkLoaderProvider, errorDialogProvider);
  }

  /**
   * Forwards the target to the members injector that initialize built for this type.
   */
  @Override
  public void inject(GlideModule glideModule) {
    glideModuleInjector.injectMembers(glideModule);
  }

  @Override
  public void inject(PlaybackService playbackService) {
    playbackServiceInjector.injectMembers(playbackService);
  }

  @Override
  public void inject(MediaIntentReceiver mediaIntentReceiver) {
    mediaReceiverInjector.injectMembers(mediaIntentReceiver);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    splashInjector.injectMembers(splashActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(StationChooserFragment stationChooserFragment) {
    stationChooserInjector.injectMembers(stationChooserFragment);
  }

  @Override
  public void inject(StationFragment stationFragment) {
    stationInjector.injectMembers(stationFragment);
  }

  @Override
  public void inject(LastPlayedFragment lastPlayedFragment) {
    lastPlayedInjector.injectMembers(lastPlayedFragment);
  }

  @Override
  public void inject(ContactFragment contactFragment) {
    contactInjector.injectMembers(contactFragment);
  }

  @Override
  public void inject(MiniPlayerFragment miniPlayerFragment) {
    miniPlayerInjector.injectMembers(miniPlayerFragment);
  }

  /**
   * Collects the modules for one component. The constructor is private, so instances come only
   * from AppComponentImpl.builder.
   */
  public static final class Builder {
    private AppModule appModule;
    private NetworkModule networkModule;
  
    private Builder() {  
    }
  
    public AppComponent build() {  
      // AppModule has no default and must be set; otherwise build fails with an
      // IllegalStateException that names the module class.
      if (appModule == null) {  
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // NetworkModule is optional. An unset module is replaced with a new default instance, which
      // stays stored in this builder.
      if (networkModule == null) {  
        this.networkModule = new NetworkModule();
      }
      // Every call builds a new component with its own cached instances.
      return new AppComponentImpl(this);
    }
  
    public Builder setAppModule(AppModule appModule) {  
      // Null is rejected here, when it is set, rather than later in build.
      this.appModule = checkNotNull(appModule);
      return this;
    }
  
    public Builder setNetworkModule(NetworkModule networkModule) {  
      this.networkModule = checkNotNull(networkModule);
      return this;
    }
  }
}
