package velraria.henshinbelt.krbeast;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
